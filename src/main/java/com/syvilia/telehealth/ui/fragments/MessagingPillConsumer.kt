/*
 * An RxJava consumer that ignores the Long it receives and sets the given text view to the
 * appointment-start message.
 */
package com.syvilia.telehealth.ui.fragments

import com.syvilia.telehealth.ui.R
import com.google.android.material.textview.MaterialTextView

import io.reactivex.functions.Consumer

internal class MessagingPillConsumer(
    private val message: MaterialTextView
) : Consumer<Long> {
    override fun accept(t: Long) {
        message.setText(R.string.message_at_appointment_start_time)
    }
}
