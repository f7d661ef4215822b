/*
 * Reads the "languages" array into LanguageImpl objects. The payload is that list, empty for an
 * empty array and null when the key is missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.LanguageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a list of languages
 */
internal class LanguagesWrapper : RestResponseWrapper<List<LanguageImpl>?>() {

    @SerializedName("languages") @Expose private val languages: List<LanguageImpl>? = null

    override fun getPayload(): List<LanguageImpl>?
        = languages

}
