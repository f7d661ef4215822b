/*
 * A page of the consumer's documents.
 */
package com.taldavo.sdk.entity.consumer.search;

public interface DocumentRecordSearchResult {
}
