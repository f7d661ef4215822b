/*
 * Function forms of the dp/px conversions of ExtensionsKt.kt (same rule: system density,
 * truncated).
 */
package com.syvilia.telehealth.core.utils

fun getDpToPx(dp: Int): Int = dp.dpToPx

fun getPxToDp(px: Int): Int = px.pxToDp

@JvmName("dpToPxOf")
fun Int.getDpToPx(): Int = dpToPx
