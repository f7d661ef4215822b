package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.host.JsConsole;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** getConsumer answers with the consumer the login stored. */
@RunWith(AppTestRunner.class)
public class LoginConsumerTest {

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
