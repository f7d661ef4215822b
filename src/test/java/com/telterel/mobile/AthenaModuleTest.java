package com.telterel.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.host.JsConsole;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;
import com.telterel.console.TestHostApp;
import com.telterel.mobile.util.EventUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

/**
 * Through the React host: AthenaModule, created by the host's package list, opens the video visit from the current
 * activity; the console answers the permission request and taps through the terms; AthenaEvent broadcasts reach
 * JavaScript as device events.
 */
@RunWith(AppTestRunner.class)
@Config(application = TestHostApp.class)
public class AthenaModuleTest {
  @Test
  public void joinWaitingRoomOpensTheVideoVisitAndEventsReachJs() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JsConsole.setOutput(new PrintStream(out, true));
    TestHostApp.MODULES.clear();
    TestHostApp.MODULES.add(AthenaModule::new);
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, 2_000L);
    StandInServers.commands().forEach(console::addCommand);
    app.startActivity(new Intent(app, TestHostApp.Host.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    screens.settle();

    console.execute("AthenaModule.joinWaitingRoom(\"https://patient.example/visit-100\", \"Ann Lee\")");
    console.execute("allow");
    console.execute("tap disagreeButton");
    console.execute("tap button2");
    EventUtil.sendEvent("AthenaEvent", app, Collections.singletonMap("eventName", "callEnded"));
    screens.settle();

    String printed = out.toString();
    String[] expected = {
        "screen opened AthenaActivity", "permissions asked [\"android.permission.MODIFY_AUDIO_SETTINGS\"",
        "screen AthenaActivity [\"Terms and Conditions\"", "> tap button2", "screen closed AthenaActivity",
        "screen Host []", "event AthenaEvent {\"eventName\":\"callEnded\"}"
    };
    int at = 0;
    for (String line : expected) {
      at = printed.indexOf(line, at);
      assertTrue(line + " missing in order in:\n" + printed, at >= 0);
    }
  }
}
