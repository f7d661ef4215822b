/*
 * Models a secure-message contact read from JSON: Gson fills the private fields by their
 * serialized names, and the read-only properties hand those values out through
 * SecureMessageContact. The class is open and Parcelable through the shared CREATOR.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.Id
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SecureMessageContactImpl : AbsIdEntity(), SecureMessageContact {

    @Expose
    @SerializedName("firstName")
    private var contactFirstName: String? = null

    @Expose
    @SerializedName("middleInitial")
    private var contactMiddleInitial: String? = null

    @Expose
    @SerializedName("lastName")
    private var contactLastName: String? = null

    @Expose
    @SerializedName("acceptsSecureMessage")
    private var secureMessageAccepted: Boolean = false

    var contactId: Id? = null

    /**
     * Starts as an empty string, not null, so name reads "" when the JSON has no name key.
     */
    @Expose
    @SerializedName("name")
    private var contactName: String? = ""

    override val acceptsSecureMessage: Boolean
        get() = secureMessageAccepted

    /**
     * Returns the same flag as the acceptsSecureMessage property.
     */
    override fun acceptsSecureMessage(): Boolean {
        return acceptsSecureMessage
    }

    override val firstName: String?
        get() = contactFirstName

    override val lastName: String?
        get() = contactLastName

    override val middleInitial: String?
        get() = contactMiddleInitial

    override val name: String?
        get() = contactName

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SecureMessageContactImpl::class.java)
    }
}
