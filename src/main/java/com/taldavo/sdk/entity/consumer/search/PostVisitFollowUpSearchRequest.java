/*
 * Criteria for a search of the consumer's follow-ups.
 */
package com.taldavo.sdk.entity.consumer.search;

public interface PostVisitFollowUpSearchRequest {
}
