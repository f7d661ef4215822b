/*
 * Int extensions that convert between pixels and dp using the system display density, truncating
 * toward zero. For example, 30 px at density 2.0 gives 15 dp.
 */
package com.syvilia.telehealth.core.utils

import android.content.res.Resources

val Int.pxToDp: Int
    get() {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (this / displayMetrics.density).toInt()
    }

val Int.dpToPx: Int
    get() {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (this * displayMetrics.density).toInt()
    }
