/*
 * Launches the app twice, once through the test screens and once through the console's launch
 * line, then asks the SDK for its languages and checks the printed transcript. Counts come from
 * splitting with limit -1, which keeps trailing empty pieces, so the number of pieces minus one is
 * the exact count: one MainActivity opening and two LaunchActivity closings.
 */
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

/** The start: launcher → LaunchActivity → one MainActivity with the SDK initialised; a second launch opens no second one. */
@RunWith(AppTestRunner.class)
public class StartTest {
  @Test
  public void launcherOpensOneMainActivityWithTheSdkInitialised() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, 5_000L);
    screens.launch();
    console.execute("launch");
    console.execute("AmwellModule.getSupportedLanguages()");

    String printed = out.toString();
    assertEquals(printed, 1, printed.split("screen opened MainActivity", -1).length - 1);
    assertEquals(printed, 2, printed.split("screen closed LaunchActivity", -1).length - 1);
    assertTrue(printed, printed.contains("resolved AmwellModule.getSupportedLanguages [\"English\",\"Español\"]"));
  }
}
