/*
 * Drives a signed-in consumer's records through the app's reactive consumer service and, for
 * finished visits, through the SDK's callback-based visit manager, with every answer coming from
 * the server commands registered from StandInServers. Before each test, signIn launches the app,
 * logs in through the JavaScript console and reads the resulting consumer back from the native
 * module. Observable calls end in result or failure, both of which rely on await to advance the
 * Robolectric screens until the stream ends. Visit manager calls end in call, which the validated
 * callback adapters feed. The assertions check counts, paging, refusals and the effect of a delete
 * on a later search.
 */
package com.telterel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.host.JsConsole;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.consumer.search.PracticeFollowUpSearchResult;
import com.taldavo.sdk.entity.consumer.search.VisitReportSearchRequest;
import com.taldavo.sdk.entity.consumer.search.VisitReportSearchResult;
import com.taldavo.sdk.entity.consumer.tracker.Tracker;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.PastProvidersSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerDataPointEntryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerEntryImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportDetailImpl;
import com.taldavo.sdk.internal.entity.visit.VisitReportImpl;
import com.taldavo.sdk.internal.entity.visit.VisitSummaryImpl;
import com.taldavo.sdk.manager.SDKValidatedCallback;
import com.taldavo.sdk.manager.VisitManager;
import com.telterel.console.AppTestRunner;
import com.telterel.console.RobolectricScreens;
import com.telterel.console.StandInServers;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.service.ConsumerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import io.reactivex.Observable;

/**
 * The records of ann (signed in through AmwellModule), through ConsumerService and the VisitManager of
 * MainApplication's SDK, against the stand-in server: visit reports and their paging and date rules,
 * past providers, documents, follow-ups, trackers, and a finished visit's summary, ratings, feedback
 * and report.
 */
@RunWith(AppTestRunner.class)
public class RecordsTest {
  /**
   * Advanced in slices by await and call, so that the asynchronous answers they wait for can be
   * delivered.
   */
  private RobolectricScreens screens;
  /**
   * Set by signIn and passed to most records calls.
   */
  private com.taldavo.sdk.entity.consumer.Consumer ann;
  private ConsumerService records;

  @Before
  public void signIn() {
    Application app = RuntimeEnvironment.getApplication();
    screens = new RobolectricScreens(app);
    records = MainApplication.getConsumerService();
    JsConsole console = new JsConsole(app, screens, 5_000L);
    StandInServers.commands().forEach(console::addCommand);
    // Launch comes before the login line and before the consumer is read, because the consumer is
    // taken from the current React context's native module, so getCurrentReactContext must already
    // be non-null here.
    screens.launch();
    console.execute("AmwellModule.loginWithCredentials(\"ann@example.com\", \"Secret1!\")");
    // Reads the consumer from the same module instance the console logged in through, so the tests
    // use the session that login created.
    ann = ((AmwellModule) ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getCatalystInstance().getNativeModule("AmwellModule")).getCurrentConsumer();
  }

