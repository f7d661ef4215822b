/*
 * One page of search results: the items (parsed from JSON, or set from a list answer), the total
 * number of matches, and the request the page answers.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class BasePageResultImpl<R, I> : AbsParcelableEntity() {

    @Expose
    @SerializedName("items")
    var items: List<I> = emptyList()

    @Expose
    @SerializedName("total")
    var total: Int = 0
        private set

    /**
     * The request this page answers; set by the code that sent it, not part of the JSON.
     */
    @Transient
    var request: R? = null
}
