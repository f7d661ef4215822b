// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the status a session start/stop reports.
package com.amazonaws.services.chime.sdk.meetings.session

data class MeetingSessionStatus(val statusCode: MeetingSessionStatusCode?)
