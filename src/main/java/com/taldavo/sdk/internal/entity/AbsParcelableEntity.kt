/*
 * Base of every SDK entity: an entity is Parcelable by writing its exposed JSON fields into the
 * Parcel as one string, and Creator reads them back into a new instance of the entity's class.
 */
package com.taldavo.sdk.internal.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder

abstract class AbsParcelableEntity : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GSON.toJson(this))
    }

    /**
     * Rebuilds an entity of the given class from what writeToParcel wrote.
     */
    open class Creator<T>(private val entityClass: Class<T>) : Parcelable.Creator<T> {

        override fun createFromParcel(source: Parcel): T {
            return GSON.fromJson(source.readString(), entityClass)
        }

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> {
            return java.lang.reflect.Array.newInstance(entityClass, size) as Array<T?>
        }
    }

    companion object {
        private val GSON: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }
}
