/*
 * Maps the "practiceSearchResults" JSON array onto a list of PracticeInfoImpl, returned as-is by
 * getPayload; the same response's links stay available through getLinkMap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeSearchResultsWrapper : RestResponseWrapper<List<PracticeInfoImpl>>() {

    @Expose
    @SerializedName("practiceSearchResults")
    private var practiceSearchResults: List<PracticeInfoImpl>? = null

    override fun getPayload(): List<PracticeInfoImpl>? {
        return practiceSearchResults
    }
}
