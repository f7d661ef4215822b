/*
 * Runs a video visit as JavaScript would. AthenaModule.joinWaitingRoom is called through a
 * JsConsole, and the other participants are played by "videovisit" console commands sent to
 * VideoVisitServer. setUp starts the server, lets the host app register only AthenaModule, grants
 * the media permissions and opens the host activity. The tests then watch views by their resource
 * id names across every window that RobolectricScreens tracks. await polls a condition and
 * advances the screens 50 ms per round until it holds or 10 s of wall time pass. One test drives
 * SessionViewModel directly to follow token refresh.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.facebook.react.host.JsConsole;
import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel;
import com.syvilia.videovisitserver.VideoVisitServer;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.TestHostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The video visit from AthenaModule.joinWaitingRoom against the video-visit and Chime stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHostApp.class)
public class AthenaVideoVisitTest {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private RobolectricScreens screens;
  private JsConsole console;

  @Before
  public void setUp() {
    VideoVisitServer.start();
    // Gives every media source a MediaInfo of 300 with no preparation delay, so any sound the
    // visit plays can be prepared by the shadow player.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    JsConsole.setOutput(new PrintStream(out, true));
    // MODULES is static. It is cleared first so that only AthenaModule is registered for this
    // test.
    TestHostApp.MODULES.clear();
    TestHostApp.MODULES.add(AthenaModule::new);
    Application app = RuntimeEnvironment.getApplication();
    // Granting these permissions up front lets joining skip the permission prompt, except in the
    // test that denies the camera afterwards.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.MODIFY_AUDIO_SETTINGS);
    screens = new RobolectricScreens(app);
    console = new JsConsole(app, screens, 50L);
    console.addCommand("videovisit", VideoVisitServer::command);
    app.startActivity(new Intent(app, TestHostApp.Host.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    screens.settle();
  }

  @Test
  public void joinAgreeMeetLeave() {
    // The visit id matches the last path segment of the join URL used below, and the start time is
    // now.
    VideoVisitServer.Visit visit = VideoVisitServer.addVisit("visit-t1", System.currentTimeMillis());
    console.execute("AthenaModule.joinWaitingRoom(\"https://visits.example/join/visit-t1\", \"Ann\")");
    assertTrue(out.toString().contains("resolved AthenaModule.joinWaitingRoom true"));
    await(() -> shown("agreeButton"));
    // The terms text must be rendered, not shown with its raw <h3> tags.
    assertTrue(!text("termsBodyTextView").contains("<h3>"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, resumed().getRequestedOrientation());
    console.execute("tap agreeButton");
    await(() -> shown("waiting_room_title_txt"));

    // one clinician: full screen with the name from the appointment; two: the grid; a screen share: full screen
    console.execute("videovisit join visit-t1 Dr. Lee");
    await(() -> shown("full_screen_tile_render_view") && "Dr. Lee".equals(text("full_screen_tile_name")));
    console.execute("videovisit video visit-t1 on");
    await(() -> !shown("mutedFullScreenVideoTile"));
    // With a single clinician, neither the waiting-room content nor the grid remains visible.
    assertTrue(!shown("waiting_room_content") && !shown("recyclerViewVideo"));
    console.execute("videovisit join visit-t1 Dr. Kim");
    await(() -> shown("recyclerViewVideo") && !shown("full_screen_tile_render_view"));
    console.execute("videovisit mute visit-t1 on Dr. Lee"); // single view then shows the speaker, Dr. Kim
    console.execute("tap single_view_toggle");
    await(() -> "Dr. Kim".equals(text("full_screen_tile_name")));
    console.execute("videovisit share visit-t1 on Dr. Kim");
    await(() -> shown("content_share") && text("full_screen_tile_name").startsWith("Dr. Kim is sharing"));
    console.execute("videovisit share visit-t1 off Dr. Kim");
    console.execute("videovisit leave visit-t1 Dr. Kim");
    // When one of the two clinicians leaves, the view returns from the grid to full screen.
    await(() -> shown("full_screen_tile_render_view") && !shown("recyclerViewVideo"));

    console.execute("tap leave_call_button");
    console.execute("tap button2");
    await(() -> out.toString().contains("event AthenaEvent {\"eventName\":\"callEnded\"}"));
    assertTrue(out.toString().contains("screen closed AthenaActivity"));
    // The server counted exactly one end request for the visit.
    assertEquals(1, visit.endCalls);
  }

  @Test
  public void recreatingTheWaitingRoomLeavesNoTimerOrObserverOnTheOldOne() {
    List<Throwable> errors = new ArrayList<>();
    // Errors RxJava cannot deliver go to this list. After recreation, any that reach it would come
    // from timers or observers left on the destroyed screen.
    RxJavaPlugins.setErrorHandler(errors::add);
    VideoVisitServer.Visit visit = VideoVisitServer.addVisit("visit-t4", System.currentTimeMillis());
    console.execute("AthenaModule.joinWaitingRoom(\"https://visits.example/join/visit-t4\", \"Ann\")");
    await(() -> shown("agreeButton"));
    console.execute("tap agreeButton");
    await(() -> shown("waiting_room_title_txt"));
    // Recreating the activity replaces the waiting room while the visit goes on.
    resumed().recreate();
    SystemClock.setCurrentTimeMillis(visit.startMillis + 359_000); // a second before the six-minute dialog
    await(() -> ShadowDialog.getLatestDialog() != null);
    console.execute("videovisit join visit-t4 Dr. Lee");
    console.execute("videovisit video visit-t4 on");
    // The default handler is restored before the assertion, so a failure does not leave the list
    // installed for other tests.
    RxJavaPlugins.reset();
    assertEquals(List.of(), errors);
  }

  @Test
  public void unknownVisitFailsTheJoin() {
    console.execute("AthenaModule.joinWaitingRoom(\"https://visits.example/join/no-such-visit\", \"Ann\")");
    await(() -> out.toString().contains("screen closed AthenaActivity"));
    assertTrue(out.toString().contains(
        "event AthenaEvent {\"eventName\":\"failed\",\"endReason\":\"Unable to join meeting\"}"));
  }

  @Test
  public void permissionsAskedAndDisagreeingToTheTermsClosesTheVisitWithoutEvent() {
    // With the camera denied, the join asks for permissions, and the "allow" line answers the
    // prompt.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    VideoVisitServer.addVisit("visit-t2", System.currentTimeMillis());
    console.execute("AthenaModule.joinWaitingRoom(\"https://visits.example/join/visit-t2\", \"Ann\")");
    assertTrue(out.toString().contains("permissions asked [\"android.permission.MODIFY_AUDIO_SETTINGS\""));
    console.execute("allow");
    await(() -> shown("agreeButton"));
    console.execute("tap disagreeButton");
    console.execute("tap button2");
    await(() -> out.toString().contains("screen closed AthenaActivity"));
    // Disagreeing closes the screen without any AthenaEvent at all.
    assertTrue(!out.toString().contains("event AthenaEvent"));
  }

  @Test
  public void tokenIsRefreshedAMinuteBeforeExpiryAndLostWhenRefreshFails() {
    System.setProperty(VideoVisitServer.TOKEN_TTL_PROPERTY, "61");
    // The property is cleared in finally, so other tests get the server's default even when this
    // one fails.
    try {
      VideoVisitServer.Visit visit = VideoVisitServer.addVisit("visit-t3", System.currentTimeMillis());
      // SessionViewModel is used without any screen: once initialized, it fetches a token and a
      // meeting session itself.
      SessionViewModel session = new SessionViewModel();
      session.setSessionDetails("https://visits.example/join/visit-t3", "Ann");
      session.initialize();
      await(() -> session.getToken().getValue() != null && session.getMeetingsSessionResponse().getValue() != null);
      String first = session.getToken().getValue();
      // Waits until the server has counted a refresh and the view model holds a different token.
      await(() -> visit.refreshes >= 1 && !first.equals(session.getToken().getValue()));
      assertNotEquals(first, session.getToken().getValue());

      // The next refresh answers 500, after which both the token and the meeting session are
      // cleared.
      visit.failNext("refresh", 500);
      await(() -> session.getToken().getValue() == null);
      assertNull(session.getMeetingsSessionResponse().getValue());
    } finally {
      System.clearProperty(VideoVisitServer.TOKEN_TTL_PROPERTY);
    }
  }

  private void await(BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + 10_000;
    // Between checks, screens.pass(50) advances the screens. On timeout the assertion message
    // includes everything the console printed.
    while (!condition.getAsBoolean()) {
      assertTrue("timed out; console:\n" + out, System.currentTimeMillis() < deadline);
      screens.pass(50);
    }
  }

  private Activity resumed() {
    // Takes the first resumed activity and throws NoSuchElementException when none is resumed.
    return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
  }

  private View view(String idName) {
    Application app = RuntimeEnvironment.getApplication();
    // The id name is resolved in the app's own package, and every window is searched. The method
    // returns null when no window holds the view.
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    for (View window : screens.windows()) {
      View view = window.findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  private boolean shown(String idName) {
    View view = view(idName);
    return view != null && view.isShown();
  }

  private String text(String idName) {
    View view = view(idName);
    // Gives "" when the view is absent. Any view found under this id is cast to TextView.
    return view == null ? "" : String.valueOf(((TextView) view).getText());
  }
}
