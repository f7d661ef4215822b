/*
 * The result of signing in, parsed from JSON: the access token later requests send, and the
 * disclaimer the consumer still has to accept, if any. Its links lead to the consumer. A sign-in
 * that waits for a second factor says so, with the masked phone number the codes go to (null until
 * one is set up), and its links lead to the two-factor steps instead.
 */
package com.taldavo.sdk.internal.entity.authentication

import com.taldavo.sdk.entity.authentication.Authentication
import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AuthenticationImpl : AbsSDKEntity(), Authentication {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(AuthenticationImpl::class.java)
    }

    @SerializedName("accessToken")
    @Expose
    var accessToken: String? = null
        private set

    @SerializedName("outstandingDisclaimer")
    @Expose
    private var outstandingDisclaimer: LegalTextImpl? = null

    override fun getOutstandingDisclaimer(): LegalText? = outstandingDisclaimer

    @SerializedName("twoFactorRequired")
    @Expose
    var twoFactorRequired: Boolean = false
        private set

    @SerializedName("twoFactorPhoneNumber")
    @Expose
    var twoFactorPhoneNumber: String? = null
        private set
}
