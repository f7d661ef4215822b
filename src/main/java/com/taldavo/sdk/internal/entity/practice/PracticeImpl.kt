/*
 * A practice parsed from JSON: what a listed practice has (name, source id), plus its
 * description, whether it shows providers, and the visit modalities it offers.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PracticeImpl : PracticeInfoImpl(), Practice {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PracticeImpl::class.java)
    }

    @SerializedName("description")
    @Expose
    private var description: String? = null

    @SerializedName("showProviders")
    @Expose
    private var showProviders: Boolean = false

    @SerializedName("visitModalities")
    @Expose
    private var visitModalities: List<VisitModalityImpl>? = null

    fun getDescription(): String? = description

    fun isShowProviders(): Boolean = showProviders

    override fun getVisitModalities(): List<VisitModality> = visitModalities ?: emptyList()
}
