/*
 * Completes the registration of a consumer who was enrolled for them.
 */
package com.taldavo.sdk.entity.enrollment

import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State

interface CompleteEnrollment {
    fun setCurrentLocationCountry(country: Country?)
    fun setCurrentLocationState(state: State)
    fun setNewPassword(newPassword: String)
    fun setNewUsername(newUsername: String)
}
