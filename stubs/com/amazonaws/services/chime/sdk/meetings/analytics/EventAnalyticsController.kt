// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the meeting's analytics controller; the stand-in records nothing, so it has no members.
package com.amazonaws.services.chime.sdk.meetings.analytics

interface EventAnalyticsController
