/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager. It does the host's part: when the React
 * context is created it builds the bridge, asks every package of the host's list for its native modules (each
 * created with the one ReactApplicationContext), and routes JavaScript-module calls (device events) to the console
 * that stands in for the JavaScript side (com.facebook.react.host.JsConsole). The host activity's resume, pause and
 * destroy reach the context, whose current activity is the resumed host activity.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.host.JsConsole;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private ReactApplicationContext mCurrentReactContext;

  public ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mApplication = application;
    mPackages = new ArrayList<>(packages);
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  /** Creates the React context and its native modules once (at once: there is no JavaScript bundle to load). */
  public void createReactContextInBackground() {
    if (mCurrentReactContext != null) {
      return;
    }
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    Bridge bridge = new Bridge();
    context.initializeWithInstance(bridge);
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        bridge.modules.put(module.getName(), module);
      }
    }
    mCurrentReactContext = context;
    for (NativeModule module : bridge.modules.values()) {
      module.initialize();
    }
  }

  public void onHostResume(Activity activity) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
  }

  public void onHostPause(Activity activity) {
    if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
      mCurrentReactContext.onHostPause();
    }
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
      mCurrentReactContext.onHostDestroy();
    }
  }

  private static final class Bridge implements CatalystInstance {
    final Map<String, NativeModule> modules = new LinkedHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
      return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
          (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
              return method.invoke(this, args);
            }
            JsConsole.callJs(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
            return null;
          });
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
      for (NativeModule module : modules.values()) {
        if (nativeModuleInterface.isInstance(module)) {
          return nativeModuleInterface.cast(module);
        }
      }
      return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
      return modules.get(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
      return modules.values();
    }
  }
}
