/*
 * A device platform the server knows, parsed from JSON.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PlatformTypeImpl : AbsSDKEntity() {

    /**
     * CREATOR is the static field Android uses to read this type back from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PlatformTypeImpl::class.java)
    }

    /**
     * name and platformType come from separate JSON keys. Only Gson sets them, and each stays null
     * when absent.
     */
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    @SerializedName("platformType")
    @Expose
    var platformType: String? = null
        private set
}
