/*
 * What the SDK adds to a completed enrollment before it is sent: its key and the device's details.
 */
@file:JvmName("Enrollments")

package com.taldavo.sdk.internal.entity.enrollment

import android.os.Build

fun fillFromDevice(enrollment: CompleteEnrollmentImpl, sdkApiKey: String?) {
    enrollment.setSdkApiKey(sdkApiKey)
    enrollment.setDeviceModel(Build.MODEL)
    enrollment.setDeviceName(Build.DEVICE)
    enrollment.setDeviceOs("Android " + Build.VERSION.RELEASE)
}
