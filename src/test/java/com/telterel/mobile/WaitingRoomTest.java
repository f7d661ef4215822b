/*
 * Plays visits as console lines: start prepares output, permissions and the console, buildVisit
 * logs in and builds a priced visit, and each test then joins the waiting room and scripts the
 * clinician with sdkserver lines and taps. All output lands in out, where assertInOrder checks
 * that the given fragments appear in order. The wait lines give asynchronous server answers and
 * screen changes time to arrive before the next line acts on them.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.view.View;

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
 * The native waiting room through AmwellModule.joinWaitingRoom against the SDK server stand-in, with
 * the clinician driven by console lines: the visit starts, chat, the provider enters and the visit
 * console takes over until the clinician ends; a payment that is not authorised; transfers.
 */
@RunWith(AppTestRunner.class)
public class WaitingRoomTest {

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private JsConsole console;
  private RobolectricScreens screens;

  /**
   * Must run first in each test: it redirects output, grants camera and microphone permissions,
   * and registers the server commands before launch.
   */
  private void start() {
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    screens = new RobolectricScreens(app);
    console = new JsConsole(app, screens, 1_000L);
    StandInServers.commands().forEach(console::addCommand);
    screens.launch();
  }

  private void run(String... lines) {
    for (String line : lines) {
      console.execute(line);
    }
  }

