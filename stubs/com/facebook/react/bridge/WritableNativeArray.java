/*
 * Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: where React Native keeps the items in
 * native memory, this keeps them in a Java list (numbers as doubles, as JavaScript has them). toString gives the
 * array as JSON.
 */
package com.facebook.react.bridge;

import com.facebook.react.host.JsConsole;

import java.util.ArrayList;

/**
 * pushArray and pushMap here accept any ReadableArray or ReadableMap and keep a reference to it,
 * so later changes to it show through; React Native's class asserts a native one and consumes it.
 */
public class WritableNativeArray implements WritableArray {
  private final ArrayList<Object> items = new ArrayList<>();

  public WritableNativeArray() {
  }

  @Override
  public int size() {
    return items.size();
  }

  @Override
  public boolean isNull(int index) {
    return items.get(index) == null;
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) items.get(index);
  }

  @Override
  public double getDouble(int index) {
    return ((Number) items.get(index)).doubleValue();
  }

  @Override
  public String getString(int index) {
    return (String) items.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) items.get(index);
  }

  @Override
  public ReadableType getType(int index) {
    return WritableNativeMap.typeOf(items.get(index));
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object item : items) {
      list.add(WritableNativeMap.toJava(item));
    }
    return list;
  }

  @Override
  public void pushNull() {
    items.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    items.add(value);
  }

  @Override
  public void pushDouble(double value) {
    items.add(value);
  }

  @Override
  public void pushInt(int value) {
    items.add((double) value);
  }

  @Override
  public void pushString(String value) {
    items.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    items.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    items.add(map);
  }

  @Override
  public String toString() {
    return JsConsole.toJson(this);
  }
}
