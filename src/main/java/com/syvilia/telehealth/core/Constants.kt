/*
 * Holds the SDK's shared settings and endpoint values, all in a companion object.
 */
package com.syvilia.telehealth.core

class Constants {
    companion object {
        /**
         * This is the only mutable value here. Changing it at runtime affects all later readers.
         */
        var ENABLE_LOWER_ENVIRONMENT = false
        val improveWaitingRoomEngagementFlag  = false
        val TELEHEALTH_BASE_URL_PROD: String get() = System.getProperty("syvilia.api.url") ?: "https://shell-api-prod.telehealth.example"

        val TELEHEALTH_BASE_URL_PREVIEW: String get() = System.getProperty("syvilia.api.url") ?: "https://shell-api-preview.telehealth.example"

        val AWS_CHIME_DEFAULT_REGION: String = "us-east-1"
    }
}
