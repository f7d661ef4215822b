/*
 * Consumer calls: the consumer, enrollment and dependents, password and email recovery, health
 * record (conditions, allergies, medications, vitals, documents), pharmacies and shipping, trackers,
 * reports and follow-ups.
 */
package com.taldavo.sdk.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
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
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.entity.visit.Vitals;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Every method except getNewConsumerUpdate returns its result through a callback. Methods taking
 * SDKValidatedCallback can end in onValidationFailure with a field-to-message map instead of
 * onResponse.
 */
public interface ConsumerManager {

    /**
     * Loads the consumer for an Authentication; onResponse carries the Consumer or the server's
     * SDKError, while onFailure means the call could not be made or read.
     */
    void getConsumer(@NonNull Authentication authentication, @NonNull SDKCallback<Consumer, SDKError> callback);

    /**
     * Same result type as getConsumer, but it starts from a Consumer already held instead of an
     * Authentication.
     */
    void refreshConsumer(@NonNull Consumer consumer, @NonNull SDKCallback<Consumer, SDKError> callback);

    /**
     * Synchronous: returns the object to fill in for this consumer, which is then sent with
     * updateConsumer.
     */
    @NonNull ConsumerUpdate getNewConsumerUpdate(@NonNull Consumer consumer);

    /**
     * Validated call whose error type is SDKPasswordError, as with completeRegistration and
     * registerConsumer.
     */
    void updateConsumer(@NonNull ConsumerUpdate consumerUpdate, @NonNull SDKValidatedCallback<Consumer, SDKPasswordError> callback);

