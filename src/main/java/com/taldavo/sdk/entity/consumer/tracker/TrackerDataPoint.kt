/*
 * One recorded value of a tracker.
 */
package com.taldavo.sdk.entity.consumer.tracker

import java.util.Date

interface TrackerDataPoint {
    val value: Double
    val measurementDate: Date
}
