/*
 * Marks a String holding an SDK error reason, e.g. "COST_CALCULATION_FAILED"; SDKError's reason is
 * such a String.
 */
package com.taldavo.sdk.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SDKErrorReason {
}
