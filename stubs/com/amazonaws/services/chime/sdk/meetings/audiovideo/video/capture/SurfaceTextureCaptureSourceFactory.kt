// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// makes the surface-texture sources a camera captures into; no caller asks it for one.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

interface SurfaceTextureCaptureSourceFactory
