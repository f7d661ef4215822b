/*
 * One typed value attached to a remote log message, sent as JSON.
 */
package com.taldavo.sdk.internal.entity.logging

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogMessageParamEntity {

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null
}
