/*
 * Holds the provider and quick flag of a visit transfer, with its identity taken from construction
 * time; CREATOR lets Android rebuild it from a Parcel.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitTransfer
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import java.util.Date

internal class VisitTransferImpl : AbsHashableEntity(), VisitTransfer {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitTransferImpl::class.java)
    }

    override var provider: ProviderImpl = ProviderImpl()
    override var isQuick: Boolean = false
    private val creationTime: Long = Date().time

    /**
     * Only creationTime is returned, so provider and isQuick never affect it, and two transfers
     * built in the same millisecond give equal arrays.
     */
    override val hashable: Array<Any?> get() = arrayOf(creationTime)
}
