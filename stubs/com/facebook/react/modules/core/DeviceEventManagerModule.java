/*
 * Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule, of which the app uses the
 * JavaScript module RCTDeviceEventEmitter: emit(name, data) sends a device event to JavaScript (here the console
 * prints it as JSON; see com.facebook.react.host.JsConsole).
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
