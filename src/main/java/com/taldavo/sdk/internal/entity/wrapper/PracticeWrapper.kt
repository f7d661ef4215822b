/*
 * Holds one practice from the "practice" JSON field as PracticeImpl; getPayload narrows the
 * declared Practice payload type to that class, and returns null if absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.internal.entity.practice.PracticeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeWrapper : RestResponseWrapper<Practice>() {

    @Expose
    @SerializedName("practice")
    private var practice: PracticeImpl? = null

    override fun getPayload(): PracticeImpl? {
        return practice
    }
}
