/*
 * The two ways a call can end, as carried by TelehealthMessage.
 */
package com.syvilia.telehealth.core.utils

enum class CallStatus {
    CALL_ENDED_SUCCESS,
    CALL_ENDED_EXCEPTION
}
