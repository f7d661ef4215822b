/*
 * The consumer's pending notifications, parsed from JSON: counts of what waits for the consumer.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.Notifications
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class NotificationsImpl : AbsSDKEntity(), Notifications {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(NotificationsImpl::class.java)
    }

    /**
     * Requests for access to the consumer's dependents that wait for an answer.
     */
    @SerializedName("dependentAccessRequests")
    @Expose
    var dependentAccessRequests: Int = 0
        private set
}
