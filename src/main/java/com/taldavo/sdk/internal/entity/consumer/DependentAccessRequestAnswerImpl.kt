/*
 * A request for access to the consumer's dependents, parsed from JSON: who asks, its status, and
 * the links that accept (for chosen dependents) or decline it.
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

    @SerializedName("requesterName")
    @Expose
    var requesterName: String? = null
        private set
}
