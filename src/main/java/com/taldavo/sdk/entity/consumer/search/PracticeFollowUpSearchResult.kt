/*
 * A page of a practice's follow-up items.
 */
package com.taldavo.sdk.entity.consumer.search

import com.taldavo.sdk.entity.practice.PracticeFollowUpItem

interface PracticeFollowUpSearchResult {
    fun getSearchItems(): List<PracticeFollowUpItem>
}
