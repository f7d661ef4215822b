/*
 * Exercises AmwellModule's provider search, provider detail and image, practice choice by state,
 * first-available configuration, visit context creation and intake edits through a JavaScript
 * console. start runs before each test, sends console output into out, builds the console with a 5
 * second promise timeout and launches the screens. Tests check printed results with expectInOrder.
 * They also read the module's private fields by reflection through field, which reaches the module
 * through the app's React instance, to inspect the SDK provider, consumer and visit context
 * directly. visitRequest takes the request out of the stored visit context.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.react.host.JsConsole;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Providers and visit intake through AmwellModule against the SDK server stand-in: practices chosen by state,
 * provider search by language and state, provider detail and image, first-available configuration, the visit
 * context for a provider and for first available with its modality, and the local intake edits.
 */
@RunWith(AppTestRunner.class)
public class ProvidersIntakeTest {
  /**
   * Shared print buffer for the test; expectInOrder reads it as one string.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  /**
   * Kept for creating views and for reaching the module's React instance in field.
   */
  private Application app;
  /**
   * Kept so tests can advance the screens' time with pass.
   */
  private RobolectricScreens screens;
  private JsConsole console;

  @Before
  public void start() {
    JsConsole.setOutput(new PrintStream(out, true));
    app = RuntimeEnvironment.getApplication();
    screens = new RobolectricScreens(app);
    console = new JsConsole(app, screens, 5_000L);
    StandInServers.commands().forEach(console::addCommand);
    screens.launch();
  }

  @Test
  public void findProvidersAndTheirDetail() throws Exception {
    // The first search comes before sign-in and is expected to be rejected as UNAUTHORIZED; the
    // Español search then resolves an empty list.
    run("AmwellModule.getProviders(\"English\", \"NY\")",
        "AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")",
        "AmwellModule.getProviders(\"English\", \"NY\")",
        "AmwellModule.getProviders(\"Español\", \"NY\")",
        "AmwellModule.getProviders(\"English\", \"NY\")",
        "AmwellModule.getProviderDetail(\"5001\", 0)",
        "AmwellModule.getProviderDetail(\"4242\", 1)",
        "AmwellModule.getFirstAvailableConfiguration()");
    expectInOrder(
        "rejected AmwellModule.getProviders {\"code\":\"UNAUTHORIZED\"",
        "resolved AmwellModule.getProviders [{\"firstName\":\"Maria\"", "\"visibility\":\"WEB_AVAILABLE\"",
        "{\"firstName\":\"Sam\"", "\"visibility\":\"WEB_BUSY\"",
        "resolved AmwellModule.getProviders []",
        "resolved AmwellModule.getProviderDetail {\"textGreeting\":\"Hello, I am Dr. Lopez.\"",
        "rejected AmwellModule.getProviderDetail {\"code\":\"getProviderDetail\"",
        "resolved AmwellModule.getFirstAvailableConfiguration true");

    // the waiting room's provider image: the placeholder alone without an image, the image once it came
    run("AmwellModule.getProviderDetail(\"5002\", 0)");
    // The placeholder is compared by identity below, so this same object must be passed to every
    // load.
    Drawable placeholder = new ColorDrawable(0xFF9E9E9E);
    ImageView view = new ImageView(app);
    // Loads the image of the provider the module stored from the latest detail call, with the
    // placeholder set.
    MainApplication.getAWSDK().getPracticeProvidersManager()
        .newImageLoader((Provider) field("provider"), view, "EXTRA_EXTRA_LARGE").placeholder(placeholder).build().load();
    // Advances the screens by 300 ms; provider 5002 is expected to still show the very same
    // placeholder object afterwards.
    screens.pass(300);
    assertSame(placeholder, view.getDrawable());

