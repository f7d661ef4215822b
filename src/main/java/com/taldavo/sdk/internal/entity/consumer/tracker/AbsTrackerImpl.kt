/*
 * The part every tracker type shares, parsed from JSON: its id (uuid), name and description.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker

import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class AbsTrackerImpl : AbsSDKEntity() {

    @Expose
    @SerializedName("uuid")
    var uuid: String = ""
        private set

    @Expose
    @SerializedName("name")
    var name: String = ""
        private set

    @Expose
    @SerializedName("description")
    var description: String? = null
        private set
}
