/*
 * An entity from the SDK's server: besides its own fields it carries the REST links the server
 * gave it ({"name", "url"}, looked up by name) and its own URL (href).
 */
package com.taldavo.sdk.internal.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class AbsSDKEntity : AbsParcelableEntity() {

    @SerializedName("links")
    @Expose
    private var links: List<RestLink>? = null

    @SerializedName("href")
    @Expose
    private var href: String? = null

    /**
     * The link of that name, or null when the server gave none.
     */
    fun getLink(name: String): RestLink? = links?.lastOrNull { it.name == name }

    fun getHref(): String? = href ?: getLink("self")?.url
}
