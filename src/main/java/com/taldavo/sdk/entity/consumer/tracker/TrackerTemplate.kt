/*
 * A kind of tracker and its components; templates sort by name.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackerTemplate : Comparable<TrackerTemplate?> {
    val name: String
    val components: List<TrackerComponentTemplate>?
}
