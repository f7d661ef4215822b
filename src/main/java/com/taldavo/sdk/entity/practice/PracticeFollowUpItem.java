/*
 * A follow-up item of a practice.
 */
package com.taldavo.sdk.entity.practice;

public interface PracticeFollowUpItem {
}
