/*
 * A page of the consumer's documents.
 */
package com.taldavo.sdk.entity.consumer.search;

import com.taldavo.sdk.entity.consumer.DocumentRecord;

import java.util.List;

public interface DocumentRecordSearchResult {
    List<DocumentRecord> getSearchItems();
}
