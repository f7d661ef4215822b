/*
 * A follow-up item of a practice, left for the consumer after a visit.
 */
package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;

public interface PracticeFollowUpItem extends PostVisitFollowUpItem {
}
