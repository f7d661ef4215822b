/*
 * Parses "notifications" into NotificationsImpl behind the Notifications interface type.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.consumer.Notifications
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving Notifications
 */
internal class NotificationsWrapper : RestResponseWrapper<Notifications?>() {

    /**
     * The field uses the concrete type so Gson can build it, and the payload override narrows the
     * return to match. It is null when the key is absent.
     */
    @SerializedName("notifications") @Expose private val notifications: NotificationsImpl? = null

    override fun getPayload(): NotificationsImpl?
        = notifications

}
