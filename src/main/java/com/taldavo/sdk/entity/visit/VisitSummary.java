/*
 * The summary of a finished visit.
 */
package com.taldavo.sdk.entity.visit;

public interface VisitSummary {
}
