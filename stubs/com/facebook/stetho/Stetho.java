/*
 * Stand-in for com.facebook.stetho.Stetho (the served stetho 1.6.0 initialises under Robolectric but its debug
 * server thread fails to bind its local socket and prints the failure). Stetho serves the app's databases, shared
 * preferences and views to Chrome DevTools over adb; there is no adb here, so this only records that the app asked
 * for it and logs it.
 */
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {
  private static Context initializedContext;

  public static void initializeWithDefaults(final Context context) {
    initializedContext = context.getApplicationContext();
    Log.i("Stetho", "Stetho initialized for " + context.getPackageName() + " (no DevTools server here)");
  }
}
