/*
 * One value to record for a tracker component.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackerDataPointEntry
