/*
 * Stand-in for React Native's com.facebook.react.ReactActivityDelegate: on create it starts the host's React
 * context and shows the root view JavaScript would render the main component into (no JavaScript bundle runs
 * here, so it stays empty); it passes the activity's resume, pause and destroy to the instance manager.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected boolean isFabricEnabled() {
    return false;
  }

  protected void onCreate(Bundle savedInstanceState) {
    if (mMainComponentName != null) {
      loadApp(mMainComponentName);
    }
  }

  protected void loadApp(String appKey) {
    FrameLayout rootView = new FrameLayout(mActivity);
    rootView.setTag(appKey);
    getReactInstanceManager().createReactContextInBackground();
    mActivity.setContentView(rootView);
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(mActivity);
  }

  protected void onPause() {
    getReactInstanceManager().onHostPause(mActivity);
  }

  protected void onDestroy() {
    getReactInstanceManager().onHostDestroy(mActivity);
  }
}
