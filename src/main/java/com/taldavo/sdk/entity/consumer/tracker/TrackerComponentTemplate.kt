/*
 * One component of a tracker template, with its allowed range.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackerComponentTemplate {
    val minimum: Double
    val maximum: Double
}
