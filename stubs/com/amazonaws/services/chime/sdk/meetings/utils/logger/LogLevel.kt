// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// log levels, lowest first.
package com.amazonaws.services.chime.sdk.meetings.utils.logger

enum class LogLevel(val priority: Int) {
    VERBOSE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4), OFF(5)
}
