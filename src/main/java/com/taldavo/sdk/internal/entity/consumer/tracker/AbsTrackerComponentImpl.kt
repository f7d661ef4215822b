/*
 * The part every tracker component shares, parsed from JSON: its id (uuid), name and unit of
 * measure.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class AbsTrackerComponentImpl : AbsSDKEntity() {

    @Expose
    @SerializedName("uuid")
    var uuid: String = ""
        private set

    @Expose
    @SerializedName("name")
    var name: String = ""
        private set

    @Expose
    @SerializedName("unitOfMeasure")
    var unitOfMeasure: String? = null
        private set
}
