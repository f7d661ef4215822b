package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.react.host.JsConsole;
import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.device.DevicePairingStatus;
import com.taldavo.sdk.entity.visit.ChatReport;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.VideoCallback;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.VideoCallbackImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.visitconsole.VisitConsoleActivity;
import com.taldavo.sdk.manager.IVRCallback;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;
import com.taldavo.sdk.manager.StartConferenceCallback;
import com.taldavo.sdk.manager.StartVisitCallback;
import com.taldavo.sdk.manager.VisitManager;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;
import com.telterel.mobile.amwell.rx.service.DevicePairingService;
import com.telterel.mobile.amwell.visit.BaseWaitingRoomActivity;
import com.telterel.mobile.amwell.visit.IVRActivity;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Phone (IVR) and video callbacks, the first-available suggestion, a guest's conference from the launch parameters,
 * the visit's other calls, and device pairing: through the SDK and the services MainApplication created, against
 * the SDK's server stand-in (whose other side the console lines move). Eve's last visit gives her a speed pass.
 */
@RunWith(AppTestRunner.class)
public class CallbacksTest {
  private final AWSDK sdk = MainApplication.getAWSDK();
  private final VisitManager visits = sdk.getVisitManager();
  /**
   * The list is static so the static helpers can read it in their timeout messages. Copy-on-write
   * lets callbacks add to it while the test iterates over it.
   */
  private static final List<String> events = new CopyOnWriteArrayList<>();

  {
    // The instance initializer runs for every test method because JUnit builds a new instance for
    // each one, so events never carry over between tests.
    events.clear();
  }

  @Test
  public void ivrCallbackStopsOnAFinalStatusAndItsScreenShowsNumberSorryAndCancel() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    JsConsole console = new JsConsole(app, screens, 10_000L);
    screens.launch();
    Consumer eve = signIn();
    ProviderImpl provider = ApiClientFactory.getGson().fromJson("{\"id\":{\"encryptedId\":\"prov-5001\"}}", ProviderImpl.class);

    // A three-digit number comes back as a VALIDATION_ERROR in the callback. A full number creates
    // the request, which the active visit then reports.
    assertEquals("VALIDATION_ERROR", call(cb -> visits.initiateIVRRequestCall(eve, provider, "555", cb)).getSDKErrorReason());
    assertNull(call(cb -> visits.initiateIVRRequestCall(eve, provider, "2125550155", cb)));
    Visit visit = result(cb -> visits.findActiveVisit(eve, cb));
    assertEquals("IVR_REQUESTED", visit.getConsumerInitiatedIVRStatus());

    // The recorder logs each update as its status and retry count, for example "IVR_REQUESTED 0".
    visits.monitorIVRStatus(visit, ivrRecorder());
    waitFor(() -> events.contains("IVR_REQUESTED 0"));
    sdkserver("ivr IVR_MEMBER_FAILED");
    waitFor(() -> events.contains("IVR_MEMBER_FAILED 0"));
    sdkserver("ivr IVR_PROVIDER_FAILED");
    idle(6_000); // a final status stops the poll
    // Only the first two statuses were recorded, so the failed-provider status that stops the poll
    // never reached onUpdate.
    assertEquals(List.of("IVR_REQUESTED 0", "IVR_MEMBER_FAILED 0"), events);
    // Retrying after the failure succeeds. An immediate second retry is refused with
    // IVR_NOT_FAILED because the status is no longer failed.
    assertNull(call(cb -> visits.retryIVRCallback(visit, cb)));
    assertEquals("IVR_NOT_FAILED", call(cb -> visits.retryIVRCallback(visit, cb)).getSDKErrorReason());

    // The screen receives the callback number and the visit as extras. The same intent is launched
    // three times below.
    Intent intent = new Intent(app, IVRActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra(IVRActivity.EXTRA_CALLBACK_NUMBER, "2125550155").putExtra(BaseWaitingRoomActivity.EXTRA_VISIT, visit);
    app.startActivity(intent);
    console.execute("wait 1000");
    sdkserver("ivr IVR_PROVIDER_FAILED");
    console.execute("wait 6000");
    // The screen reacts to the provider failure by showing the sorry message, which the console
    // prints.
    assertTrue(out.toString(), out.toString().contains("Sorry, we could not reach you by phone."));
    console.execute("back");
    // Going back closes the screen, and the retry makes the call requested again for the next
    // launch.
    assertNull(call(cb -> visits.retryIVRCallback(visit, cb)));
    app.startActivity(intent);
    console.execute("wait 1000");
    sdkserver("expire");
    console.execute("back"); // the cancel is refused: the session has ended, the call is still requested
    waitFor(() -> out.toString().contains("event AmwellEvent {\"eventName\":\"authExpired\"}"));
    assertFalse(out.toString().contains("Your phone visit was canceled."));
    // After the expiry, the test settles the screens and signs in again, so the third launch's
    // cancel is accepted and its message is printed.
    screens.settle();
    signIn();
    app.startActivity(intent);
    console.execute("wait 1000");
    console.execute("back");
    console.execute("wait 1000");
    String printed = out.toString();
    assertTrue(printed, printed.contains("screen opened IVRActivity [\"We are calling you at:\",\"2125550155\"")
        && printed.contains("\"Your phone visit was canceled.\""));
  }

