/*
 * Maps the "trackerTemplates" JSON array onto TrackerTemplateImpl entries; getPayload returns that
 * list directly, and a response without the array yields null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerTemplateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class TrackerTemplatesWrapper : RestResponseWrapper<List<TrackerTemplateImpl>>() {

    @Expose
    @SerializedName("trackerTemplates")
    private var trackerTemplates: List<TrackerTemplateImpl>? = null

    override fun getPayload(): List<TrackerTemplateImpl>? {
        return trackerTemplates
    }
}
