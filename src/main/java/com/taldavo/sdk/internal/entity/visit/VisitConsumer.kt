/*
 * The consumer a visit or visit context belongs to, as the visit calls see it: it carries the
 * wrapped consumer's id, own URL and links (among them "matchmaker").
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import kotlin.jvm.Transient

class VisitConsumer() : AbsIdEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitConsumer::class.java)
    }

    @Transient
    private var consumer: ConsumerImpl? = null

    /**
     * Takes the consumer's id, href and links by reading the consumer's JSON form into this
     * object; the consumer's other fields have no place here and are skipped.
     */
    constructor(consumer: ConsumerImpl?) : this() {
        this.consumer = consumer
        if (consumer != null) {
            val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(VisitConsumer::class.java, InstanceCreator { this })
                .create()
            gson.fromJson(gson.toJson(consumer), VisitConsumer::class.java)
        }
    }

    fun getConsumer(): ConsumerImpl? = consumer
}
