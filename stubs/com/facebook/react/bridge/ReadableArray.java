/*
 * Stand-in for React Native's com.facebook.react.bridge.ReadableArray: an array handed over the bridge, read by
 * index.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  int size();

  boolean isNull(int index);

  boolean getBoolean(int index);

  double getDouble(int index);

  String getString(int index);

  ReadableMap getMap(int index);

  ReadableType getType(int index);

  ArrayList<Object> toArrayList();
}
