/*
 * A page of a practice's follow-up items: what a search of the consumer's follow-ups gives.
 */
package com.taldavo.sdk.entity.consumer.search

import com.taldavo.sdk.entity.practice.PracticeFollowUpItem

interface PracticeFollowUpSearchResult : PostVisitFollowUpSearchResult {
    fun getSearchItems(): List<PracticeFollowUpItem>
}
