/*
 * A first-available (on-demand) specialty of a practice, parsed from JSON: its name and
 * description, and whether any provider is available for it now.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class FirstAvailableConfigurationImpl : AbsIdEntity(), FirstAvailableConfiguration {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(FirstAvailableConfigurationImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("description")
    @Expose
    private var description: String? = null

    @SerializedName("areProvidersAvailable")
    @Expose
    private var areProvidersAvailable: Boolean = false

    fun getName(): String? = name

    fun getDescription(): String? = description

    override fun getAreProvidersAvailable(): Boolean = areProvidersAvailable
}
