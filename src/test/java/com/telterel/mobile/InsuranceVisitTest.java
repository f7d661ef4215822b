/*
 * Runs AmwellModule's insurance, visit cost, coupon, payment method, matchmaker and active visit
 * calls through a JavaScript console and checks the printed outcomes. start points console output
 * at the shared buffer, creates the console with the test's own promise timeout and launches the
 * screens. run executes lines in order, and intake signs a consumer in and prepares a
 * first-available visit context with the privacy notice accepted. Lines such as "wait 3000" and
 * "sdkserver expire" go through execute like JavaScript, relying on the commands registered in
 * start. assertInOrder matches expected fragments in sequence within the buffer.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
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
 * Insurance (with its eligibility check), the visit's cost with coupons, the payment method, the
 * matchmaker and the active visit, through AmwellModule against the SDK server stand-in.
 */
@RunWith(AppTestRunner.class)
public class InsuranceVisitTest {

  /**
   * Holds the printed outcomes of every call in the test; the in-order checks, the occurrence
   * count and the contains checks all read it.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  /**
   * Set by start; each test must call start before run or intake, or execute would be called on
   * null.
   */
  private JsConsole console;

  /**
   * Each test passes its own promise timeout: 10 seconds for the long flow, 1 second for the
   * eligibility test, 3 seconds for the matchmaker test.
   */
  private void start(long promiseTimeoutMs) {
    JsConsole.setOutput(new PrintStream(out, true));
    Application app = RuntimeEnvironment.getApplication();
    RobolectricScreens screens = new RobolectricScreens(app);
    console = new JsConsole(app, screens, promiseTimeoutMs);
    StandInServers.commands().forEach(console::addCommand);
    screens.launch();
  }

  /**
   * Lines run strictly in the given order; later calls depend on state the earlier ones set in the
   * module.
   */
  private void run(String... lines) {
    for (String line : lines) {
      console.execute(line);
    }
  }

  /** A first-available visit context for the consumer, in the practice findPractice picks for the state. */
  private void intake(String user, String password, String state) {
    // Order matters: providers for the state come first, then the first-available configuration
    // and its context, and the notice is accepted on that context.
    run("AmwellModule.loginWithCredentials(\"" + user + "\", \"" + password + "\")",
        "AmwellModule.getProviders(\"English\", \"" + state + "\")",
        "AmwellModule.getFirstAvailableConfiguration()",
        "AmwellModule.createVisitContextFFA()",
        "AmwellModule.acceptNoticeOfPrivacyPractices()");
  }

  /**
   * Each fragment must appear at or after the start of the previous match; a miss fails with the
   * full output.
   */
  private void assertInOrder(String... expected) {
    String printed = out.toString();
    int at = 0;
    for (String line : expected) {
      at = printed.indexOf(line, at);
      assertTrue(line + " missing in order in:\n" + printed, at >= 0);
    }
  }

