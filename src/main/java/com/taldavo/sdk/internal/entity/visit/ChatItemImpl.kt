/*
 * One entry of a visit's chat, parsed from JSON: who wrote it (names, user type, whether it was
 * this consumer), its kind (a message, or an assistant entering or leaving), its ordinal and the
 * text. The text arrives HTML-escaped and is read unescaped.
 */
package com.taldavo.sdk.internal.entity.visit

import android.text.Html
import com.taldavo.sdk.entity.visit.ChatItem
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ChatItemImpl : AbsSDKEntity(), ChatItem {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ChatItemImpl::class.java)
    }

    @SerializedName("ordinal")
    @Expose
    private var ordinal: Long = 0

    @SerializedName("messageType")
    @Expose
    private var messageType: String? = null

    @SerializedName("self")
    @Expose
    private var self: Boolean = false

    @SerializedName("userType")
    @Expose
    private var userType: String? = null

    @SerializedName("firstName")
    @Expose
    private var firstName: String? = null

    @SerializedName("lastName")
    @Expose
    private var lastName: String? = null

    @SerializedName("message")
    @Expose
    private var message: String? = null

    @SerializedName("timestamp")
    @Expose
    private var timestamp: Long = 0

    fun getOrdinal(): Long = ordinal

    override fun getMessageType(): String? = messageType

    override fun isSelf(): Boolean = self

    override fun getUserType(): String? = userType

    override fun getFirstName(): String? = firstName

    override fun getLastName(): String? = lastName

    fun getMessage(): String? = message

    override fun getDecodedMessage(): String? =
        message?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }

    fun getTimestamp(): Long = timestamp
}
