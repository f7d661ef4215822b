/*
 * Enrollment request for a dependent of a given parent consumer, built on DependentUpdateImpl. It
 * adds a dependent-check flag, a provider id and the parent's member id for serialization.
 */
package com.taldavo.sdk.internal.entity.enrollment

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.enrollment.DependentEnrollment
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DependentEnrollmentImpl : DependentUpdateImpl, DependentEnrollment {
    @Expose
    @SerializedName("performDependentCheck")
    private var performDependentCheck = false
    @Expose
    @SerializedName("providerId")
    private var providerId = ""
    @Expose
    @SerializedName("memberId")
    private var memberId: String? = null

    constructor()
    /**
     * Delegates to getConsumer from the parent class, so the result is whatever consumer the
     * constructor passed up.
     */
    override fun getParent(): Consumer? {
        return getConsumer()
    }

    override fun getPerformDependentCheck(): Boolean {
        return performDependentCheck
    }

    override fun getProviderId(): String {
        return providerId
    }

    override fun setPerformDependentCheck(performDependentCheck: Boolean) {
        this.performDependentCheck = performDependentCheck
    }

    override fun setProviderId(providerId: String) {
        this.providerId = providerId
    }

    /**
     * Passes the parent up with null as the second argument, then takes memberId from the parent's
     * encrypted entity id. A non-null parent that is not a ConsumerImpl throws ClassCastException
     * at the cast, and a null parent leaves memberId null.
     */
    constructor(parent: Consumer?) : super(parent, null) {
        this.providerId = ""
        this.memberId = if (parent != null) (parent as ConsumerImpl).getEntityId()?.encryptedId else null
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DependentEnrollmentImpl::class.java)
    }
}
