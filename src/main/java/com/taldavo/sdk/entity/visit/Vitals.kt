/*
 * The consumer's vitals.
 */
package com.taldavo.sdk.entity.visit

/**
 * Every measurement is a nullable var, so each can be left null or set on its own.
 */
interface Vitals {
    var systolic: Int?
    var diastolic: Int?
    var temperature: Double?
    var weight: Double?
    var weightMajor: Int?
    var weightMinor: Int?
    var heightMajor: Int?
    var heightMinor: Int?
    var bmi: Double?
    var pulse: Int?
    val isEmpty: Boolean
}
