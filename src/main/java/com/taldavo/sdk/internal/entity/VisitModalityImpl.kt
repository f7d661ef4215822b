/*
 * A way a visit can be held (video, chat or phone), parsed from JSON: its type word and display
 * name. Two modalities with the same type are equal.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.VisitModality
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VisitModalityImpl : AbsSDKEntity(), VisitModality {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitModalityImpl::class.java)
    }

    @SerializedName("modalityType")
    @Expose
    private var modalityType: String? = null

    @SerializedName("name")
    @Expose
    private var name: String? = null

    override fun getModalityType(): String? = modalityType

    fun getName(): String? = name

    override fun equals(other: Any?): Boolean = other is VisitModalityImpl && other.modalityType == modalityType

    override fun hashCode(): Int = modalityType?.hashCode() ?: 0
}
