package com.telterel.console;

import android.os.SystemClock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * A Robolectric runner that starts the stand-in servers inside the sandbox before the application is created, so
 * the application's onCreate already finds the settings that point it at them, and sets the app's clock to the real
 * time.
 */
public class AppTestRunner extends RobolectricTestRunner {
  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    sandbox.bootstrappedClass(StandInServers.class).getMethod("start").invoke(null);
    // The app's clock (a paused SystemClock, near 1970 otherwise) starts at the real time, as the servers' does.
    sandbox.bootstrappedClass(SystemClock.class).getMethod("setCurrentTimeMillis", long.class)
        .invoke(null, System.currentTimeMillis());
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }
}
