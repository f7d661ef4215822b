/*
 * A credit card type the server accepts, parsed from JSON: a type code and a display name.
 */
package com.taldavo.sdk.internal.entity.billing

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CreditCardTypeImpl : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(CreditCardTypeImpl::class.java)
    }

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set
}
