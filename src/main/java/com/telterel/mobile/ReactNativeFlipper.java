/*
 * Supplies the Flipper initializer that MainApplication calls at startup; its body is empty, so it
 * does nothing.
 */
package com.telterel.mobile;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * No-op Flipper initializer.
 */
public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
