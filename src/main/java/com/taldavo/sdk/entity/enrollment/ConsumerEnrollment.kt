/*
 * A new consumer's registration.
 */
package com.taldavo.sdk.entity.enrollment

/**
 * A registration's two flags, the accepted disclaimer and the welcome email, each with its own
 * getter and setter.
 */
interface ConsumerEnrollment {
    fun isAcceptedDisclaimer(): Boolean
    fun getSendWelcomeEmail(): Boolean
    fun setAcceptedDisclaimer(acceptedDisclaimer: Boolean)
    fun setSendWelcomeEmail(sendWelcomeEmail: Boolean)
}
