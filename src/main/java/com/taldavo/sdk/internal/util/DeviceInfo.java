/*
 * What the SDK tells the server about the device when a visit starts: model, OS version, network
 * type and app version; and whether video must use software codecs.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Emulators have no hardware video codecs. */
    public boolean isSoftwareCodecRequired() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
