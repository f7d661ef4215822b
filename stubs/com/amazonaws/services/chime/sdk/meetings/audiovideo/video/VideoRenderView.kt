// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// a view a video tile can be bound to.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

interface VideoRenderView : VideoSink
