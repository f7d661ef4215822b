/*
 * A provider's estimated visit cost.
 */
package com.taldavo.sdk.entity.provider;

public interface EstimatedVisitCost {
}
