package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.billing.PaymentMethodImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentAccessRequestAnswerImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;
import com.taldavo.sdk.internal.entity.consumer.RecoverEmailResponseImpl;
import com.taldavo.sdk.internal.entity.enrollment.CompleteEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.PasswordRulesImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.telterel.console.AppTestRunner;
import com.telterel.console.StandInServers;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;
import com.telterel.mobile.amwell.rx.service.AuthenticationService;
import com.telterel.mobile.amwell.rx.service.ConsumerService;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The account calls of the SDK through the Rx services MainApplication created, against the SDK's server stand-in:
 * enrollment (and completing one), dependents (and their update) and access to them, recovery, two-factor sign-in,
 * and the password rules. Each group also gets input that the SDK or the server refuses.
 */
@RunWith(AppTestRunner.class)
public class AccountServicesTest {
  /**
   * JUnit builds a new instance for each test method, so these are read from MainApplication's
   * static accessors before every test.
   */
  private final AWSDK sdk = MainApplication.getAWSDK();
  private final AuthenticationService auth = MainApplication.getAuthenticationService();
  private final ConsumerService consumers = MainApplication.getConsumerService();

  @Test
  public void enrollmentAndCompletedRegistration() {
    // With only a last name set, registration returns validation messages keyed by field instead
    // of an error.
    ConsumerEnrollmentImpl e = new ConsumerEnrollmentImpl((AWSDKImpl) sdk);
    e.setLastName("Enrolled");
    SDKValidatedResponse<Authentication, SDKPasswordError> r = await(consumers.registerConsumer(e));
    // containsAll rather than equals, so other missing fields may also be reported without failing
    // the test.
    assertTrue(r.getValidationMessages().keySet().containsAll(Arrays.asList("firstName", "email", "acceptedDisclaimer")));

    // The nanoTime suffix makes the address unique on every run, so the final registration is not
    // refused as already in use.
    String email = "eve" + System.nanoTime() + "@example.com";
    e.setFirstName("Eve"); e.setGender("F"); e.setDob("1992-05-05"); e.setEmail(email);
    e.setCurrentLocationState(sdk.getStateByCode("NY")); e.setAcceptedDisclaimer(true);
    // This one password breaks three SDK rules at once, and the list is compared in the order the
    // rules report them.
    e.setPassword("short");
    r = await(consumers.registerConsumer(e));
    assertEquals(Arrays.asList("The password is shorter than 8 characters", "The password needs a digit",
        "The password needs one of !@#$%&*"), r.getError().getPasswordErrors());
    e.setPassword("Good pass1!"); // the SDK's rules pass; the server's character check does not
    r = await(consumers.registerConsumer(e));
    // Unlike the previous refusal, this error carries an HTTP status, which shows that the server
    // rejected the password after the SDK let it through.
    assertEquals(400, r.getError().getHttpResponseCode());
    assertEquals(Collections.singletonList("The password may hold letters, digits and !@#$%&* only"),
        r.getError().getPasswordErrors());
    e.setPassword("GoodPass1!");
    // A seeded account's address is refused with EMAIL_IN_USE. The unique address is then
    // restored, so the last attempt differs from this one only in its email.
    e.setEmail("ann@example.com");
    assertEquals("EMAIL_IN_USE", await(consumers.registerConsumer(e)).getError().getSDKErrorReason());
    e.setEmail(email);
    r = await(consumers.registerConsumer(e));
    assertNull(r.getError());
    // Registration yields an Authentication, and consumer() fetches the matching Consumer to read
    // its name.
    assertEquals("Eve", consumer(r.getResult()).getFirstName());

    // The temporary credentials sign in. CompleteEnrollmentImpl takes those old credentials
    // together with the new username and password.
    Authentication dan = signIn("dan.temp", "Temp1234");
    CompleteEnrollmentImpl c = new CompleteEnrollmentImpl("dan.temp", "Temp1234");
    c.setNewUsername("dan@example.com");
    c.setNewPassword("temp");
    // A weak new password is refused with password errors, and the account can still be completed
    // on the next attempt.
    assertFalse(await(consumers.completeRegistration(dan, c)).getError().getPasswordErrors().isEmpty());
    c.setNewPassword("DanPass1#");
    assertNull(await(consumers.completeRegistration(dan, c)).getError());
    // Signing in with the new username and password shows that completion replaced the temporary
    // credentials.
    assertEquals("Dan", consumer(signIn("dan@example.com", "DanPass1#")).getFirstName());
  }

