/*
 * Stand-in for React Native's com.facebook.react.defaults.DefaultNewArchitectureEntryPoint: whether the new
 * architecture (Fabric) was loaded. Nothing loads it in this app (MainApplication keeps the old architecture).
 */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  private static boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {
  }

  public static boolean getFabricEnabled() {
    return fabricEnabled;
  }
}
