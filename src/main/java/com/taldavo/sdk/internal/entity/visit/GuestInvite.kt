/*
 * A guest invited to a video visit, parsed from JSON: the e-mail invited and the invitation's
 * status.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class GuestInvite : AbsIdEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(GuestInvite::class.java)
    }

    @SerializedName("email")
    @Expose
    var email: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set
}
