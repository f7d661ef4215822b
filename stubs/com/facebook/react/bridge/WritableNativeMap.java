/*
 * Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: where React Native keeps the entries in
 * native memory, this keeps them in a Java map (numbers as doubles, as JavaScript has them), in insertion order.
 * toString gives the map as JSON.
 */
package com.facebook.react.bridge;

import com.facebook.react.host.JsConsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * putArray and putMap here keep a reference to any ReadableArray or ReadableMap given, so later
 * changes to it show through, whereas React Native's class asserts a native one and consumes it.
 */
public class WritableNativeMap implements WritableMap {
  private final LinkedHashMap<String, Object> entries = new LinkedHashMap<>();

  public WritableNativeMap() {
  }

  @Override
  public boolean hasKey(String name) {
    return entries.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return entries.get(name) == null;
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) value(name);
  }

  @Override
  public double getDouble(String name) {
    return ((Number) value(name)).doubleValue();
  }

  @Override
  public String getString(String name) {
    return (String) entries.get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) entries.get(name);
  }

  @Override
  public ReadableType getType(String name) {
    return typeOf(entries.get(name));
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = new ArrayList<>(entries.keySet()).iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : entries.entrySet()) {
      map.put(e.getKey(), toJava(e.getValue()));
    }
    return map;
  }

  @Override
  public void putNull(String key) {
    entries.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    entries.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    entries.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    entries.put(key, (double) value);
  }

  @Override
  public void putString(String key, String value) {
    entries.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    entries.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    entries.put(key, value);
  }

  /**
   * Accepts any ReadableMap, taking a WritableNativeMap source's values by reference and
   * converting others through toHashMap; React Native's merge asserts that the source is a native
   * map.
   */
  @Override
  public void merge(ReadableMap source) {
    ReadableMapKeySetIterator it = source.keySetIterator();
    while (it.hasNextKey()) {
      String key = it.nextKey();
      entries.put(key, source instanceof WritableNativeMap ? ((WritableNativeMap) source).entries.get(key)
          : Arguments.fromJava(source.toHashMap().get(key)));
    }
  }

  @Override
  public String toString() {
    return JsConsole.toJson(this);
  }

  private Object value(String name) {
    Object v = entries.get(name);
    if (v == null) {
      throw new IllegalArgumentException("No value for key " + name);
    }
    return v;
  }

  static ReadableType typeOf(Object v) {
    if (v == null) {
      return ReadableType.Null;
    } else if (v instanceof Boolean) {
      return ReadableType.Boolean;
    } else if (v instanceof Number) {
      return ReadableType.Number;
    } else if (v instanceof String) {
      return ReadableType.String;
    } else if (v instanceof ReadableMap) {
      return ReadableType.Map;
    }
    return ReadableType.Array;
  }

  static Object toJava(Object v) {
    if (v instanceof ReadableMap) {
      return ((ReadableMap) v).toHashMap();
    } else if (v instanceof ReadableArray) {
      return ((ReadableArray) v).toArrayList();
    }
    return v;
  }
}
