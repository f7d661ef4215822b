/*
 * The "practiceList" JSON field is read as a single PracticesCategoriesImpl object, not a list,
 * and getPayload returns it in place of the declared PracticesCategories type.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.PracticesCategories
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class PracticesCategoriesWrapper : RestResponseWrapper<PracticesCategories>() {

    @Expose
    @SerializedName("practiceList")
    private var practiceList: PracticesCategoriesImpl? = null

    override fun getPayload(): PracticesCategoriesImpl? {
        return practiceList
    }
}
