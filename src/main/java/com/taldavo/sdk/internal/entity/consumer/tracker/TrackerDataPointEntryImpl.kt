/*
 * Holds one uuid and value pair for a tracker entry. Both fields are private and marked @Expose,
 * so Gson can read and write them.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class TrackerDataPointEntryImpl(
    @Expose
    @SerializedName("uuid")
    private val uuid: String,
    @Expose
    @SerializedName("value")
    private val value: Double
) : AbsParcelableEntity(), TrackerDataPointEntry {
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackerDataPointEntryImpl::class.java)
    }
}
