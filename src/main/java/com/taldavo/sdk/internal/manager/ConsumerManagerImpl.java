/*
 * The consumer: fetched through the link of the sign-in, updated with a ConsumerUpdate (checked
 * here first, then by the server), the enrollment disclaimer and the acceptance of an outstanding
 * disclaimer; the consumer's records: visit reports, past providers, health documents, trackers
 * and follow-ups, each reached through a link the server gave. The consumer's other calls come
 * with their own issues.
 */
package com.taldavo.sdk.internal.manager;

import android.text.TextUtils;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalNoticeWrapper;
import com.taldavo.sdk.internal.util.Logger2;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.RequestValidator.LinkCheck;
import com.taldavo.sdk.internal.util.RequestValidator.RequestRule;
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
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import android.net.Uri;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.PastProvidersSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.BasePageRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchResultResultImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackerTemplateImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PastProvidersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PostVisitFollowUpsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.TrackerTemplatesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.TrackersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitReportDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitReportsWrapper;
import java.util.ArrayList;
import java.util.TimeZone;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class ConsumerManagerImpl extends BaseManager implements ConsumerManager {

    private static final String TAG = ConsumerManagerImpl.class.getName();

    /** A phone number is ten digits. */
    private static final Pattern PHONE = Pattern.compile("\\d{10}");

    public ConsumerManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public void getConsumer(Authentication authentication, SDKCallback<Consumer, SDKError> callback) {
        Logger2.debug(TAG, "getConsumer starting");
        RequestValidator.validate(new AuthenticationRule(authentication));
        AuthenticationImpl auth = (AuthenticationImpl) authentication;
        RequestValidator.validate(new LinkCheck(auth, "consumer"));
        String url = auth.getLink("consumer").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getConsumer(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ConsumerWrapper, SDKError>(callback));
    }

    @Override
    public void refreshConsumer(Consumer consumer, SDKCallback<Consumer, SDKError> callback) {
        Logger2.debug(TAG, "refreshConsumer starting");
        RequestValidator.validate(new LinkCheck((AbsSDKEntity) consumer, "self"));
        String url = ((ConsumerImpl) consumer).getLink("self").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getConsumer(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ConsumerWrapper, SDKError>(callback));
    }

    @Override
    public ConsumerUpdate getNewConsumerUpdate(Consumer consumer) {
        return new ConsumerUpdateImpl(getSdk(), (ConsumerImpl) consumer);
    }

    @Override
    public void updateConsumer(ConsumerUpdate consumerUpdate, final SDKValidatedCallback<Consumer, SDKPasswordError> callback) {
        Logger2.debug(TAG, "updateConsumer starting");
        final ConsumerUpdateImpl update = (ConsumerUpdateImpl) consumerUpdate;
        RequestValidator.validate(new LinkCheck(update.consumer, "update"));
        String url = update.consumer.getLink("update").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));

        Map<String, String> errors = new HashMap<>();
        if (update.getPhone() != null && !PHONE.matcher(update.getPhone()).matches()) {
            errors.put("phone", RequestValidator.FIELD_INVALID_FORMAT);
        }
        if (!errors.isEmpty()) {
            logValidationErrors("updateConsumer", errors);
            callback.onValidationFailure(errors);
            return;
        }
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateConsumer(authHeader, getEndpointUrl(url), update)
                .enqueue(new ApiCallback<ConsumerWrapper, SDKPasswordError>(callback) {
                    @Override
                    public void onResponse(Call<ConsumerWrapper> call, Response<ConsumerWrapper> response) {
                        if (response.isSuccessful()) {
                            super.onResponse(call, response);
                        } else {
                            callback.onResponse(null, SDKPasswordErrorImpl.from(ApiCallback.toError(response)));
                        }
                    }
                });
    }

    @Override
    public void setCurrentLocation(Consumer consumer, State state, SDKCallback<Void, SDKError> callback) {
        Logger2.debug(TAG, "setCurrentLocation starting");
        ConsumerImpl consumerImpl = (ConsumerImpl) consumer;
        RequestValidator.validate(new LinkCheck(consumerImpl, "update"),
                new RequestValidator.NamedConditionRule("state", state != null));
        String url = consumerImpl.getLink("update").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        ConsumerUpdateImpl update = new ConsumerUpdateImpl(getSdk(), null);
        update.setCurrentLocationState(state);
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateConsumer(authHeader, getEndpointUrl(url), update)
                .enqueue(new ApiCallback<ConsumerWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<ConsumerWrapper> call, Response<ConsumerWrapper> response) {
                        if (response.isSuccessful()) {
                            callback.onResponse(null, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    @Override
    public void getEnrollmentDisclaimer(final SDKCallback<String, SDKError> callback) {
        Logger2.debug(TAG, "getEnrollmentDisclaimer starting");
        RestLink link = getSdk().getBaseLink("enrollmentDisclaimer");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("enrollmentDisclaimer link", link != null));
        String url = link.getUrl();
        apiFactory.getApi(url, ConfigurationAPI.class)
                .getLegalNotice(getAuthHeader(url), getEndpointUrl(url))
                .enqueue(new ApiCallback<LegalNoticeWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<LegalNoticeWrapper> call, Response<LegalNoticeWrapper> response) {
                        LegalNoticeWrapper body = response.body();
                        if (response.isSuccessful() && body != null && body.getPayload() != null) {
                            callback.onResponse(body.getPayload().getLegalText(), null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    @Override
    public void acceptOutstandingDisclaimer(Authentication authentication, SDKCallback<Void, SDKError> callback) {
        Logger2.debug(TAG, "acceptOutstandingDisclaimer starting");
        RequestValidator.validate(new AuthenticationRule(authentication));
        AuthenticationImpl auth = (AuthenticationImpl) authentication;
        RequestValidator.validate(new LinkCheck(auth, "acceptOutstandingDisclaimer"));
        String url = auth.getLink("acceptOutstandingDisclaimer").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .acceptOutstandingDisclaimer(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void requestDependentAccess(Consumer consumer, String guardianEmail, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("requestDependentAccess: not available yet");
    }

    @Override
    public void getDependentAccessRequests(Consumer consumer, SDKCallback<DependentAccessRequestAnswer, SDKError> callback) {
        throw new UnsupportedOperationException("getDependentAccessRequests: not available yet");
    }

    @Override
    public void acceptDependentAccessRequest(DependentAccessRequestAnswer dependentAccessRequestAnswer, List<Consumer> dependents, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("acceptDependentAccessRequest: not available yet");
    }

    @Override
    public void declineDependentAccessRequest(DependentAccessRequestAnswer dependentAccessRequestAnswer, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("declineDependentAccessRequest: not available yet");
    }

    @Override
    public void getDependents(Consumer consumer, SDKCallback<List<Consumer>, SDKError> callback) {
        throw new UnsupportedOperationException("getDependents: not available yet");
    }

    @Override
    public void updateDependent(DependentUpdate dependentUpdate, SDKValidatedCallback<Consumer, SDKError> callback) {
        throw new UnsupportedOperationException("updateDependent: not available yet");
    }

    @Override
    public void completeRegistration(Authentication authentication, CompleteEnrollment completeEnrollment, SDKValidatedCallback<Authentication, SDKPasswordError> callback) {
        throw new UnsupportedOperationException("completeRegistration: not available yet");
    }

    @Override
    public void recoverEmail(String lastName, SDKLocalDate dob, SDKValidatedCallback<RecoverEmailResponse, SDKError> callback) {
        throw new UnsupportedOperationException("recoverEmail: not available yet");
    }

    @Override
    public void resetPassword(String email, String lastName, SDKLocalDate dob, SDKValidatedCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("resetPassword: not available yet");
    }

    @Override
    public void registerConsumer(ConsumerEnrollment consumerEnrollment, SDKValidatedCallback<Authentication, SDKPasswordError> callback) {
        throw new UnsupportedOperationException("registerConsumer: not available yet");
    }

    @Override
    public void enrollDependent(DependentEnrollment dependentEnrollment, SDKValidatedCallback<Consumer, SDKError> callback) {
        throw new UnsupportedOperationException("enrollDependent: not available yet");
    }

    @Override
    public void addServiceKey(Consumer consumer, String serviceKey, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("addServiceKey: not available yet");
    }

    @Override
    public void getVisitReportAttachment(Consumer consumer, VisitReport visitReport, SDKCallback<FileAttachment, SDKError> callback) {
        Logger2.debug(TAG, "getVisitReportAttachment starting");
        getAttachment(link(visitReport, "attachment"), callback);
    }

    @Override
    public void getVisitReportDetail(Consumer consumer, VisitReport visitReport, SDKCallback<VisitReportDetail, SDKError> callback) {
        Logger2.debug(TAG, "getVisitReportDetail starting");
        String url = link(visitReport, "detail");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getVisitReportDetail(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<VisitReportDetailWrapper, SDKError>(callback));
    }

    @Override
    public void searchPastProviders(Consumer consumer, PastProvidersSearchRequest pastProvidersSearchRequest, SDKCallback<List<Provider>, SDKError> callback) {
        Logger2.debug(TAG, "searchPastProviders starting");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("pastProvidersSearchRequest",
                pastProvidersSearchRequest instanceof PastProvidersSearchRequestImpl
                        && ((PastProvidersSearchRequestImpl) pastProvidersSearchRequest).getMaxResults() > 0));
        PastProvidersSearchRequestImpl request = (PastProvidersSearchRequestImpl) pastProvidersSearchRequest;
        searchPastProviders(consumer, request.getMaxResults(), request.getSearchText(), callback);
    }

    @Override
    public void searchPastProviders(Consumer consumer, SDKCallback<List<Provider>, SDKError> callback) {
        Logger2.debug(TAG, "searchPastProviders starting");
        searchPastProviders(consumer, null, null, callback);
    }

    @Override
    public void getHealthDocumentRecordAttachment(Consumer consumer, DocumentRecord documentRecord, SDKCallback<FileAttachment, SDKError> callback) {
        Logger2.debug(TAG, "getHealthDocumentRecordAttachment starting");
        getAttachment(link(documentRecord, "attachment"), callback);
    }

    @Override
    public void removeHealthDocumentRecord(Consumer consumer, DocumentRecord documentRecord, SDKCallback<Void, SDKError> callback) {
        Logger2.debug(TAG, "removeHealthDocumentRecord starting");
        String url = link(documentRecord, "remove");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .removeHealthDocumentRecord(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void addHealthDocument(Consumer consumer, UploadAttachment uploadAttachment, SDKValidatedCallback<DocumentRecord, SDKError> callback) throws IOException {
        throw new UnsupportedOperationException("addHealthDocument: not available yet");
    }

    @Override
    public void getVitals(Consumer consumer, VisitContext visitContext, SDKCallback<Vitals, SDKError> callback) {
        throw new UnsupportedOperationException("getVitals: not available yet");
    }

    @Override
    public void updateVitals(Consumer consumer, Vitals vitals, VisitContext visitContext, SDKValidatedCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("updateVitals: not available yet");
    }

    @Override
    public void getConditions(Consumer consumer, SDKCallback<List<Condition>, SDKError> callback) {
        throw new UnsupportedOperationException("getConditions: not available yet");
    }

    @Override
    public void updateConditions(Consumer consumer, List<Condition> conditions, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("updateConditions: not available yet");
    }

    @Override
    public void getMedications(Consumer consumer, SDKCallback<List<Medication>, SDKError> callback) {
        throw new UnsupportedOperationException("getMedications: not available yet");
    }

    @Override
    public void updateMedications(Consumer consumer, List<Medication> medications, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("updateMedications: not available yet");
    }

    @Override
    public void searchMedications(Consumer consumer, String searchText, SDKValidatedCallback<List<Medication>, SDKError> callback) {
        throw new UnsupportedOperationException("searchMedications: not available yet");
    }

    @Override
    public void getAllergies(Consumer consumer, SDKCallback<List<Allergy>, SDKError> callback) {
        throw new UnsupportedOperationException("getAllergies: not available yet");
    }

    @Override
    public void updateAllergies(Consumer consumer, List<Allergy> allergies, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("updateAllergies: not available yet");
    }

    @Override
    public void getNotifications(Consumer consumer, SDKCallback<Notifications, SDKError> callback) {
        throw new UnsupportedOperationException("getNotifications: not available yet");
    }

    @Override
    public void searchTrackerTemplates(String searchText, SDKCallback<List<TrackerTemplate>, SDKError> callback) {
        Logger2.debug(TAG, "searchTrackerTemplates starting");
        RestLink link = getSdk().getBaseLink("trackerTemplates");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("trackerTemplates link", link != null));
        String url = link.getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchTrackerTemplates(authHeader, getEndpointUrl(url), searchText)
                .enqueue(new ApiCallback<TrackerTemplatesWrapper, SDKError>(callback));
    }

    @Override
    public void addTrackers(Consumer consumer, TrackersRequest trackersRequest, SDKCallback<Void, SDKError> callback) {
        Logger2.debug(TAG, "addTrackers starting");
        String url = link(consumer, "trackers");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("trackersRequest", trackersRequest instanceof TrackersRequestImpl));
        apiFactory.getApi(url, ConsumerAPI.class)
                .addTrackers(authHeader, getEndpointUrl(url), (TrackersRequestImpl) trackersRequest)
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void deleteTrackers(Consumer consumer, TrackerTemplate trackerTemplate, Date startDate, Date endDate, SDKCallback<Void, SDKError> callback) {
        Logger2.debug(TAG, "deleteTrackers starting");
        String url = link(consumer, "trackers");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader), new TrackerSelectionRule(trackerTemplate, startDate, endDate));
        apiFactory.getApi(url, ConsumerAPI.class)
                .deleteTrackers(authHeader, getEndpointUrl(url), ((TrackerTemplateImpl) trackerTemplate).getUuid(),
                        date(startDate), date(endDate))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void searchTrackers(Consumer consumer, TrackerTemplate trackerTemplate, Date startDate, Date endDate, SDKCallback<List<Tracker>, SDKError> callback) {
        Logger2.debug(TAG, "searchTrackers starting");
        String url = link(consumer, "trackers");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader), new TrackerSelectionRule(trackerTemplate, startDate, endDate));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchTrackers(authHeader, getEndpointUrl(url), ((TrackerTemplateImpl) trackerTemplate).getUuid(),
                        date(startDate), date(endDate))
                .enqueue(new ApiCallback<TrackersWrapper, SDKError>(callback));
    }

    @Override
    public void searchPostVisitFollowUps(Consumer consumer, PostVisitFollowUpSearchRequest searchRequest, SDKCallback<PostVisitFollowUpSearchResult, SDKError> callback) {
        Logger2.debug(TAG, "searchPostVisitFollowUps starting");
        String url = link(consumer, "followUps");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("searchRequest", searchRequest instanceof PracticeFollowUpSearchRequestImpl));
        final PracticeFollowUpSearchRequestImpl request = (PracticeFollowUpSearchRequestImpl) searchRequest;
        RequestValidator.validate(new PageRule(request));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchPostVisitFollowUps(authHeader, getEndpointUrl(url), request.getPageSize(), request.getStartIndex(),
                        date(request.getStartDate()), date(request.getEndDate()))
                .enqueue(new ApiCallback<PostVisitFollowUpsWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<PostVisitFollowUpsWrapper> call, Response<PostVisitFollowUpsWrapper> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            PracticeFollowUpSearchResultImpl result = new PracticeFollowUpSearchResultImpl();
                            result.setItems(listOrEmpty(response.body().getPayload()));
                            result.setRequest(request);
                            callback.onResponse(result, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    @Override
    public void searchVisitReports(Consumer consumer, VisitReportSearchRequest searchRequest, SDKCallback<VisitReportSearchResult, SDKError> callback) {
        Logger2.debug(TAG, "searchVisitReports starting");
        String url = link(consumer, "visitReports");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("searchRequest", searchRequest instanceof VisitReportSearchRequestImpl));
        final VisitReportSearchRequestImpl request = (VisitReportSearchRequestImpl) searchRequest;
        RequestValidator.validate(new PageRule(request));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchVisitReports(authHeader, getEndpointUrl(url), request, date(request.getStartDate()), date(request.getEndDate()))
                .enqueue(new ApiCallback<VisitReportsWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<VisitReportsWrapper> call, Response<VisitReportsWrapper> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            VisitReportSearchResultResultImpl result = new VisitReportSearchResultResultImpl();
                            result.setItems(listOrEmpty(response.body().getPayload()));
                            result.setRequest(request);
                            callback.onResponse(result, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    @Override
    public void searchDocumentRecords(Consumer consumer, DocumentRecordSearchRequest searchRequest, SDKCallback<DocumentRecordSearchResult, SDKError> callback) {
        Logger2.debug(TAG, "searchDocumentRecords starting");
        String url = link(consumer, "healthDocuments");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("searchRequest", searchRequest instanceof DocumentRecordSearchRequestImpl));
        final DocumentRecordSearchRequestImpl request = (DocumentRecordSearchRequestImpl) searchRequest;
        RequestValidator.validate(new PageRule(request));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchDocumentRecords(authHeader, getEndpointUrl(url), request.getPageSize(), request.getStartIndex(),
                        date(request.getStartDate()), date(request.getEndDate()))
                .enqueue(new ApiCallback<DocumentRecordsWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<DocumentRecordsWrapper> call, Response<DocumentRecordsWrapper> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            DocumentRecordSearchResultImpl result = new DocumentRecordSearchResultImpl();
                            result.setItems(listOrEmpty(response.body().getPayload()));
                            result.setRequest(request);
                            callback.onResponse(result, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    @Override
    public void getPostVisitFollowUpAttachment(PostVisitFollowUpItem postVisitFollowUpItem, SDKCallback<FileAttachment, SDKError> callback) {
        Logger2.debug(TAG, "getPostVisitFollowUpAttachment starting");
        getAttachment(link(postVisitFollowUpItem, "attachment"), callback);
    }

    @Override
    public void getConsumerPharmacy(Consumer consumer, SDKCallback<Pharmacy, SDKError> callback) {
        throw new UnsupportedOperationException("getConsumerPharmacy: not available yet");
    }

    @Override
    public void getPharmacies(Consumer consumer, SDKCallback<List<Pharmacy>, SDKError> callback) {
        throw new UnsupportedOperationException("getPharmacies: not available yet");
    }

    @Override
    public void updatePharmacy(Consumer consumer, Pharmacy pharmacy, SDKCallback<Void, SDKError> callback) {
        throw new UnsupportedOperationException("updatePharmacy: not available yet");
    }

    @Override
    public void findPharmaciesNearMe(Consumer consumer, float latitude, float longitude, Integer radiusMiles, boolean excludeMailOrder, SDKCallback<List<Pharmacy>, SDKError> callback) {
        throw new UnsupportedOperationException("findPharmaciesNearMe: not available yet");
    }

    @Override
    public void findPharmaciesByZip(String zipCode, SDKCallback<List<Pharmacy>, SDKError> callback) {
        throw new UnsupportedOperationException("findPharmaciesByZip: not available yet");
    }

    @Override
    public void getShippingAddress(Consumer consumer, SDKCallback<Address, SDKError> callback) {
        throw new UnsupportedOperationException("getShippingAddress: not available yet");
    }

    @Override
    public void updateShippingAddress(Consumer consumer, Address address, SDKValidatedCallback<Address, SDKError> callback) {
        throw new UnsupportedOperationException("updateShippingAddress: not available yet");
    }

    /** The URL of an entity's link, checked before it is read. */
    private static String link(Object entity, String name) {
        RequestValidator.validate(new RequestValidator.NamedConditionRule("entity", entity instanceof AbsSDKEntity));
        RequestValidator.validate(new LinkCheck((AbsSDKEntity) entity, name));
        return ((AbsSDKEntity) entity).getLink(name).getUrl();
    }

    /** A date as the server reads it in a query, or null. */
    private static String date(Date date) {
        return date == null ? null : RequestValidator.formatDate(date, TimeZone.getDefault());
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private void searchPastProviders(Consumer consumer, Integer maxResults, String searchText,
                                     SDKCallback<List<Provider>, SDKError> callback) {
        String url = link(consumer, "pastProviders");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchPastProviders(authHeader, getEndpointUrl(url), maxResults, searchText)
                .enqueue(new ApiCallback<PastProvidersWrapper, SDKError>(callback));
    }

    /** Downloads a file the server keeps; its name is the last segment of its URL. */
    private void getAttachment(final String url, final SDKCallback<FileAttachment, SDKError> callback) {
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getAttachment(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ResponseBody, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            super.onResponse(call, response);
                            return;
                        }
                        try {
                            MediaType type = body.contentType();
                            callback.onResponse(new FileAttachmentImpl(Uri.parse(url).getLastPathSegment(),
                                    type == null ? null : type.type() + "/" + type.subtype(), body.bytes()), null);
                        } catch (IOException e) {
                            callback.onFailure(e);
                        } finally {
                            body.close();
                        }
                    }
                });
    }

    /** A page starts at an index of 0 or more, holds at least one item, and its dates are in order. */
    static class PageRule implements RequestValidator.Rule {
        private final BasePageRequestImpl request;

        PageRule(BasePageRequestImpl request) {
            this.request = request;
        }

        @Override
        public boolean isValid() {
            return request.getPageSize() > 0 && request.getStartIndex() >= 0
                    && (request.getStartDate() == null || request.getEndDate() == null
                    || !request.getStartDate().after(request.getEndDate()));
        }

        @Override
        public String getErrorMessage() {
            return request.getPageSize() <= 0 || request.getStartIndex() < 0
                    ? "the page size must be at least 1 and the start index not negative"
                    : "the start date is after the end date";
        }
    }

    /** Trackers are chosen by a template and a start date, with an end date not before it. */
    static class TrackerSelectionRule extends RequestValidator.ConditionRule {
        TrackerSelectionRule(TrackerTemplate template, Date startDate, Date endDate) {
            super(template instanceof TrackerTemplateImpl && startDate != null
                    && (endDate == null || !startDate.after(endDate)));
        }

        @Override
        public String getErrorMessage() {
            return "a tracker template and a start date not after the end date are required";
        }
    }

    /** Calls about the signed-in consumer need the sign-in's result. */
    static class AuthenticationRule extends RequestValidator.ValueRule<Authentication> {
        AuthenticationRule(Authentication authentication) {
            super(authentication);
        }

        @Override
        public boolean isValid() {
            return value instanceof AuthenticationImpl;
        }

        @Override
        public String getErrorMessage() {
            return "No consumer present, please log in";
        }
    }

    /**
     * A change to a consumer: starts from the consumer's own details, and sends only what is set
     * to the consumer's update link.
     */
    static class ConsumerUpdateImpl extends AbsConsumerUpdateImpl {
        final transient ConsumerImpl consumer;

        ConsumerUpdateImpl(AWSDKImpl sdk, ConsumerImpl consumer) {
            super(sdk);
            this.consumer = consumer;
            if (consumer != null) {
                setFirstName(consumer.getFirstName());
                setMiddleInitial(consumer.getMiddleInitial());
                setLastName(consumer.getLastName());
                setEmail(consumer.getEmail());
                setPhone(consumer.getPhone());
            }
        }
    }
}
