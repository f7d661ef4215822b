/*
 * Holds a list of Coding entries, each a system and code pair.
 */
package com.syvilia.telehealth.core.data

data class Category(
    val coding: List<Coding>
)
