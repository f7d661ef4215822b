/*
 * The full report of a past visit, parsed from JSON: provider, date, the diagnoses, the
 * prescriptions and the provider's notes.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitReportDetail
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VisitReportDetailImpl : AbsSDKEntity(), VisitReportDetail {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitReportDetailImpl::class.java)
    }

    @SerializedName("providerName")
    @Expose
    var providerName: String? = null
        /**
         * The setter is private, so outside code can only read what parsing stored.
         */
        private set

    @SerializedName("date")
    @Expose
    var date: Long = 0
        /**
         * Stays 0 when the JSON has no date key, because the class's no-argument constructor runs
         * this initializer before Gson fills the fields.
         */
        private set

    @SerializedName("diagnoses")
    @Expose
    var diagnoses: List<String>? = null
        private set

    @SerializedName("prescriptions")
    @Expose
    var prescriptions: List<String>? = null
        private set

    @SerializedName("notes")
    @Expose
    var notes: String? = null
        private set
}
