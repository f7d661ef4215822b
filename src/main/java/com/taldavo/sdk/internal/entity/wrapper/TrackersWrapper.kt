/*
 * Reads the "trackers" JSON array into TrackerImpl items; getPayload returns the list as parsed,
 * or null when the array is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class TrackersWrapper : RestResponseWrapper<List<TrackerImpl>>() {

    @Expose
    @SerializedName("trackers")
    private var trackers: List<TrackerImpl>? = null

    override fun getPayload(): List<TrackerImpl>? {
        return trackers
    }
}
