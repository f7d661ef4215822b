/*
 * Stand-in for React Native's com.facebook.react.ReactNativeHost: owns the application's ReactInstanceManager and
 * builds it, when first asked, from the packages the subclass lists.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      mReactInstanceManager = createReactInstanceManager();
    }
    return mReactInstanceManager;
  }

  protected ReactInstanceManager createReactInstanceManager() {
    return new ReactInstanceManager(mApplication, getPackages());
  }

  protected final Application getApplication() {
    return mApplication;
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