  @Test
  public void visitReportsProvidersDocumentsFollowUpsAndTrackers() {
    // An empty builder applies no filter, so both seeded reports come back, and the first item is
    // the one checked as newest.
    VisitReportSearchResult all = result(records.searchVisitReports(ann, new VisitReportSearchRequestImpl.Builder().build()));
    assertEquals(2, all.getSearchItems().size());
    VisitReportImpl newest = (VisitReportImpl) all.getSearchItems().get(0);
    assertEquals("Dr. Maria Lopez", newest.getProviderName());
    // Page size 1 from start index 1 skips the first report, so with two reports the page holds
    // only the second one, which the next line checks by its provider.
    VisitReportSearchRequest second = new VisitReportSearchRequestImpl.Builder().setPageSize(1).setStartIndex(1).build();
    assertEquals("Dr. Alan Reyes", ((VisitReportImpl) result(records.searchVisitReports(ann, second)).getSearchItems().get(0)).getProviderName());
    // Scheduled-only combined with a Canceled disposition matches none of the seeded reports, so
    // the answer is an empty list rather than an error.
    VisitReportSearchRequest none = new VisitReportSearchRequestImpl.Builder().setIsScheduledOnly(true)
        .setDispositions(Collections.singleton("Canceled")).build();
    assertTrue(result(records.searchVisitReports(ann, none)).getSearchItems().isEmpty());
    // The detail and attachment lookups take the report object from the first search, not an id.
    VisitReportDetailImpl detail = (VisitReportDetailImpl) result(records.getVisitReportDetail(ann, newest));
    assertEquals(Collections.singletonList("Acute sinusitis"), detail.getDiagnoses());
    FileAttachmentImpl report = (FileAttachmentImpl) result(records.getVisitReportAttachment(ann, newest));
    assertEquals("text/plain", report.getType());
    // The attachment bytes are decoded with the platform default charset before the text check.
    assertTrue(new String(report.getContent()).contains("Prescriptions: Amoxicillin"));

    // searchPastProviders takes no filter and returns both providers, while getPastProviders with
    // a request built from 5 and a lowercase name fragment narrows the result to one.
    List<Provider> providers = result(records.searchPastProviders(ann));
    assertEquals(2, providers.size());
    assertEquals(1, result(records.getPastProviders(ann, new PastProvidersSearchRequestImpl(5, "reyes"))).size());

    // A page of 20 from index 0 is taken to hold every document, so its size is the full count
    // that is compared after the removal.
    List<DocumentRecord> docs = result(records.searchDocumentsRecords(ann, new DocumentRecordSearchRequestImpl(20, 0, null, null))).getSearchItems();
    DocumentRecord doc = docs.get(docs.size() - 1); // the seed's, older than any upload
    assertEquals("CBC: within normal limits.", new String(((FileAttachmentImpl) result(records.getHealthDocumentAttachment(ann, doc))).getContent()));
    // The result of the remove call is discarded, but result still fails the test if it carries an
    // SDK error or an exception.
    result(records.removeHealthDocument(ann, doc));
    // Running the same search again must show exactly one fewer document.
    assertEquals(docs.size() - 1, result(records.searchDocumentsRecords(ann, new DocumentRecordSearchRequestImpl(20, 0, null, null))).getSearchItems().size());

    PracticeFollowUpSearchResult followUps = (PracticeFollowUpSearchResult) result(
        records.searchPostVisitFollowUps(ann, new PracticeFollowUpSearchRequestImpl(10, 0, null, null)));
    assertEquals(1, followUps.getSearchItems().size());
    // The follow-up attachment call takes only the search item, without the consumer.
    FileAttachmentImpl referral = (FileAttachmentImpl) result(records.getPostVisitAttachment(followUps.getSearchItems().get(0)));
    assertEquals("referral-ent.txt", referral.getName());

    // The first template matching the text is used for the search and the delete, while the entry
    // added below names its template and components by their own ids.
    TrackerTemplate bp = result(records.searchTrackerTemplates("blood")).get(0);
    // 3_600_000 ms is one hour, so the search and delete windows start before the entry that is
    // about to be added.
    Date since = new Date(System.currentTimeMillis() - 3_600_000L);
    // The entry date is formatted from the current time in the default time zone, while the
    // request names a fixed zone; the two data points are 118 and 76.
    result(records.addTrackers(ann, new TrackersRequestImpl(com.taldavo.sdk.internal.util.RequestValidator.formatDate(new Date(),
        java.util.TimeZone.getDefault()), "America/New_York", Collections.singletonList(new TrackerEntryImpl("tt-bp",
        Arrays.asList(new TrackerDataPointEntryImpl("tc-sys", 118.0), new TrackerDataPointEntryImpl("tc-dia", 76.0)))))));
    List<Tracker> trackers = result(records.searchTrackers(ann, bp, since, null));
    // A delta of 0.0 requires the exact stored value of the first data point.
    assertEquals(118.0, trackers.get(0).getData().get(0).getValue(), 0.0);
    // Deleting over the same template and window must leave the following search empty.
    result(records.deleteTrackers(ann, bp, since, null));
    assertTrue(result(records.searchTrackers(ann, bp, since, null)).isEmpty());
  }

  @Test
  public void searchRequestsRefuseBadPagesAndDateRanges() {
    Date later = new Date();
    // 86_400_000 ms is one day, so earlier falls exactly one day before later.
    Date earlier = new Date(later.getTime() - 86_400_000L);
    VisitReportSearchRequest backwards = new VisitReportSearchRequestImpl.Builder().setStartDate(later).setEndDate(earlier).build();
    // failure asserts that the error is an IllegalArgumentException, and here its message is
    // matched exactly.
    assertEquals("the start date is after the end date", failure(records.searchVisitReports(ann, backwards)));
    // A page size of 0 is refused, and only part of the message is matched.
    assertTrue(failure(records.searchDocumentsRecords(ann, new DocumentRecordSearchRequestImpl(0, 0, null, null))).contains("page size"));
    // a range that holds no report finds nothing
    VisitReportSearchRequest window = new VisitReportSearchRequestImpl.Builder().setStartDate(earlier).setEndDate(later).build();
    assertTrue(result(records.searchVisitReports(ann, window)).getSearchItems().isEmpty());
  }

