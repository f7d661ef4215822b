package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.host.JsConsole;
import com.taldavo.sdkserver.SdkServer;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

/** getConsumer answers with the consumer the login stored. */
@RunWith(LoginConsumerTest.Runner.class)
public class LoginConsumerTest {

  public static class Runner extends AppTestRunner {
    public Runner(Class<?> testClass) throws InitializationError {
      super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
      sandbox.bootstrappedClass(SdkServer.class).getMethod("start").invoke(null);
      super.beforeTest(sandbox, method, bootstrappedMethod);
    }
  }

  @Test
  public void getConsumerAnswersWithTheLoginConsumer() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, 5_000L);
    screens.launch();

    console.execute("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")");
    console.execute("AmwellModule.getConsumer()");

    String[] lines = out.toString().split("\n");
    String login = null;
    String consumer = null;
    for (String line : lines) {
      if (line.startsWith("resolved AmwellModule.loginWithCredentials ")) {
        login = line.substring("resolved AmwellModule.loginWithCredentials ".length());
      } else if (line.startsWith("resolved AmwellModule.getConsumer ")) {
        consumer = line.substring("resolved AmwellModule.getConsumer ".length());
      }
    }
    assertTrue(out.toString(), login != null && login.contains("\"firstName\":\"Ann\""));
    assertEquals(login, consumer);
  }
}