  @Test
  public void dependentsAccessRequestsServiceKeyLocationAndVisitPayment() {
    // This relies on seeded data: the guardian's first dependent is read here and reused as tim
    // further down.
    Consumer ann = consumer(signIn("ann@example.com", "Secret1!"));
    List<Consumer> annDependents = await(consumers.getDependents(ann)).getResult();
    assertEquals("Tim", annDependents.get(0).getFirstName());
    DependentEnrollmentImpl d = new DependentEnrollmentImpl(ann);
    d.setFirstName("Mia"); d.setLastName("Example"); d.setGender("F");
    // With no birth date, the enrollment is refused with a validation message under the "dob" key.
    assertTrue(await(consumers.enrollDependent(d)).getValidationMessages().containsKey("dob"));
    d.setDob("1990-01-01");
    // An adult birth date gets past validation but is refused with NOT_A_MINOR. A recent date then
    // enrolls a dependent.
    assertEquals("NOT_A_MINOR", await(consumers.enrollDependent(d)).getError().getSDKErrorReason());
    d.setDob("2019-03-03");
    assertTrue(await(consumers.enrollDependent(d)).getResult().isDependent());

    Consumer bob = consumer(signIn("bob@example.com", "Secret2!"));
    // getNewConsumerUpdate builds the update object for this consumer. A three-digit phone number
    // fails the format check.
    ConsumerUpdate phone = consumers.getNewConsumerUpdate(bob);
    phone.setPhone("555");
    assertEquals("FIELD_INVALID_FORMAT", await(consumers.updateConsumer(phone)).getValidationMessages().get("phone"));
    // An address with no account gives 404. A known address succeeds and leaves a pending request
    // that the guardian sees below.
    assertEquals(404, await(consumers.requestDependentAccess(bob, "nobody@example.com")).getError().getHttpResponseCode());
    assertNull(await(consumers.requestDependentAccess(bob, "ann@example.com")).getError());
    assertNull(await(consumers.addServiceKey(bob, "ACME-EMPLOYEES")).getError());
    assertEquals("INVALID_SERVICE_KEY", await(consumers.addServiceKey(bob, "NOPE")).getError().getSDKErrorReason());
    assertNull(await(consumers.setCurrentLocation(bob, sdk.getStateByCode("CT"))).getError());
    assertEquals("Bob", await(consumers.refreshConsumer(bob)).getResult().getFirstName());

    // The test signs in as the guardian again because the session has switched to the requester.
    // The notifications then count exactly one pending access request.
    ann = consumer(signIn("ann@example.com", "Secret1!"));
    assertEquals(1, ((NotificationsImpl) await(consumers.getNotifications(ann)).getResult()).getDependentAccessRequests());
    DependentAccessRequestAnswer request = await(consumers.getDependentAccessRequests(ann)).getResult();
    assertEquals("Bob Sample", ((DependentAccessRequestAnswerImpl) request).getRequesterName());
    // tim is the dependent read at the start of this test. Accepting the request grants the
    // requester access to that one dependent.
    Consumer tim = annDependents.get(0);
    assertNull(await(consumers.acceptDependentAccessRequest(request, Collections.singletonList(tim))).getError());
    // Once the only request has been answered, none remains, so the result is null.
    assertNull(await(consumers.getDependentAccessRequests(ann)).getResult());
    assertEquals(com.taldavo.sdkserver.SdkServer.data().getAsJsonObject("paymentMethods").getAsJsonObject("c-ann-01")
        .get("lastDigits").getAsString(), ((PaymentMethodImpl) await(MainApplication.getPaymentService().getPaymentMethod(visitOf(tim)))
        .getResult()).getLastDigits());

    // The requester now lists the dependent. Under this session, however, the same visit has no
    // payment method.
    bob = consumer(signIn("bob@example.com", "Secret2!"));
    assertEquals("Tim", await(consumers.getDependents(bob)).getResult().get(0).getFirstName());
    assertEquals("NO_PAYMENT_METHOD", await(MainApplication.getPaymentService().getPaymentMethod(visitOf(tim)))
        .getError().getSDKErrorReason());
    // A second request is declined this time, and the guardian's pending count drops back to zero.
    assertNull(await(consumers.requestDependentAccess(bob, "ann@example.com")).getError());
    ann = consumer(signIn("ann@example.com", "Secret1!"));
    request = await(consumers.getDependentAccessRequests(ann)).getResult();
    assertNull(await(consumers.declineDependentAccessRequest(request)).getError());
    assertEquals(0, ((NotificationsImpl) await(consumers.getNotifications(ann)).getResult()).getDependentAccessRequests());
  }

