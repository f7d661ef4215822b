/*
 * Stand-in for React Native's com.facebook.react.bridge.Arguments: makes bridge maps and arrays, also from plain
 * Java maps and lists (what the JSON of a JavaScript call turns into).
 */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

/**
 * Unlike React Native's Arguments, which throws IllegalArgumentException for a value of a type it
 * cannot convert, makeNativeMap and makeNativeArray here store any such object as its toString()
 * string.
 */
public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
    WritableNativeMap map = new WritableNativeMap();
    if (objects != null) {
      for (Map.Entry<String, Object> e : objects.entrySet()) {
        put(map, e.getKey(), fromJava(e.getValue()));
      }
    }
    return map;
  }

  public static WritableNativeArray makeNativeArray(List objects) {
    WritableNativeArray array = new WritableNativeArray();
    if (objects != null) {
      for (Object o : objects) {
        Object v = fromJava(o);
        if (v == null) {
          array.pushNull();
        } else if (v instanceof Boolean) {
          array.pushBoolean((Boolean) v);
        } else if (v instanceof Number) {
          array.pushDouble(((Number) v).doubleValue());
        } else if (v instanceof ReadableMap) {
          array.pushMap((ReadableMap) v);
        } else if (v instanceof ReadableArray) {
          array.pushArray((ReadableArray) v);
        } else {
          array.pushString(v.toString());
        }
      }
    }
    return array;
  }

  /** A plain Java value (map, list, number, boolean, string, null) as a bridge value. */
  @SuppressWarnings("unchecked")
  static Object fromJava(Object o) {
    if (o instanceof Map) {
      return makeNativeMap((Map<String, Object>) o);
    } else if (o instanceof List) {
      return makeNativeArray((List) o);
    }
    return o;
  }

  private static void put(WritableMap map, String key, Object v) {
    if (v == null) {
      map.putNull(key);
    } else if (v instanceof Boolean) {
      map.putBoolean(key, (Boolean) v);
    } else if (v instanceof Number) {
      map.putDouble(key, ((Number) v).doubleValue());
    } else if (v instanceof ReadableMap) {
      map.putMap(key, (ReadableMap) v);
    } else if (v instanceof ReadableArray) {
      map.putArray(key, (ReadableArray) v);
    } else {
      map.putString(key, v.toString());
    }
  }
}