  /** Ann's visit (insured: copay 20) with the provider of the practice the state picks, built and priced, with the coupon given. */
  private void buildVisit(String state, String provider, String coupon) {
    // The waits after the insurance update and after buildVisit let those answers arrive before
    // the visit is built and before the coupon is applied.
    run("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")",
        "AmwellModule.getProviders(\"English\", \"" + state + "\")",
        "AmwellModule.getProviderDetail(\"" + provider + "\", 0)",
        "AmwellModule.createVisitContext()",
        "AmwellModule.acceptNoticeOfPrivacyPractices()",
        "AmwellModule.updateInsuranceSubscription({\"insuranceProvider\":\"Hudson Valley Health\",\"subscriberId\":\"HVH123456\","
            + "\"subscriberSuffix\":\"\",\"relationship\":\"Self\",\"isPrimarySubscriber\":\"YES\",\"firstName\":\"\","
            + "\"lastName\":\"\",\"month\":\"\",\"day\":\"\",\"year\":\"\"})",
        "wait 6000",
        "AmwellModule.buildVisit()",
        "wait 4000",
        "AmwellModule.applyCouponCode(\"" + coupon + "\")");
  }

  /**
   * Each fragment is searched for from the start of the previous match, so only order is checked,
   * not adjacency.
   */
  private void assertInOrder(String... expected) {
    String printed = out.toString();
    int at = 0;
    for (String line : expected) {
      at = printed.indexOf(line, at);
      assertTrue(line + " missing in order in:\n" + printed, at >= 0);
    }
  }

  /**
   * Looks through every open window, since the view may belong to a dialog or to another activity;
   * -1 means that no window has it.
   */
  private int visibility(int id) {
    for (View root : screens.windows()) {
      View view = root.findViewById(id);
      if (view != null) {
        return view.getVisibility();
      }
    }
    return -1;
  }

  @Test
  public void freeVisitStartsChatsAndEndsInTheConsole() {
    start();
    // A video visit with Dr. Alan Reyes (79): the insurance copay (20) less the coupon makes it free.
    buildVisit("CT", "15001", "FIRSTVISIT");
    // The clinician's message arrives before the chat is opened, and the patient's reply is typed
    // and sent through the chat views.
    run("AmwellModule.joinWaitingRoom()",
        "wait 1500",
        "sdkserver clinician chat Hello Ann, I am reviewing your notes",
        "wait 5000",
        "tap chat_container",
        "type chatItemEdit I have a sore throat",
        "tap chatSendButton",
        "sdkserver clinician assistant exit Sam",
        "wait 5000");
    // Once the assistant has left the chat, the chat controls must be gone.
    assertEquals(out.toString(), View.GONE, visibility(R.id.chatControls));
    // The clinician joining hands over to the visit console, and ending the visit must leave
    // exactly one notification.
    run("sdkserver clinician join",
        "wait 5000",
        "wait 3000",
        "sdkserver clinician end",
        "wait 6000");
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    assertEquals(1, shadowOf(notifications).size());
    assertInOrder("resolved AmwellModule.updateInsuranceSubscription true",
        "resolved AmwellModule.applyCouponCode true",
        "event AmwellEvent {\"eventName\":\"viewWaitingRoom\"}",
        "screen opened WaitingRoomActivity", "Dr. Alan Reyes", "Internal Medicine", "1 Waiting",
        "SDK server: Dr. Alan Reyes wrote in visit",
        "event AmwellEvent {\"eventName\":\"chatOpen\"}",
        "\"AR\",\"Hello Ann, I am reviewing your notes\"",
        "event AmwellEvent {\"eventName\":\"chatSend\"}",
        "\"Hello Ann, I am reviewing your notes\",\"I have a sore throat\",\"Sam, the care assistant, left the chat.\"",
        "SDK server: Dr. Alan Reyes joined visit",
        "screen opened VisitConsoleActivity",
        "screen closed WaitingRoomActivity",
        "In your visit with Dr. Alan Reyes",
        "SDK server: Dr. Alan Reyes ended visit",
        "screen opened VisitFinishedActivity");
  }

  @Test
  public void paymentNotAuthorisedEndsTheWaitingRoom() {
    start();
    buildVisit("NY", "5001", "WELCOME10");
    // A card is added before joining, and tapping button1 on the declined payment's dialog closes
    // the waiting room.
    run("AmwellModule.updatePaymentMethod({\"billingName\":\"Ann Example\",\"cardNumber\":\"4111111111111111\","
            + "\"expirationDate\":\"08/39\",\"securityCode\":\"123\",\"line1\":\"1 Main St\",\"city\":\"Albany\","
            + "\"state\":\"NY\",\"postalCode\":\"12207\"})",
        "AmwellModule.joinWaitingRoom()",
        "wait 1500",
        "tap button1",
        "wait 500");
    assertInOrder("screen opened WaitingRoomActivity",
        "The payment for this visit was not authorized",
        "event AmwellEvent {\"eventName\":\"paymentMethodDeclined\"}",
        "screen closed WaitingRoomActivity");
  }

  @Test
  public void suggestedTransferDeclinedThenAcceptedThenDeclineAndTransfer() {
    start();
    buildVisit("NY", "5001", "FIRSTVISIT");
    // button2 declines a suggested transfer and button1 accepts one, which opens a new waiting
    // room; the clinician's transfer opens another, and the last suggestion is declined with
    // don't-suggest-again checked before the visit is cancelled.
    run("AmwellModule.joinWaitingRoom()",
        "wait 1500",
        "sdkserver clinician suggest prov-15001",
        "wait 5000",
        "tap button2",
        "wait 500",
        "sdkserver clinician suggest prov-5002",
        "wait 5000",
        "tap button1",
        "wait 4000",
        "sdkserver clinician transfer prov-5001",
        "wait 5000",
        "wait 5000",
        "sdkserver clinician suggest prov-15001",
        "wait 5000",
        "tap dontSuggestTransferAgain",
        "tap button2",
        "wait 500",
        "sdkserver clinician suggest prov-15001",
        "tap button_cancel_visit",
        "tap button1",
        "wait 1000");
    assertInOrder("screen opened WaitingRoomActivity", "Dr. Maria Lopez",
        "Dr. Alan Reyes is available now. Would you like to transfer from Dr. Maria Lopez?",
        "Dr. Sam Okafor is available now. Would you like to transfer from Dr. Maria Lopez?",
        "screen opened WaitingRoomActivity", "Dr. Sam Okafor", "4 Waiting",
        "SDK server: Dr. Sam Okafor declined visit",
        "Dr. Maria Lopez", "Family Medicine",
        "screen opened WaitingRoomActivity", "Dr. Maria Lopez",
        "Dr. Alan Reyes is available now.",
        "SDK server: the consumer asked not to be suggested transfers",
        "event AmwellEvent {\"eventName\":\"viewWaitingRoomClickCancelvisit\"}",
        "event AmwellEvent {\"eventName\":\"canceled\"}");
    // Split without a limit drops trailing empty pieces, so four pieces mean three waiting room
    // openings, one for each room shown.
    assertEquals(4, out.toString().split("screen opened WaitingRoomActivity").length);
  }
}
