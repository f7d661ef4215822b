/*
 * A kind of practice search the server supports, parsed from JSON.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Open so that ProviderSearchTypeImpl can reuse both fields, declaring only its own CREATOR.
 */
open class PracticeSearchTypeImpl : AbsSDKEntity() {

    companion object {
        /**
         * This CREATOR is built from this class, so it yields a PracticeSearchTypeImpl and never a
         * subtype.
         */
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PracticeSearchTypeImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("searchType")
    @Expose
    var searchType: String? = null
        /**
         * Null when the JSON lacks it; Gson sets the field itself despite the private setter.
         */
        private set
}