    /**
     * With a Void result type the response is always null, because Void has no instances, so
     * success shows as onResponse with a null sdkError.
     */
    void requestDependentAccess(@NonNull Consumer consumer, @NonNull String guardianEmail, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * The DependentAccessRequestAnswer delivered here is what acceptDependentAccessRequest or
     * declineDependentAccessRequest takes next.
     */
    void getDependentAccessRequests(@NonNull Consumer consumer, @NonNull SDKCallback<DependentAccessRequestAnswer, SDKError> callback);

    /**
     * Accepting also takes the list of dependents; declining takes only the answer.
     */
    void acceptDependentAccessRequest(@NonNull DependentAccessRequestAnswer dependentAccessRequestAnswer, @NonNull List<Consumer> dependents, @NonNull SDKCallback<Void, SDKError> callback);

    void declineDependentAccessRequest(@NonNull DependentAccessRequestAnswer dependentAccessRequestAnswer, @NonNull SDKCallback<Void, SDKError> callback);

    void getDependents(@NonNull Consumer consumer, @NonNull SDKCallback<List<Consumer>, SDKError> callback);

    /**
     * Validated, and it delivers the updated dependent as a Consumer.
     */
    void updateDependent(@NonNull DependentUpdate dependentUpdate, @NonNull SDKValidatedCallback<Consumer, SDKError> callback);

    /**
     * Like registerConsumer, it delivers an Authentication on success.
     */
    void completeRegistration(@NonNull Authentication authentication, @NonNull CompleteEnrollment completeEnrollment, @NonNull SDKValidatedCallback<Authentication, SDKPasswordError> callback);

    /**
     * Identifies the consumer by last name and date of birth alone; validated, so bad input
     * arrives through onValidationFailure.
     */
    void recoverEmail(@NonNull String lastName, @NonNull SDKLocalDate dob, @NonNull SDKValidatedCallback<RecoverEmailResponse, SDKError> callback);

    /**
     * Needs the email as well as the last name and date of birth used by recoverEmail.
     */
    void resetPassword(@NonNull String email, @NonNull String lastName, @NonNull SDKLocalDate dob, @NonNull SDKValidatedCallback<Void, SDKError> callback);

    void registerConsumer(@NonNull ConsumerEnrollment consumerEnrollment, @NonNull SDKValidatedCallback<Authentication, SDKPasswordError> callback);

    /**
     * Validated, and it delivers the enrolled dependent as a Consumer.
     */
    void enrollDependent(@NonNull DependentEnrollment dependentEnrollment, @NonNull SDKValidatedCallback<Consumer, SDKError> callback);

    /**
     * The disclaimer arrives as a String in onResponse; the call needs no consumer.
     */
    void getEnrollmentDisclaimer(@NonNull SDKCallback<String, SDKError> callback);

    void addServiceKey(@NonNull Consumer consumer, @NonNull String serviceKey, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * Delivers the report's file, while getVisitReportDetail delivers its structured detail.
     */
    void getVisitReportAttachment(@NonNull Consumer consumer, @NonNull VisitReport visitReport, @NonNull SDKCallback<FileAttachment, SDKError> callback);

    void getVisitReportDetail(@NonNull Consumer consumer, @NonNull VisitReport visitReport, @NonNull SDKCallback<VisitReportDetail, SDKError> callback);

    void searchPastProviders(@NonNull Consumer consumer, @NonNull PastProvidersSearchRequest pastProvidersSearchRequest, @NonNull SDKCallback<List<Provider>, SDKError> callback);

    /**
     * Overload with no search request.
     */
    void searchPastProviders(@NonNull Consumer consumer, @NonNull SDKCallback<List<Provider>, SDKError> callback);

    void getHealthDocumentRecordAttachment(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord, @NonNull SDKCallback<FileAttachment, SDKError> callback);

    void removeHealthDocumentRecord(@NonNull Consumer consumer, @NonNull DocumentRecord documentRecord, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * The only method here that declares IOException, which is thrown by the call itself before
     * any callback, so callers must catch it. Validated, and it delivers the new DocumentRecord.
     */
    void addHealthDocument(@NonNull Consumer consumer, @NonNull UploadAttachment uploadAttachment, @NonNull SDKValidatedCallback<DocumentRecord, SDKError> callback) throws IOException;

    void setCurrentLocation(@NonNull Consumer consumer, @NonNull State state, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * visitContext may be null.
     */
    void getVitals(@NonNull Consumer consumer, @Nullable VisitContext visitContext, @NonNull SDKCallback<Vitals, SDKError> callback);

    /**
     * Validated, and visitContext may be null as in getVitals.
     */
    void updateVitals(@NonNull Consumer consumer, @NonNull Vitals vitals, @Nullable VisitContext visitContext, @NonNull SDKValidatedCallback<Void, SDKError> callback);

    void getConditions(@NonNull Consumer consumer, @NonNull SDKCallback<List<Condition>, SDKError> callback);

    void updateConditions(@NonNull Consumer consumer, @NonNull List<Condition> conditions, @NonNull SDKCallback<Void, SDKError> callback);

    void getMedications(@NonNull Consumer consumer, @NonNull SDKCallback<List<Medication>, SDKError> callback);

    void updateMedications(@NonNull Consumer consumer, @NonNull List<Medication> medications, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * Validated, so the search text can be rejected through onValidationFailure before any result.
     */
    void searchMedications(@NonNull Consumer consumer, @NonNull String searchText, @NonNull SDKValidatedCallback<List<Medication>, SDKError> callback);

    void getAllergies(@NonNull Consumer consumer, @NonNull SDKCallback<List<Allergy>, SDKError> callback);

    void updateAllergies(@NonNull Consumer consumer, @NonNull List<Allergy> allergies, @NonNull SDKCallback<Void, SDKError> callback);

    void acceptOutstandingDisclaimer(@NonNull Authentication authentication, @NonNull SDKCallback<Void, SDKError> callback);

    void getNotifications(@NonNull Consumer consumer, @NonNull SDKCallback<Notifications, SDKError> callback);

    /**
     * Unlike the other tracker calls, it takes no Consumer.
     */
    void searchTrackerTemplates(@NonNull String searchText, @NonNull SDKCallback<List<TrackerTemplate>, SDKError> callback);

    void addTrackers(@NonNull Consumer consumer, @NonNull TrackersRequest trackersRequest, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * startDate is required, while endDate may be null; searchTrackers takes the same range.
     */
    void deleteTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate, @NonNull Date startDate, @Nullable Date endDate, @NonNull SDKCallback<Void, SDKError> callback);

    void searchTrackers(@NonNull Consumer consumer, @NonNull TrackerTemplate trackerTemplate, @NonNull Date startDate, @Nullable Date endDate, @NonNull SDKCallback<List<Tracker>, SDKError> callback);

    void searchPostVisitFollowUps(@NonNull Consumer consumer, @NonNull PostVisitFollowUpSearchRequest searchRequest, @NonNull SDKCallback<PostVisitFollowUpSearchResult, SDKError> callback);

    void searchVisitReports(@NonNull Consumer consumer, @NonNull VisitReportSearchRequest searchRequest, @NonNull SDKCallback<VisitReportSearchResult, SDKError> callback);

    void searchDocumentRecords(@NonNull Consumer consumer, @NonNull DocumentRecordSearchRequest searchRequest, @NonNull SDKCallback<DocumentRecordSearchResult, SDKError> callback);

    /**
     * Needs only the follow-up item, with no Consumer.
     */
    void getPostVisitFollowUpAttachment(@NonNull PostVisitFollowUpItem postVisitFollowUpItem, @NonNull SDKCallback<FileAttachment, SDKError> callback);

    void getConsumerPharmacy(@NonNull Consumer consumer, @NonNull SDKCallback<Pharmacy, SDKError> callback);

    void getPharmacies(@NonNull Consumer consumer, @NonNull SDKCallback<List<Pharmacy>, SDKError> callback);

    void updatePharmacy(@NonNull Consumer consumer, @NonNull Pharmacy pharmacy, @NonNull SDKCallback<Void, SDKError> callback);

    /**
     * radiusMiles may be null; latitude and longitude are floats and excludeMailOrder is required.
     */
    void findPharmaciesNearMe(@NonNull Consumer consumer, float latitude, float longitude, @Nullable Integer radiusMiles, boolean excludeMailOrder, @NonNull SDKCallback<List<Pharmacy>, SDKError> callback);

    /**
     * Takes only a zip code, with no Consumer.
     */
    void findPharmaciesByZip(@NonNull String zipCode, @NonNull SDKCallback<List<Pharmacy>, SDKError> callback);

    void getShippingAddress(@NonNull Consumer consumer, @NonNull SDKCallback<Address, SDKError> callback);

    /**
     * Validated, and it delivers an Address on success.
     */
    void updateShippingAddress(@NonNull Consumer consumer, @NonNull Address address, @NonNull SDKValidatedCallback<Address, SDKError> callback);
}
