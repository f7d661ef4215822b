/*
 * Criteria for a search of the providers the consumer has seen.
 */
package com.taldavo.sdk.entity.consumer;

public interface PastProvidersSearchRequest {
}
