/*
 * Enrollment request for a consumer that adds two flags to the fields of AbsConsumerUpdateImpl:
 * whether the member disclaimer was accepted and whether a welcome email should be sent. Each is
 * serialized under its @SerializedName key and stays false until set.
 */
package com.taldavo.sdk.internal.entity.enrollment

import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment
import com.taldavo.sdk.internal.AWSDKImpl
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConsumerEnrollmentImpl : AbsConsumerUpdateImpl, ConsumerEnrollment {
    @Expose
    @SerializedName("acceptedMemberDisclaimer")
    private var acceptedDisclaimer = false
    @Expose
    @SerializedName("sendWelcomeEmail")
    private var sendWelcomeEmail: Boolean = false

    /**
     * The no-argument constructor leaves the parent state at its defaults; the AWSDKImpl
     * constructor below hands the SDK instance to the parent instead.
     */
    constructor()
    override fun isAcceptedDisclaimer(): Boolean {
        return acceptedDisclaimer
    }

    override fun getSendWelcomeEmail(): Boolean {
        return sendWelcomeEmail
    }

    override fun setAcceptedDisclaimer(acceptedDisclaimer: Boolean) {
        this.acceptedDisclaimer = acceptedDisclaimer
    }

    override fun setSendWelcomeEmail(sendWelcomeEmail: Boolean) {
        this.sendWelcomeEmail = sendWelcomeEmail
    }

    constructor(awsdk: AWSDKImpl) : super(awsdk)
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ConsumerEnrollmentImpl::class.java)
    }
}
