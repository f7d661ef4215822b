/*
 * The server's system configuration, parsed from JSON: the feature switches the SDK checks before
 * starting a visit, and the password rules it checks a new password against.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.SystemConfiguration
import com.google.gson.annotations.Expose
import com.taldavo.sdk.internal.entity.enrollment.PasswordRulesImpl
import com.google.gson.annotations.SerializedName

open class SystemConfigurationImpl : AbsSDKEntity(), SystemConfiguration {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SystemConfigurationImpl::class.java)
    }

    /**
     * Gson builds this class through its no-argument constructor, so these initial values stay
     * when the JSON lacks the key: every switch stays off and maxVideoInvites stays at 0.
     */
    @SerializedName("multipleVideoParticipantsEnabled")
    @Expose
    private var multipleVideoParticipantsEnabled: Boolean = false

    @SerializedName("maxVideoInvites")
    @Expose
    private var maxVideoInvites: Int = 0

    @SerializedName("consumerAddressRequired")
    @Expose
    private var consumerAddressRequired: Boolean = false

    @SerializedName("multiCountry")
    @Expose
    private var multiCountry: Boolean = false

    override fun isMultipleVideoParticipantsEnabled(): Boolean = multipleVideoParticipantsEnabled

    override fun getMaxVideoInvites(): Int = maxVideoInvites

    override fun isConsumerAddressRequired(): Boolean = consumerAddressRequired

    override fun isMultiCountry(): Boolean = multiCountry

    /**
     * Held in the raw JSON shape and turned into a PasswordRulesImpl only when getPasswordRules is
     * called.
     */
    @SerializedName("passwordRules")
    @Expose
    private var passwordRules: PasswordRuleSettings? = null

    /**
     * The server's password rules, or null when it gave none.
     */
    fun getPasswordRules(): PasswordRulesImpl? = passwordRules?.let {
        // Arguments go by position, so their order must follow the PasswordRulesImpl
        // constructor's; swapping two values of the same type, such as the two lengths or two of
        // the messages, still compiles. Each call builds a new instance.
        PasswordRulesImpl(
            it.maxPasswordLength, it.minPasswordLength, it.minimumNumberOfSpecialCharactersInPassword,
            it.passwordMustContainLetters, it.passwordMustContainNumbers, it.specialCharactersAllowedInPassword,
            it.passwordRegularExpression, it.passwordContainsInvalidCharactersMessage,
            it.passwordRequiresLettersMessage, it.passwordRequiresNumbersMessage,
            it.passwordRequiresSpecialCharactersMessage, it.passwordTooLongMessage, it.passwordTooShortMessage
        )
    }

    /**
     * The password rules as the JSON gives them.
     */
    private class PasswordRuleSettings {
        /**
         * With no SerializedName here the JSON keys are the field names, and a rule the JSON
         * leaves out keeps its initial value: {"minPasswordLength": 8} alone yields a maximum of
         * Int.MAX_VALUE, a minimum of 8, zero special characters, and neither letters nor numbers
         * required.
         */
        @Expose var maxPasswordLength: Int = Int.MAX_VALUE
        @Expose var minPasswordLength: Int = 0
        @Expose var minimumNumberOfSpecialCharactersInPassword: Int = 0
        @Expose var passwordMustContainLetters: Boolean = false
        @Expose var passwordMustContainNumbers: Boolean = false
        /**
         * The allowed special characters, the pattern and each message stay null when the JSON
         * leaves them out.
         */
        @Expose var specialCharactersAllowedInPassword: String? = null
        @Expose var passwordRegularExpression: String? = null
        @Expose var passwordContainsInvalidCharactersMessage: String? = null
        @Expose var passwordRequiresLettersMessage: String? = null
        @Expose var passwordRequiresNumbersMessage: String? = null
        @Expose var passwordRequiresSpecialCharactersMessage: String? = null
        @Expose var passwordTooLongMessage: String? = null
        @Expose var passwordTooShortMessage: String? = null
    }
}
