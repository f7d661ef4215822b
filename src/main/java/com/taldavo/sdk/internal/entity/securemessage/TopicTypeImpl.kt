/*
 * A topic a new secure message can be filed under, parsed from JSON: its value and display name.
 */
package com.taldavo.sdk.internal.entity.securemessage

import com.taldavo.sdk.entity.securemessage.TopicType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class TopicTypeImpl : AbsSDKEntity(), TopicType {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TopicTypeImpl::class.java)
    }

    @SerializedName("value")
    @Expose
    var value: String? = null
        private set

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null
        private set
}
