/*
 * Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: marks an interface whose calls go to
 * JavaScript (here: to the console that stands in for the JavaScript side, see com.facebook.react.host.JsConsole).
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
