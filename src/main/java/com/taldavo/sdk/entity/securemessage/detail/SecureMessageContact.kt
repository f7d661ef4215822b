/*
 * Someone the consumer can send secure messages to.
 */
package com.taldavo.sdk.entity.securemessage.detail

interface SecureMessageContact {
    val acceptsSecureMessage: Boolean
    val firstName: String?
    val lastName: String?
    val middleInitial: String?
    val name: String?

    fun acceptsSecureMessage(): Boolean
}
