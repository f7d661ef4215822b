/*
 * Although keyed "specialties" in JSON, each entry is parsed as a FirstAvailableConfigurationImpl;
 * getPayload returns the whole list, or null when the response omits the field.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PracticeSpecialtiesWrapper : RestResponseWrapper<List<FirstAvailableConfigurationImpl>>() {

    @Expose
    @SerializedName("specialties")
    private var specialties: List<FirstAvailableConfigurationImpl>? = null

    override fun getPayload(): List<FirstAvailableConfigurationImpl>? {
        return specialties
    }
}
