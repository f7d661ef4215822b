/*
 * A language entry parsed from JSON, with a comparator that orders languages by name and hashable
 * values that use only the resource key.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Language
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Comparator

internal class LanguageImpl : AbsHashableEntity(), Language {

    companion object {
        @JvmField
        val CREATOR = Creator(LanguageImpl::class.java)
    }

    @SerializedName("resourceKey")
    @Expose
    var resourceKey: String? = null
        private set

    @SerializedName("value")
    @Expose
    override val name: String = ""

    internal class LanguageNameComparator : Comparator<Language> {

        override fun compare(a: Language, b: Language): Int {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "english"
            // sorts after "Spanish".
            return a.name.compareTo(b.name)
        }

    }

    /**
     * Only resourceKey is listed; name does not enter the hashable values.
     */
    override val hashable: Array<Any?>
        get() = arrayOf(resourceKey)

}
