/*
 * Shared base for the SDK's fragments. It locks the activity to portrait while started and keeps
 * the screen on only while resumed. It also forwards status messages and errors to the host
 * activity. Both callback methods cast the activity to TelehealthCallback, so the host must
 * implement it or a ClassCastException is thrown.
 */
package com.syvilia.telehealth.ui.fragments

import android.content.pm.ActivityInfo
import android.util.Log
import android.util.TypedValue
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.syvilia.telehealth.core.utils.CallStatus
import com.syvilia.telehealth.core.utils.TelehealthMessage
import com.syvilia.telehealth.ui.R
import com.syvilia.telehealth.ui.callback.TelehealthCallback
import com.syvilia.telehealth.ui.utils.logWithFunctionName

open class BaseFragment : Fragment() {

    /**
     * Debug-level console logger used by logWithFunctionName.
     */
    val logger = ConsoleLogger(LogLevel.DEBUG)

    private var hostOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onStart() {
        super.onStart()
        hostOrientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        super.onStop()
        requireActivity().requestedOrientation = hostOrientation
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the screen may sleep again once the fragment leaves the
        // foreground.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun onMessageUpdate(message: String,  callStatus: CallStatus) {
        Log.d("onMessageUpdate", "====> updated message : " + message)
        (activity as TelehealthCallback)
            .onMessageUpdate(TelehealthMessage().also {
                it.message = message
                it.callStatus = callStatus
            })
    }

    fun onError(message: String, throwable: Throwable?) {
        // Wraps the message and optional cause in an Error before handing it to the host.
        Log.d("onError", "====> encountered error : " + message)
        (activity as TelehealthCallback)
            .onError(Error(message, throwable))
    }

    fun fetchPrimaryColorFromTheme(): Int {
        val typedValue = TypedValue()
        val typedArray =
            requireContext().obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
        // Falls back to 0, a fully transparent color, when colorPrimary cannot be resolved.
        // recycle must follow to release the TypedArray.
        val primaryColor = typedArray.getColor(0, 0)
        typedArray.recycle()
        return primaryColor
    }

    fun logWithFunctionName(
        fnName: String?,
        msg: String = "",
        logLevel: LogLevel = LogLevel.INFO
    ) {
        this.logger.logWithFunctionName(fnName, msg, logLevel)
    }
}
