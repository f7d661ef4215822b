/*
 * A state or region parsed from JSON, with a code, a name, an owning country and a legal-residence
 * flag. It is open so it can be extended.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.State
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class StateImpl : AbsHashableEntity(), State {

    companion object {
        @JvmField
        val CREATOR = Creator(StateImpl::class.java)
    }

    @SerializedName("legalResidence")
    @Expose
    private val legalResidence: Boolean = false

    @SerializedName("country")
    @Expose
    override val country: CountryImpl? = null

    @SerializedName("code")
    @Expose
    override val code: String = ""

    @SerializedName("name")
    @Expose
    override val name: String = ""

    override val isSupportedForCurrentLocation: Boolean
        get() = legalResidence

    override val hashable: Array<Any?>
        get() = arrayOf(code)

}
