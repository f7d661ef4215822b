/*
 * A pharmacy parsed from JSON: its name, type, address, phone and fax, e-mail, and its distance
 * from the point searched around, if the search gave one.
 */
package com.taldavo.sdk.internal.entity.pharmacy

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.pharmacy.Pharmacy
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PharmacyImpl : AbsIdEntity(), Pharmacy {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PharmacyImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("pharmacyType")
    @Expose
    private var pharmacyType: String? = null

    @SerializedName("address")
    @Expose
    private var address: AddressImpl? = null

    @SerializedName("phone")
    @Expose
    private var phone: String? = null

    @SerializedName("fax")
    @Expose
    private var fax: String? = null

    @SerializedName("email")
    @Expose
    private var email: String? = null

    @SerializedName("distance")
    @Expose
    private var distance: Double? = null

    override fun getName(): String? = name

    override fun getAddress(): Address? = address
}
