/*
 * A feedback question asked after a visit.
 */
package com.taldavo.sdk.entity.visit;

public interface ConsumerFeedbackQuestion {
}
