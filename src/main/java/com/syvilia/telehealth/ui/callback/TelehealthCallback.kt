/*
 * Listener for errors and for message updates that carry a call status.
 */
package com.syvilia.telehealth.ui.callback

import com.syvilia.telehealth.core.utils.TelehealthMessage

interface TelehealthCallback {

    fun onError(error: Error)

    fun onMessageUpdate(telehealthMessage: TelehealthMessage)

}
