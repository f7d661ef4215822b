/*
 * Derives a one-character avatar label from a display name.
 */
package com.syvilia.telehealth.core.utils

import android.util.Log

class AttendeeNameUtil {

    companion object {
        fun getAlphatar(wholeName: String?): String {
            // Null, empty or whitespace-only names give an empty string.
            if (wholeName.isNullOrBlank()) {
                Log.i("INFO", "Name is empty")
                return ""
            }

            val lettersBuilder = StringBuilder()
            val numbersBuilder = StringBuilder()
            wholeName.forEach {
                if (it.isLetter()) {
                    lettersBuilder.append(it)
                } else {
                    numbersBuilder.append(it)
                }
            }
            val lettersString = lettersBuilder.toString()
            val numbersString = numbersBuilder.toString()
            // Letters take priority over other characters. For "3 amy" the result is "A", and for
            // "42" it is "4".
            return if (lettersString.isNotEmpty()) {
                lettersString.first().uppercaseChar().toString()
            } else {
                numbersString.first().toString()
            }
        }
    }
}
