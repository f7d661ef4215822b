/*
 * Mutable call message; reading either field before it is assigned throws.
 */
package com.syvilia.telehealth.core.utils

class TelehealthMessage() {
    lateinit var message: String
    lateinit var callStatus: CallStatus
}
