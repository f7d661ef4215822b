/*
 * Practices with the categories they are grouped in.
 */
package com.taldavo.sdk.entity

import com.taldavo.sdk.entity.practice.Practice

interface PracticesCategories {
    val practices: List<Practice>
    val categories: List<Any>
}
