/*
 * Wraps the callback-based consumer operations of the AWSDK ConsumerManager as RxJava Observables,
 * one public method per operation. Every wrapper builds its Observable with Observable.create, so
 * nothing is sent to the SDK when the method is called; the manager call runs inside subscribe,
 * and each new subscription issues it again. Inside subscribe the emitter is handed, together with
 * the inherited log, to either ObservableEmitterSDKCallback or
 * ObservableEmitterSDKValidatedCallback, and that callback is the only route by which the SDK's
 * answer reaches the subscriber. The manager comes from the getManager(AWSDK) override;
 * getNewConsumerUpdate is the one method that calls it synchronously.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.entity.consumer.DependentUpdate;
import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.entity.consumer.PastProvidersSearchRequest;
import com.taldavo.sdk.entity.consumer.RecoverEmailResponse;
import com.taldavo.sdk.entity.consumer.search.DocumentRecordSearchRequest;
import com.taldavo.sdk.entity.consumer.search.DocumentRecordSearchResult;
import com.taldavo.sdk.entity.consumer.search.PostVisitFollowUpSearchRequest;
import com.taldavo.sdk.entity.consumer.search.PostVisitFollowUpSearchResult;
import com.taldavo.sdk.entity.consumer.search.VisitReportSearchRequest;
import com.taldavo.sdk.entity.consumer.search.VisitReportSearchResult;
import com.taldavo.sdk.entity.consumer.tracker.Tracker;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackersRequest;
import com.taldavo.sdk.entity.enrollment.CompleteEnrollment;
import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.entity.enrollment.DependentEnrollment;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;
import com.taldavo.sdk.manager.ConsumerManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKValidatedCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Parameterised with ConsumerManager so that the inherited no-argument getManager() used by every
 * wrapper yields an object on which the consumer calls below compile without casts.
 */
public class ConsumerService extends BaseObservableService<ConsumerManager> {

    /**
     * The SDK is passed straight to the base class; this class declares no fields of its own, and
     * the log given to every callback is inherited.
     */
    public ConsumerService(AWSDK sdk) {
        super(sdk);
    }

    /**
     * Supplies the manager from the SDK; every wrapper below reaches the SDK only through the
     * object obtained here, so changing this changes the target of all of them.
     */
    @Override
    protected ConsumerManager getManager(AWSDK sdk) {
        return sdk.getConsumerManager();
    }

