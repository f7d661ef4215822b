/*
 * Builds the body of a tracker submission. It holds a measurement date-time string, a time zone
 * name and the tracker entries, and Gson serializes all three. Both strings are sent exactly as
 * given, without parsing.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry
import com.taldavo.sdk.entity.consumer.tracker.TrackersRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class TrackersRequestImpl(
    @Expose
    @SerializedName("measurementDateTime")
    private val measurementDateTime: String,
    @Expose
    @SerializedName("canonicalTimeZone")
    private val canonicalTimeZone: String,
    entries: List<TrackerEntry>?
) : AbsParcelableEntity(), TrackersRequest {

    /**
     * The public-type list is cast to the implementation type. Under erasure this cast only checks
     * the list itself, not its elements, so Gson serializes the same list object under "entries".
     */
    @Expose
    @SerializedName("entries")
    private val entries: List<TrackerEntryImpl>? = entries as List<TrackerEntryImpl>?

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackersRequestImpl::class.java)
    }
}