  @Test
  public void insuranceCostCouponPaymentAndFirstAvailable() {
    start(10_000L);
    intake("ann@example.com", "Secret1!", "NY");
    // Coupons: NOSUCHCODE is rejected and the copay stays at 20; WELCOME10 brings it to 10; a
    // second WELCOME10 is rejected. The card expiring 01/20 is refused, and the one expiring 08/39
    // is accepted with last digits 1111.
    run("AmwellModule.getHealthPlans()",
        "AmwellModule.getSubscriberRelationships()",
        "AmwellModule.getInsuranceSubscription()",
        "AmwellModule.updateInsuranceSubscription({\"insuranceProvider\":\"Hudson Valley Health\",\"subscriberId\":\"HVH123456\","
            + "\"subscriberSuffix\":\"\",\"relationship\":\"Self\",\"isPrimarySubscriber\":\"YES\",\"firstName\":\"\","
            + "\"lastName\":\"\",\"month\":\"\",\"day\":\"\",\"year\":\"\"})",
        "AmwellModule.getInsuranceSubscription()",
        "AmwellModule.buildVisit()",
        "AmwellModule.getVisitCost()",
        "AmwellModule.applyCouponCode(\"NOSUCHCODE\")",
        "AmwellModule.getVisitCost()",
        "AmwellModule.applyCouponCode(\"WELCOME10\")",
        "AmwellModule.getVisitCost()",
        "AmwellModule.applyCouponCode(\"WELCOME10\")",
        "AmwellModule.getPaymentMethod()",
        "AmwellModule.updatePaymentMethod({\"billingName\":\"Ann Example\",\"cardNumber\":\"4111111111111111\","
            + "\"expirationDate\":\"01/20\",\"securityCode\":\"123\",\"line1\":\"1 Main St\",\"city\":\"Albany\","
            + "\"state\":\"NY\",\"postalCode\":\"12207\"})",
        "AmwellModule.updatePaymentMethod({\"billingName\":\"Ann Example\",\"cardNumber\":\"4111111111111111\","
            + "\"expirationDate\":\"08/39\",\"securityCode\":\"123\",\"line1\":\"1 Main St\",\"city\":\"Albany\","
            + "\"state\":\"NY\",\"postalCode\":\"12207\"})",
        "AmwellModule.getPaymentMethod()",
        "AmwellModule.findFirstAvailable()",
        "AmwellModule.findActiveVisit()",
        "AmwellModule.deleteInsuranceSubscription()",
        "AmwellModule.getInsuranceSubscription()");
    // findFirstAvailable is checked through the AmwellEvent it prints, not through a promise
    // result.
    assertInOrder(
        "resolved AmwellModule.getHealthPlans [{", "\"qualifier\":\"Hudson Valley Health\"",
        "resolved AmwellModule.getSubscriberRelationships [{\"value\":1,\"localizedDisplayName\":\"Self\"}",
        "resolved AmwellModule.getInsuranceSubscription null",
        "resolved AmwellModule.updateInsuranceSubscription true",
        "resolved AmwellModule.getInsuranceSubscription {", "\"insuranceProvider\":\"Hudson Valley Health\"",
        "resolved AmwellModule.buildVisit true",
        "resolved AmwellModule.getVisitCost {", "\"expectedConsumerCopayCost\":20", "\"eligibilityRequestStatus\":\"ELIGIBLE\"",
        "rejected AmwellModule.applyCouponCode {\"code\":\"INVALID_COUPON\"",
        "resolved AmwellModule.getVisitCost {", "\"expectedConsumerCopayCost\":20",
        "resolved AmwellModule.applyCouponCode true",
        "resolved AmwellModule.getVisitCost {", "\"expectedConsumerCopayCost\":10", "\"couponCode\":\"WELCOME10\"",
        "rejected AmwellModule.applyCouponCode {\"code\":\"applyCouponCode\"",
        "resolved AmwellModule.getPaymentMethod {", "\"lastDigits\":\"4242\"",
        "rejected AmwellModule.updatePaymentMethod {\"code\":\"Error\",\"message\":\"Error updating payment method\"",
        "resolved AmwellModule.updatePaymentMethod {", "\"lastDigits\":\"1111\"",
        "resolved AmwellModule.getPaymentMethod {", "\"type\":\"VISA\"",
        "event AmwellEvent {", "\"providerFound\":\"true\"",
        "rejected AmwellModule.findActiveVisit {\"code\":\"Error\",\"message\":\"Active visit not found\"",
        "resolved AmwellModule.deleteInsuranceSubscription true",
        "resolved AmwellModule.getInsuranceSubscription null");
  }

