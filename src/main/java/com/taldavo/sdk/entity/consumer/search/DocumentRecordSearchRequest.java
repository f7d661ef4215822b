/*
 * Criteria for a search of the consumer's documents.
 */
package com.taldavo.sdk.entity.consumer.search;

public interface DocumentRecordSearchRequest {
}
