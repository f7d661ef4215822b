/*
 * Tracker values to record, with their measurement time.
 */
package com.taldavo.sdk.entity.consumer.tracker

interface TrackersRequest
