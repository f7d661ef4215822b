/*
 * Which video vendor serves a visit modality, parsed from JSON. Two entries for the same modality
 * and vendor are equal, so a set holds each pair once.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ModalityVendor : AbsParcelableEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ModalityVendor::class.java)
    }

    @SerializedName("modalityType")
    @Expose
    var modalityType: String? = null
        private set

    @SerializedName("vendor")
    @Expose
    var vendor: String? = null
        private set

    override fun equals(other: Any?): Boolean =
        other is ModalityVendor && other.modalityType == modalityType && other.vendor == vendor

    override fun hashCode(): Int = 31 * (modalityType?.hashCode() ?: 0) + (vendor?.hashCode() ?: 0)
}
