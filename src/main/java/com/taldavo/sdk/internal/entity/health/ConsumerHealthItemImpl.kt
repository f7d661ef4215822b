/*
 * One condition or allergy on the consumer's record, parsed from JSON: its name and whether the
 * consumer currently has it. The app sets the flag and sends the list back.
 */
package com.taldavo.sdk.internal.entity.health

import com.taldavo.sdk.entity.health.Allergy
import com.taldavo.sdk.entity.health.Condition
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ConsumerHealthItemImpl : AbsIdEntity(), Allergy, Condition {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ConsumerHealthItemImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("current")
    @Expose
    private var current: Boolean = false

    fun getName(): String? = name

    fun isCurrent(): Boolean = current

    override fun setCurrent(current: Boolean) {
        this.current = current
    }
}
