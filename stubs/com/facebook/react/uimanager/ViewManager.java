/*
 * Stand-in for React Native's com.facebook.react.uimanager.ViewManager: a native view type that JavaScript can
 * render by name. The app registers none; the type appears in ReactPackage.createViewManagers.
 */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();
}
