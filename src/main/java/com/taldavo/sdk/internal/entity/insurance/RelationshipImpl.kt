/*
 * A relationship of the consumer to the primary subscriber of a plan, parsed from JSON: the
 * numeric value the server takes and its display name.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.insurance.Relationship
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RelationshipImpl : AbsSDKEntity(), Relationship {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(RelationshipImpl::class.java)
    }

    @SerializedName("value")
    @Expose
    private var value: Int = 0

    @SerializedName("localizedDisplayName")
    @Expose
    private var localizedDisplayName: String? = null

    override fun getValue(): Int = value

    override fun getLocalizedDisplayName(): String? = localizedDisplayName

    override fun equals(other: Any?): Boolean = other is RelationshipImpl && other.value == value

    override fun hashCode(): Int = value
}
