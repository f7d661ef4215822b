/*
 * The consumer a visit or visit context belongs to, as the visit calls see it: it answers with
 * the wrapped consumer's id and links (among them "matchmaker").
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.RestLink
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import kotlin.jvm.Transient

class VisitConsumer(@Transient private val consumer: ConsumerImpl?) : AbsIdEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitConsumer::class.java)
    }

    constructor() : this(null)

    fun getConsumer(): ConsumerImpl? = consumer

    override fun getLink(name: String?): RestLink? = consumer?.getLink(name)

    override fun getIdentifier(): Id? = consumer?.getIdentifier()
}
