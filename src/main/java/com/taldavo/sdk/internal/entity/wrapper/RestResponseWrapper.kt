/*
 * Base for Gson-parsed REST responses: each subclass binds one JSON field and returns it through
 * getPayload, while the shared "links" array is turned into a name-keyed map on demand by
 * getLinkMap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.RestLink
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class RestResponseWrapper<T> {

    abstract fun getPayload(): T?

    @Expose
    @SerializedName("links")
    private var links: List<RestLink>? = null
    private var linkMap: Map<String, RestLink> = emptyMap()

    // Links keyed by name; a link without a name is keyed by "".
    private fun buildLinkMap(links: List<RestLink>?): Map<String, RestLink> {
        // If two links share a name, toMap keeps the later one.
        return links?.map { link ->
            (link.name ?: "") to link
        }?.toMap() ?: hashMapOf()
    }

    // Built lazily on first access and rebuilt while it is still empty.
    fun getLinkMap(): Map<String, RestLink> {
        if (linkMap.isEmpty()) {
            linkMap = buildLinkMap(links)
        }
        return linkMap
    }
}
