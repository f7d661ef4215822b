/*
 * A parent's answer to a request for access to a dependent, parsed from JSON.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class DependentAccessRequestAnswerImpl : AbsSDKEntity(), DependentAccessRequestAnswer {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DependentAccessRequestAnswerImpl::class.java)
    }

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("dependentName")
    @Expose
    var dependentName: String? = null
        private set
}
