/*
 * A TURN server the video conference may relay media through, parsed from JSON: its URL and the
 * credentials for it.
 */
package com.taldavo.sdk.internal.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class TurnServerConfiguration : AbsParcelableEntity() {

    companion object {
        @JvmField
        val CREATOR = Creator(TurnServerConfiguration::class.java)
    }

    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    @SerializedName("username")
    @Expose
    var username: String? = null
        private set

    @SerializedName("password")
    @Expose
    var password: String? = null
        private set
}
