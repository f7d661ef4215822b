/*
 * Gson fills the vitals from their JSON keys, and every reading is nullable, so a missing key
 * stays null. isEmpty checks all ten readings, while getHashable uses only six of them.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Vitals
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class VitalsImpl : AbsHashableEntity(), Vitals {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VitalsImpl::class.java)
    }

    @SerializedName("systolic") @Expose override var systolic: Int? = null
    @SerializedName("diastolic") @Expose override var diastolic: Int? = null
    @SerializedName("temperature") @Expose override var temperature: Double? = null
    @SerializedName("weight") @Expose override var weight: Double? = null
    @SerializedName("weightMajor") @Expose override var weightMajor: Int? = null
    @SerializedName("weightMinor") @Expose override var weightMinor: Int? = null
    @SerializedName("heightMajor") @Expose override var heightMajor: Int? = null
    @SerializedName("heightMinor") @Expose override var heightMinor: Int? = null
    @SerializedName("bmi") @Expose override var bmi: Double? = null
    @SerializedName("pulse") @Expose override var pulse: Int? = null

    /**
     * The weight and height parts are left out. A Vitals with only heightMajor = 5 gives an
     * all-null array here, the same as a fresh instance.
     */
    override val hashable: Array<Any?> get() = arrayOf(weight, temperature, diastolic, systolic, bmi, pulse)

    /**
     * True only when all ten fields are null, so that same instance with only heightMajor = 5
     * counts as non-empty.
     */
    override val isEmpty: Boolean
        get() = (systolic == null
                && diastolic == null
                && weight == null
                && temperature == null
                && weightMajor == null
                && weightMinor == null
                && heightMajor == null
                && heightMinor == null
                && bmi == null
                && pulse == null)
}
