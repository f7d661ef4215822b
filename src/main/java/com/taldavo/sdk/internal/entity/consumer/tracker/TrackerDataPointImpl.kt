/*
 * Holds one recorded tracker measurement, a numeric value and the time it was taken, filled by
 * Gson from JSON. The time is stored as epoch milliseconds, and a Date is made from it on each
 * access.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPoint
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

internal class TrackerDataPointImpl : AbsTrackerComponentImpl(), TrackerDataPoint {

    @Expose
    @SerializedName("value")
    override val value: Double = 0.0

    /**
     * The JSON key measurementDate is read as a Long of milliseconds, so if the key is missing the
     * default 0 produces a Date at the Unix epoch.
     */
    @Expose
    @SerializedName("measurementDate")
    private var measurementTime: Long = 0

    // Built from the deserialized timestamp on each access
    override val measurementDate: Date
        get() = Date(measurementTime)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackerDataPointImpl::class.java)
    }
}
