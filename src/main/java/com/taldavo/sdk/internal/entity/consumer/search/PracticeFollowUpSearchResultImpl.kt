/*
 * Wraps one page of practice follow-up search results and hands its items out under the public
 * follow-up item type, reusing the paging fields of its base class.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.PracticeFollowUpSearchResult
import com.taldavo.sdk.entity.practice.PracticeFollowUpItem
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.practice.PracticeFollowUpItemImpl

internal class PracticeFollowUpSearchResultImpl : BasePageResultImpl<PracticeFollowUpSearchRequestImpl, PracticeFollowUpItemImpl>(),
    PracticeFollowUpSearchResult {

    override fun getSearchItems(): List<PracticeFollowUpItem> = items

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PracticeFollowUpSearchResultImpl::class.java)
    }
}
