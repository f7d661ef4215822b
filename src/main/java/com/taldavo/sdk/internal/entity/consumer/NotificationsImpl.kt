/*
 * The consumer's pending notifications, parsed from JSON: counts of what is new.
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

    @SerializedName("unreadMessages")
    @Expose
    var unreadMessages: Int? = null
        private set

    @SerializedName("upcomingAppointments")
    @Expose
    var upcomingAppointments: Int? = null
        private set

    @SerializedName("newVisitReports")
    @Expose
    var newVisitReports: Int? = null
        private set
}
