/*
 * The paging part of a search request: how many items, from which index, and an optional date
 * range. The fields here are transient: each subclass overrides the ones its JSON body carries, so
 * Gson never sees one key twice. The builder collects the paging values.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import java.util.Date
import kotlin.jvm.Transient

open class BasePageRequestImpl(
    @Transient
    open val pageSize: Int,
    @Transient
    open val startIndex: Int,
    @Transient
    open val startDate: Date?,
    @Transient
    open val endDate: Date?
) : AbsParcelableEntity() {

    abstract class Builder<T> {

        var pageSize: Int = DEFAULT_PAGE_SIZE
            private set

        var startIndex: Int = 0
            private set

        var startDate: Date? = null
            private set

        var endDate: Date? = null
            private set

        fun setPageSize(pageSize: Int): Builder<T> {
            this.pageSize = pageSize
            return this
        }

        fun setStartIndex(startIndex: Int): Builder<T> {
            this.startIndex = startIndex
            return this
        }

        fun setStartDate(startDate: Date?): Builder<T> {
            this.startDate = startDate
            return this
        }

        fun setEndDate(endDate: Date?): Builder<T> {
            this.endDate = endDate
            return this
        }

        abstract fun build(): T
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 20
    }
}
