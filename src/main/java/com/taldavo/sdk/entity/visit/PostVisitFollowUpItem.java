/*
 * A follow-up item after a visit.
 */
package com.taldavo.sdk.entity.visit;

public interface PostVisitFollowUpItem {
}
