// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// one attendee's signal strength change.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

data class SignalUpdate(val attendeeInfo: AttendeeInfo, val signalStrength: SignalStrength)
