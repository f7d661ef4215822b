/*
 * An entity whose equality and hash code come from the values it lists in hashable.
 */
package com.taldavo.sdk.internal.entity

abstract class AbsHashableEntity : AbsParcelableEntity() {

    abstract val hashable: Array<Any?>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        return hashable.contentEquals((other as AbsHashableEntity).hashable)
    }

    override fun hashCode(): Int = hashable.contentHashCode()
}
