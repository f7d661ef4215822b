/*
 * The detail of a visit report.
 */
package com.taldavo.sdk.entity.visit;

public interface VisitReportDetail {
}
