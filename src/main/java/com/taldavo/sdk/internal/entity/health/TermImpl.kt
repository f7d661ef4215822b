/*
 * A medication (or other coded term), parsed from JSON: its name and, when it came from a search,
 * its code.
 */
package com.taldavo.sdk.internal.entity.health

import com.taldavo.sdk.entity.health.Medication
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class TermImpl : AbsIdEntity(), Medication {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(TermImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("code")
    @Expose
    private var code: String? = null

    override fun getName(): String? = name

    fun getCode(): String? = code
}