  @Test
  public void speedPassVisitWithVideoCallbackFirstAvailableSuggestionGuestAndEnd() {
    Consumer eve = signIn();
    // Filtering by a provider that offers no eligible engagement gives a pass that buildVisit
    // refuses, reporting speedPass as FIELD_REQUIRED.
    SpeedPass none = result(cb -> visits.getSpeedPassEligibleEngagement(eve, null,
        ApiClientFactory.getGson().fromJson("{\"id\":{\"encryptedId\":\"prov-5002\"}}", ProviderImpl.class), cb));
    visits.buildVisit(none, validationRecorder());
    assertEquals("[validation {speedPass=FIELD_REQUIRED}]", events.toString());
    events.clear();

    // Without a provider filter, the pass builds a visit whose assigned provider's id is checked.
    SpeedPass pass = result(cb -> visits.getSpeedPassEligibleEngagement(eve, null, null, cb));
    Visit built = result(this.<Visit>validated(cb -> visits.buildVisit(pass, cb)));
    assertEquals("prov-5001", ((ProviderImpl) built.getAssignedProvider()).getEntityId().getEncryptedId());
    assertNull(call(cb -> visits.applyCouponCode(built, "FIRSTVISIT", cb)));
    Visit visit = result(cb -> visits.findActiveVisit(eve, cb));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    visits.startVisit(visit, null, new Intent(), visitRecorder());
    // The first patients-ahead event shows that visit polling has started.
    waitFor(() -> events.stream().anyMatch(e -> e.startsWith("ahead ")));

    // The first offer is declined, so accepting right afterwards is refused with NOT_FOUND. A
    // second offer can then be accepted.
    sdkserver("ffa");
    waitFor(() -> events.contains("suggestFirstAvailable"));
    assertNull(call(cb -> visits.declineFindFirstAvailableSuggestion(visit, false, cb)));
    assertEquals("NOT_FOUND", call(cb -> visits.acceptFindFirstAvailableTransferVisitSuggestion(visit, cb)).getSDKErrorReason());
    sdkserver("ffa");
    assertNull(call(cb -> visits.acceptFindFirstAvailableTransferVisitSuggestion(visit, cb)));
    // Once the provider takes the video callback, the poll reports only that.
    VideoCallback callback = visits.newVideoCallback();
    // Without a phone number, the SDK's validator throws before the null callback is ever used.
    expectRefused(() -> visits.requestVideoCallback(visit, callback, null));
    ((VideoCallbackImpl) callback).setMobilePhoneNumber("2125550155");
    assertNull(call(cb -> visits.requestVideoCallback(visit, callback, cb)));
    sdkserver("videocallback accept");
    waitFor(() -> events.contains("videoCallback EXTERNAL_ACCEPTED"));

    // suspendVisitPolling returns TRUE to the callback.
    assertEquals(Boolean.TRUE, CallbacksTest.<Boolean>result(cb -> visits.suspendVisitPolling(visit, true, cb)));
    expectRefused(() -> visits.cancelMatchmaking(visit, null)); // not a first-available visit

    // A guest joins from the launch parameters once the clinician is in the room.
    sdkserver("clinician join");
    waitFor(() -> events.contains("providerEntered"));
    String invite = sdkserver("invite gus@example.com").replaceAll(".*invitation (\\S+) .*", "$1");
    // An unknown invitation id is reported through onResponse as VIDEO_INVITATION_NOT_FOUND.
    guest("nope");
    waitFor(() -> events.contains("error VIDEO_INVITATION_NOT_FOUND"));
    guest(invite);
    waitFor(() -> events.stream().anyMatch(e -> e.startsWith("started")));
    // The real invitation starts a conference whose intent targets VisitConsoleActivity.
    assertTrue(events.toString(), events.contains("started " + VisitConsoleActivity.class.getName()));

    Visit ended = result(cb -> visits.endVisit(visit, cb));
    // Ending from the member side records MEMBER_END as the end reason.
    assertEquals("MEMBER_END", ((com.taldavo.sdk.internal.entity.visit.VisitImpl) ended).getEndReason());
    visits.abandonCurrentVisit();
  }

