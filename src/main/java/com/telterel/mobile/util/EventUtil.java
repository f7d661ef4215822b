package com.telterel.mobile.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

/**
 * Sends a local broadcast named after the event, one string extra per entry; the native modules'
 * receivers relay it to JS.
 */
public class EventUtil {
    public static void sendEvent(String eventName, Context context, Map<String, String> params) {
        Intent intent = new Intent(eventName);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
