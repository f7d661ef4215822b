/*
 * The answer to an e-mail recovery, parsed from JSON: the masked addresses on file.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.RecoverEmailResponse
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RecoverEmailResponseImpl : AbsSDKEntity(), RecoverEmailResponse {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(RecoverEmailResponseImpl::class.java)
    }

    @SerializedName("emails")
    @Expose
    var emails: List<String>? = null
        private set
}