  @Test
  public void finishedVisitSummaryRatingsFeedbackAndReport() {
    // The visit manager answers through callbacks rather than observables, so these calls go
    // through call and validated.
    VisitManager visits = MainApplication.getAWSDK().getVisitManager();
    VisitSearchRequestImpl request = (VisitSearchRequestImpl) visits.newVisitSearchRequest();
    // Only completed visits, one per page, so the single result is the visit that every later call
    // acts on.
    request.setDispositions(new HashSet<>(Collections.singletonList("Completed")));
    request.setPageSize(1);
    List<Visit> found = call(cb -> visits.searchVisits(ann, request, validated(cb)));
    assertEquals(1, found.size());
    Visit visit = found.get(0);

    VisitSummary summary = call(cb -> visits.getVisitSummary(visit, validated(cb)));
    // The feedback question is taken from the summary and is answered in place below before it is
    // sent.
    ConsumerFeedbackQuestionImpl question = ((VisitSummaryImpl) summary).getConsumerFeedbackQuestion();
    assertEquals("Rest, fluids; come back if the fever lasts more than three days.", ((VisitSummaryImpl) summary).getProviderNotes());

    // A successful send answers with a null response, so null is expected; call still stops
    // waiting because the callback always delivers a non-null array.
    assertNull(call(cb -> visits.sendRatings(visit, 5, null, validated(cb))));
    assertNull(call(cb -> visits.addNpsRating(visit, 9, "", validated(cb))));
    Map<String, String> errors = new java.util.HashMap<>();
    // Validation writes into the given map instead of calling back, and the unanswered question
    // must produce this key.
    visits.validateConsumerFeedbackQuestion(question, errors);
    assertTrue(errors.containsKey("consumerFeedbackQuestion.questionAnswer"));
    question.setQuestionAnswer("A friend");
    assertNull(call(cb -> visits.sendVisitFeedback(visit, question, validated(cb))));
    AtomicReference<Map<String, String>> refused = new AtomicReference<>();
    // An invalid address goes to onValidationFailure, which fills refused and never calls the
    // sink, so an empty sink is enough; the next line reads the map at once, so the failure must
    // be reported before the call returns.
    visits.sendVisitSummaryReport(visit, Collections.singleton("not-an-address"), true, validated(r -> { }, refused));
    assertTrue(refused.get().containsKey("email_not-an-address"));
    // The valid send uses the overload that takes a second set of addresses.
    assertNull(call(cb -> visits.sendVisitSummaryReport(visit, new HashSet<>(Arrays.asList("ann@example.com", "gp@example.com")),
        Collections.singleton("me@example.com"), true, validated(cb))));
  }

  /** Waits for the observable's single response; fails on an SDK error or an exception. */
  private <T> T result(Observable<? extends SDKResponse<T, SDKError>> observable) {
    // Slot 0 holds the last emitted item and slot 1 the error, if there is one.
    Object[] got = await(observable);
    assertTrue("failed: " + got[1], got[1] == null);
    SDKResponse<T, SDKError> response = (SDKResponse<T, SDKError>) got[0];
    // An SDK error fails the test with its message, while a missing error yields null and passes.
    assertNull("SDK error", response.getError() == null ? null : response.getError().getMessage());
    return response.getResult();
  }

  private String failure(Observable<?> observable) {
    // A refusal is expected on the error channel, and any emitted item is ignored.
    Object failure = await(observable)[1];
    assertTrue("expected a refusal", failure instanceof IllegalArgumentException);
    return ((Throwable) failure).getMessage();
  }

  private Object[] await(Observable<?> observable) {
    // done turns true only on completion or error, so an emitted item alone does not end the wait.
    Object[] got = new Object[2];
    AtomicReference<Boolean> done = new AtomicReference<>(false);
    observable.subscribe(r -> got[0] = r, e -> {
      got[1] = e;
      done.set(true);
    }, () -> done.set(true));
    // At most 250 passes of 20 each, 5_000 in all; the loop stops early once done is set, and the
    // next assertion fails the test on a timeout.
    for (int i = 0; i < 250 && !done.get(); i++) {
      screens.pass(20);
    }
    assertTrue("no answer", done.get());
    return got;
  }

  /** A VisitManager call answered through a callback: its result, failing on an error. */
  private <T> T call(Consumer<Consumer<Object[]>> start) {
    // got[0] stays null until the callback fires, and every callback from validated sends a
    // non-null array, so this null check detects only a missing answer.
    Object[] got = new Object[1];
    start.accept(r -> got[0] = r);
    for (int i = 0; i < 250 && got[0] == null; i++) {
      screens.pass(20);
    }
    Object[] answer = (Object[]) got[0];
    assertTrue("no answer", answer != null);
    // Slot 1 holds either the SDK error's message or the thrown exception.
    assertNull("error", answer[1]);
    return (T) answer[0];
  }

  private <T> SDKValidatedCallback<T, SDKError> validated(Consumer<Object[]> sink) {
    // Validation messages go into a reference that nobody reads, so if one occurs the sink never
    // fires and call fails with no answer.
    return validated(sink, new AtomicReference<>());
  }

  /**
   * Validation messages go only to refused, while a response and a failure both reach the sink as
   * a two-slot array.
   */
  private <T> SDKValidatedCallback<T, SDKError> validated(Consumer<Object[]> sink, AtomicReference<Map<String, String>> refused) {
    return new SDKValidatedCallback<T, SDKError>() {
      @Override
      public void onValidationFailure(Map<String, String> messages) {
        refused.set(messages);
      }

      @Override
      public void onResponse(T response, SDKError error) {
        // The SDK error is turned into its message so that call can report it, and a null error
        // leaves slot 1 null.
        sink.accept(new Object[]{response, error == null ? null : error.getMessage()});
      }

      @Override
      public void onFailure(Throwable t) {
        // A thrown failure lands in slot 1 with no result.
        sink.accept(new Object[]{null, t});
      }
    };
  }
}
