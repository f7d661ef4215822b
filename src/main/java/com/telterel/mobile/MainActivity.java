/*
 * Hosts the React Native component named scmdMobile and shows the boot splash at startup. It
 * records its class in MainApplication's running-activity list from onCreate until onDestroy, and
 * LaunchActivity reads that list.
 */
package com.telterel.mobile;

import android.os.Build;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.rnimmersivebars.ImmersiveBars;
import com.zoontek.rnbootsplash.RNBootSplash;

public class MainActivity extends ReactActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so the boot theme is in place when the activity's content is
    // first created.
    RNBootSplash.init(this, R.style.BootTheme);
    // Passing null instead of savedInstanceState means no saved state is handed to the superclass
    // to restore.
    super.onCreate(null);

    // Starting with Android 13, we impose restriction to recent screenshots
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      setRecentsScreenshotEnabled(false);
    }
    ImmersiveBars.changeBarColors(this, false);
    ((MainApplication) getApplication()).addActivityToStack(getClass());

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ((MainApplication) getApplication()).removeActivityFromStack(getClass());

  }

  @Override
  protected String getMainComponentName() {
    // Must match the name under which the JavaScript bundle registers its root component.
    return "scmdMobile";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}. There the RootView is created and
   * you can specify the renderer you wish to use - the new renderer (Fabric) or the old renderer
   * (Paper).
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }
}
