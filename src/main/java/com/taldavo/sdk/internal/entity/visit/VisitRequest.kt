/*
 * The JSON body that creates (or updates) a visit: who it is for and with whom, how it is held,
 * the intake answers, and the choices the consumer made in the visit context.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitRequest {

    @SerializedName("consumerId")
    @Expose
    var consumerId: String? = null

    @SerializedName("providerId")
    @Expose
    var providerId: String? = null

    @SerializedName("appointmentId")
    @Expose
    var appointmentId: String? = null

    @SerializedName("onDemandSpecialty")
    @Expose
    var onDemandSpecialty: String? = null

    /**
     * The modality is an entity object rather than a string, so Gson writes it as a nested JSON
     * object.
     */
    @SerializedName("modality")
    @Expose
    var modality: VisitModalityImpl? = null

    @SerializedName("callbackNumber")
    @Expose
    var callbackNumber: String? = null

    /**
     * A Set, so an address added twice is kept and written only once.
     */
    @SerializedName("guestInvitationEmails")
    @Expose
    var guestInvitationEmails: Set<String>? = null

    @SerializedName("otherTopic")
    @Expose
    var otherTopic: String? = null

    /**
     * The Boolean flags are non-null with false as their start value, so each one has a value in
     * the request even when nothing set it.
     */
    @SerializedName("shareHealthSummary")
    @Expose
    var shareHealthSummary: Boolean = false

    @SerializedName("proposedCouponCode")
    @Expose
    var proposedCouponCode: String? = null

    @SerializedName("triageIntakeId")
    @Expose
    var triageIntakeId: String? = null

    @SerializedName("triageIntakeAnswers")
    @Expose
    var triageIntakeAnswers: List<String>? = null

    @SerializedName("speedPassId")
    @Expose
    var speedPassId: String? = null

    @SerializedName("firstAvailable")
    @Expose
    var firstAvailable: Boolean = false

    /**
     * The matchmaking bounds are nullable Longs, so "not given" stays distinct from 0 for both of
     * them.
     */
    @SerializedName("matchmakingStartDate")
    @Expose
    var matchmakingStartDate: Long? = null

    @SerializedName("matchmakingEndDate")
    @Expose
    var matchmakingEndDate: Long? = null

    @SerializedName("providerInvited")
    @Expose
    var providerInvited: Boolean = false

    @SerializedName("previousVisitId")
    @Expose
    var previousVisitId: String? = null

    @SerializedName("quickTransfer")
    @Expose
    var quickTransfer: Boolean = false

    @SerializedName("acceptedLegalTextIds")
    @Expose
    var acceptedLegalTextIds: List<String>? = null

    @SerializedName("ignorePropagation")
    @Expose
    var ignorePropagation: Boolean = false
}
