/*
 * A provider as listed by a search, parsed from JSON: names, specialty, source id, visibility
 * (whether and how the provider can be seen now), waiting room count, rating, and the image
 * URLs by size. Two providers with the same id are equal.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.provider.ProviderInfo
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ProviderInfoImpl : AbsIdEntity(), ProviderInfo {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ProviderInfoImpl::class.java)
    }

    @SerializedName("firstName")
    @Expose
    private var firstName: String? = null

    @SerializedName("lastName")
    @Expose
    private var lastName: String? = null

    @SerializedName("fullName")
    @Expose
    private var fullName: String? = null

    @SerializedName("sourceId")
    @Expose
    private var sourceId: String? = null

    @SerializedName("specialty")
    @Expose
    private var specialty: ProviderTypeImpl? = null

    @SerializedName("visibility")
    @Expose
    private var visibility: String? = null

    @SerializedName("waitingRoomCount")
    @Expose
    private var waitingRoomCount: Int = 0

    @SerializedName("rating")
    @Expose
    private var rating: Int = 0

    @SerializedName("practice")
    @Expose
    private var practice: PracticeInfoImpl? = null

    @SerializedName("hasImage")
    @Expose
    private var hasImage: Boolean = false

    /**
     * Image URLs keyed by size ("SMALL", "MEDIUM", "LARGE").
     */
    @SerializedName("imageUrls")
    @Expose
    private var imageUrls: Map<String, String>? = null

    fun getFirstName(): String? = firstName

    fun getLastName(): String? = lastName

    /**
     * The full name from the JSON or, when it has none, first and last name joined.
     */
    override fun getFullName(): String? = fullName
        ?: listOfNotNull(firstName, lastName).joinToString(" ").ifEmpty { null }

    override fun getSourceId(): String? = sourceId

    fun getSpecialty(): ProviderTypeImpl? = specialty

    fun getVisibility(): String? = visibility

    fun getWaitingRoomCount(): Int = waitingRoomCount

    fun getRating(): Int = rating

    fun getPracticeInfo(): PracticeInfoImpl? = practice

    fun hasImage(): Boolean = hasImage

    fun getImageUrl(size: String?): String? = imageUrls?.get(size)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProviderInfoImpl) return false
        val id = getEntityId()?.encryptedId ?: return false
        return id == other.getEntityId()?.encryptedId
    }

    override fun hashCode(): Int = getEntityId()?.encryptedId?.hashCode() ?: 0
}
