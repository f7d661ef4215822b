// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// something that takes video frames. No caller hands frames on, and the stand-in makes none,
// so it has no members.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

interface VideoSink
