/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: base of native modules that
 * keep their ReactApplicationContext and reach the current activity through it.
 */
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }

  @Override
  public void initialize() {
  }
}
