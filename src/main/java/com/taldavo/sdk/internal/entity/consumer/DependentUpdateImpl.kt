/*
 * The JSON body of a dependent's update: the fields of a consumer update, for a dependent of the
 * given parent consumer.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.DependentUpdate
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class DependentUpdateImpl : AbsConsumerUpdateImpl, DependentUpdate {

    /**
     * The parent consumer; not part of the JSON.
     */
    @Transient
    private var consumer: Consumer? = null

    @Expose
    @SerializedName("dependentId")
    private var dependentId: String? = null

    constructor()

    constructor(consumer: Consumer?, dependent: Consumer?) {
        this.consumer = consumer
        this.dependentId = (dependent as ConsumerImpl?)?.getEntityId()?.encryptedId
    }

    fun getConsumer(): Consumer? = consumer
}
