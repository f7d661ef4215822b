/*
 * Reads the "healthPlans" array into HealthPlanImpl objects and returns the list as the payload,
 * or null when the key is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain health plans
 */
internal class HealthPlansWrapper : RestResponseWrapper<List<HealthPlanImpl>?>() {
    @SerializedName("healthPlans") @Expose private val healthPlans: List<HealthPlanImpl>? = null

    override fun getPayload(): List<HealthPlanImpl>?
        = healthPlans

}
