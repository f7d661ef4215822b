/*
 * The server's password rules, with checks that give the messages of the rules a password breaks.
 */
package com.taldavo.sdk.entity.enrollment

import java.util.ArrayList

/**
 * Declares signatures only; the implementing object supplies the rules and messages.
 */
interface PasswordRules {
    /**
     * Returns a mutable ArrayList with nullable elements, unlike validatePassword's read-only
     * List.
     */
    fun validatePasswordContents(password: String?): ArrayList<String?>
    fun countSpecialChars(password: String?): Int
    fun getMaxPasswordLength(): Int
    fun getMinPasswordLength(): Int
    fun getMinimumNumberOfSpecialCharactersInPassword(): Int
    /**
     * Message getters return String?, so a caller must cope with a missing message.
     */
    fun getPasswordContainsInvalidCharactersMessage(): String?
    fun getPasswordMustContainLetters(): Boolean
    fun getPasswordMustContainNumbers(): Boolean
    /**
     * The expression comes back as a String?, not a compiled Regex, so a caller compiles it
     * itself.
     */
    fun getPasswordRegularExpression(): String?
    fun getPasswordRequiresLettersMessage(): String?
    fun getPasswordRequiresNumbersMessage(): String?
    fun getPasswordRequiresSpecialCharactersMessage(): String?
    fun getPasswordTooLongMessage(): String?
    fun getPasswordTooShortMessage(): String?
    fun getSpecialCharactersAllowedInPassword(): String?
    fun validateMinimumNumberOfSpecialCharactersInPassword(password: String?): String?
    fun validatePassword(password: String?): List<String?>
    /**
     * Returns one String?, so one call yields at most a single length message.
     */
    fun validatePasswordLength(password: String?): String?
    fun validateSpecialCharsInPassword(password: String?): String?
}
