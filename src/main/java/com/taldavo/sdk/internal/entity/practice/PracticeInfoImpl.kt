/*
 * A practice as listed by a search, parsed from JSON: its name and source id. The app reads the
 * source id from this object's JSON form.
 */
package com.taldavo.sdk.internal.entity.practice

import com.taldavo.sdk.entity.practice.PracticeInfo
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PracticeInfoImpl : AbsIdEntity(), PracticeInfo {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PracticeInfoImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("sourceId")
    @Expose
    private var sourceId: String? = null

    @SerializedName("practiceType")
    @Expose
    private var practiceType: String? = null

    fun getName(): String? = name

    fun getSourceId(): String? = sourceId

    fun getPracticeType(): String? = practiceType
}
