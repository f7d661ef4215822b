/*
 * The values to record for one tracker.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackerEntry
