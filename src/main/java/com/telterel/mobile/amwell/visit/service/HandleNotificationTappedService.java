/*
 * Runs when the ongoing visit notification is tapped: starts the visit screen intent it carries in
 * extra "notification_intent" in a new task, then stops.
 */
package com.telterel.mobile.amwell.visit.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HandleNotificationTappedService extends Service {

    public static final String EXTRA_NOTIFICATION_INTENT = "notification_intent";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = intent == null ? null : intent.<Intent>getParcelableExtra(EXTRA_NOTIFICATION_INTENT);
        if (notificationIntent != null) {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notificationIntent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
