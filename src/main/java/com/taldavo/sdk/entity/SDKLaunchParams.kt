/*
 * What a launch link carried (an appointment, a video invitation).
 */
package com.taldavo.sdk.entity

interface SDKLaunchParams {
    fun hasFeature(launchFeature: String?): Boolean
}
