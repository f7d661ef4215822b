/*
 * The "topics" JSON array is read as TopicTypeImpl items and returned by getPayload as that list,
 * or null if missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TopicTypesWrapper : RestResponseWrapper<List<TopicTypeImpl>>() {

    @Expose
    @SerializedName("topics")
    private var topics: List<TopicTypeImpl>? = null

    override fun getPayload(): List<TopicTypeImpl>? {
        return topics
    }
}
