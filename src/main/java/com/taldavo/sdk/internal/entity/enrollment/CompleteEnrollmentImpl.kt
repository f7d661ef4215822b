/*
 * Builds the request body that completes an enrollment. The constructor takes the current username
 * and password, public setters let the caller choose new credentials and a current location, and
 * internal setters fill in the SDK key and device details. Gson writes the fields marked @Expose
 * under their @SerializedName keys, while the chosen State and Country objects are kept only in
 * memory.
 */
package com.taldavo.sdk.internal.entity.enrollment

import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.enrollment.CompleteEnrollment
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

class CompleteEnrollmentImpl(
    @Expose
    @SerializedName("username")
    private val username: String,
    @Expose
    @SerializedName("password")
    private val password: String
) : AbsParcelableEntity(), CompleteEnrollment {

    @Expose
    @SerializedName("sdkApiKey")
    private var sdkApiKey: String? = null

    @Expose
    @SerializedName("newUsername")
    private var newUsername: String? = null

    @Expose
    @SerializedName("newPassword")
    private var newPassword: String? = null

    @Expose
    @SerializedName("deviceToken")
    private var deviceToken: String? = null

    @Expose
    @SerializedName("deviceModel")
    private var deviceModel: String? = null

    @Expose
    @SerializedName("deviceOs")
    private var deviceOs: String? = null

    @Expose
    @SerializedName("deviceName")
    private var deviceName: String? = null

    @Expose
    @SerializedName("currentLocationState")
    private var currentLocationState: String? = null

    @Expose
    @SerializedName("currentLocationCountry")
    private var currentLocationCountry: String? = null

    /**
     * Marked JVM transient so serialization skips it; only the code string in currentLocationState
     * is sent.
     */
    @Transient
    private var currentState: State? = null

    @Transient
    private var currentCountry: Country? = null

    /**
     * These setters are internal, so only code in this module can fill the device fields.
     */
    internal fun setDeviceModel(deviceModel: String?) {
        this.deviceModel = deviceModel
    }

    internal fun setDeviceName(deviceName: String?) {
        this.deviceName = deviceName
    }

    internal fun setDeviceOs(deviceOs: String?) {
        this.deviceOs = deviceOs
    }

    internal fun setDeviceToken(deviceToken: String?) {
        this.deviceToken = deviceToken
    }

    internal fun setSdkApiKey(sdkApiKey: String?) {
        this.sdkApiKey = sdkApiKey
    }

    /**
     * Keeps the Country and its code in step; a null country clears both, so no stale code is left
     * behind.
     */
    override fun setCurrentLocationCountry(country: Country?) {
        currentCountry = country
        currentLocationCountry = country?.code
    }

    /**
     * Unlike the country setter, this one takes a non-null State, so the code is always taken from
     * it.
     */
    override fun setCurrentLocationState(state: State) {
        currentState = state
        currentLocationState = state.code
    }

    override fun setNewPassword(newPassword: String) {
        this.newPassword = newPassword
    }

    override fun setNewUsername(newUsername: String) {
        this.newUsername = newUsername
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(CompleteEnrollmentImpl::class.java)
    }
}
