/*
 * A provider with full details, parsed from JSON: what a listed provider has, plus the
 * biography, languages, years of experience and education. It is also the provider of a visit,
 * a transfer and a matchmaking result.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.LanguageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ProviderImpl : ProviderInfoImpl(), Provider {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ProviderImpl::class.java)
    }

    @SerializedName("textGreeting")
    @Expose
    private var textGreeting: String? = null

    @SerializedName("yearsExperience")
    @Expose
    private var yearsExperience: Int = 0

    @SerializedName("schoolName")
    @Expose
    private var schoolName: String? = null

    @SerializedName("spokenLanguages")
    @Expose
    private var spokenLanguages: List<LanguageImpl>? = null
}
