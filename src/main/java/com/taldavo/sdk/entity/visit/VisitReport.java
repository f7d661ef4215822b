/*
 * A visit report in the consumer's history.
 */
package com.taldavo.sdk.entity.visit;

public interface VisitReport {
}
