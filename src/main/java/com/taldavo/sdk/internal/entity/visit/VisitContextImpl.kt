/*
 * What the server offers for a visit about to be made (parsed from JSON): the practice and its
 * modalities, the provider or on-demand specialty, the legal texts to accept, and the transfer
 * mode. The consumer's choices go into the VisitRequest that builds the visit; the SDK adds the
 * consumer, the callback number and the matchmaking results.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.entity.visit.VisitContext
import com.taldavo.sdk.exception.FeatureNotEnabledException
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl
import com.taldavo.sdk.internal.entity.practice.PracticeImpl
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.Transient

open class VisitContextImpl : AbsSDKEntity(), VisitContext {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitContextImpl::class.java)
    }

    @SerializedName("practice")
    @Expose
    private var practice: PracticeImpl? = null

    @SerializedName("provider")
    @Expose
    private var provider: ProviderInfoImpl? = null

    @SerializedName("onDemandSpecialty")
    @Expose
    private var onDemandSpecialty: String? = null

    @SerializedName("appointmentId")
    @Expose
    private var appointmentId: String? = null

    @SerializedName("legalTexts")
    @Expose
    private var legalTexts: List<LegalTextImpl>? = null

    @SerializedName("transferMode")
    @Expose
    private var transferMode: String? = null

    /**
     * The body the visit is built from; a server may fill parts of it in, the rest is filled here.
     */
    @SerializedName("visitRequest")
    @Expose
    private var visitRequest: VisitRequest? = null

    /**
     * Set by the SDK; its encrypted id becomes the request's consumerId the next time
     * getVisitRequest() runs and the request has none.
     */
    @Transient
    private var visitConsumer: VisitConsumer? = null

    @Transient
    private var providerFullName: String? = null

    /**
     * Defaults to false, so setGuestInvitationEmails throws until the SDK turns this on.
     */
    @Transient
    private var multipleVideoParticipantsEnabled: Boolean = false

    @Transient
    private var previousVisit: VisitImpl? = null

    /**
     * The request, made on first use. Each call fills in the consumer, provider, appointment,
     * specialty and accepted legal texts from the context when the request has none.
     */
    fun getVisitRequest(): VisitRequest {
        // The new request is stored, so every later setter and getter works on the same object.
        val request = visitRequest ?: VisitRequest().also { visitRequest = it }
        if (request.consumerId == null) {
            request.consumerId = visitConsumer?.getEntityId()?.encryptedId
        }
        if (request.providerId == null) {
            request.providerId = provider?.getEntityId()?.encryptedId
        }
        if (request.appointmentId == null) {
            request.appointmentId = appointmentId
        }
        if (request.onDemandSpecialty == null) {
            request.onDemandSpecialty = onDemandSpecialty
        }
        // Unlike the fields above, this is rebuilt on every call, so it follows the current
        // accepted state of the legal texts. For example, with 3 texts of which 2 are accepted and
        // one of those has no entity id, the list holds 1 id; with no legal texts it becomes null.
        request.acceptedLegalTextIds = legalTexts?.filter { it.isAccepted() }?.mapNotNull { it.getEntityId()?.encryptedId }
        return request
    }

    /**
     * Reads the context's own appointmentId, not the request's copy.
     */
    override fun hasAppointment(): Boolean = appointmentId != null

    override fun getLegalTexts(): List<LegalText> = legalTexts ?: emptyList()

    override fun getPractice(): Practice? = practice

    fun getProvider(): ProviderInfoImpl? = provider

    fun getOnDemandSpecialty(): String? = onDemandSpecialty

    fun getTransferMode(): String? = transferMode

    fun getVisitConsumer(): VisitConsumer? = visitConsumer

    fun setVisitConsumer(visitConsumer: VisitConsumer?) {
        this.visitConsumer = visitConsumer
    }

    /**
     * Reading the number still goes through getVisitRequest(), so it can create the request and
     * fill in its defaults.
     */
    fun getCallbackNumber(): String? = getVisitRequest().callbackNumber

    override fun setCallbackNumber(callbackNumber: String?) {
        getVisitRequest().callbackNumber = callbackNumber
    }

    override fun setModality(modality: VisitModality?) {
        // The nullable cast lets null through, but any VisitModality that is not a
        // VisitModalityImpl throws ClassCastException.
        getVisitRequest().modality = modality as VisitModalityImpl?
    }

    /**
     * Guests can be invited only where the system allows several video participants.
     */
    @Throws(FeatureNotEnabledException::class)
    override fun setGuestInvitationEmails(guestInvitationEmails: Set<String>?) {
        // The check runs before the request is touched, so a failed call leaves the emails as they
        // were.
        if (!multipleVideoParticipantsEnabled) {
            throw FeatureNotEnabledException("multiple video participants not enabled")
        }
        getVisitRequest().guestInvitationEmails = guestInvitationEmails
    }

    fun getGuestInvitationEmails(): Set<String>? = getVisitRequest().guestInvitationEmails

    override fun setOtherTopic(otherTopic: String?) {
        getVisitRequest().otherTopic = otherTopic
    }

    override fun setShareHealthSummary(shareHealthSummary: Boolean) {
        getVisitRequest().shareHealthSummary = shareHealthSummary
    }

    /**
     * Comes from the request, not from a server field of the context.
     */
    override fun getProposedCouponCode(): String? = getVisitRequest().proposedCouponCode

    fun setProposedCouponCode(proposedCouponCode: String?) {
        getVisitRequest().proposedCouponCode = proposedCouponCode
    }

    fun getProviderFullName(): String? = providerFullName

    fun setProviderFullName(providerFullName: String?) {
        this.providerFullName = providerFullName
    }

    fun isMultipleVideoParticipantsEnabled(): Boolean = multipleVideoParticipantsEnabled

    fun setMultipleVideoParticipantsEnabled(multipleVideoParticipantsEnabled: Boolean) {
        this.multipleVideoParticipantsEnabled = multipleVideoParticipantsEnabled
    }

    fun setFirstAvailable(firstAvailable: Boolean) {
        getVisitRequest().firstAvailable = firstAvailable
    }

    /**
     * getVisitRequest() first fills providerId from the provider, then this value replaces it.
     * Passing null clears it, so the next getVisitRequest() fills it from the provider again.
     */
    fun setProviderId(providerId: String?) {
        getVisitRequest().providerId = providerId
    }

    /**
     * Stored as epoch milliseconds; a null date clears the value.
     */
    fun setMatchmakingStartDate(date: Date?) {
        getVisitRequest().matchmakingStartDate = date?.time
    }

    fun setMatchmakingEndDate(date: Date?) {
        getVisitRequest().matchmakingEndDate = date?.time
    }

    fun setProviderInvited(providerInvited: Boolean) {
        getVisitRequest().providerInvited = providerInvited
    }

    /**
     * Only the encrypted form of the id goes into the request.
     */
    fun setPreviousVisitId(previousVisitId: Id?) {
        getVisitRequest().previousVisitId = previousVisitId?.encryptedId
    }

    fun getPreviousVisit(): VisitImpl? = previousVisit

    fun setPreviousVisit(previousVisit: VisitImpl?) {
        this.previousVisit = previousVisit
    }

    fun setQuickTransfer(quickTransfer: Boolean) {
        getVisitRequest().quickTransfer = quickTransfer
    }
}
