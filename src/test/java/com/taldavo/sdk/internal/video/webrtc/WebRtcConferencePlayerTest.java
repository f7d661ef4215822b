/*
 * Builds a WebRtcConferencePlayer on Robolectric's application with a fresh EGL context, two
 * renderers and a listener that records only the last error description. It then checks two calls
 * made after the player is shut down: onError after end must still reach the listener.
 * onLocalDescription after release must finish, together with the main-looper work it posts,
 * without throwing.
 */
package com.taldavo.sdk.internal.video.webrtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import org.webrtc.EglBase;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/** The player's error branch: an error after end reaches the listener; a late local SDP after release. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebRtcConferencePlayerTest {

    /**
     * Description from the most recent onConferenceError. It stays null until one arrives, and
     * JUnit's new instance per test starts each test at null.
     */
    private String error;

    private WebRtcConferencePlayer player() {
        Application app = RuntimeEnvironment.getApplication();
        ConferenceEvents events = new ConferenceEvents() {
            public void onJoinedConference(String name, ConferencePlayerMetrics m) { }
            public void onConferenceStarted(String name, ConferencePlayerMetrics m) { }
            public void onConferenceError(ConferenceError e) { error = e.getDescription(); }
            public void onConferenceDisconnected(ConferencePlayerMetrics m) { }
            public void onConferenceAudioMuted(boolean muted) { }
            public void onConferenceCameraMuted(boolean muted) { }
            public void onConferenceMicrophoneMuted(boolean muted) { }
            public void onConferenceCameraSwitched(int type, String name) { }
            public void onConferenceSpeakerChanged(String id, String name) { }
            public void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics m) { }
            public void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics m) { }
        };
        return new WebRtcConferencePlayer(app, EglBase.create(), new SurfaceViewRenderer(app), new SurfaceViewRenderer(app), events);
    }

    @Test
    public void errorAfterEndReachesTheListener() {
        WebRtcConferencePlayer player = player();
        player.end();
        player.onError("ICE failed");
        // Runs the main-looper work due within six seconds of paused time, so an error posted with
        // a delay of up to that long is delivered before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("ICE failed", error);
    }

    @Test
    public void localDescriptionAfterReleaseIsDropped() {
        WebRtcConferencePlayer player = player();
        player.release();
        player.onLocalDescription(new SessionDescription(SessionDescription.Type.OFFER, "v=0"));
        // No assertion follows: the test passes as long as the call and the work it posts throw
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
