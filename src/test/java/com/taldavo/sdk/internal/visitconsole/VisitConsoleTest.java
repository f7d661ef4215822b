/*
 * Drives VisitConsoleActivity end to end under Robolectric against SdkServer and ConferenceServer.
 * setUp restarts the SDK server, initializes the SDK and routes the visit's GET, PUT, end and
 * metrics calls. openConsole starts the console from a visit built from the same JSON and waits
 * until it has joined the room. The route handlers and the assertions share state through fields,
 * so visitJson describes an ended visit once the end route has run. One test drives VisitPoller on
 * its own against a route that always fails.
 */
package com.taldavo.sdk.internal.visitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taldavo.conferenceserver.ConferenceServer;
import com.taldavo.sdk.AWSDKFactory;
import com.taldavo.sdk.R;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.video.webrtc.WebRtcConferencePlayer;
import com.taldavo.sdk.internal.visit.event.VisitEvent;
import com.taldavo.sdk.internal.visit.poll.VisitPoller;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.internal.visitconsole.visit.PollState;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The visit console against the SDK server and conference server stand-ins: the provider has
 * entered, the console joins the conference, the controls act, and the visit's end (by the
 * consumer) goes back through the waiting room's return intent; a DTLS drop and a failing poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitConsoleTest {

    private static final String VISIT_PATH = "/api/v1/consoleVisits/v1";

    /**
     * Each PUT's connected parameter, in arrival order. It is written by the PUT route and read by
     * await on the test thread, hence a copy-on-write list.
     */
    private final List<String> connectedReports = new CopyOnWriteArrayList<>();
    /**
     * Set by the end route and read by visitJson, so replies after the end report a resolved visit
     * with endReason MEMBER_END; volatile so the change is seen across threads.
     */
    private volatile boolean resolved;
    private volatile String endReason;
    private String room;
    private JsonObject videoRoom;
    private AWSDKImpl sdk;

    @Before
    public void setUp() throws Exception {
        // Stops any server left from an earlier test before starting a fresh one, whose URL the
        // SDK then reads from the system property.
        SdkServer.stop();
        System.setProperty(SdkServer.URL_PROPERTY, SdkServer.start());
        sdk = (AWSDKImpl) AWSDKFactory.getAWSDK(RuntimeEnvironment.getApplication());
        Map<Integer, Object> params = new HashMap<>();
        params.put(0, "https://telehealth.example");
        params.put(1, "YOUR_APP_ID");
        // A one-element array lets the anonymous callback flag completion. await idles the main
        // looper between checks so work posted there can run.
        boolean[] done = new boolean[1];
        sdk.initialize(params, new SDKCallback<Void, SDKError>() {
            @Override
            public void onResponse(Void v, SDKError error) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
                fail(t.toString());
            }
        });
        await(() -> done[0], 10000);

        // The clinician joins: the visit's conference data come from the conference server.
        room = "room-" + System.nanoTime();
        // The room data are built once per test and embedded in every visitJson reply. The
        // nanoTime suffix above keeps each test's callCount separate, and tearDown ends the same
        // room.
        videoRoom = ConferenceServer.videoRoom(room, "Ann Lee", "Dr. Kim");
        // visitJson is rebuilt for each request, so GET and PUT replies pick up resolved and
        // endReason as soon as the end route sets them.
        SdkServer.route("GET", VISIT_PATH, false, r -> SdkServer.ok("visit", visitJson(), null));
        SdkServer.route("PUT", VISIT_PATH, false, r -> {
            connectedReports.add(r.params.get("connected"));
            return SdkServer.ok("visit", visitJson(), null);
        });
        SdkServer.route("POST", VISIT_PATH + "/end", false, r -> {
            resolved = true;
            endReason = "MEMBER_END";
            return SdkServer.noContent();
        });
        SdkServer.route("POST", VISIT_PATH + "/metrics", false, r -> SdkServer.noContent());
        // Camera and microphone are granted before any console opens, so permission checks made by
        // the console see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Ends this test's room so that its calls do not carry over past the test.
        ConferenceServer.end(room);
        System.clearProperty(SdkServer.URL_PROPERTY);
        SdkServer.stop();
    }

    private JsonObject visitJson() {
        JsonObject visit = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("encryptedId", "v1");
        visit.add("id", id);
        // href and the endVisit and videoMetricsMember links name the same paths that setUp
        // routes.
        visit.addProperty("href", SdkServer.url(VISIT_PATH));
        JsonObject modality = new JsonObject();
        modality.addProperty("modalityType", "VIDEO");
        visit.add("modality", modality);
        JsonObject consumer = new JsonObject();
        JsonObject consumerId = new JsonObject();
        consumerId.addProperty("encryptedId", "c1");
        consumer.add("id", consumerId);
        visit.add("consumer", consumer);
        JsonObject provider = new JsonObject();
        provider.addProperty("fullName", "Dr. Kim");
        visit.add("assignedProvider", provider);
        visit.addProperty("providerConnected", true);
        visit.addProperty("resolved", resolved);
        visit.addProperty("endReason", endReason);
        visit.add("videoRoom", videoRoom);
        visit.add("turnServers", new JsonArray());
        visit.add("links", SdkServer.links("endVisit", VISIT_PATH + "/end", "videoMetricsMember", VISIT_PATH + "/metrics"));
        return visit;
    }

    /**
     * Polls the condition until it is true, idling the main looper and sleeping 10 ms between
     * checks, and fails with "timed out" once more than millis of wall time have passed. A
     * condition that is already true returns at once without idling. An interrupt during the sleep
     * fails the test as an AssertionError.
     */
    private static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The provider has entered: the console opens for the visit and joins the clinician. */
    private VisitConsoleActivity openConsole() throws Exception {
        // Deserializes the same JSON the routes serve, so the console starts with the provider
        // connected and the room data already present. The second intent is the return intent that
        // consumerEndsConnectedVisit checks.
        VisitImpl visit = ApiClientFactory.getGson().fromJson(visitJson(), VisitImpl.class);
        Intent intent = sdk.makeConsumerVisitIntent(visit, new Intent("com.example.VISIT_FINISHED"));
        // setup() takes the activity through create, start and resume before the waits below.
        ActivityController<VisitConsoleActivity> controller = Robolectric.buildActivity(VisitConsoleActivity.class, intent).setup();
        VisitConsoleActivity console = controller.get();
        TextView status = console.findViewById(R.id.awsdk_console_status);
        // After the status text shows, the check for exactly one call also confirms that the
        // console joined the room only once, and connected=true confirms it reported the
        // connection.
        await(() -> "In your visit with Dr. Kim".contentEquals(status.getText()), 20000);
        await(() -> ConferenceServer.callCount(room) == 1 && connectedReports.contains("true"), 5000);
        return console;
    }

    private static WebRtcConferencePlayer player(VisitConsoleActivity console) throws Exception {
        // Reads the console's private player field by reflection. Renaming the field or changing
        // its type breaks these tests with NoSuchFieldException or ClassCastException.
        Field player = VisitConsoleActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        return (WebRtcConferencePlayer) player.get(console);
    }

    /** DTLS drops in the visit: the room is joined again and a new call starts. */
    @Test
    public void dtlsDisconnectStartsANewCall() throws Exception {
        // Calls the player's disconnect handler directly. A second call in the room shows that the
        // console rejoined; this relies on callCount having reached 1 in openConsole.
        player(openConsole()).onDisconnected();
        await(() -> ConferenceServer.callCount(room) == 2, 20000);
    }

    /** While the visit ends, the poll fails the retry limit (3) more times before it ends with an error. */
    @Test
    public void endingPollKeepsItsRetryLimit() {
        List<String> polls = new CopyOnWriteArrayList<>();
        // Every poll of this path fails with 503 and is counted, so polls.size() is the number of
        // attempts.
        SdkServer.route("GET", VISIT_PATH + "/down", false, r -> {
            polls.add("failed");
            return SdkServer.error(503, "UNAVAILABLE", "down");
        });
        PollState ending = new PollState();
        ending.setEnding(true);
        String url = SdkServer.url(VISIT_PATH + "/down");
        VisitEvent[] error = new VisitEvent[1];
        // Both URL arguments point at the failing path. error[0] holds the event the subscription
        // delivered most recently, and await stops at the first one.
        new VisitPoller(new VideoConfig(RuntimeEnvironment.getApplication(), null, url, url, null, null, null, null))
                .startPolling(ending).subscribe(e -> error[0] = e);
        await(() -> error[0] != null, 30000);
        assertEquals(1, error[0].getEventType());
        // One initial poll plus three retries gives 4.
        assertEquals(4, polls.size());
    }

    @Test
    public void consumerEndsConnectedVisit() throws Exception {
        VisitConsoleActivity console = openConsole();

        Button mute = console.findViewById(R.id.awsdk_console_mute);
        Button camera = console.findViewById(R.id.awsdk_console_camera);
        // Each click toggles the button's label: mute shows Unmute, and camera shows Camera on
        // after the first click and Camera off after the second.
        mute.performClick();
        camera.performClick();
        assertEquals("Unmute", mute.getText().toString());
        assertEquals("Camera on", camera.getText().toString());
        camera.performClick();
        assertEquals("Camera off", camera.getText().toString());

        // Ending posts to the end route, which sets resolved and endReason; the console then
        // finishes and starts the return intent. Only that route sets MEMBER_END, so the extra
        // shows that the reason came back from the server.
        console.findViewById(R.id.awsdk_console_end).performClick();
        await(console::isFinishing, 10000);
        Intent back = shadowOf(console).getNextStartedActivity();
        assertNotNull(back);
        assertEquals("com.example.VISIT_FINISHED", back.getAction());
        assertEquals("MEMBER_END", back.getStringExtra(VisitConsoleActivity.EXTRA_END_REASON));
    }
}
