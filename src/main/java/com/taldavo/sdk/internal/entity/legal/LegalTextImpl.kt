/*
 * A legal text the consumer may have to accept (a disclaimer or privacy notice), parsed from
 * JSON. The body itself is fetched through the "legalText" link; the acceptance flag is set by the
 * app.
 */
package com.taldavo.sdk.internal.entity.legal

import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class LegalTextImpl : AbsIdEntity(), LegalText {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(LegalTextImpl::class.java)
    }

    @SerializedName("title")
    @Expose
    private var title: String? = null

    @SerializedName("required")
    @Expose
    private var required: Boolean = false

    @SerializedName("accepted")
    @Expose
    private var accepted: Boolean = false

    fun getTitle(): String? = title

    fun isRequired(): Boolean = required

    fun isAccepted(): Boolean = accepted

    override fun setAccepted(accepted: Boolean) {
        this.accepted = accepted
    }
}
