/*
 * A state (or province) of a country.
 */
package com.taldavo.sdk.entity

interface State {
    val country: Country?
    val code: String
    val name: String
    val isSupportedForCurrentLocation: Boolean
}
