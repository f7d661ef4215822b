/*
 * Hosts the syvilia telehealth SDK fragment in a bare activity. On first creation it copies
 * the patient link and name from the intent extras into the SDK parameters and puts the fragment
 * in the content frame. It then asks for audio and camera permissions if any are missing. As the
 * SDK callback, it reports an error or the call-ended message as an event and finishes. Back
 * presses are ignored, so only those callbacks close the screen.
 */
package com.telterel.mobile.athena

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.syvilia.telehealth.core.utils.TelehealthMessage
import com.syvilia.telehealth.ui.callback.TelehealthCallback
import com.syvilia.telehealth.ui.fragments.SyviLiaPxSdkFragment
import com.syvilia.telehealth.ui.utils.SyviLiaPxParams
import com.telterel.mobile.util.EventUtil

class AthenaActivity : AppCompatActivity(), TelehealthCallback {

    private val WEBRTC_PERM = arrayOf(
        Manifest.permission.MODIFY_AUDIO_SETTINGS,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA

    )

    private val WEBRTC_PERMISSION_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create a layout to hold the container for our fragment
        setContentView(
            FrameLayout(this).apply {
                // Giving the frame this id lets the replace call below target it.
                id = android.R.id.content
            }
        )

        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // a new one is only added on a fresh start.
        if (savedInstanceState == null) {

            val patientLink: String? =
                intent.extras?.getString("patientLink")

            val patientName: String? =
                intent.extras?.getString("patientName")

            val syviLiaPxParams = SyviLiaPxParams().apply {
                // A missing extra leaves that parameter at its default.
                patientLink?.let {
                    meetingUrl = it
                }
                patientName?.let {
                    displayName = it
                }
                ENABLE_LOWER_ENVIRONMENT = false
            }

            val syviLiaPxSdkFragment = SyviLiaPxSdkFragment.start(syviLiaPxParams)

            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, syviLiaPxSdkFragment)
                .commit()

        }

        // Runs on every onCreate, including after recreation, until all three permissions are
        // granted.
        if (!hasPermissionsAlready()) ActivityCompat.requestPermissions(
            this,
            WEBRTC_PERM,
            WEBRTC_PERMISSION_REQUEST_CODE
        )
    }

    private fun hasPermissionsAlready(): Boolean {
        // If even one permission is missing, the result is false and all three are requested.
        return WEBRTC_PERM.all { permission ->
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onError(e: Error) {
        Log.e("onError()", "Error: ${e.message}")
        val myParams: MutableMap<String, String> = HashMap()
        myParams["eventName"] = "failed"
        // A null error message becomes the text "null" here.
        myParams["endReason"] = e.message.toString()
        EventUtil.sendEvent(
            "AthenaEvent",
            this,
            myParams
        )
        finish()
    }

    override fun onMessageUpdate(telehealthMessage: TelehealthMessage) {
        Log.i("onMessageUpdate", "Message: ${telehealthMessage.message}")
        // The check is an exact string match. Every other message is only logged.
        if (telehealthMessage.message == "Call Ended Successfully"){
            val myParams: MutableMap<String, String> = HashMap()
            myParams["eventName"] = "callEnded"
            EventUtil.sendEvent(
                "AthenaEvent",
                this,
                myParams
            )
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see it. The extras are read
        // only in onCreate, so a new intent does not start a new session.
        setIntent(intent)
    }

    /**
     * Left empty so that back navigation cannot leave an active call.
     */
    override fun onBackPressed() {
    }
}