  @Test
  public void dependentUpdateByGuardian() {
    // The update is built from the guardian and the first seeded dependent, with every field set,
    // so the accepted update echoes the last name back.
    Consumer ann = consumer(signIn("ann@example.com", "Secret1!"));
    DependentUpdateImpl u = new DependentUpdateImpl(ann, await(consumers.getDependents(ann)).getResult().get(0));
    u.setFirstName("Tim"); u.setLastName("Sample"); u.setGender("M"); u.setDob("2016-06-01");
    assertEquals("Sample", await(consumers.updateDependent(u)).getResult().getLastName());
    // A birth date twenty years before today is refused with NOT_A_MINOR.
    u.setDob(LocalDate.now().minusYears(20).toString());
    assertEquals("NOT_A_MINOR", await(consumers.updateDependent(u)).getError().getSDKErrorReason());
    // The stored year is still the one from the accepted update, which shows that the refused
    // update changed nothing.
    assertEquals(2016, await(consumers.getDependents(ann)).getResult().get(0).getDob().getYear());
  }

  @Test
  public void recoveryOfEmailAndPassword() {
    // The same surname and birth date are used for recovering the email and for resetting the
    // password.
    SDKLocalDate dob = new SDKLocalDate(1985, 4, 12);
    SDKValidatedResponse<?, SDKError> r = await(consumers.recoverEmail("Example", dob));
    // Recovery returns the matching addresses masked rather than in full.
    assertEquals(Collections.singletonList("a**@example.com"), ((RecoverEmailResponseImpl) r.getResult()).getEmails());
    assertEquals("CONSUMER_NOT_FOUND", await(consumers.recoverEmail("Nobody", dob)).getError().getSDKErrorReason());
    // An empty surname and a null birth date give two validation messages, one for each input.
    assertEquals(2, await(consumers.recoverEmail("", null)).getValidationMessages().size());
    assertNull(await(consumers.resetPassword("ann@example.com", "Example", dob)).getError());
    // A malformed address is caught by validation under "email". Another seeded address with the
    // same surname and birth date is refused by the server with 404.
    assertTrue(await(consumers.resetPassword("ann@", "Example", dob)).getValidationMessages().containsKey("email"));
    assertEquals(404, await(consumers.resetPassword("bob@example.com", "Example", dob)).getError().getHttpResponseCode());
  }

  @Test
  public void twoFactorSignIn() {
    // A plain sign-in for this account reports that two-factor is still required.
    AuthenticationImpl cara = (AuthenticationImpl) signIn("cara@example.com", "Secret3!");
    assertTrue(cara.getTwoFactorRequired());
    // Sending a code before any phone is set up, or setting up a too-short number, fails the
    // Observable itself with IllegalArgumentException. error() recovers that exception.
    assertTrue(error(auth.sendTwoFactorAuthenticationCode(cara)) instanceof IllegalArgumentException);
    assertTrue(error(auth.setupTwoFactorAuthentication(cara, "555", true)) instanceof IllegalArgumentException);
    // Setup returns a new Authentication whose phone number is masked down to its last four
    // digits.
    cara = (AuthenticationImpl) await(auth.setupTwoFactorAuthentication(cara, "2125550142", true)).getResult();
    assertEquals("******0142", cara.getTwoFactorPhoneNumber());
    String code = sentCode();
    // The wrong code is chosen so it always differs from the real one: if the real code is all
    // zeros, the wrong one is all ones.
    String wrong = code.equals("000000") ? "111111" : "000000";
    assertEquals("INVALID_CODE", await(auth.validateTwoFactorAuthenticationCode(cara, wrong, false)).getError()
        .getSDKErrorReason());
    Authentication full = await(auth.validateTwoFactorAuthenticationCode(cara, code, false)).getResult();
    assertEquals("Cara", consumer(full).getFirstName());

    cara = (AuthenticationImpl) signIn("cara@example.com", "Secret3!"); // not remembered: asked again
    cara = (AuthenticationImpl) await(auth.sendTwoFactorAuthenticationCode(cara)).getResult();
    // Validating with remember set to true clears the requirement on the result, and a later
    // sign-in no longer asks for a code.
    full = await(auth.validateTwoFactorAuthenticationCode(cara, sentCode(), true)).getResult();
    assertFalse(((AuthenticationImpl) full).getTwoFactorRequired());
    assertFalse(((AuthenticationImpl) signIn("cara@example.com", "Secret3!")).getTwoFactorRequired());
  }

