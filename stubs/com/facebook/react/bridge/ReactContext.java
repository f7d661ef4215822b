/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context native modules get. It reaches
 * the bridge (JavaScript modules, other native modules), knows the current (front) host activity and tells
 * lifecycle listeners when that activity resumes, pauses or is destroyed.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike React Native's ReactContext, the lifecycle methods here make no main-thread check, and
 * addLifecycleEventListener calls onHostResume on a listener added while resumed at once, on the
 * caller's thread, where React Native posts that call to its UI queue thread.
 */
public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners =
      new CopyOnWriteArraySet<>();
  private CatalystInstance catalystInstance;
  private WeakReference<Activity> currentActivity;
  private boolean resumed;

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(CatalystInstance catalystInstance) {
    this.catalystInstance = catalystInstance;
  }

  public CatalystInstance getCatalystInstance() {
    return catalystInstance;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (catalystInstance == null) {
      throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up");
    }
    return catalystInstance.getJSModule(jsInterface);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    if (catalystInstance == null) {
      throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
    }
    return catalystInstance.getNativeModule(nativeModuleInterface);
  }

  public Activity getCurrentActivity() {
    return currentActivity == null ? null : currentActivity.get();
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
    if (resumed) {
      listener.onHostResume();
    }
  }

  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
    resumed = true;
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    resumed = false;
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    resumed = false;
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostDestroy();
    }
    currentActivity = null;
  }
}