  /** The eligibility check: a subscriber the payer doesn't know is refused and not stored; two updates at once both end; a session lost while polling rejects. */
  @Test
  public void eligibilityCheckRefusesAndFails() {
    start(1_000L);
    intake("ann@example.com", "Secret1!", "NY");
    // Template for the insurance form; String.format fills in the subscriber id and suffix, and
    // the rest describes a spouse who is not the primary subscriber.
    String form = "{\"insuranceProvider\":\"Garden State Care\",\"subscriberId\":\"%s\",\"subscriberSuffix\":\"%s\","
        + "\"relationship\":\"Spouse\",\"isPrimarySubscriber\":\"NO\",\"firstName\":\"Al\",\"lastName\":\"Example\","
        + "\"month\":\"02\",\"day\":\"03\",\"year\":\"1980\"}";
    // 12345 is expected to be refused as not found, so the read returns null; 123456789 and
    // 987654321 are sent back to back and are both expected to resolve true; the last update is
    // still polling when the session expires and is expected to reject.
    run("AmwellModule.updateInsuranceSubscription(" + String.format(form, "12345", "01") + ")",
        "wait 3000",
        "AmwellModule.getInsuranceSubscription()",
        "AmwellModule.updateInsuranceSubscription(" + String.format(form, "123456789", "01") + ")",
        "AmwellModule.updateInsuranceSubscription(" + String.format(form, "987654321", "01") + ")",
        "wait 5000",
        "AmwellModule.updateInsuranceSubscription(" + String.format(form, "123456789", "01") + ")",
        "sdkserver expire",
        "wait 3000");
    assertInOrder(
        "rejected AmwellModule.updateInsuranceSubscription {\"code\":\"ELIGIBILITY_SUBSCRIBER_NOT_FOUND\"",
        "resolved AmwellModule.getInsuranceSubscription null",
        "pending AmwellModule.updateInsuranceSubscription",
        "rejected AmwellModule.updateInsuranceSubscription {\"code\":\"updateInsuranceSubscription\"");
    // split yields one more piece than there are matches while output continues after the last
    // match, so 3 pieces means exactly two updates resolved true.
    assertEquals(3, out.toString().split("resolved AmwellModule.updateInsuranceSubscription true").length);
  }

  /** The matchmaker: no provider available (exhausted), a cancelled visit (gone); Bob's active visit. */
  @Test
  public void matchmakerExhaustedAndGoneAndActiveVisit() {
    start(3_000L);
    // This consumer starts with an active visit that can be found but not rejoined; after the
    // cancel, the lookup is rejected, and the first-available search in CT is expected to report
    // no provider.
    run("AmwellModule.loginWithCredentials(\"bob@example.com\", \"Secret2!\")",
        "AmwellModule.findActiveVisit()",
        "AmwellModule.rejoinVisit()",
        "AmwellModule.cancelVisit()",
        "AmwellModule.findActiveVisit()",
        "AmwellModule.getProviders(\"English\", \"CT\")",
        "AmwellModule.getFirstAvailableConfiguration()",
        "AmwellModule.createVisitContextFFA()",
        "AmwellModule.acceptNoticeOfPrivacyPractices()",
        "AmwellModule.buildVisit()",
        "AmwellModule.findFirstAvailable()");
    // The other consumer then starts a search and cancels it; the six-second wait gives the
    // matchmaker time to print its event, which is expected to say providerFound false.
    intake("ann@example.com", "Secret1!", "NY");
    run("AmwellModule.buildVisit()",
        "AmwellModule.findFirstAvailable()",
        "AmwellModule.cancelVisit()",
        "wait 6000");
    assertInOrder(
        "resolved AmwellModule.findActiveVisit {\"numPatientsAhead\":4,\"disposition\":\"PreVisitScreening\"", "\"lastName\":\"Okafor\"",
        "rejected AmwellModule.rejoinVisit",
        "resolved AmwellModule.cancelVisit true",
        "rejected AmwellModule.findActiveVisit {\"code\":\"Error\",\"message\":\"Active visit not found\"",
        "resolved AmwellModule.buildVisit true",
        "event AmwellEvent {", "\"providerFound\":\"false\"",
        "resolved AmwellModule.buildVisit true",
        "resolved AmwellModule.cancelVisit true",
        "event AmwellEvent {", "\"providerFound\":\"false\"");
    // No search in this test may find a provider.
    assertFalse(out.toString().contains("\"providerFound\":\"true\""));
    // the active visit found is resolved, and not rejected after that
    assertFalse(out.toString().contains("error AmwellModule.findActiveVisit settled again"));
  }
}