    run("AmwellModule.getProviderDetail(\"5001\", 0)");
    MainApplication.getAWSDK().getPracticeProvidersManager()
        .newImageLoader((Provider) field("provider"), view, "EXTRA_EXTRA_LARGE").placeholder(placeholder).build().load();
    // Polls at most 50 times, 100 ms each, so up to 5 seconds, stopping once the drawable is no
    // longer the placeholder.
    for (int i = 0; i < 50 && view.getDrawable() == placeholder; i++) {
      screens.pass(100);
    }
    assertNotSame(placeholder, view.getDrawable());
  }

  @Test
  public void visitIntakeForAProviderAndForFirstAvailable() throws Exception {
    run("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")",
        "AmwellModule.getProviders(\"English\", \"CA\")",
        "AmwellModule.getProviderDetail(\"15001\", 0)",
        "AmwellModule.createVisitContext()",
        "AmwellModule.updateCallbackNumber(\"2125550111\")",
        "AmwellModule.setGuestInvitationEmails(\"g1@example.com,g2@example.com\")",
        "AmwellModule.setReasonForVisit(\"Sore throat\")",
        "AmwellModule.setShareHealthSummary(true)",
        "AmwellModule.getNoticeOfPrivacyPractices()",
        "AmwellModule.acceptNoticeOfPrivacyPractices()");
    // The intake edits are checked on the visit request that the module's context holds, not in
    // printed output.
    VisitRequest request = visitRequest();
    assertEquals("2125550111", request.getCallbackNumber());
    // The comma-separated emails are compared as a set, so their order is not checked.
    assertEquals(new HashSet<>(Arrays.asList("g1@example.com", "g2@example.com")), request.getGuestInvitationEmails());
    assertEquals("Sore throat", request.getOtherTopic());
    assertTrue(request.getShareHealthSummary());
    assertEquals(Arrays.asList("noticeOfPrivacyPractices"), request.getAcceptedLegalTextIds());
    assertEquals("prov-15001", request.getProviderId());

    run("AmwellModule.getFirstAvailableConfiguration()", "AmwellModule.createVisitContextFFA()");
    expectInOrder("resolved AmwellModule.createVisitContext true",
        "resolved AmwellModule.updateCallbackNumber true",
        "resolved AmwellModule.setGuestInvitationEmails true",
        "resolved AmwellModule.getNoticeOfPrivacyPractices \"<p>This notice describes",
        "resolved AmwellModule.getFirstAvailableConfiguration true",
        "resolved AmwellModule.createVisitContextFFA true");
    // createVisitContextFFA replaced the stored context; its on-demand specialty is expected to
    // name first available at the day care practice.
    assertEquals("First available (Day Care)", ((VisitContextImpl) field("visitContext")).getOnDemandSpecialty());
    // a new context: the callback number is the consumer's phone again
    assertEquals(((Consumer) field("consumer")).getPhone(), visitRequest().getCallbackNumber());
  }

  /** Several practices: NY and NJ take oc-5000, other states oc-15000, and the first practice when none has it. */
  @Test
  public void practiceChosenByState() {
    // Runs through NJ and CT with one consumer, then signs in by token and tries CA, reading the
    // practice source id after each search.
    run("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")",
        "AmwellModule.getProviders(\"English\", \"NJ\")", "AmwellModule.getPracticeSourceId()",
        "AmwellModule.getProviders(\"English\", \"CT\")", "AmwellModule.getPracticeSourceId()",
        "AmwellModule.loginWithToken(\"bob-partner-token\")",
        "AmwellModule.getProviders(\"English\", \"CA\")", "AmwellModule.getPracticeSourceId()",
        "AmwellModule.getFirstAvailableConfiguration()");
    // After the token sign-in, oc-10000, the first practice, is used, and the first-available
    // configuration resolves false.
    expectInOrder("resolved AmwellModule.getPracticeSourceId \"oc-5000\"",
        "resolved AmwellModule.getProviders [{\"firstName\":\"Alan\"",
        "resolved AmwellModule.getPracticeSourceId \"oc-15000\"",
        "resolved AmwellModule.getProviders [{\"firstName\":\"Noor\"",
        "resolved AmwellModule.getPracticeSourceId \"oc-10000\"",
        "resolved AmwellModule.getFirstAvailableConfiguration false");
  }

  /** VIDEO when the practice offers it, else the last modality listed. */
  @Test
  public void visitModality() throws Exception {
    run("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")",
        "AmwellModule.getProviders(\"English\", \"CA\")", "AmwellModule.getProviderDetail(\"15001\", 0)",
        "AmwellModule.createVisitContext()");
    // CA offers video, so the modality is VIDEO; for NY the request is expected to fall back to
    // PHONE.
    assertEquals("VIDEO", visitRequest().getModality().getModalityType());
    run("AmwellModule.getProviders(\"English\", \"NY\")", "AmwellModule.getProviderDetail(\"5001\", 0)",
        "AmwellModule.createVisitContext()");
    assertEquals("PHONE", visitRequest().getModality().getModalityType());
  }

  private void run(String... lines) {
    for (String line : lines) {
      console.execute(line);
    }
  }

  /**
   * Passes only if each fragment is found at or after the previous match's start; a miss fails
   * with the whole output.
   */
  private void expectInOrder(String... expected) {
    String printed = out.toString();
    int at = 0;
    for (String line : expected) {
      at = printed.indexOf(line, at);
      assertTrue(line + " missing in order in:\n" + printed, at >= 0);
    }
  }

  /**
   * Reads a private field of the live AmwellModule by reflection; it needs a current React context
   * holding the module, and a misspelled name throws NoSuchFieldException.
   */
  private Object field(String name) throws Exception {
    AmwellModule module = ((MainApplication) app).getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getNativeModule(AmwellModule.class);
    Field field = AmwellModule.class.getDeclaredField(name);
    // The fields are private, so access is opened before reading.
    field.setAccessible(true);
    return field.get(module);
  }

  /**
   * Assumes a visit context has been created; before that the cast field value is null and the
   * call throws.
   */
  private VisitRequest visitRequest() throws Exception {
    return ((VisitContextImpl) field("visitContext")).getVisitRequest();
  }
}
