/*
 * An SDK entity with a server id; two entities of the same class with the same id are equal.
 */
package com.taldavo.sdk.internal.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class AbsIdEntity : AbsSDKEntity() {

    @SerializedName("id")
    @Expose
    private var id: Id? = null

    fun getEntityId(): Id? = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        return id != null && id == (other as AbsIdEntity).id
    }

    override fun hashCode(): Int = id?.hashCode() ?: System.identityHashCode(this)
}
