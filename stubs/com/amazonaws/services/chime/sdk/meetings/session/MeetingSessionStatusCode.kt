// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the status codes the stand-in reports (values as the service numbers them).
package com.amazonaws.services.chime.sdk.meetings.session

enum class MeetingSessionStatusCode(val value: Int) {
    OK(0),
    Left(1),
    AudioCallEnded(6),
    VideoAtCapacityViewOnly(206)
}
