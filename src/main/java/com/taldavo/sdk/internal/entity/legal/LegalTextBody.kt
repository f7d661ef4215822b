/*
 * The body of a legal text, parsed from JSON: the text to show.
 */
package com.taldavo.sdk.internal.entity.legal

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class LegalTextBody : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(LegalTextBody::class.java)
    }

    @SerializedName("legalText")
    @Expose
    var legalText: String? = null
        private set
}
