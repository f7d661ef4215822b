/*
 * A past visit as listed among the consumer's visit reports, parsed from JSON: the provider, the
 * date (milliseconds), the disposition and whether it was scheduled.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitReport
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VisitReportImpl : AbsIdEntity(), VisitReport {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitReportImpl::class.java)
    }

    @SerializedName("providerName")
    @Expose
    var providerName: String? = null
        private set

    @SerializedName("date")
    @Expose
    var date: Long = 0
        private set

    @SerializedName("disposition")
    @Expose
    var disposition: String? = null
        private set

    @SerializedName("scheduled")
    @Expose
    var isScheduled: Boolean = false
        private set
}
