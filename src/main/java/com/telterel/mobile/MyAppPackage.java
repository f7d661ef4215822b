/*
 * The app's own React package, which MainApplication adds to the autolinked ones: it registers the three native
 * modules JavaScript calls. AmwellModule comes first, as AmwellMessagingModule looks it up through the context.
 */
package com.telterel.mobile;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAppPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new AmwellModule(reactContext));
    modules.add(new AmwellMessagingModule(reactContext));
    modules.add(new AthenaModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
