/*
 * A country parsed from JSON: its code and display name. Two countries with the same code are
 * equal.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Country
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CountryImpl : AbsSDKEntity(), Country {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(CountryImpl::class.java)
    }

    @SerializedName("code")
    @Expose
    private var code: String = ""

    @SerializedName("name")
    @Expose
    private var name: String? = null

    override fun getCode(): String = code

    fun getName(): String? = name

    override fun equals(other: Any?): Boolean = other is CountryImpl && other.code == code

    override fun hashCode(): Int = code.hashCode()
}
