/*
 * A message for the server's remote log, sent as JSON: a level, the text and its typed values.
 */
package com.taldavo.sdk.internal.entity.logging

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogMessageEntity {

    @SerializedName("level")
    @Expose
    var level: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("params")
    @Expose
    private val params: MutableList<LogMessageParamEntity> = ArrayList()

    fun addParam(param: LogMessageParamEntity) {
        params.add(param)
    }

    fun getParams(): List<LogMessageParamEntity> = params
}
