/*
 * A ReactApplication whose host builds PackageList's packages plus one extra package. That package
 * turns each factory in MODULES into a native module for the given context and adds no view
 * managers. Host is the ReactActivity that renders the component named test.
 */
package com.telterel.console;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.PackageList;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** A React application for host tests: its host's package list is PackageList plus a package of the given modules. */
public class TestHostApp extends Application implements ReactApplication {
  /**
   * Static, and read when the host builds its packages, so factories must be added before the
   * React instance is created; entries stay until something removes them.
   */
  public static final List<Function<ReactApplicationContext, NativeModule>> MODULES = new ArrayList<>();

  private final ReactNativeHost host = new DefaultReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      List<ReactPackage> packages = new PackageList(this).getPackages();
      packages.add(new ReactPackage() {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext context) {
          List<NativeModule> modules = new ArrayList<>();
          for (Function<ReactApplicationContext, NativeModule> module : MODULES) {
            modules.add(module.apply(context));
          }
          return modules;
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext context) {
          return Collections.emptyList();
        }
      });
      return packages;
    }

    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the host does not fetch its JavaScript bundle from a
      // development server.
      return false;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return host;
  }

  /** The React host activity. */
  public static class Host extends ReactActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate so that it is in place before React's views are
      // created.
      setTheme(com.telterel.mobile.R.style.BootTheme);
      super.onCreate(savedInstanceState);
    }

    @Override
    protected String getMainComponentName() {
      return "test";
    }
  }
}
