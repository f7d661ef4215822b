/*
 * A follow-up item a practice left for the consumer after a visit, parsed from JSON: its type,
 * description and date.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.practice.PracticeFollowUpItem
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PracticeFollowUpItemImpl : AbsIdEntity(), PracticeFollowUpItem {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PracticeFollowUpItemImpl::class.java)
    }

    @SerializedName("itemType")
    @Expose
    var itemType: String? = null
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

    @SerializedName("date")
    @Expose
    var date: Long = 0
        private set
}
