package com.telterel.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.host.JsConsole;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * From the start: the SDK initialised against its stand-in server by MainApplication, then sign-in through
 * AmwellModule (a call before it, a wrong password, the right one, a partner token), the consumer, the enrollment
 * disclaimer and an outstanding one accepted, a cleared sign-in and an expired session answered 401 that reaches
 * JavaScript as authExpired.
 */
@RunWith(AppTestRunner.class)
public class AmwellSignInTest {
  @Test
  public void signInConsumerDisclaimerAndExpiredSession() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The output sink is set statically before the console is built, so every line the console
    // prints lands in out.
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, 5_000L);
    StandInServers.commands().forEach(console::addCommand);
    screens.launch();

    console.execute("AmwellModule.getSupportedLanguages()");
    console.execute("AmwellModule.getEnrollmentDisclaimer()");
    console.execute("AmwellModule.getLoginConsumer()");
    console.execute("AmwellModule.loginWithCredentials(\"ann@example.com\", \"wrong\")");
    console.execute("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")");
    console.execute("AmwellModule.getConsumer()");
    console.execute("AmwellModule.updateConsumerPhoneNumber(\"6465550199\")");
    console.execute("AmwellModule.getLoginConsumer()");
    // After clearAuthentication, the phone update below is rejected as UNAUTHORIZED and an
    // authExpired event follows.
    console.execute("AmwellModule.clearAuthentication()");
    console.execute("AmwellModule.updateConsumerPhoneNumber(\"6465550100\")");
    console.execute("AmwellModule.loginWithToken(\"bob-partner-token\")");
    console.execute("AmwellModule.getOutstandingDisclaimer()");
    console.execute("AmwellModule.acceptOutstandingDisclaimer()");
    // Signing in with the token a second time shows that the accepted disclaimer is no longer
    // outstanding, which is why the next getOutstandingDisclaimer resolves null.
    console.execute("AmwellModule.loginWithToken(\"bob-partner-token\")");
    console.execute("AmwellModule.getOutstandingDisclaimer()");
    console.execute("sdkserver expire");
    console.execute("AmwellModule.getLoginConsumer()");

    String printed = out.toString();
    // Fragments are prefixes of the printed lines. The pair for getLoginConsumer checks that the
    // updated phone appears after that resolution.
    String[] expected = {
        "resolved AmwellModule.getSupportedLanguages [\"English\",\"Español\"]",
        "resolved AmwellModule.getEnrollmentDisclaimer \"<p>Telehealth visits do not replace emergency care.",
        "rejected AmwellModule.getLoginConsumer {\"code\":\"UNAUTHORIZED\"",
        "rejected AmwellModule.loginWithCredentials {\"code\":\"UNAUTHORIZED\"",
        "resolved AmwellModule.loginWithCredentials {\"firstName\":\"Ann\"",
        "resolved AmwellModule.getConsumer {\"firstName\":\"Ann\"",
        "resolved AmwellModule.updateConsumerPhoneNumber true",
        "resolved AmwellModule.getLoginConsumer {\"firstName\":\"Ann\"", "\"phone\":\"6465550199\"",
        "resolved AmwellModule.clearAuthentication true",
        "rejected AmwellModule.updateConsumerPhoneNumber {\"code\":\"UNAUTHORIZED\"",
        "event AmwellEvent {\"eventName\":\"authExpired\"}",
        "resolved AmwellModule.loginWithToken {\"firstName\":\"Bob\"",
        "resolved AmwellModule.getOutstandingDisclaimer \"<p>By continuing you accept the updated terms of use.",
        "resolved AmwellModule.acceptOutstandingDisclaimer true", "resolved AmwellModule.getOutstandingDisclaimer null",
        "SDK server: every session expired",
        "rejected AmwellModule.getLoginConsumer {\"code\":\"UNAUTHORIZED\"",
        "event AmwellEvent {\"eventName\":\"authExpired\"}"
    };
    int at = 0;
    for (String line : expected) {
      // Each search starts at the position of the previous match, so the fragments must appear in
      // the listed order.
      at = printed.indexOf(line, at);
      assertTrue(line + " missing in order in:\n" + printed, at >= 0);
    }
    // an expired session rejects each promise once
    assertFalse(printed, printed.contains("settled again"));
  }
}
