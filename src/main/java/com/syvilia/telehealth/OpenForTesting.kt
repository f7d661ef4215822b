package com.syvilia.telehealth

import kotlin.annotation.AnnotationTarget

/**
 * Denotes that the class was marked as open for testing purposes
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
