/*
 * Holds one tracker record, with its timestamp, source and list of data points, as deserialized by
 * Gson. The date is stored as raw milliseconds, and a new Date object is built from it each time
 * it is read.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.Tracker
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

internal class TrackerImpl : AbsSDKEntity(), Tracker {

    /**
     * If the date key is missing, the value stays 0, so date then returns the Unix epoch instead
     * of null.
     */
    @Expose
    @SerializedName("date")
    private var dateMillis: Long = 0

    @Expose
    @SerializedName("source")
    override val source: String? = null

    /**
     * Stays null when the JSON has no data key, so callers must allow for a null list as well as
     * an empty one.
     */
    @Expose
    @SerializedName("data")
    override val data: List<TrackerDataPointImpl>? = null

    // Built from the deserialized timestamp on each access
    override val date: Date
        get() = Date(dateMillis)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackerImpl::class.java)
    }
}
