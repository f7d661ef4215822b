/*
 * The consumer's health summary.
 */
package com.taldavo.sdk.entity.consumer;

public interface HealthSummary {
}
