package com.telterel.console;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.facebook.react.host.JsConsole;
import com.syvilia.videovisitserver.VideoVisitServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command's entry point: runs the app under Robolectric (stand-in servers started, application created
 * from the manifest, then LaunchActivity with the launcher intent) and hands over to the console, which reads lines from the file given as
 * the first argument, or else from standard input. Not named *Test, so the test run skips it.
 */
@RunWith(AppTestRunner.class)
public class RunApp {
  public static void main(String[] args) {
    if (args.length > 0) {
      System.setProperty("console.input", args[0]);
    }
    Result result = new JUnitCore().run(RunApp.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The video visit: its REST server stand-in (sets syvilia.api.url) and its clinician-side console lines; the
    // user has granted camera and microphone; the media player knows the join tone's length.
    VideoVisitServer.start();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.MODIFY_AUDIO_SETTINGS);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, Long.getLong("console.promiseTimeout", 10_000L));
    StandInServers.commands().forEach(console::addCommand);
    String file = System.getProperty("console.input");
    try (BufferedReader in = file == null
        ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
        : Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
      screens.launch();
      console.run(in);
    }
  }
}
