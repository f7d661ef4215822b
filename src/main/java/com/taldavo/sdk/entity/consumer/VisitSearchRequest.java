/*
 * Criteria for a search of the consumer's visits, made by VisitManager.newVisitSearchRequest.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKLocalDate;

import java.util.Set;

public interface VisitSearchRequest {

    SDKLocalDate getStartDate();

    SDKLocalDate getEndDate();

    String getSourceId();

    Integer getPageSize();

    Set<String> getDispositions();

    boolean getRemoveReconnectedVisits();
}
