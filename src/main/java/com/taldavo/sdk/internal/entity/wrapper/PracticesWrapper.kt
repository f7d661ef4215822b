/*
 * Reads the "practices" array into PracticeImpl items; getPayload returns that list, which stays
 * null if the response carried no such array.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.practice.PracticeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticesWrapper : RestResponseWrapper<List<PracticeImpl>>() {

    @Expose
    @SerializedName("practices")
    private var practices: List<PracticeImpl>? = null

    override fun getPayload(): List<PracticeImpl>? {
        return practices
    }
}
