/*
 * The parameters a host passes to SyviLiaPxSdkFragment.start: the meeting link, the attendee's
 * display name, the environment flag and an optional button font size in sp (0 = not supplied).
 * Serializable, because the fragment keeps it in its arguments bundle.
 */
package com.syvilia.telehealth.ui.utils

import java.io.Serializable

class SyviLiaPxParams : Serializable {
    var meetingUrl: String = ""
    var displayName: String = ""
    var ENABLE_LOWER_ENVIRONMENT: Boolean = false
    var buttonFontSize: Float = 0f
}