  @Test
  public void passwordRules() {
    PasswordRulesImpl rules = new PasswordRulesImpl(12, 6, 1, true, true, "!,@", null, null,
        "letters", "numbers", "special", "long", "short");
    // An empty password reports the length message first, then the letters, numbers and special
    // messages.
    assertEquals(Arrays.asList("short", "letters", "numbers", "special"), rules.validatePassword(""));
    // "ab!" has three characters and is reported short, but it passes the letter and special
    // checks. A 13-character password is reported long, while the 7-character "abc123!" passes
    // every rule.
    assertEquals(Arrays.asList("short", "numbers"), rules.validatePassword("ab!"));
    assertEquals(Arrays.asList("long", "letters"), rules.validatePassword("1234567890!@3"));
    assertTrue(rules.validatePassword("abc123!").isEmpty());
    // Of "a!b@c!#", the two '!' and the '@' appear in the "!,@" set while '#' does not, which
    // gives 3.
    assertEquals(3, rules.countSpecialChars("a!b@c!#"));
  }

  /**
   * Asserts there was no error, so a failed sign-in stops the test here rather than at a later
   * null.
   */
  private Authentication signIn(String username, String password) {
    SDKResponse<Authentication, SDKError> r = await(auth.authenticate(sdk.newAuthenticationRequest(username, password)));
    assertNull(r.getError());
    return r.getResult();
  }

  /**
   * Any error in the response is ignored, so a failed lookup shows up as a null result.
   */
  private Consumer consumer(Authentication authentication) {
    return await(consumers.getConsumer(authentication)).getResult();
  }

  /** A visit of that consumer, as the server sends one. */
  private static Visit visitOf(Consumer consumer) {
    // The consumer is serialised with the SDK's own Gson and wrapped under "consumer", so
    // VisitImpl deserialises with that consumer and leaves every other field at its default.
    String json = "{\"consumer\":" + ApiClientFactory.getGson().toJson(consumer) + "}";
    return ApiClientFactory.getGson().fromJson(json, VisitImpl.class);
  }

  /** The code the server last sent to Cara, as the console's line "sdkserver code" shows it. */
  private static String sentCode() {
    String line = StandInServers.commands().get("sdkserver").apply("sdkserver code cara@example.com");
    // Keeps the six digits that follow "code " and precede a space. If the line does not match,
    // replaceAll returns the whole line unchanged.
    return line.replaceAll(".*code (\\d{6}) .*", "$1");
  }

  /**
   * Slot 0 receives the value and slot 1 the error. The loop stops as soon as either slot is set.
   */
  private static <T> T await(Observable<T> observable) {
    Object[] result = new Object[2];
    observable.subscribe(v -> result[0] = v, t -> result[1] = t);
    // At most 2000 rounds of idling plus a 5 ms sleep, so roughly 10 s of sleeping. On timeout it
    // falls through and returns null instead of failing.
    for (int i = 0; i < 2000 && result[0] == null && result[1] == null; i++) {
      // Idling runs callbacks posted to the main looper, and the sleep gives background work time
      // to finish.
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // An error is rethrown as an AssertionError that wraps it, so error() can take it back out
    // through getCause.
    if (result[1] != null) {
      throw new AssertionError((Throwable) result[1]);
    }
    @SuppressWarnings("unchecked") T value = (T) result[0];
    return value;
  }

  /**
   * Returns null when the Observable emitted a value or timed out. Otherwise it returns the
   * Throwable that await wrapped.
   */
  private static Throwable error(Observable<?> observable) {
    try {
      await(observable);
      return null;
    } catch (AssertionError e) {
      return e.getCause();
    }
  }
}
