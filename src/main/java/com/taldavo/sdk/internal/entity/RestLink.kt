/*
 * A named URL parsed from JSON. It is open so other link types can extend it, and both fields can
 * only be read outside the class once Gson has filled them.
 */
package com.taldavo.sdk.internal.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents a REST link with a name and a URL
 */
open class RestLink : AbsHashableEntity() {

    companion object {
        @JvmField
        val CREATOR = Creator(RestLink::class.java)
    }

    /**
     * Retrieve the name of this REST link
     *
     * @return The REST link name
     */
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    /**
     * Retrieve the link href
     *
     * @return the URL as a string
     */
    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    override val hashable: Array<Any?>
        get() = arrayOf(name, url)

}
