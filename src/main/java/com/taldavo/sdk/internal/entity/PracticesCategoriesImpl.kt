/*
 * Pairs a list of practices with a list of categories parsed from one JSON object. Both lists
 * default to empty, so a missing key gives an empty list instead of null.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.PracticesCategories
import com.taldavo.sdk.internal.entity.practice.CategoryImpl
import com.taldavo.sdk.internal.entity.practice.PracticeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class PracticesCategoriesImpl : AbsHashableEntity(), PracticesCategories {

    companion object {
        @JvmField
        val CREATOR = Creator(PracticesCategoriesImpl::class.java)
    }

    @SerializedName("practices")
    @Expose
    override val practices: List<PracticeImpl> = emptyList()

    @SerializedName("categories")
    @Expose
    override val categories: List<CategoryImpl> = emptyList()

    override val hashable: Array<Any?>
        get() = arrayOf(categories, practices)
}