    /**
     * Cold Observable: the authentication is captured now, but getConsumer runs on each subscribe,
     * so subscribing twice fetches the consumer twice and nothing happens if no one subscribes.
     */
    public Observable<SDKResponse<Consumer, SDKError>> getConsumer(final Authentication authentication) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Consumer, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Consumer, SDKError>> emitter) throws Exception {
                // subscribe returns as soon as the request is handed over; the result arrives
                // later, when the SDK invokes the callback that now holds the emitter.
                getManager().getConsumer(authentication, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Same flow as getConsumer, but it starts from a Consumer object instead of an Authentication,
     * so a caller needs a consumer from an earlier call before using it.
     */
    public Observable<SDKResponse<Consumer, SDKError>> refreshConsumer(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Consumer, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Consumer, SDKError>> emitter) throws Exception {
                getManager().refreshConsumer(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Uses the validated callback and reports SDKPasswordError as its error type, unlike the plain
     * SDKError wrappers around it.
     */
    public Observable<SDKValidatedResponse<Consumer, SDKPasswordError>> updateConsumer(final ConsumerUpdate consumerUpdate) {
        return Observable.create(new ObservableOnSubscribe<SDKValidatedResponse<Consumer, SDKPasswordError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKValidatedResponse<Consumer, SDKPasswordError>> emitter) throws Exception {
                // The raw ObservableEmitter cast drops the generic type so the emitter matches the
                // callback constructor's parameter; the compiler only warns that the conversion is
                // unchecked.
                getManager().updateConsumer(consumerUpdate, new ObservableEmitterSDKValidatedCallback<Consumer, SDKPasswordError>((ObservableEmitter) emitter, log));
            }
        });
    }

    /**
     * Void item type: the manager returns no data here, so a subscriber learns only the outcome of
     * sending the request with the given address.
     */
    public Observable<SDKResponse<Void, SDKError>> requestDependentAccess(final Consumer consumer, final String guardianEmailAddress) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().requestDependentAccess(consumer, guardianEmailAddress, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Yields the DependentAccessRequestAnswer that acceptDependentAccessRequest and
     * declineDependentAccessRequest take, so those two depend on a result obtained through this
     * call.
     */
    public Observable<SDKResponse<DependentAccessRequestAnswer, SDKError>> getDependentAccessRequests(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<DependentAccessRequestAnswer, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<DependentAccessRequestAnswer, SDKError>> emitter) throws Exception {
                getManager().getDependentAccessRequests(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Besides the answer, acceptance passes the list of dependents to the manager unchanged; no
     * check on an empty or null list is made here.
     */
    public Observable<SDKResponse<Void, SDKError>> acceptDependentAccessRequest(final DependentAccessRequestAnswer dependentAccessRequestAnswer, final List<Consumer> dependents) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().acceptDependentAccessRequest(dependentAccessRequestAnswer, dependents, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Decline needs only the answer object; like accept it emits Void, so success carries no
     * payload.
     */
    public Observable<SDKResponse<Void, SDKError>> declineDependentAccessRequest(final DependentAccessRequestAnswer dependentAccessRequestAnswer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().declineDependentAccessRequest(dependentAccessRequestAnswer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The list of dependents is whatever the manager hands to the callback; this wrapper neither
     * filters nor copies it.
     */
    public Observable<SDKResponse<List<Consumer>, SDKError>> getDependents(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<List<Consumer>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<List<Consumer>, SDKError>> emitter) throws Exception {
                getManager().getDependents(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The return type is split across two lines but is one declaration; it promises a validated
     * response carrying the updated Consumer.
     */
    public Observable<SDKValidatedResponse<Consumer, SDKError>>
    updateDependent(final DependentUpdate dependentUpdate) {
        return Observable.create(emitter -> getManager().updateDependent(dependentUpdate, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    /**
     * Calls the manager's completeRegistration with exactly the same arguments as
     * completeRegistration below, so it emits the Authentication that the manager answers with.
     */
    public Observable<SDKResponse<Authentication, SDKPasswordError>> completeEnrollment(final Authentication authentication, final CompleteEnrollment completeEnrollment) {
        return Observable.create(emitter -> getManager().completeRegistration(authentication, completeEnrollment, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    /**
     * Same manager call as completeEnrollment above, declared to emit an Authentication with
     * SDKPasswordError as the error type.
     */
    public Observable<SDKResponse<Authentication, SDKPasswordError>> completeRegistration(final Authentication authentication, final CompleteEnrollment completeEnrollment) {
        return Observable.create(emitter -> getManager().completeRegistration(authentication, completeEnrollment, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    /**
     * Last name and date of birth go to the manager as given; the RecoverEmailResponse reaches the
     * subscriber through the validated callback.
     */
    public Observable<SDKValidatedResponse<RecoverEmailResponse, SDKError>> recoverEmail(final String lastName, final SDKLocalDate dob) {
        return Observable.create(new ObservableOnSubscribe<SDKValidatedResponse<RecoverEmailResponse, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKValidatedResponse<RecoverEmailResponse, SDKError>> emitter) throws Exception {
                getManager().recoverEmail(lastName, dob, new ObservableEmitterSDKValidatedCallback<RecoverEmailResponse, SDKError>((ObservableEmitter) emitter, log));
            }
        });
    }

    /**
     * Takes the email in addition to the fields recoverEmail uses; the Void item means only the
     * outcome of the request is reported.
     */
    public Observable<SDKValidatedResponse<Void, SDKError>>
    resetPassword(final String email, final String lastName, final SDKLocalDate dob) {
        return Observable.create(new ObservableOnSubscribe<SDKValidatedResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKValidatedResponse<Void, SDKError>> emitter) throws Exception {
                getManager().resetPassword(email, lastName, dob, new ObservableEmitterSDKValidatedCallback<Void, SDKError>((ObservableEmitter) emitter, log));
            }
        });
    }

    /**
     * The registration result is an Authentication, not a Consumer, so a caller that wants the
     * consumer must pass it on to getConsumer afterwards.
     */
    public Observable<SDKValidatedResponse<Authentication, SDKPasswordError>>
    registerConsumer(final ConsumerEnrollment consumerEnrollment) {
        return Observable.create(emitter -> getManager().registerConsumer(consumerEnrollment, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    /**
     * Enrollment data goes to the manager in one call; the validated response carries the new
     * dependent as a Consumer.
     */
    public Observable<SDKValidatedResponse<Consumer, SDKError>>
    enrollDependent(final DependentEnrollment dependentEnrollment) {
        return Observable.create(emitter -> getManager().enrollDependent(dependentEnrollment, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    /**
     * The manager call receives nothing but the callback, so the text depends only on the SDK's
     * own state and not on any consumer.
     */
    public Observable<SDKResponse<String, SDKError>> getEnrollmentDisclaimer() {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<String, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<String, SDKError>> emitter) throws Exception {
                getManager().getEnrollmentDisclaimer(new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The service key string is forwarded unchanged together with the consumer; no empty or null
     * check is made here.
     */
    public Observable<SDKResponse<Void, SDKError>> addServiceKey(final Consumer consumer, final String serviceKey) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().addServiceKey(consumer, serviceKey, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Both the consumer and the report are needed; the attachment comes back as a FileAttachment
     * through the plain callback.
     */
    public Observable<SDKResponse<FileAttachment, SDKError>> getVisitReportAttachment(final Consumer consumer, final VisitReport visitReport) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<FileAttachment, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<FileAttachment, SDKError>> emitter) throws Exception {
                // The callback is created as a raw type, so its type arguments are unchecked; the
                // item type subscribers see comes from the Observable's declared type.
                getManager().getVisitReportAttachment(consumer, visitReport, new ObservableEmitterSDKCallback(emitter, log));
            }
        });
    }

    /**
     * Lambda version of the same pattern, again with a raw callback; the detail for the given
     * report arrives through the emitter.
     */
    public Observable<SDKResponse<VisitReportDetail, SDKError>> getVisitReportDetail(final Consumer consumer, final VisitReport visitReport) {
        return Observable.create(emitter -> getManager().getVisitReportDetail(consumer, visitReport, new ObservableEmitterSDKCallback(emitter, log)));
    }

    /**
     * Unlike searchPastProviders below, this passes a PastProvidersSearchRequest to the manager's
     * searchPastProviders, selecting the overload that takes search criteria.
     */
    public Observable<SDKResponse<List<Provider>, SDKError>> getPastProviders(final Consumer consumer, final PastProvidersSearchRequest pastProvidersSearchRequest) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<List<Provider>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<List<Provider>, SDKError>> emitter) throws Exception {
                getManager().searchPastProviders(consumer, pastProvidersSearchRequest, new ObservableEmitterSDKCallback(emitter, log));
            }
        });

    }

    /**
     * The diamond lets the callback's type arguments be inferred from the emitter, so no raw type
     * is involved here.
     */
    public Observable<SDKResponse<FileAttachment, SDKError>> getHealthDocumentAttachment(Consumer consumer, DocumentRecord record) {
        return Observable.create(emitter -> getManager().getHealthDocumentRecordAttachment(consumer, record, new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Removal emits Void; the record object identifies what is removed and is passed through as
     * given.
     */
    public Observable<SDKResponse<Void, SDKError>> removeHealthDocument(Consumer consumer, DocumentRecord record) {
        return Observable.create(emitter -> getManager().removeHealthDocumentRecord(consumer, record, new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Validated variant of the health document calls, returning the DocumentRecord created for the
     * uploaded attachment.
     */
    public Observable<SDKValidatedResponse<DocumentRecord, SDKError>> addHealthDocument(Consumer consumer, UploadAttachment attachment) {
        return Observable.create(emitter -> {
            // addHealthDocument is called inside try because it can throw IOException, which is
            // caught here rather than left to escape from subscribe.
            try {
                getManager().addHealthDocument(consumer, attachment, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log));
            } catch (IOException e) {
                // Sends the IOException to the subscriber as an error notification, so it ends the
                // stream instead of surfacing as a response object.
                emitter.onError(e);
            }
        });
    }

    /**
     * The State is forwarded as the consumer's current location; the Void item carries no data
     * back.
     */
    public Observable<SDKResponse<Void, SDKError>> setCurrentLocation(final Consumer consumer, final State currentLocationState) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().setCurrentLocation(consumer, currentLocationState, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The VisitContext ties the vitals to a visit, and the same context is what updateVitals takes
     * when writing them back.
     */
    public Observable<SDKResponse<Vitals, SDKError>> getVitals(final Consumer consumer, final VisitContext visitContext) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Vitals, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Vitals, SDKError>> emitter) throws Exception {
                getManager().getVitals(consumer, visitContext, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Writing vitals uses the validated callback while reading them uses the plain one; both need
     * the consumer and the visit context.
     */
    public Observable<SDKValidatedResponse<Void, SDKError>> updateVitals(final Consumer consumer, final Vitals vitals, final VisitContext visitContext) {
        return Observable.create(new ObservableOnSubscribe<SDKValidatedResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKValidatedResponse<Void, SDKError>> emitter) throws Exception {
                getManager().updateVitals(consumer, vitals, visitContext, new ObservableEmitterSDKValidatedCallback<Void, SDKError>((ObservableEmitter) emitter, log));
            }
        });
    }

    /**
     * Read half of a get/update pair; updateConditions takes a List<Condition> of the same element
     * type this emits.
     */
    public Observable<SDKResponse<List<Condition>, SDKError>> getConditions(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<List<Condition>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<List<Condition>, SDKError>> emitter) throws Exception {
                getManager().getConditions(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The list is sent to the manager exactly as given; this wrapper does not merge it with what
     * getConditions returned.
     */
    public Observable<SDKResponse<Void, SDKError>> updateConditions(final Consumer consumer, final List<Condition> conditions) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().updateConditions(consumer, conditions, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Read half of the medication pair; the list is passed on from the manager without change.
     */
    public Observable<SDKResponse<List<Medication>, SDKError>> getMedications(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<List<Medication>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<List<Medication>, SDKError>> emitter) throws Exception {
                getManager().getMedications(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Like updateConditions, the caller's list goes to the manager as is and the response is Void.
     */
    public Observable<SDKResponse<Void, SDKError>> updateMedications(final Consumer consumer, final List<Medication> medications) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().updateMedications(consumer, medications, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The search text is a plain medication name; matches come back as a list through the
     * validated callback, unlike the plain getMedications.
     */
    public Observable<SDKValidatedResponse<List<Medication>, SDKError>> searchMedications(final Consumer consumer, final String medicationName) {
        return Observable.create(new ObservableOnSubscribe<SDKValidatedResponse<List<Medication>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKValidatedResponse<List<Medication>, SDKError>> emitter) throws Exception {
                getManager().searchMedications(consumer, medicationName, new ObservableEmitterSDKValidatedCallback<List<Medication>, SDKError>((ObservableEmitter) emitter, log));
            }
        });
    }

    /**
     * Read half of the allergy pair; updateAllergies below takes the same element type.
     */
    public Observable<SDKResponse<List<Allergy>, SDKError>> getAllergies(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<List<Allergy>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<List<Allergy>, SDKError>> emitter) throws Exception {
                getManager().getAllergies(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });

    }

    /**
     * The list is forwarded unchanged and the Void item reports only the outcome.
     */
    public Observable<SDKResponse<Void, SDKError>> updateAllergies(final Consumer consumer, final List<Allergy> allergies) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().updateAllergies(consumer, allergies, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Takes an Authentication rather than a Consumer, so it can run with just the result of
     * registerConsumer or an earlier sign-in.
     */
    public Observable<SDKResponse<Void, SDKError>> acceptOutstandingDisclaimer(final Authentication authentication) {
        return
        Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                getManager().acceptOutstandingDisclaimer(authentication, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Notifications are fetched fresh on every subscription since nothing is cached here.
     */
    public Observable<SDKResponse<Notifications, SDKError>> getNotifications(final Consumer consumer) {
        return
        Observable.create(new ObservableOnSubscribe<SDKResponse<Notifications, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Notifications, SDKError>> emitter) throws Exception {
                getManager().getNotifications(consumer, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * The search text alone selects templates; no consumer is involved, and the templates found
     * are what the tracker calls below take.
     */
    public Observable<SDKResponse<List<TrackerTemplate>, SDKError>> searchTrackerTemplates(final String searchText) {
        return Observable.create(
                emitter -> getManager().searchTrackerTemplates(searchText, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * The TrackersRequest is forwarded with the consumer; the response carries no data.
     */
    public Observable<SDKResponse<Void, SDKError>> addTrackers(final Consumer consumer, final TrackersRequest trackersRequest) {
        return Observable.create(
                emitter -> getManager().addTrackers(consumer, trackersRequest, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * Template plus start and end dates select which trackers to delete; the dates are passed
     * unchanged and their order is not checked here.
     */
    public Observable<SDKResponse<Void, SDKError>> deleteTrackers(final Consumer consumer,
                                                                  final TrackerTemplate trackerTemplate,
                                                                  final Date startDate, final Date endDate) {
        return Observable.create(
                emitter -> getManager().deleteTrackers(consumer, trackerTemplate, startDate, endDate, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * Same selection parameters as deleteTrackers, so one template and date range can be used to
     * list trackers and then delete exactly that range.
     */
    public Observable<SDKResponse<List<Tracker>, SDKError>> searchTrackers(final Consumer consumer,
                                                                           final TrackerTemplate trackerTemplate,
                                                                           final Date startDate, final Date endDate) {
        return Observable.create(
                emitter -> getManager().searchTrackers(consumer, trackerTemplate, startDate, endDate, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * The search request object is forwarded unchanged; the result type is a search result wrapper
     * rather than a plain list.
     */
    public Observable<SDKResponse<PostVisitFollowUpSearchResult, SDKError>> searchPostVisitFollowUps(
            final Consumer consumer,
            final PostVisitFollowUpSearchRequest searchRequest) {
        return Observable.create(
                emitter -> getManager().searchPostVisitFollowUps(consumer, searchRequest, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * Same search shape as follow-ups: a consumer plus a request object, yielding a
     * VisitReportSearchResult.
     */
    public Observable<SDKResponse<VisitReportSearchResult, SDKError>> searchVisitReports(
            final Consumer consumer,
            final VisitReportSearchRequest searchRequest) {
        return Observable.create(
                emitter -> getManager().searchVisitReports(consumer, searchRequest, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * Calls the manager's searchDocumentRecords; the records found are what
     * getHealthDocumentAttachment and removeHealthDocument take.
     */
    public Observable<SDKResponse<DocumentRecordSearchResult, SDKError>> searchDocumentsRecords(
            final Consumer consumer,
            final DocumentRecordSearchRequest request) {
        return Observable.create(
                emitter -> getManager().searchDocumentRecords(consumer, request, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * Needs only the follow-up item, no consumer; the item comes from a follow-up search result.
     */
    public Observable<SDKResponse<FileAttachment, SDKError>> getPostVisitAttachment(PostVisitFollowUpItem postVisitFollowUpItem) {
        return Observable.create(
                emitter -> getManager().getPostVisitFollowUpAttachment(postVisitFollowUpItem, new ObservableEmitterSDKCallback<>(emitter, log))
        );
    }

    /**
     * Overload without search criteria, calling the manager's single-argument searchPastProviders
     * with a raw callback.
     */
    public Observable<SDKResponse<List<Provider>, SDKError>> searchPastProviders(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<List<Provider>, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<List<Provider>, SDKError>> emitter) throws Exception {
                getManager().searchPastProviders(consumer, new ObservableEmitterSDKCallback(emitter, log));
            }
        });
    }

    /**
     * Not wrapped in an Observable: the manager is called immediately on the calling thread and
     * its ConsumerUpdate is returned directly, ready to be filled and passed to updateConsumer.
     */
    public ConsumerUpdate getNewConsumerUpdate(Consumer consumer) {
        return getManager().getNewConsumerUpdate(consumer);
    }
}
