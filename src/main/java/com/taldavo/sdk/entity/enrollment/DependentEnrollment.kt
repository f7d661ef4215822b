/*
 * A new dependent's enrollment under a parent consumer.
 */
package com.taldavo.sdk.entity.enrollment

import com.taldavo.sdk.entity.consumer.Consumer

interface DependentEnrollment {
    fun getParent(): Consumer?
    fun getPerformDependentCheck(): Boolean
    fun getProviderId(): String
    fun setPerformDependentCheck(performDependentCheck: Boolean)
    fun setProviderId(providerId: String)
}
