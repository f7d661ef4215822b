/*
 * Reads the "followUps" array (the consumer's follow-up items after visits) into
 * PracticeFollowUpItemImpl objects.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taldavo.sdk.internal.entity.practice.PracticeFollowUpItemImpl

class PostVisitFollowUpsWrapper : RestResponseWrapper<List<PracticeFollowUpItemImpl>>() {
    @Expose
    @SerializedName("followUps")
    private var followUps: List<PracticeFollowUpItemImpl>? = null

    override fun getPayload(): List<PracticeFollowUpItemImpl>? {
        return followUps
    }
}
