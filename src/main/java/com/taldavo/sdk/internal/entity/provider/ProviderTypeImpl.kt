/*
 * A provider type (specialty) parsed from JSON: its code and display name. Two types with the
 * same code are equal.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.provider.ProviderType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ProviderTypeImpl : AbsSDKEntity(), ProviderType {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ProviderTypeImpl::class.java)
    }

    @SerializedName("code")
    @Expose
    private var code: String? = null

    @SerializedName("name")
    @Expose
    private var name: String? = null

    fun getCode(): String? = code

    override fun getName(): String? = name

    override fun equals(other: Any?): Boolean = other is ProviderTypeImpl && other.code == code

    override fun hashCode(): Int = code?.hashCode() ?: 0
}
