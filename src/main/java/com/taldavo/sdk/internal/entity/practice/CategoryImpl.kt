/*
 * A practice category parsed from JSON: its name and the practices in it.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CategoryImpl : AbsIdEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(CategoryImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("practices")
    @Expose
    var practices: List<PracticeImpl>? = null
        private set
}
