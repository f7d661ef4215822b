/*
 * A server id as the server sends it: {"encryptedId": "..."}.
 */
package com.taldavo.sdk.internal.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ids compare by encryptedId through hashable, so two parsed Ids with the same string are equal
 * and hash alike, and two Ids with no encryptedId are equal too.
 */
class Id : AbsHashableEntity() {

    companion object {
        @JvmField
        val CREATOR = Creator(Id::class.java)
    }

    @SerializedName("encryptedId")
    @Expose
    var encryptedId: String? = null
        private set

    override val hashable: Array<Any?>
        get() = arrayOf(encryptedId)

    override fun toString(): String = encryptedId ?: ""
}
