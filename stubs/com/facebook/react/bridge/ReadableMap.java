/*
 * Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a map handed over the bridge, read by key.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  String getString(String name);

  ReadableMap getMap(String name);

  ReadableType getType(String name);

  ReadableMapKeySetIterator keySetIterator();

  HashMap<String, Object> toHashMap();
}
