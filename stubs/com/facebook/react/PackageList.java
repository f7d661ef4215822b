/*
 * Stand-in for React Native's autolinking-generated com.facebook.react.PackageList: the packages of the JavaScript
 * libraries the app links. None of those libraries' native modules are stood in for here (their Java sides that
 * the app calls directly are: RNBootSplash, ImmersiveBars, Expo), so the list starts empty and the host adds its own.
 */
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
