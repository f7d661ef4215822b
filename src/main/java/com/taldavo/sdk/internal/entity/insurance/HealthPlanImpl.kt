/*
 * A health plan the server offers, parsed from JSON: its name, whether the subscriber suffix is
 * needed, the qualifier shown to the consumer, and whether it has a card image (the "cardImage"
 * link).
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.insurance.HealthPlan
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class HealthPlanImpl : AbsIdEntity(), HealthPlan {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(HealthPlanImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("payerName")
    @Expose
    private var payerName: String? = null

    @SerializedName("qualifier")
    @Expose
    private var qualifier: String? = null

    @SerializedName("usesSuffix")
    @Expose
    private var usesSuffix: Boolean = false

    fun getName(): String? = name

    fun getPayerName(): String? = payerName

    override fun getQualifier(): String? = qualifier

    fun usesSuffix(): Boolean = usesSuffix

    override fun hasCardImage(): Boolean = getLink("cardImage") != null
}
