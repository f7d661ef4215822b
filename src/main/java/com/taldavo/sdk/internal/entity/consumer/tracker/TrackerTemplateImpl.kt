/*
 * Describes a tracker template as a list of component templates, on top of the shared tracker
 * fields. Templates sort by name.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class TrackerTemplateImpl : AbsTrackerImpl(), TrackerTemplate {

    @Expose
    @SerializedName("components")
    override val components: List<TrackerComponentTemplateImpl>? = null

    /**
     * Compares names as case-sensitive strings. If other is null, other?.name.toString() gives the
     * text "null", so a template named "Weight" is compared with "null" and returns a negative
     * number.
     */
    override fun compareTo(other: TrackerTemplate?): Int = name.compareTo(other?.name.toString())

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackerTemplateImpl::class.java)
    }
}
