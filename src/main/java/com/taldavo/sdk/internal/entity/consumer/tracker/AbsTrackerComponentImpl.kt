/*
 * The part every tracker component shares, parsed from JSON: what a tracker has (id, name, description) and a unit
 * of measure.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class AbsTrackerComponentImpl : AbsTrackerImpl() {

    @Expose
    @SerializedName("unitOfMeasure")
    var unitOfMeasure: String? = null
        private set
}
