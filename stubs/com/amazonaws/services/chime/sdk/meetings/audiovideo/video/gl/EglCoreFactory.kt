// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// makes the shared EGL contexts; the stand-in renders nothing, so it has no members.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl

interface EglCoreFactory