  @Test
  public void devicePairingStatusAndQrCode() {
    Consumer eve = signIn();
    DevicePairingService pairing = MainApplication.getPresenterComponent().devicePairingService();
    // Supplies the consumer and the network credentials that pairing and the QR code read.
    DeviceData device = new DeviceData() {
      public Consumer getConsumer() {
        return eve;
      }

      public String getNetworkPassword() {
        return "wifi-pass";
      }

      public String getNetworkSsid() {
        return "HomeNet";
      }
    };
    assertEquals("NOT_PAIRED false", status(pairing, device));
    ImageView image = new ImageView(RuntimeEnvironment.getApplication());
    // buildQRCodeObject resolves TRUE and sets a drawable on the given ImageView.
    assertEquals(Boolean.TRUE, await(pairing.buildQRCodeObject(device, image)).getResult());
    assertNotNull(image.getDrawable());
    String qr = result(cb -> sdk.getDevicePairingManager().retrieveQRCode(device, cb));
    // The pairing code sits in a nested JSON string, so its quotes appear backslash-escaped, while
    // networkSsid appears with plain quotes. The regex keeps the digits after the escaped quotes.
    String code = qr.replaceAll(".*pairingCode\\\\\":\\\\\"(\\d+).*", "$1");
    assertTrue(qr, qr.contains("\"networkSsid\":\"HomeNet\"") && code.matches("\\d{6}"));
    assertEquals("NOT_PAIRED false", status(pairing, device)); // a code alone pairs nothing
    sdkserver("device pair " + code);
    // Pairing through the server makes the status PAIRED and online. Taking the device offline
    // then gives PREVIOUSLY_PAIRED and not online.
    assertEquals("PAIRED true", status(pairing, device));
    sdkserver("device offline eve@example.com");
    assertEquals("PREVIOUSLY_PAIRED false", status(pairing, device));
    sdkserver("expire"); // the pairing code is refused: the server's error reaches the caller
    assertEquals("UNAUTHORIZED", await(pairing.buildQRCodeObject(device, image)).getError().getSDKErrorReason());
  }

  // ---- helpers ----

  private Consumer signIn() {
    // Authenticates, then fetches the Consumer through ConsumerService and forwards that lookup's
    // result and error. The sign-in's own error is never read.
    return result(cb -> sdk.authenticate(sdk.newAuthenticationRequest("eve@example.com", "Secret5!"),
        new SDKCallback<com.taldavo.sdk.entity.authentication.Authentication, SDKError>() {
          public void onResponse(com.taldavo.sdk.entity.authentication.Authentication a, SDKError e) {
            MainApplication.getConsumerService().getConsumer(a).subscribe(r -> cb.onResponse(r.getResult(), r.getError()));
          }

          public void onFailure(Throwable t) {
            cb.onFailure(t);
          }
        }));
  }

  private void guest(String invite) {
    // Re-initialises the SDK with a launch URI that carries the invitation id, so getLaunchParams
    // hands that id to startGuestConference.
    await(MainApplication.getAuthenticationService().initializeSdk("https://telehealth.example", "YOUR_APP_ID",
        Uri.parse("https://telehealth.example/launch?videoInviteId=" + invite), null));
    visits.startGuestConference(sdk.getLaunchParams(), "Gus", "gus@example.com", new Intent(),
        new StartConferenceCallback() {
          public void onConferenceStarted(Intent i) {
            events.add("started " + i.getComponent().getClassName());
          }

          public void onConferenceEnded() {
            events.add("ended");
          }

          public void onConferenceCanceled() {
            events.add("canceled");
          }

          public void onPollFailure(Throwable t) {
            events.add("pollFailure " + t);
          }

          public void onResponse(Void v, SDKError e) {
            // Records the reason only, or "error null" when there is none.
            events.add("error " + (e == null ? null : e.getSDKErrorReason()));
          }

          public void onFailure(Throwable t) {
            events.add("failure " + t);
          }
        });
  }

  private String status(DevicePairingService pairing, DeviceData device) {
    // Formats the status as "STATUS online", for example "PAIRED true".
    DevicePairingStatus s = await(pairing.getDevicePairingStatus(device)).getResult();
    return s.getDevicePairingStatus() + " " + s.isDeviceOnline();
  }

  private IVRCallback ivrRecorder() {
    return new IVRCallback() {
      public void onUpdate(String status, int retries) {
        events.add(status + " " + retries);
      }

      public void onPollFailure(Throwable t) {
        events.add("pollFailure " + t);
      }

      // The response is ignored, and only status updates and failures are recorded.
      public void onResponse(Void v, SDKError e) {
      }

      public void onFailure(Throwable t) {
        events.add("failure " + t);
      }
    };
  }

