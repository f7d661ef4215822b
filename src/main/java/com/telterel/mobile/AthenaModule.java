/*
 * Lets JS open the telehealth waiting room in AthenaActivity and relays that screen's local
 * "AthenaEvent" broadcasts back to JS as device events of the same name. The receiver is
 * registered once, in the constructor, and stays in place for the module's lifetime. Every extra
 * in a broadcast is passed on as a string.
 */
package com.telterel.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telterel.mobile.athena.AthenaActivity;

@ReactModule(name = AthenaModule.NAME)
public class AthenaModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AthenaModule";
    private static final String LOG_TAG = AthenaModule.class.getName();

    private final ReactContext mReactContext;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;



    AthenaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;

        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        // Local broadcasts stay inside this app process, and only intents with the exact action
        // "AthenaEvent" reach the receiver.
        LocalBroadcastManager.getInstance(mReactContext).registerReceiver(mLocalBroadcastReceiver, new IntentFilter("AthenaEvent"));
    }

    @ReactMethod
    public void joinWaitingRoom(final String patientLink, String patientName, final Promise promise)
    {
        Log.d(LOG_TAG, "joinWaitingRoom()");

        final Intent athenaIntent = new Intent(mReactContext, AthenaActivity.class);
        athenaIntent.putExtra("patientLink", patientLink);
        athenaIntent.putExtra("patientName", patientName);
        // The intent is started from the current activity rather than the application context, so
        // it needs no new-task flag.
        getCurrentActivity().startActivity(athenaIntent);
        promise.resolve(true);
    }

    @Override
    public String getName() {
        return NAME;
    }

    // Forwards local "AthenaEvent" broadcasts to JS, with all extras as strings.
    public class LocalBroadcastReceiver extends BroadcastReceiver
    {
        public LocalBroadcastReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            WritableMap writableMap = Arguments.createMap();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Null extras are skipped and all other values are flattened with toString, so
                    // numbers and booleans reach JS as strings; an intent with no extras still
                    // emits an empty map.
                    if (value != null) {
                        writableMap.putString(key, bundle.get(key).toString());
                    }
                }
            }
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AthenaEvent", writableMap);
        }
    }

}
