/*
 * Stand-in for React Native's com.facebook.react.bridge.CatalystInstance: one running bridge, holding the native
 * modules and the proxies of the JavaScript modules.
 */
package com.facebook.react.bridge;

import java.util.Collection;

public interface CatalystInstance {
  <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

  <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

  NativeModule getNativeModule(String moduleName);

  Collection<NativeModule> getNativeModules();
}
