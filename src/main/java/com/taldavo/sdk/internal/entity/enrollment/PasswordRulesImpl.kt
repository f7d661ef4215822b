/*
 * Checks a candidate password against rules given to the constructor and returns the configured
 * message for each rule it breaks. validatePassword is the full check: it runs
 * validatePasswordContents for letters, numbers and special characters, then puts any length
 * message at the front. Special characters are counted against a set built once from the
 * comma-separated allowed list. The message strings are returned exactly as given and may be null.
 */
package com.taldavo.sdk.internal.entity.enrollment

import android.text.TextUtils
import com.taldavo.sdk.entity.enrollment.PasswordRules
import com.taldavo.sdk.internal.entity.AbsParcelableEntity

class PasswordRulesImpl(
    private val maxPasswordLength: Int,
    private val minPasswordLength: Int,
    private val minimumNumberOfSpecialCharactersInPassword: Int,
    private val passwordMustContainLetters: Boolean,
    private val passwordMustContainNumbers: Boolean,
    private val specialCharactersAllowedInPassword: String?,
    private val passwordRegularExpression: String?,
    private val passwordContainsInvalidCharactersMessage: String?,
    private val passwordRequiresLettersMessage: String?,
    private val passwordRequiresNumbersMessage: String?,
    private val passwordRequiresSpecialCharactersMessage: String?,
    private val passwordTooLongMessage: String?,
    private val passwordTooShortMessage: String?
) : AbsParcelableEntity(), PasswordRules {

    /**
     * Each entry is one piece of the comma-split allowed list, e.g. "!,@,#" gives {"!", "@", "#"}.
     * It stays null when no list was given, which makes countSpecialChars return 0.
     */
    private var specialCharacterSet: Set<String>? = null

    init {
        specialCharacterSet =
            if (specialCharactersAllowedInPassword == null) null else HashSet(specialCharactersAllowedInPassword
                .split(",".toRegex())
                .toList())
    }

    override fun validatePasswordContents(password: String?): ArrayList<String?> {
        val messages = ArrayList<String?>()

        // A null or empty password adds the too-short message here and, through the two conditions
        // below, the letters and numbers messages whatever the must-contain flags say.
        if (password.isNullOrEmpty()) {
            messages.add(getPasswordTooShortMessage())
        }

        // The regex needs at least one ASCII letter anywhere, e.g. "1234" fails and "12a4" passes;
        // accented letters do not count.
        if (password.isNullOrEmpty() || getPasswordMustContainLetters() && !password.matches(Regex(
                ".*[A-Za-z].*"
            ))
        ) {
            messages.add(getPasswordRequiresLettersMessage())
        }

        if (password.isNullOrEmpty() || getPasswordMustContainNumbers() && !password.matches(Regex(
                ".*[0-9].*"
            ))
        ) {
            messages.add(getPasswordRequiresNumbersMessage())
        }

        val specialCharsMessage =
            validateMinimumNumberOfSpecialCharactersInPassword(password)
        if (specialCharsMessage != null && !TextUtils.isEmpty(specialCharsMessage)) {
            messages.add(specialCharsMessage)
        }
        return messages
    }

    /**
     * Walks the password one char at a time as one-char strings and counts those found in
     * specialCharacterSet, e.g. allowed "!,@" and password "a!b@c!" gives 3. A multi-char entry in
     * the list can never match a single char.
     */
    override fun countSpecialChars(password: String?): Int {
        var count = 0
        if (password.isNullOrEmpty() || TextUtils.isEmpty(getSpecialCharactersAllowedInPassword()) || specialCharacterSet == null) {
            return count
        }
        for (i in 0 until password.length) {
            val c = password.substring(i, i + 1)
            if (specialCharacterSet!!.contains(c)) {
                count++
            }
        }
        return count
    }

    override fun getMaxPasswordLength(): Int {
        return maxPasswordLength
    }

    override fun getMinPasswordLength(): Int {
        return minPasswordLength
    }

    override fun getMinimumNumberOfSpecialCharactersInPassword(): Int {
        return minimumNumberOfSpecialCharactersInPassword
    }

    override fun getPasswordContainsInvalidCharactersMessage(): String? {
        return passwordContainsInvalidCharactersMessage
    }

    override fun getPasswordMustContainLetters(): Boolean {
        return passwordMustContainLetters
    }

    override fun getPasswordMustContainNumbers(): Boolean {
        return passwordMustContainNumbers
    }

    override fun getPasswordRegularExpression(): String? {
        return passwordRegularExpression
    }

    override fun getPasswordRequiresLettersMessage(): String? {
        return passwordRequiresLettersMessage
    }

    override fun getPasswordRequiresNumbersMessage(): String? {
        return passwordRequiresNumbersMessage
    }

    override fun getPasswordRequiresSpecialCharactersMessage(): String? {
        return passwordRequiresSpecialCharactersMessage
    }

    override fun getPasswordTooLongMessage(): String? {
        return passwordTooLongMessage
    }

    override fun getPasswordTooShortMessage(): String? {
        return passwordTooShortMessage
    }

    override fun getSpecialCharactersAllowedInPassword(): String? {
        return specialCharactersAllowedInPassword
    }

    override fun validateMinimumNumberOfSpecialCharactersInPassword(password: String?): String? {
        // With a minimum of 2, "a!b" counts 1 and gets the message; a minimum of 0 or less never
        // does, since a count is never negative.
        return if (countSpecialChars(password) < getMinimumNumberOfSpecialCharactersInPassword()) {
            getPasswordRequiresSpecialCharactersMessage()
        } else null
    }

    override fun validatePassword(password: String?): List<String?> {
        // Copied into a new list so the length message can be inserted at index 0, ahead of the
        // content messages.
        val messages = ArrayList(validatePasswordContents(password))

        val passwordLengthMessage =
            validatePasswordLength(password)

        if (passwordLengthMessage != null && !TextUtils.isEmpty(passwordLengthMessage) && !messages.contains(passwordLengthMessage)) {
            messages.add(0, passwordLengthMessage)
        }

        return messages
    }

    override fun validatePasswordLength(password: String?): String? {
        // A null, empty or too-short password gives the too-short message, so only a non-empty
        // password reaches the too-long check. For example, with min 8 and max 20, a 21-char
        // password gets the too-long message and a 12-char one gets null.
        return if (password.isNullOrEmpty() || password.length < getMinPasswordLength()) {
            getPasswordTooShortMessage()
        } else if (password.length > getMaxPasswordLength()) {
            getPasswordTooLongMessage()
        } else null
    }

    override fun validateSpecialCharsInPassword(password: String?): String? {
        return if (countSpecialChars(password) < getMinimumNumberOfSpecialCharactersInPassword()) {
            getPasswordRequiresSpecialCharactersMessage()
        } else null
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PasswordRulesImpl::class.java)
    }
}
