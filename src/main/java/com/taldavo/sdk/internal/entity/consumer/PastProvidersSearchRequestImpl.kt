/*
 * A search of the providers the consumer has seen: the most to return and, optionally, text the
 * provider's name must contain.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.PastProvidersSearchRequest

class PastProvidersSearchRequestImpl(
    val maxResults: Int,
    val searchText: String?
) : PastProvidersSearchRequest
