/*
 * Describes one tracker component template, adding a numeric minimum and maximum to the shared
 * tracker component fields. Gson fills the values from JSON, and the class is Parcelable through
 * CREATOR.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class TrackerComponentTemplateImpl : AbsTrackerComponentImpl(), TrackerComponentTemplate {

    /**
     * If the JSON has no minimum or maximum, the value stays 0.0, so a missing bound looks the
     * same as an explicit zero.
     */
    @Expose
    @SerializedName("minimum")
    override val minimum: Double = 0.0

    @Expose
    @SerializedName("maximum")
    override val maximum: Double = 0.0

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TrackerComponentTemplateImpl::class.java)
    }
}
