/*
 * A scheduled appointment, parsed from JSON: the consumer it is for, the provider, the start
 * time (milliseconds), the modality, and its cost (which may carry a proposed coupon).
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Appointment
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AppointmentImpl : AbsIdEntity(), Appointment {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(AppointmentImpl::class.java)
    }

    @SerializedName("consumer")
    @Expose
    private var consumer: ConsumerImpl? = null

    @SerializedName("provider")
    @Expose
    private var provider: ProviderImpl? = null

    @SerializedName("schedule")
    @Expose
    private var schedule: Long = 0

    @SerializedName("modality")
    @Expose
    private var modality: VisitModalityImpl? = null

    @SerializedName("cost")
    @Expose
    private var cost: VisitCostImpl? = null

    override fun getConsumer(): ConsumerImpl? = consumer

    fun getProvider(): ProviderImpl? = provider

    fun getSchedule(): Long = schedule

    fun getModality(): VisitModalityImpl? = modality

    override fun getCost(): VisitCostImpl? = cost
}
