/*
 * The chat of a visit as one poll returns it, parsed from JSON: the entries since the ordinal the
 * poll sent, and the last ordinal the server has.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.ChatItem
import com.taldavo.sdk.entity.visit.ChatReport
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ChatReportImpl : AbsSDKEntity(), ChatReport {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ChatReportImpl::class.java)
    }

    @SerializedName("chatItems")
    @Expose
    private var chatItems: List<ChatItemImpl>? = null

    @SerializedName("lastOrdinal")
    @Expose
    private var lastOrdinal: Long? = null

    override fun getChatItems(): List<ChatItem> = chatItems ?: emptyList()

    fun getLastOrdinal(): Long? = lastOrdinal
}
