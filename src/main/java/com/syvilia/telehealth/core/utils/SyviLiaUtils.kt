/*
 * Converts server timestamps in a single UTC-based input pattern into display text or epoch
 * milliseconds, and converts HTML strings into Spanned text. getInputFormat creates a new parser
 * on every call, so no formatter instance is shared.
 */
package com.syvilia.telehealth.core.utils

import android.text.Spanned
import android.util.Log
import androidx.core.text.HtmlCompat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class SyviLiaUtils {

    private fun getInputFormat(): SimpleDateFormat {
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
        inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return inputDateFormat
    }

    fun formatDateAndTimeForUser(dateAndTime: String): String {
        val outputDateFormat = SimpleDateFormat("EEEE, MMMM, d 'at' h:mm aaa", Locale.ENGLISH)
        // The output uses the device's default time zone. Input that doesn't match the pattern
        // throws ParseException from parse.
        return outputDateFormat.format(getInputFormat().parse(dateAndTime)!!)
    }

    fun getSpanFromHtml(str: String): Spanned {
        return HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun returnTimeInMilliseconds(time: String): Long {
        try {
            return getInputFormat().parse(time)!!.time
        } catch (exception: NullPointerException) {
            Log.d("Null Exception", exception.toString())
        }
        // Reached only when parsing hits a null, so the time sorts after every real timestamp.
        return Long.MAX_VALUE
    }

}
