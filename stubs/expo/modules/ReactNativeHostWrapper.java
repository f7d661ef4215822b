/*
 * Stand-in for Expo's expo.modules.ReactNativeHostWrapper (Expo is not served here): a ReactNativeHost that wraps
 * the app's host and answers with its settings and packages (calling the wrapped host's protected methods by
 * reflection, as Expo does), so Expo modules could hook into the host's set-up; no Expo module is linked here.
 */
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Method;
import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
  private final ReactNativeHost host;

  public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
    super(application);
    this.host = host;
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return host.getUseDeveloperSupport();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected List<ReactPackage> getPackages() {
    return (List<ReactPackage>) invokeDelegateMethod("getPackages");
  }

  @Override
  protected String getJSMainModuleName() {
    return (String) invokeDelegateMethod("getJSMainModuleName");
  }

  private Object invokeDelegateMethod(String name) {
    for (Class<?> c = host.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Method method = c.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(host);
      } catch (NoSuchMethodException e) {
        // declared further up
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("ReactNativeHost." + name, e);
      }
    }
    throw new IllegalStateException("No method " + name + " in " + host.getClass());
  }
}
