/*
 * A legal notice parsed from JSON: a title and its text.
 */
package com.taldavo.sdk.internal.entity.legal

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class LegalNoticeImpl : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(LegalNoticeImpl::class.java)
    }

    @SerializedName("title")
    @Expose
    var title: String? = null
        /**
         * Gson writes the backing field directly, so the private setter still lets parsing fill
         * it; callers can only read it.
         */
        private set

    @SerializedName("legalText")
    @Expose
    var legalText: String? = null
        private set
}
