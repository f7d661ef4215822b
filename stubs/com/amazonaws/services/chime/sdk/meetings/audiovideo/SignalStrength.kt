// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// an attendee's signal strength as a SignalUpdate reports it.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

enum class SignalStrength(val value: Int) {
    None(0), Low(1), High(2)
}
