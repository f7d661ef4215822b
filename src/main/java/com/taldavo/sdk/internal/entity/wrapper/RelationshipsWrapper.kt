/*
 * Collects the "relationships" JSON array as RelationshipImpl items and exposes it via getPayload,
 * with links still reachable from the inherited getLinkMap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.insurance.RelationshipImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RelationshipsWrapper : RestResponseWrapper<List<RelationshipImpl>>() {

    @Expose
    @SerializedName("relationships")
    private var relationships: List<RelationshipImpl>? = null

    override fun getPayload(): List<RelationshipImpl>? {
        return relationships
    }
}
