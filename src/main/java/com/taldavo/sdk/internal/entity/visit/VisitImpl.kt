/*
 * A visit as the server reports it (parsed from JSON, and polled again while it runs): its
 * disposition, consumer, assigned provider, modality, waiting room position, chat, transfers the
 * provider made or suggested, IVR and video-callback state, and the conference to join. The SDK
 * keeps its own state on it between polls (the consumer wrapper, the cost, the transfers it has
 * seen, the matchmaking dates); preserveFrom carries that state over to the next poll's copy.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Visit
import com.taldavo.sdk.entity.visit.VisitTransfer
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.TurnServerConfiguration
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.Transient

open class VisitImpl : AbsIdEntity(), Visit {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitImpl::class.java)
    }

    @SerializedName("disposition")
    @Expose
    private var disposition: String? = null

    @SerializedName("consumer")
    @Expose
    private var consumer: ConsumerImpl? = null

    @SerializedName("assignedProvider")
    @Expose
    private var assignedProvider: ProviderImpl? = null

    @SerializedName("modality")
    @Expose
    private var modality: VisitModalityImpl? = null

    @SerializedName("onDemandSpecialty")
    @Expose
    private var onDemandSpecialty: String? = null

    @SerializedName("callbackNumber")
    @Expose
    private var callbackNumber: String? = null

    /**
     * Null when the poll does not include a position.
     */
    @SerializedName("patientsAheadOfYou")
    @Expose
    private var patientsAheadOfYou: Int? = null

    /**
     * Read from the JSON key "cost". updateVisitCost replaces it, and requiresPaymentMethod() uses
     * it before falling back to the server's flag.
     */
    @SerializedName("cost")
    @Expose
    private var visitCost: VisitCostImpl? = null

    /**
     * Used by requiresPaymentMethod() only when no cost is held.
     */
    @SerializedName("requiresPaymentMethod")
    @Expose
    private var requiresPaymentMethod: Boolean = false

    @SerializedName("guestInvitationEmails")
    @Expose
    private var guestInvitationEmails: Set<String>? = null

    @SerializedName("providerConnected")
    @Expose
    private var providerConnected: Boolean = false

    /**
     * True once the visit is over; endReason then says why.
     */
    @SerializedName("resolved")
    @Expose
    private var resolved: Boolean = false

    @SerializedName("endReason")
    @Expose
    private var endReason: String? = null

    @SerializedName("chatReport")
    @Expose
    private var chatReport: ChatReportImpl? = null

    @SerializedName("firstAvailableVisit")
    @Expose
    private var firstAvailableVisit: Boolean = false

    @SerializedName("firstAvailableAccepted")
    @Expose
    private var firstAvailableAccepted: Boolean = false

    @SerializedName("firstAvailableSuggested")
    @Expose
    private var firstAvailableSuggested: Boolean = false

    @SerializedName("suggestionAcceptedByConsumer")
    @Expose
    private var suggestionAcceptedByConsumer: Boolean = false

    /**
     * Epoch milliseconds; the getter below turns the value into a Date.
     */
    @SerializedName("firstAvailableSearchStartTime")
    @Expose
    private var firstAvailableSearchStartTime: Long? = null

    @SerializedName("firstAvailableSearchEndTime")
    @Expose
    private var firstAvailableSearchEndTime: Long? = null

    @SerializedName("transferMode")
    @Expose
    private var transferMode: String? = null

    @SerializedName("startVisitOption")
    @Expose
    private var startVisitOption: String? = null

    /**
     * The provider the server names for a decline-and-transfer; the SDK's VisitTransfer for it is
     * kept separately in declineAndTransfer.
     */
    @SerializedName("declineAndTransferProvider")
    @Expose
    private var declineAndTransferProvider: ProviderImpl? = null

    @SerializedName("declineAndTransferQuick")
    @Expose
    private var declineAndTransferQuick: Boolean = false

    @SerializedName("suggestedTransferProvider")
    @Expose
    private var suggestedTransferProvider: ProviderImpl? = null

    @SerializedName("suggestedTransferQuick")
    @Expose
    private var suggestedTransferQuick: Boolean = false

    @SerializedName("hasConsumerInitiatedIVR")
    @Expose
    private var hasConsumerInitiatedIVR: Boolean = false

    @SerializedName("consumerInitiatedIVRStatus")
    @Expose
    private var consumerInitiatedIVRStatus: String? = null

    @SerializedName("ivrRetryCount")
    @Expose
    private var ivrRetryCount: Int = 0

    @SerializedName("videoCallbackReturnInitiated")
    @Expose
    private var videoCallbackReturnInitiated: Boolean = false

    @SerializedName("videoCallbackReturnCanceled")
    @Expose
    private var videoCallbackReturnCanceled: Boolean = false

    /**
     * The conference room of a video visit: its URL, room id (alias), password (PIN) and the name
     * the consumer shows in it.
     */
    @SerializedName("videoRoom")
    @Expose
    private var videoRoom: VideoRoom? = null

    /**
     * Null when the JSON lacks it; the getter returns an empty list instead.
     */
    @SerializedName("turnServers")
    @Expose
    private var turnServers: List<TurnServerConfiguration>? = null

    @Transient
    private var visitConsumer: VisitConsumer? = null

    @Transient
    private var declineAndTransfer: VisitTransfer? = null

    @Transient
    private var suggestedTransfer: VisitTransfer? = null

    @Transient
    private var matchmakingStartDate: Date? = null

    @Transient
    private var matchmakingEndDate: Date? = null

    /**
     * Once true, preserveFrom keeps it true on every later copy.
     */
    @Transient
    private var providerInvited: Boolean = false

    override fun getDisposition(): String? = disposition

    override fun getConsumer(): ConsumerImpl? = consumer

    override fun getAssignedProvider(): ProviderImpl? = assignedProvider

    fun setAssignedProvider(assignedProvider: ProviderImpl?) {
        this.assignedProvider = assignedProvider
    }

    fun getModality(): VisitModalityImpl? = modality

    fun getOnDemandSpecialty(): String? = onDemandSpecialty

    fun getCallbackNumber(): String? = callbackNumber

    override fun getPatientsAheadOfYou(): Int? = patientsAheadOfYou

    override fun getVisitCost(): VisitCostImpl? = visitCost

    /**
     * Passing null drops the cost, and requiresPaymentMethod() then goes back to the server's
     * flag.
     */
    fun updateVisitCost(visitCost: VisitCostImpl?) {
        this.visitCost = visitCost
    }

    /**
     * A payment method is needed while the visit, at its cost as last calculated (a coupon applied
     * since the build updates it), still costs the consumer money.
     */
    fun requiresPaymentMethod(): Boolean = visitCost?.let { it.getExpectedConsumerCopayCost() > 0 } ?: requiresPaymentMethod

    fun getGuestInvitationEmails(): Set<String>? = guestInvitationEmails

    fun isProviderConnected(): Boolean = providerConnected

    fun isResolved(): Boolean = resolved

    fun getEndReason(): String? = endReason

    fun setEndReason(endReason: String?) {
        this.endReason = endReason
    }

    fun getChatReport(): ChatReportImpl? = chatReport

    fun isFirstAvailableVisit(): Boolean = firstAvailableVisit

    fun isFirstAvailableAccepted(): Boolean = firstAvailableAccepted

    fun isFirstAvailableSuggested(): Boolean = firstAvailableSuggested

    fun isSuggestionAcceptedByConsumer(): Boolean = suggestionAcceptedByConsumer

    /**
     * Each call builds a new Date, so a caller that changes it does not change the visit.
     */
    fun getFirstAvailableSearchStartTime(): Date? = firstAvailableSearchStartTime?.let { Date(it) }

    fun getFirstAvailableSearchEndTime(): Date? = firstAvailableSearchEndTime?.let { Date(it) }

    fun getTransferMode(): String? = transferMode

    fun setTransferMode(transferMode: String?) {
        this.transferMode = transferMode
    }

    fun getStartVisitOption(): String? = startVisitOption

    fun getDeclineAndTransferProvider(): ProviderImpl? = declineAndTransferProvider

    fun isDeclineAndTransferQuick(): Boolean = declineAndTransferQuick

    fun getSuggestedTransferProvider(): ProviderImpl? = suggestedTransferProvider

    fun isSuggestedTransferQuick(): Boolean = suggestedTransferQuick

    override fun getDeclineAndTransfer(): VisitTransfer? = declineAndTransfer

    fun setDeclineAndTransfer(declineAndTransfer: VisitTransfer?) {
        this.declineAndTransfer = declineAndTransfer
    }

    override fun getSuggestedTransfer(): VisitTransfer? = suggestedTransfer

    fun setSuggestedTransfer(suggestedTransfer: VisitTransfer?) {
        this.suggestedTransfer = suggestedTransfer
    }

    override fun getHasConsumerInitiatedIVR(): Boolean = hasConsumerInitiatedIVR

    fun setHasConsumerInitiatedIVR(hasConsumerInitiatedIVR: Boolean) {
        this.hasConsumerInitiatedIVR = hasConsumerInitiatedIVR
    }

    override fun getConsumerInitiatedIVRStatus(): String? = consumerInitiatedIVRStatus

    override fun getIVRRetryCount(): Int = ivrRetryCount

    override fun isVideoCallbackReturnInitiated(): Boolean = videoCallbackReturnInitiated

    override fun isVideoCallbackReturnCanceled(): Boolean = videoCallbackReturnCanceled

    fun getVideoRoom(): VideoRoom? = videoRoom

    /**
     * preserveFrom tests the raw field, so an empty list sent by the server is kept, while a
     * missing one is taken from the previous copy.
     */
    fun getTurnServers(): List<TurnServerConfiguration> = turnServers ?: emptyList()

    /**
     * The consumer wrapper the visit context gave, or else one made from the visit's consumer.
     */
    fun getVisitConsumer(): VisitConsumer? {
        // Built at most once and cached. The VisitConsumer constructor copies the consumer's
        // exposed id, href and links through a Gson round trip. With no consumer this returns
        // null.
        if (visitConsumer == null && consumer != null) {
            visitConsumer = VisitConsumer(consumer)
        }
        return visitConsumer
    }

    fun setMatchmakingStartDate(matchmakingStartDate: Date?) {
        this.matchmakingStartDate = matchmakingStartDate
    }

    fun getMatchmakingStartDate(): Date? = matchmakingStartDate

    fun setMatchmakingEndDate(matchmakingEndDate: Date?) {
        this.matchmakingEndDate = matchmakingEndDate
    }

    fun getMatchmakingEndDate(): Date? = matchmakingEndDate

    fun setProviderInvited(providerInvited: Boolean) {
        this.providerInvited = providerInvited
    }

    fun isProviderInvited(): Boolean = providerInvited

    /**
     * Takes over what the consumer chose in the context, where the server's visit lacks it.
     */
    fun applyVisitContext(context: VisitContextImpl) {
        // Unlike the fields below, the context's wrapper replaces any existing one; only when the
        // context has none is the current value kept.
        visitConsumer = context.getVisitConsumer() ?: visitConsumer
        // This call can create the context's request and fill in its defaults, so reading it here
        // gives the consumer's choices as they stand now.
        val request = context.getVisitRequest()
        if (onDemandSpecialty == null) onDemandSpecialty = context.getOnDemandSpecialty()
        if (callbackNumber == null) callbackNumber = request.callbackNumber
        if (guestInvitationEmails == null) guestInvitationEmails = request.guestInvitationEmails
        // The modality the consumer set through the context's setModality, used when the server's
        // visit names none.
        if (modality == null) modality = request.modality
        if (transferMode == null) transferMode = context.getTransferMode()
    }

    /**
     * Takes over the provider chosen for the speed pass, where the server's visit has none.
     */
    fun applySpeedPass(speedPass: SpeedPassImpl) {
        // The provider the SDK picked for the speed pass, used only when the server assigned none.
        if (assignedProvider == null) assignedProvider = speedPass.getSelectedProvider()
        // getVisitRequest() on the speed pass can create its request and put the selected
        // provider's id into it.
        if (modality == null) modality = speedPass.getVisitRequest().modality
    }

    /**
     * Carries the SDK's own state over from the previous copy of this visit to this newer one.
     */
    fun preserveFrom(previous: VisitImpl) {
        // The newer copy's values always win; the previous copy only fills gaps. For example, if
        // the first poll had a videoRoom and the next poll's JSON lacks it, the room from the
        // first poll stays. Modality, assigned provider and the server's boolean flags are not
        // carried over; they come only from the newer copy.
        if (visitConsumer == null) visitConsumer = previous.visitConsumer
        // A poll that carries "cost" replaces the cost; one without it keeps the earlier cost.
        if (visitCost == null) visitCost = previous.visitCost
        if (declineAndTransfer == null) declineAndTransfer = previous.declineAndTransfer
        if (suggestedTransfer == null) suggestedTransfer = previous.suggestedTransfer
        if (matchmakingStartDate == null) matchmakingStartDate = previous.matchmakingStartDate
        if (matchmakingEndDate == null) matchmakingEndDate = previous.matchmakingEndDate
        // A logical OR, so an invitation, once recorded, is never lost by a later copy.
        providerInvited = providerInvited || previous.providerInvited
        // These fields may have been filled by applyVisitContext. Carrying them forward keeps them
        // through polls where the server leaves them out.
        if (onDemandSpecialty == null) onDemandSpecialty = previous.onDemandSpecialty
        if (callbackNumber == null) callbackNumber = previous.callbackNumber
        if (guestInvitationEmails == null) guestInvitationEmails = previous.guestInvitationEmails
        if (transferMode == null) transferMode = previous.transferMode
        if (videoRoom == null) videoRoom = previous.videoRoom
        if (turnServers == null) turnServers = previous.turnServers
    }
}
