/*
 * A kind of provider search the server supports, parsed from JSON: a name and a search type, as a practice search
 * type has.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.practice.PracticeSearchTypeImpl

open class ProviderSearchTypeImpl : PracticeSearchTypeImpl() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ProviderSearchTypeImpl::class.java)
    }
}
