/*
 * The JSON body of a video callback request: the mobile number the provider should call back.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VideoCallback
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoCallbackImpl : VideoCallback {

    @SerializedName("mobilePhoneNumber")
    @Expose
    private var mobilePhoneNumber: String? = null

    override fun getMobilePhoneNumber(): String? = mobilePhoneNumber

    fun setMobilePhoneNumber(mobilePhoneNumber: String?) {
        this.mobilePhoneNumber = mobilePhoneNumber
    }
}
