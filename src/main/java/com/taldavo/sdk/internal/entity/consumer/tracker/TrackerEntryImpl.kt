/*
 * Groups the data point entries for one tracker, identified by uuid, and Gson serializes it as
 * part of a tracker request.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry
import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The data list may be null, and it is kept and serialized as given, with no copy or check.
 */
internal class TrackerEntryImpl(
    @Expose
    @SerializedName("uuid")
    private val uuid: String,
    @Expose
    @SerializedName("data")
    private val data: List<TrackerDataPointEntry>?
) : AbsParcelableEntity(), TrackerEntry {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackerEntryImpl::class.java)
    }
}
