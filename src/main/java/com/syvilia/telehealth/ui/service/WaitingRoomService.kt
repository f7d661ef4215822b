/*
 * Keeps the video visit visible while it runs: an ongoing notification that opens the host
 * activity (named by the "activity_name" extra) and offers to end the call, which reopens that
 * activity with "end_call" = true for WaitingRoomFragment.onResume to act on. When the user
 * swipes the app away, it ends the call on the server with the latest token ("token_extra_key").
 */
package com.syvilia.telehealth.ui.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.syvilia.telehealth.core.SyviLiaPxSdk
import com.syvilia.telehealth.ui.R

/**
 * This is a started service that refuses binding. Each start intent may update the token and post
 * or replace the notification.
 */
class WaitingRoomService : Service() {

    /**
     * Holds the last token any start intent carried. A start without the extra keeps the earlier
     * value, and while it is null, onTaskRemoved ends nothing on the server.
     */
    private var token: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(TOKEN_EXTRA_KEY)?.let { token = it }
        val activityName = intent?.getStringExtra(ACTIVITY_NAME)
        // Without an activity name, no notification is posted or replaced.
        if (activityName != null) showOngoingNotification(activityName)
        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process, so the token is lost with it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d("WaitingRoomService", "====> task removed, ending call")
        // The end-call request is only subscribed to: success is ignored and failure is logged.
        // stopSelf runs at once rather than waiting for the response.
        token?.let { SyviLiaPxSdk().endCall(it).subscribe({}, { e -> Log.e("WaitingRoomService", "====> end call: ${e.message}") }) }
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        // Removes the ongoing notification, which is not removed automatically when the service
        // stops.
        notificationManager().cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    private fun showOngoingNotification(activityName: String) {
        val manager = notificationManager()
        // Notification channels exist only from API 26. Creating a channel with the same id again
        // is allowed, so every start may call this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.video_visit_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // setOngoing keeps the user from swiping the notification away while the service runs.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.presence_video_online)
            .setContentTitle(getString(R.string.video_visit_in_progress))
            .setOngoing(true)
            .setContentIntent(activityIntent(activityName, false, 0))
            .addAction(0, getString(R.string.default_waiting_room_leave_call_txt), activityIntent(activityName, true, 1))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun activityIntent(activityName: String, endCall: Boolean, requestCode: Int): PendingIntent {
        // SINGLE_TOP together with CLEAR_TOP hands the intent to a running instance of the
        // activity instead of starting a new one over it.
        val intent = Intent().setClassName(this, activityName)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(END_CALL, endCall)
        return PendingIntent.getActivity(
            this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private companion object {
        const val TOKEN_EXTRA_KEY = "token_extra_key"
        const val ACTIVITY_NAME = "activity_name"
        const val END_CALL = "end_call"
        const val CHANNEL_ID = "syvilia_video_visit"
        /**
         * A fixed id lets each repost replace the notification and lets onDestroy cancel it.
         */
        const val NOTIFICATION_ID = 4711
    }
}
