/*
 * Stand-in for Expo's expo.modules.ApplicationLifecycleDispatcher (Expo is not served here): tells the application
 * lifecycle listeners of the linked Expo packages that the application was created or its configuration changed.
 * No Expo package is linked in this app (PackageList is empty), so there is no listener to tell; the dispatcher
 * logs each event.
 */
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class ApplicationLifecycleDispatcher {
  private static final String TAG = "ApplicationLifecycle";

  public static void onApplicationCreate(Application application) {
    Log.d(TAG, "onCreate " + application.getPackageName());
  }

  public static void onConfigurationChanged(Application application, Configuration newConfig) {
    Log.d(TAG, "onConfigurationChanged " + newConfig);
  }
}
