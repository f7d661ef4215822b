// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the default EGL core factory.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl

class DefaultEglCoreFactory : EglCoreFactory
