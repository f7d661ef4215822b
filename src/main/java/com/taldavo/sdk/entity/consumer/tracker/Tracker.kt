/*
 * Recorded values of a tracker (e.g. blood pressure) at one date.
 */
package com.taldavo.sdk.entity.consumer.tracker

import java.util.Date

interface Tracker {
    val source: String?
    val data: List<TrackerDataPoint>?
    val date: Date
}
