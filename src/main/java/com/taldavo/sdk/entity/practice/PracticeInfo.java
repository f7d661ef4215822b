/*
 * Summary of a practice, as listed for the consumer.
 */
package com.taldavo.sdk.entity.practice;

public interface PracticeInfo {
}