  private StartVisitCallback visitRecorder() {
    return new StartVisitCallback() {
      public void onProviderEntered(Intent i) {
        events.add("providerEntered");
      }

      public void onStartVisitEnded(String reason) {
        events.add("ended " + reason);
      }

      public void onPatientsAheadOfYouCountChanged(int n) {
        events.add("ahead " + n);
      }

      public void onSuggestedTransfer() {
        events.add("suggestedTransfer");
      }

      public void onSuggestFindFirstAvailable() {
        events.add("suggestFirstAvailable");
      }

      public void onChat(ChatReport report) {
      }

      public void onPollFailure(Throwable t) {
        events.add("pollFailure " + t);
      }

      public void onVideoCallbackUpdate(String status) {
        events.add("videoCallback " + status);
      }

      public void onValidationFailure(Map<String, String> errors) {
        events.add("validation " + errors);
      }

      public void onResponse(Void v, SDKError e) {
        // Records the whole SDKError, not only its reason.
        events.add("error " + e);
      }

      public void onFailure(Throwable t) {
        events.add("failure " + t);
      }
    };
  }

  /**
   * Lets a lambda receive the callback that settle builds.
   */
  private interface Call<T> {
    void run(SDKCallback<T, SDKError> callback);
  }

  /** Wraps a validated call: a validation failure is recorded (and given as no result). */
  private <T> Call<T> validated(java.util.function.Consumer<SDKValidatedCallback<T, SDKError>> call) {
    return cb -> call.accept(new SDKValidatedCallback<T, SDKError>() {
      public void onValidationFailure(Map<String, String> errors) {
        events.add("validation " + errors);
        // Answering with (null, null) still completes settle, so result() returns null instead of
        // timing out.
        cb.onResponse(null, null);
      }

      public void onResponse(T t, SDKError e) {
        cb.onResponse(t, e);
      }

      public void onFailure(Throwable t) {
        cb.onFailure(t);
      }
    });
  }

  private SDKValidatedCallback<Visit, SDKError> validationRecorder() {
    return new SDKValidatedCallback<Visit, SDKError>() {
      public void onValidationFailure(Map<String, String> errors) {
        events.add("validation " + errors);
      }

      public void onResponse(Visit t, SDKError e) {
        events.add("response " + t + " " + e);
      }

      public void onFailure(Throwable t) {
        events.add("failure " + t);
      }
    };
  }

  /** Runs the call and gives its SDK error (null when it succeeded). */
  private static SDKError call(Call<Void> call) {
    // A failure delivered through onFailure becomes an AssertionError thrown by settle.
    Object[] r = settle(call);
    return (SDKError) r[1];
  }

  private static <T> T result(Call<T> call) {
    Object[] r = settle(call);
    // The message is the SDK error's text, so a refusal shows its reason in the failure.
    assertNull(String.valueOf(r[1]), r[1]);
    @SuppressWarnings("unchecked") T t = (T) r[0];
    return t;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object[] settle(Call call) {
    // Slot 0 holds the result and slot 1 the error. Slot 2 marks completion: true after
    // onResponse, or the Throwable from onFailure. A response with both values null still counts
    // as settled.
    Object[] r = new Object[3];
    call.run(new SDKCallback<Object, SDKError>() {
      public void onResponse(Object t, SDKError e) {
        r[0] = t;
        r[1] = e;
        r[2] = true;
      }

      public void onFailure(Throwable t) {
        r[2] = t;
      }
    });
    waitFor(() -> r[2] != null);
    if (r[2] instanceof Throwable) {
      throw new AssertionError((Throwable) r[2]);
    }
    return r;
  }

  private static void expectRefused(Runnable call) {
    try {
      call.run();
      // fail throws an AssertionError, which the catch below does not take, so only an
      // IllegalArgumentException passes.
      fail("not refused");
    } catch (IllegalArgumentException expected) {
      // the SDK's request validator
    }
  }

  private static String sdkserver(String line) {
    return StandInServers.commands().get("sdkserver").apply("sdkserver " + line);
  }

  private static <T> T await(Observable<T> observable) {
    Object[] r = new Object[2];
    observable.subscribe(v -> r[0] = v, t -> r[1] = t);
    // Unlike a plain loop, waitFor fails the test when neither slot is set in time.
    waitFor(() -> r[0] != null || r[1] != null);
    if (r[1] != null) {
      throw new AssertionError((Throwable) r[1]);
    }
    @SuppressWarnings("unchecked") T t = (T) r[0];
    return t;
  }

  private static void waitFor(BooleanSupplier condition) {
    // At most 1600 rounds of idle(10), so at least 16 s of wall time. A final check then asserts,
    // with the recorded events in the message.
    for (int i = 0; i < 1600 && !condition.getAsBoolean(); i++) {
      idle(10);
    }
    assertTrue("timed out; events " + events, condition.getAsBoolean());
  }

  private static void idle(long ms) {
    long end = System.currentTimeMillis() + ms;
    // A do-while loop, so even idle(0) pumps the main looper and sleeps once.
    do {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    } while (System.currentTimeMillis() < end);
  }
}
