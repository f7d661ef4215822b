/*
 * The consumer: fetched through the link of the sign-in, updated with a ConsumerUpdate (checked
 * here first, then by the server), the enrollment disclaimer and the acceptance of an outstanding
 * disclaimer. Enrollment (a new consumer, a dependent, the completion of a registration begun for
 * the consumer): the fields are checked here first (a failure goes to onValidationFailure), a new
 * password against the server's password rules (the messages of the rules it breaks come back as
 * an SDKPasswordError, as do those of the server's own check); a new consumer is signed in.
 * Dependents and access to them asked of their guardian, recovery of the e-mail and the password,
 * service keys, the current location and notifications. The health record (conditions, allergies,
 * medications and their search, vitals, health documents), the pharmacy and its searches, and the
 * shipping address, each through the consumer's link of that name. The consumer's records: visit
 * reports, past providers, health documents, trackers and follow-ups, each reached through a link
 * the server gave. The consumer's other calls come
 * with their own issues.
 */
package com.taldavo.sdk.internal.manager;

import android.text.TextUtils;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.internal.entity.consumer.search.BasePageResultImpl;
import com.taldavo.sdk.internal.entity.wrapper.RestResponseWrapper;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentAccessRequestAnswerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.NotificationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.RecoverEmailResponseWrapper;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.enrollment.CompleteEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.Enrollments;
import com.taldavo.sdk.internal.entity.enrollment.PasswordRulesImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.TokenManager;
import com.google.gson.JsonObject;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.entity.wrapper.AddressWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AllergiesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConditionsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalNoticeWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MedicationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmaciesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmacyWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VitalsWrapper;
import com.taldavo.sdk.internal.util.Logger;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import android.net.Uri;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.consumer.PastProvidersSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.BasePageRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.DocumentRecordSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.PracticeFollowUpSearchResultImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchResultImpl;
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
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Every request method follows one path: take the URL from a link the server gave (an entity's own
 * link or a base link of the SDK), make the Bearer header from the token kept for that URL, check
 * the rules with RequestValidator.validate, then let apiFactory make the Retrofit call and enqueue
 * it with an ApiCallback that hands the answer to the caller's callback. Methods given an
 * SDKValidatedCallback also collect field errors in a map; a non-empty map goes to
 * onValidationFailure and no request is made.
 */
public class ConsumerManagerImpl extends BaseManager implements ConsumerManager {

    /**
     * Tag for this class's debug and warning lines, used as well by breaksPasswordRules and the
     * static nested SignInCallback.
     */
    private static final String TAG = ConsumerManagerImpl.class.getName();

    /** A phone number is ten digits. */
    private static final Pattern PHONE = Pattern.compile("\\d{10}");

    /** A zip code is five digits, with an optional four more. */
    private static final Pattern ZIP = Pattern.compile("\\d{5}(-\\d{4})?");

    /** The shortest text a medication search takes. */
    static final int MIN_MEDICATION_SEARCH_LENGTH = 3;

    /** The kinds of file a health document may be, and its largest size. */
    private static final Set<String> DOCUMENT_TYPES = new HashSet<>(Arrays.asList(
            "application/pdf", "image/jpeg", "image/png", "image/gif", "text/plain"));
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes. addHealthDocument compares it with the length of the
     * bytes it read, using a strict greater-than, so a file of exactly this size passes and one
     * byte more fails with a "size" error.
     */
    private static final int MAX_DOCUMENT_BYTES = 10 * 1024 * 1024;

    /**
     * BaseManager casts the sdk to AWSDKImpl and takes its ApiClientFactory, so only the SDK's own
     * implementation can be passed in.
     */
    public ConsumerManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    /**
     * Needs the sign-in's own AuthenticationImpl: its "consumer" link names the URL, and a token
     * must already be kept for that URL's server, or getAuthHeader gives null and RequestRule is
     * handed null.
     */
    @Override
    public void getConsumer(Authentication authentication, SDKCallback<Consumer, SDKError> callback) {
        Logger.debug(TAG, "getConsumer starting");
        // Checked before the cast on the next line; AuthenticationRule accepts only an
        // AuthenticationImpl, and null never passes that instanceof test.
        RequestValidator.validate(new AuthenticationRule(authentication));
        AuthenticationImpl auth = (AuthenticationImpl) authentication;
        // link() checks both that the object is an SDK entity and that it carries a link of this
        // name before reading its URL.
        String url = link(auth, "consumer");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // The same full URL picks the API client and goes to getEndpointUrl, so the request goes
        // where the server's link points; the answer is parsed as a ConsumerWrapper and handed on
        // by the default ApiCallback.
        apiFactory.getApi(url, ConsumerAPI.class)
                .getConsumer(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ConsumerWrapper, SDKError>(callback));
    }

    /**
     * Same request and parsing as getConsumer, but through the consumer's own "self" link, so no
     * Authentication is needed; link() is the only check on the consumer object.
     */
    @Override
    public void refreshConsumer(Consumer consumer, SDKCallback<Consumer, SDKError> callback) {
        Logger.debug(TAG, "refreshConsumer starting");
        String url = link(consumer, "self");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getConsumer(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ConsumerWrapper, SDKError>(callback));
    }

    /**
     * The update starts with the consumer's names, email and phone and remembers the consumer,
     * whose "update" link updateConsumer later follows; the cast requires a ConsumerImpl.
     */
    @Override
    public ConsumerUpdate getNewConsumerUpdate(Consumer consumer) {
        return new ConsumerUpdateImpl(getSdk(), (ConsumerImpl) consumer);
    }

    @Override
    public void updateConsumer(ConsumerUpdate consumerUpdate, final SDKValidatedCallback<Consumer, SDKPasswordError> callback) {
        Logger.debug(TAG, "updateConsumer starting");
        final ConsumerUpdateImpl update = (ConsumerUpdateImpl) consumerUpdate;
        // The URL comes from the consumer the update was made from, not from anything in the
        // update's own fields.
        String url = link(update.consumer, "update");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));

        // Only the phone is checked locally in this method; every other field of the update is
        // left for the server to judge.
        Map<String, String> errors = new HashMap<>();
        // A set phone must be exactly ten digits: "1234567890" passes, "123-456-7890" fails.
        // Because getNewConsumerUpdate copies the stored phone in, a stored number in another form
        // fails here too unless the caller replaces it.
        if (update.getPhone() != null && !PHONE.matcher(update.getPhone()).matches()) {
            errors.put("phone", RequestValidator.FIELD_INVALID_FORMAT);
        }
        // Any local error ends the call with onValidationFailure, and no request is built or sent.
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
                        // A 2xx answer takes the default ApiCallback path; any other answer is
                        // turned by ApiCallback.toError and then SDKPasswordErrorImpl.from into an
                        // SDKPasswordError, so the caller gets that one error type for every
                        // refusal, always with a null consumer.
                        if (response.isSuccessful()) {
                            super.onResponse(call, response);
                        } else {
                            callback.onResponse(null, SDKPasswordErrorImpl.from(ApiCallback.toError(response)));
                        }
                    }
                });
    }

    /**
     * Sends an update holding only the current location state, with no names, email or phone. A
     * successful answer reaches the callback as (null, null): the consumer in the answer's body is
     * not passed on.
     */
    @Override
    public void setCurrentLocation(Consumer consumer, State state, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "setCurrentLocation starting");
        ConsumerImpl consumerImpl = (ConsumerImpl) consumer;
        // The "update" link and a non-null state are checked in one call, before the link's URL is
        // read.
        RequestValidator.validate(new LinkCheck(consumerImpl, "update"),
                new RequestValidator.NamedConditionRule("state", state != null));
        String url = consumerImpl.getLink("update").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // With a null consumer the constructor copies nothing, so the state set next is the only
        // field this update carries.
        ConsumerUpdateImpl update = new ConsumerUpdateImpl(getSdk(), null);
        update.setCurrentLocationState(state);
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateConsumer(authHeader, getEndpointUrl(url), update)
                .enqueue(new ApiCallback<ConsumerWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<ConsumerWrapper> call, Response<ConsumerWrapper> response) {
                        // Only success is handled here; an error answer still goes through the
                        // default handling and reaches the callback as usual.
                        if (response.isSuccessful()) {
                            callback.onResponse(null, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Reads the SDK's base link "enrollmentDisclaimer", as there may be no consumer yet.
     * getAuthHeader may give null then, and it is passed on as it is, since no RequestRule is
     * applied in this method.
     */
    @Override
    public void getEnrollmentDisclaimer(final SDKCallback<String, SDKError> callback) {
        Logger.debug(TAG, "getEnrollmentDisclaimer starting");
        RestLink link = getSdk().getBaseLink("enrollmentDisclaimer");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("enrollmentDisclaimer link", link != null));
        String url = link.getUrl();
        apiFactory.getApi(url, ConfigurationAPI.class)
                .getLegalNotice(getAuthHeader(url), getEndpointUrl(url))
                .enqueue(new ApiCallback<LegalNoticeWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<LegalNoticeWrapper> call, Response<LegalNoticeWrapper> response) {
                        LegalNoticeWrapper body = response.body();
                        // Only a 2xx answer with a body and a payload yields the legal text; a
                        // success with an empty body or payload falls to the default handling
                        // together with the errors.
                        if (response.isSuccessful() && body != null && body.getPayload() != null) {
                            callback.onResponse(body.getPayload().getLegalText(), null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /**
     * Follows the sign-in's "acceptOutstandingDisclaimer" link; the answer carries no value, so
     * the result type is Void.
     */
    @Override
    public void acceptOutstandingDisclaimer(Authentication authentication, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "acceptOutstandingDisclaimer starting");
        RequestValidator.validate(new AuthenticationRule(authentication));
        AuthenticationImpl auth = (AuthenticationImpl) authentication;
        String url = link(auth, "acceptOutstandingDisclaimer");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .acceptOutstandingDisclaimer(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void requestDependentAccess(Consumer consumer, String guardianEmail, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "requestDependentAccess starting");
        // The consumer must carry "dependentAccess" and the guardian's address must pass
        // isValidEmail; both are checked before the link is read on the next line.
        RequestValidator.validate(new LinkCheck((AbsSDKEntity) consumer, "dependentAccess"),
                new RequestValidator.NamedConditionRule("guardianEmail", RequestValidator.isValidEmail(guardianEmail)));
        String url = ((ConsumerImpl) consumer).getLink("dependentAccess").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .requestDependentAccess(authHeader, getEndpointUrl(url), guardianEmail)
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void getDependentAccessRequests(Consumer consumer, SDKCallback<DependentAccessRequestAnswer, SDKError> callback) {
        Logger.debug(TAG, "getDependentAccessRequests starting");
        // The answer is a DependentAccessRequestAnswer, whose "accept" and "decline" links are
        // what acceptDependentAccessRequest and declineDependentAccessRequest follow.
        String url = link(consumer, "dependentAccessRequests");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getDependentAccessRequests(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<DependentAccessRequestAnswerWrapper, SDKError>(callback));
    }

    @Override
    public void acceptDependentAccessRequest(DependentAccessRequestAnswer dependentAccessRequestAnswer, List<Consumer> dependents, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "acceptDependentAccessRequest starting");
        // The answer must carry "accept" and the list must hold at least one dependent; a null
        // list and an empty list fail the same rule.
        RequestValidator.validate(new LinkCheck((AbsSDKEntity) dependentAccessRequestAnswer, "accept"),
                new RequestValidator.NamedConditionRule("dependents", dependents != null && !dependents.isEmpty()));
        List<String> ids = new ArrayList<>();
        // Each entry is checked before its id is read: it must be a ConsumerImpl marked as a
        // dependent and have an entity id.
        for (Consumer dependent : dependents) {
            RequestValidator.validate(new RequestValidator.NamedConditionRule("dependent",
                    dependent instanceof ConsumerImpl && dependent.isDependent()
                            && ((ConsumerImpl) dependent).getEntityId() != null));
            ids.add(((ConsumerImpl) dependent).getEntityId().getEncryptedId());
        }
        String url = ((AbsSDKEntity) dependentAccessRequestAnswer).getLink("accept").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // The encrypted ids go as one comma-joined string in the list's order: ids "a1" and "b2"
        // are sent as "a1,b2".
        apiFactory.getApi(url, ConsumerAPI.class)
                .acceptDependentAccessRequest(authHeader, getEndpointUrl(url), TextUtils.join(",", ids))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void declineDependentAccessRequest(DependentAccessRequestAnswer dependentAccessRequestAnswer, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "declineDependentAccessRequest starting");
        // The answer's own "decline" link says which request is refused, so nothing else is sent.
        String url = link(dependentAccessRequestAnswer, "decline");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .declineDependentAccessRequest(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void getDependents(Consumer consumer, SDKCallback<List<Consumer>, SDKError> callback) {
        Logger.debug(TAG, "getDependents starting");
        // The consumer's "dependents" link is read here; sendToDependents posts to the same link
        // of a guardian to enroll or update one dependent.
        String url = link(consumer, "dependents");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getDependents(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<DependentListWrapper, SDKError>(callback));
    }

    @Override
    public void updateDependent(DependentUpdate dependentUpdate, SDKValidatedCallback<Consumer, SDKError> callback) {
        Logger.debug(TAG, "updateDependent starting");
        // Shares its whole path with enrollDependent; only the role named in the rule
        // ("guardian"), the guardian (the update's consumer) and the API method differ.
        DependentUpdateImpl update = (DependentUpdateImpl) dependentUpdate;
        sendToDependents("updateDependent", "guardian", update.getConsumer(), update,
                (api, authHeader, url) -> api.updateDependent(authHeader, url, update), callback);
    }

    /**
     * Steps run in this order: the sign-in and its "completeRegistration" link, the header, the
     * local field checks, the password rules, the device details, then the request. SignInCallback
     * stores the new token and reports any error as an SDKPasswordError.
     */
    @Override
    public void completeRegistration(Authentication authentication, CompleteEnrollment completeEnrollment, SDKValidatedCallback<Authentication, SDKPasswordError> callback) {
        Logger.debug(TAG, "completeRegistration starting");
        RequestValidator.validate(new AuthenticationRule(authentication));
        AuthenticationImpl auth = (AuthenticationImpl) authentication;
        String url = link(auth, "completeRegistration");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        CompleteEnrollmentImpl enrollment = (CompleteEnrollmentImpl) completeEnrollment;
        // The request keeps its fields to itself; the check reads them as they will be sent.
        JsonObject fields = ApiClientFactory.getGson().toJsonTree(enrollment).getAsJsonObject();
        Map<String, String> errors = new HashMap<>();
        // A new username is optional, but one that is set must pass isValidEmail; a key absent
        // from the JSON tree counts as not set.
        if (fields.has("newUsername") && !RequestValidator.isValidEmail(fields.get("newUsername").getAsString())) {
            errors.put("newUsername", RequestValidator.FIELD_INVALID_FORMAT);
        }
        // The new password is required: without its key in the tree, the call ends with a
        // FIELD_REQUIRED entry and no request.
        if (!fields.has("newPassword")) {
            errors.put("newPassword", RequestValidator.FIELD_REQUIRED);
        }
        if (!errors.isEmpty()) {
            logValidationErrors("completeRegistration", errors);
            callback.onValidationFailure(errors);
            return;
        }
        // Runs only after the field checks pass, so a caller sees field errors first and rule
        // messages on a later try; the key is known to be present here.
        if (breaksPasswordRules(fields.get("newPassword").getAsString(), callback)) {
            return;
        }
        // Runs only once every check has passed, just before sending, so a request refused locally
        // is never filled from the device.
        Enrollments.fillFromDevice(enrollment, getSdk().getClientKey());
        apiFactory.getApi(url, ConsumerAPI.class)
                .completeRegistration(authHeader, getEndpointUrl(url), enrollment)
                .enqueue(new SignInCallback(url, callback));
    }

    /**
     * No one is signed in here, so the request uses the app's Basic credentials built from the
     * client key. Name and date of birth are checked before the base link is looked up, so field
     * errors are reported even when that link is absent.
     */
    @Override
    public void recoverEmail(String lastName, SDKLocalDate dob, SDKValidatedCallback<RecoverEmailResponse, SDKError> callback) {
        Logger.debug(TAG, "recoverEmail starting");
        Map<String, String> errors = new HashMap<>();
        validateNameAndDob(lastName, dob, errors);
        if (!errors.isEmpty()) {
            logValidationErrors("recoverEmail", errors);
            callback.onValidationFailure(errors);
            return;
        }
        RestLink link = getSdk().getBaseLink("recoverEmail");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("recoverEmail link", link != null));
        String url = link.getUrl();
        // The date of birth is sent in its toString form, next to the last name.
        apiFactory.getApi(url, ConsumerAPI.class)
                .recoverEmail(getBasicAuthHeader(), getEndpointUrl(url), lastName, dob.toString())
                .enqueue(new ApiCallback<RecoverEmailResponseWrapper, SDKError>(callback));
    }

    @Override
    public void resetPassword(String email, String lastName, SDKLocalDate dob, SDKValidatedCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "resetPassword starting");
        Map<String, String> errors = new HashMap<>();
        // A null or empty email counts as missing and gets FIELD_REQUIRED; a non-empty one that
        // isValidEmail rejects gets FIELD_INVALID_FORMAT.
        if (!RequestValidator.isValidEmail(email)) {
            errors.put("email", TextUtils.isEmpty(email) ? RequestValidator.FIELD_REQUIRED : RequestValidator.FIELD_INVALID_FORMAT);
        }
        // Name and date errors join the same map, so a call with a bad email and no last name
        // reports both fields at once.
        validateNameAndDob(lastName, dob, errors);
        if (!errors.isEmpty()) {
            logValidationErrors("resetPassword", errors);
            callback.onValidationFailure(errors);
            return;
        }
        RestLink link = getSdk().getBaseLink("resetPassword");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("resetPassword link", link != null));
        String url = link.getUrl();
        apiFactory.getApi(url, ConsumerAPI.class)
                .resetPassword(getBasicAuthHeader(), getEndpointUrl(url), email, lastName, dob.toString())
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    /**
     * Collects every field error in one map, then checks the password rules, then posts with the
     * app's Basic credentials to the base link "registerConsumer". SignInCallback keeps the token
     * the server returns, so later calls to that server find a Bearer header.
     */
    @Override
    public void registerConsumer(ConsumerEnrollment consumerEnrollment, SDKValidatedCallback<Authentication, SDKPasswordError> callback) {
        Logger.debug(TAG, "registerConsumer starting");
        ConsumerEnrollmentImpl enrollment = (ConsumerEnrollmentImpl) consumerEnrollment;
        Map<String, String> errors = new HashMap<>();
        // Names, gender and date of birth are checked first by validatePerson; the keys added
        // below go into the same map.
        validatePerson(enrollment, errors);
        if (!RequestValidator.isValidEmail(enrollment.getEmail())) {
            errors.put("email", TextUtils.isEmpty(enrollment.getEmail())
                    ? RequestValidator.FIELD_REQUIRED : RequestValidator.FIELD_INVALID_FORMAT);
        }
        // The phone is optional but, when set, must be exactly ten digits, as in updateConsumer.
        if (enrollment.getPhone() != null && !PHONE.matcher(enrollment.getPhone()).matches()) {
            errors.put("phone", RequestValidator.FIELD_INVALID_FORMAT);
        }
        if (enrollment.getCurrentLocationState() == null) {
            errors.put("currentLocationState", RequestValidator.FIELD_REQUIRED);
        }
        // Enrollment is refused locally until the disclaimer flag is true.
        if (!enrollment.isAcceptedDisclaimer()) {
            errors.put("acceptedDisclaimer", RequestValidator.FIELD_REQUIRED);
        }
        if (!errors.isEmpty()) {
            logValidationErrors("registerConsumer", errors);
            callback.onValidationFailure(errors);
            return;
        }
        // Unlike completeRegistration, no key-presence check comes before this; the password goes
        // straight to the configured rules, if there are any.
        if (breaksPasswordRules(enrollment.getPassword(), callback)) {
            return;
        }
        RestLink link = getSdk().getBaseLink("registerConsumer");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("registerConsumer link", link != null));
        String url = link.getUrl();
        apiFactory.getApi(url, ConsumerAPI.class)
                .registerConsumer(getBasicAuthHeader(), getEndpointUrl(url), enrollment)
                .enqueue(new SignInCallback(url, callback));
    }

    @Override
    public void enrollDependent(DependentEnrollment dependentEnrollment, SDKValidatedCallback<Consumer, SDKError> callback) {
        Logger.debug(TAG, "enrollDependent starting");
        DependentEnrollmentImpl enrollment = (DependentEnrollmentImpl) dependentEnrollment;
        // The guardian here is the enrollment's parent, named "parent" in the rule that checks it.
        sendToDependents("enrollDependent", "parent", enrollment.getParent(), enrollment,
                (api, authHeader, url) -> api.enrollDependent(authHeader, url, enrollment), callback);
    }

    /**
     * A dependent's enrollment or update: the guardian (named by role) must be a consumer who is no dependent; the
     * person is checked, then sent to the guardian's dependents link.
     */
    private void sendToDependents(String method, String role, Consumer guardian, AbsConsumerUpdateImpl person,
                                  DependentCall call, SDKValidatedCallback<Consumer, SDKError> callback) {
        // The guardian must be a ConsumerImpl that is not itself a dependent; this runs before
        // link() and the header are taken.
        RequestValidator.validate(new RequestValidator.NamedConditionRule(role,
                guardian instanceof ConsumerImpl && !guardian.isDependent()));
        String url = link(guardian, "dependents");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // Field errors are looked for only after the link and header checks, so those rules come
        // first.
        Map<String, String> errors = new HashMap<>();
        validatePerson(person, errors);
        if (!errors.isEmpty()) {
            logValidationErrors(method, errors);
            callback.onValidationFailure(errors);
            return;
        }
        // call.send builds the Retrofit call the caller chose; both callers have the answer parsed
        // as a DependentWrapper and handed on as a Consumer.
        call.send(apiFactory.getApi(url, ConsumerAPI.class), authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<DependentWrapper, SDKError>(callback));
    }

    /**
     * Lets enrollDependent and updateDependent pass their own API method as a lambda while sharing
     * every check in sendToDependents.
     */
    private interface DependentCall {
        Call<DependentWrapper> send(ConsumerAPI api, String authHeader, String url);
    }

    @Override
    public void addServiceKey(Consumer consumer, String serviceKey, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "addServiceKey starting");
        // The consumer must carry "serviceKey" and the key must be non-empty; TextUtils.isEmpty
        // treats null the same as "".
        RequestValidator.validate(new LinkCheck((AbsSDKEntity) consumer, "serviceKey"),
                new RequestValidator.NamedConditionRule("serviceKey", !TextUtils.isEmpty(serviceKey)));
        String url = ((ConsumerImpl) consumer).getLink("serviceKey").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .addServiceKey(authHeader, getEndpointUrl(url), serviceKey)
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void getVisitReportAttachment(Consumer consumer, VisitReport visitReport, SDKCallback<FileAttachment, SDKError> callback) {
        Logger.debug(TAG, "getVisitReportAttachment starting");
        // The report's "attachment" link is downloaded by getAttachment, which also names the file
        // and reads its media type.
        getAttachment(link(visitReport, "attachment"), callback);
    }

    @Override
    public void getVisitReportDetail(Consumer consumer, VisitReport visitReport, SDKCallback<VisitReportDetail, SDKError> callback) {
        Logger.debug(TAG, "getVisitReportDetail starting");
        // Follows the report's own "detail" link; the answer is parsed as a
        // VisitReportDetailWrapper.
        String url = link(visitReport, "detail");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getVisitReportDetail(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<VisitReportDetailWrapper, SDKError>(callback));
    }

    @Override
    public void searchPastProviders(Consumer consumer, PastProvidersSearchRequest pastProvidersSearchRequest, SDKCallback<List<Provider>, SDKError> callback) {
        Logger.debug(TAG, "searchPastProviders starting");
        // Checks the request's type and a positive maximum before the cast: maxResults 0 or -1
        // fails, 1 passes.
        RequestValidator.validate(new RequestValidator.NamedConditionRule("pastProvidersSearchRequest",
                pastProvidersSearchRequest instanceof PastProvidersSearchRequestImpl
                        && ((PastProvidersSearchRequestImpl) pastProvidersSearchRequest).getMaxResults() > 0));
        PastProvidersSearchRequestImpl request = (PastProvidersSearchRequestImpl) pastProvidersSearchRequest;
        searchPastProviders(consumer, request.getMaxResults(), request.getSearchText(), callback);
    }

    @Override
    public void searchPastProviders(Consumer consumer, SDKCallback<List<Provider>, SDKError> callback) {
        Logger.debug(TAG, "searchPastProviders starting");
        // Passes null for both the maximum and the search text, through the same private overload
        // as the method above.
        searchPastProviders(consumer, null, null, callback);
    }

    @Override
    public void getHealthDocumentRecordAttachment(Consumer consumer, DocumentRecord documentRecord, SDKCallback<FileAttachment, SDKError> callback) {
        Logger.debug(TAG, "getHealthDocumentRecordAttachment starting");
        // Same download path as visit report attachments, from the document record's "attachment"
        // link.
        getAttachment(link(documentRecord, "attachment"), callback);
    }

    @Override
    public void removeHealthDocumentRecord(Consumer consumer, DocumentRecord documentRecord, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "removeHealthDocumentRecord starting");
        // The record's own "remove" link says which document goes, so no id is sent.
        String url = link(documentRecord, "remove");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .removeHealthDocumentRecord(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    /**
     * Checks run in order: the header and the attachment's type; then name and media type,
     * reported together; then the size, which needs the whole file read into memory first.
     * readBytes can throw the IOException this method declares.
     */
    @Override
    public void addHealthDocument(Consumer consumer, UploadAttachment uploadAttachment, SDKValidatedCallback<DocumentRecord, SDKError> callback) throws IOException {
        Logger.debug(TAG, "addHealthDocument starting");
        // The "healthDocuments" link is the one searchDocumentRecords reads, so an added document
        // is found by that search.
        String url = link(consumer, "healthDocuments");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("uploadAttachment", uploadAttachment instanceof UploadAttachmentImpl));
        UploadAttachmentImpl attachment = (UploadAttachmentImpl) uploadAttachment;
        Map<String, String> errors = new HashMap<>();
        if (TextUtils.isEmpty(attachment.getName())) {
            errors.put("name", RequestValidator.FIELD_REQUIRED);
        }
        // The media type must equal one of DOCUMENT_TYPES exactly, as the set compares whole
        // strings: "image/png" passes, "image/PNG" fails.
        if (attachment.getType() == null || !DOCUMENT_TYPES.contains(attachment.getType())) {
            errors.put("type", RequestValidator.FIELD_INVALID_FORMAT);
        }
        if (!errors.isEmpty()) {
            logValidationErrors("addHealthDocument", errors);
            callback.onValidationFailure(errors);
            return;
        }
        // Read only after name and type pass, so a file of a refused type is never loaded.
        byte[] content = attachment.readBytes();
        // A size error is reported on its own, since the name and type errors would already have
        // ended the call.
        if (content.length > MAX_DOCUMENT_BYTES) {
            errors.put("size", RequestValidator.FIELD_INVALID_FORMAT);
            logValidationErrors("addHealthDocument", errors);
            callback.onValidationFailure(errors);
            return;
        }
        // One multipart part named "file", with the attachment's name as its file name and its
        // type as the part's media type.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", attachment.getName(),
                RequestBody.create(MediaType.parse(attachment.getType()), content));
        apiFactory.getApi(url, ConsumerAPI.class)
                .addHealthDocument(authHeader, getEndpointUrl(url), file)
                .enqueue(new ApiCallback<DocumentRecordWrapper, SDKError>(callback));
    }

    @Override
    public void getVitals(Consumer consumer, VisitContext visitContext, SDKCallback<Vitals, SDKError> callback) {
        Logger.debug(TAG, "getVitals starting");
        // The vitals come from the consumer's "vitals" link, for the practice of the visit context
        // when practiceId finds one, otherwise with null.
        String url = link(consumer, "vitals");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getVitals(authHeader, getEndpointUrl(url), practiceId(visitContext))
                .enqueue(new ApiCallback<VitalsWrapper, SDKError>(callback));
    }

    @Override
    public void updateVitals(Consumer consumer, Vitals vitals, VisitContext visitContext, SDKValidatedCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "updateVitals starting");
        String url = link(consumer, "vitals");
        String authHeader = getAuthHeader(url);
        // The type check comes before the getters below; those are the Vitals interface's own, and
        // the cast to VitalsImpl is made only when sending.
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("vitals", vitals instanceof VitalsImpl));
        Map<String, String> errors = new HashMap<>();
        // Each value may be null and is then skipped; a set one must be 0 or more: systolic 0
        // passes, -1 fails.
        checkNotNegative(errors, "systolic", vitals.getSystolic());
        checkNotNegative(errors, "diastolic", vitals.getDiastolic());
        checkNotNegative(errors, "weightMajor", vitals.getWeightMajor());
        checkNotNegative(errors, "weightMinor", vitals.getWeightMinor());
        checkNotNegative(errors, "heightMajor", vitals.getHeightMajor());
        checkNotNegative(errors, "heightMinor", vitals.getHeightMinor());
        // Temperature is stricter than the others: a set value must be above 0, so 0 fails here
        // where 0 passes for systolic.
        if (vitals.getTemperature() != null && vitals.getTemperature() <= 0) {
            errors.put("temperature", RequestValidator.FIELD_INVALID_FORMAT);
        }
        if (!errors.isEmpty()) {
            logValidationErrors("updateVitals", errors);
            callback.onValidationFailure(errors);
            return;
        }
        // The same "vitals" link getVitals reads, with the same practice id, so read and write
        // refer to the same record.
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateVitals(authHeader, getEndpointUrl(url), practiceId(visitContext), (VitalsImpl) vitals)
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void getConditions(Consumer consumer, SDKCallback<List<Condition>, SDKError> callback) {
        Logger.debug(TAG, "getConditions starting");
        // The same "conditions" link updateConditions writes back to.
        String url = link(consumer, "conditions");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getConditions(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ConditionsWrapper, SDKError>(callback));
    }

    @Override
    public void updateConditions(Consumer consumer, List<Condition> conditions, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "updateConditions starting");
        String url = link(consumer, "conditions");
        String authHeader = getAuthHeader(url);
        // HealthItemsRule needs a non-null list whose every item is a ConsumerHealthItemImpl,
        // which is what the casts in healthItems rely on.
        RequestValidator.validate(new RequestRule(authHeader), new HealthItemsRule("conditions", conditions, ConsumerHealthItemImpl.class));
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateConditions(authHeader, getEndpointUrl(url), healthItems(conditions))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void getMedications(Consumer consumer, SDKCallback<List<Medication>, SDKError> callback) {
        Logger.debug(TAG, "getMedications starting");
        String url = link(consumer, "medications");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getMedications(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<MedicationsWrapper, SDKError>(callback));
    }

    @Override
    public void updateMedications(Consumer consumer, List<Medication> medications, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "updateMedications starting");
        String url = link(consumer, "medications");
        String authHeader = getAuthHeader(url);
        // Medications are checked as TermImpl instead of ConsumerHealthItemImpl, the type the loop
        // below casts each item to.
        RequestValidator.validate(new RequestRule(authHeader), new HealthItemsRule("medications", medications, TermImpl.class));
        List<TermImpl> terms = new ArrayList<>();
        for (Medication medication : medications) {
            terms.add((TermImpl) medication);
        }
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateMedications(authHeader, getEndpointUrl(url), terms)
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void searchMedications(Consumer consumer, String searchText, SDKValidatedCallback<List<Medication>, SDKError> callback) {
        Logger.debug(TAG, "searchMedications starting");
        String url = link(consumer, "medicationSearch");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // Null becomes "" and the text is trimmed before both the length check and sending: "  ab
        // " becomes "ab", two characters, and fails; " abc" sends "abc".
        String text = searchText == null ? "" : searchText.trim();
        if (text.length() < MIN_MEDICATION_SEARCH_LENGTH) {
            Map<String, String> errors = new HashMap<>();
            errors.put("searchText", RequestValidator.FIELD_INVALID_FORMAT);
            logValidationErrors("searchMedications", errors);
            callback.onValidationFailure(errors);
            return;
        }
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchMedications(authHeader, getEndpointUrl(url), text)
                .enqueue(new ApiCallback<MedicationsWrapper, SDKError>(callback));
    }

    @Override
    public void getAllergies(Consumer consumer, SDKCallback<List<Allergy>, SDKError> callback) {
        Logger.debug(TAG, "getAllergies starting");
        // The same "allergies" link updateAllergies writes back to.
        String url = link(consumer, "allergies");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getAllergies(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<AllergiesWrapper, SDKError>(callback));
    }

    @Override
    public void updateAllergies(Consumer consumer, List<Allergy> allergies, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "updateAllergies starting");
        String url = link(consumer, "allergies");
        String authHeader = getAuthHeader(url);
        // Allergies take the same rule and the same conversion as conditions.
        RequestValidator.validate(new RequestRule(authHeader), new HealthItemsRule("allergies", allergies, ConsumerHealthItemImpl.class));
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateAllergies(authHeader, getEndpointUrl(url), healthItems(allergies))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void getNotifications(Consumer consumer, SDKCallback<Notifications, SDKError> callback) {
        Logger.debug(TAG, "getNotifications starting");
        // Read from the consumer's "notifications" link and parsed as a NotificationsWrapper.
        String url = link(consumer, "notifications");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getNotifications(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<NotificationsWrapper, SDKError>(callback));
    }

    @Override
    public void searchTrackerTemplates(String searchText, SDKCallback<List<TrackerTemplate>, SDKError> callback) {
        Logger.debug(TAG, "searchTrackerTemplates starting");
        // Reads a base link rather than a consumer's, yet still needs a token kept for that link's
        // server.
        RestLink link = getSdk().getBaseLink("trackerTemplates");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("trackerTemplates link", link != null));
        String url = link.getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // The search text goes as given, with no length or null check, unlike searchMedications.
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchTrackerTemplates(authHeader, getEndpointUrl(url), searchText)
                .enqueue(new ApiCallback<TrackerTemplatesWrapper, SDKError>(callback));
    }

    @Override
    public void addTrackers(Consumer consumer, TrackersRequest trackersRequest, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "addTrackers starting");
        String url = link(consumer, "trackers");
        String authHeader = getAuthHeader(url);
        // Only the request's type is checked; its content goes to the server as it is.
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("trackersRequest", trackersRequest instanceof TrackersRequestImpl));
        apiFactory.getApi(url, ConsumerAPI.class)
                .addTrackers(authHeader, getEndpointUrl(url), (TrackersRequestImpl) trackersRequest)
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void deleteTrackers(Consumer consumer, TrackerTemplate trackerTemplate, Date startDate, Date endDate, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "deleteTrackers starting");
        String url = link(consumer, "trackers");
        String authHeader = getAuthHeader(url);
        // TrackerSelectionRule needs a TrackerTemplateImpl and a start date not after the end
        // date; the template's uuid and both formatted dates are sent, a null end date as null.
        RequestValidator.validate(new RequestRule(authHeader), new TrackerSelectionRule(trackerTemplate, startDate, endDate));
        apiFactory.getApi(url, ConsumerAPI.class)
                .deleteTrackers(authHeader, getEndpointUrl(url), ((TrackerTemplateImpl) trackerTemplate).getUuid(),
                        date(startDate), date(endDate))
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void searchTrackers(Consumer consumer, TrackerTemplate trackerTemplate, Date startDate, Date endDate, SDKCallback<List<Tracker>, SDKError> callback) {
        Logger.debug(TAG, "searchTrackers starting");
        String url = link(consumer, "trackers");
        String authHeader = getAuthHeader(url);
        // Same selection rule and same values as deleteTrackers, but the trackers are read, not
        // removed.
        RequestValidator.validate(new RequestRule(authHeader), new TrackerSelectionRule(trackerTemplate, startDate, endDate));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchTrackers(authHeader, getEndpointUrl(url), ((TrackerTemplateImpl) trackerTemplate).getUuid(),
                        date(startDate), date(endDate))
                .enqueue(new ApiCallback<TrackersWrapper, SDKError>(callback));
    }

    @Override
    public void searchPostVisitFollowUps(Consumer consumer, PostVisitFollowUpSearchRequest searchRequest, SDKCallback<PostVisitFollowUpSearchResult, SDKError> callback) {
        Logger.debug(TAG, "searchPostVisitFollowUps starting");
        String url = link(consumer, "followUps");
        String authHeader = getAuthHeader(url);
        // The type is checked before the cast, then PageRule checks page size, start index and
        // date order.
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("searchRequest", searchRequest instanceof PracticeFollowUpSearchRequestImpl));
        final PracticeFollowUpSearchRequestImpl request = (PracticeFollowUpSearchRequestImpl) searchRequest;
        RequestValidator.validate(new PageRule(request));
        // Page size, start index and the two formatted dates go as separate values; pageCallback
        // answers with a new result that holds this request.
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchPostVisitFollowUps(authHeader, getEndpointUrl(url), request.getPageSize(), request.getStartIndex(),
                        date(request.getStartDate()), date(request.getEndDate()))
                .enqueue(pageCallback(callback, new PracticeFollowUpSearchResultImpl(), request));
    }

    @Override
    public void searchVisitReports(Consumer consumer, VisitReportSearchRequest searchRequest, SDKCallback<VisitReportSearchResult, SDKError> callback) {
        Logger.debug(TAG, "searchVisitReports starting");
        String url = link(consumer, "visitReports");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("searchRequest", searchRequest instanceof VisitReportSearchRequestImpl));
        final VisitReportSearchRequestImpl request = (VisitReportSearchRequestImpl) searchRequest;
        RequestValidator.validate(new PageRule(request));
        // Unlike the other two page searches, the request object itself is passed to the API,
        // together with its two formatted dates.
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchVisitReports(authHeader, getEndpointUrl(url), request, date(request.getStartDate()), date(request.getEndDate()))
                .enqueue(pageCallback(callback, new VisitReportSearchResultImpl(), request));
    }

    @Override
    public void searchDocumentRecords(Consumer consumer, DocumentRecordSearchRequest searchRequest, SDKCallback<DocumentRecordSearchResult, SDKError> callback) {
        Logger.debug(TAG, "searchDocumentRecords starting");
        // The same "healthDocuments" link addHealthDocument posts to is searched here.
        String url = link(consumer, "healthDocuments");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("searchRequest", searchRequest instanceof DocumentRecordSearchRequestImpl));
        final DocumentRecordSearchRequestImpl request = (DocumentRecordSearchRequestImpl) searchRequest;
        RequestValidator.validate(new PageRule(request));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchDocumentRecords(authHeader, getEndpointUrl(url), request.getPageSize(), request.getStartIndex(),
                        date(request.getStartDate()), date(request.getEndDate()))
                .enqueue(pageCallback(callback, new DocumentRecordSearchResultImpl(), request));
    }

    @Override
    public void getPostVisitFollowUpAttachment(PostVisitFollowUpItem postVisitFollowUpItem, SDKCallback<FileAttachment, SDKError> callback) {
        Logger.debug(TAG, "getPostVisitFollowUpAttachment starting");
        // Same download path as the other attachments, from the follow-up item's "attachment"
        // link.
        getAttachment(link(postVisitFollowUpItem, "attachment"), callback);
    }

    @Override
    public void getConsumerPharmacy(Consumer consumer, SDKCallback<Pharmacy, SDKError> callback) {
        Logger.debug(TAG, "getConsumerPharmacy starting");
        // The "pharmacy" link is the one updatePharmacy also writes to.
        String url = link(consumer, "pharmacy");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getConsumerPharmacy(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<PharmacyWrapper, SDKError>(callback));
    }

    @Override
    public void getPharmacies(Consumer consumer, SDKCallback<List<Pharmacy>, SDKError> callback) {
        Logger.debug(TAG, "getPharmacies starting");
        // The plain "pharmacies" link; findPharmaciesNearMe uses the same link with location
        // values.
        String url = link(consumer, "pharmacies");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getPharmacies(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<PharmaciesWrapper, SDKError>(callback));
    }

    @Override
    public void updatePharmacy(Consumer consumer, Pharmacy pharmacy, SDKCallback<Void, SDKError> callback) {
        Logger.debug(TAG, "updatePharmacy starting");
        String url = link(consumer, "pharmacy");
        String authHeader = getAuthHeader(url);
        // The pharmacy must be a PharmacyImpl with an entity id, as only its encrypted id is sent.
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("pharmacy", pharmacy instanceof PharmacyImpl
                        && ((PharmacyImpl) pharmacy).getEntityId() != null));
        apiFactory.getApi(url, ConsumerAPI.class)
                .updatePharmacy(authHeader, getEndpointUrl(url), ((PharmacyImpl) pharmacy).getEntityId().getEncryptedId())
                .enqueue(new ApiCallback<Void, SDKError>(callback));
    }

    @Override
    public void findPharmaciesNearMe(Consumer consumer, float latitude, float longitude, Integer radiusMiles, boolean excludeMailOrder, SDKCallback<List<Pharmacy>, SDKError> callback) {
        Logger.debug(TAG, "findPharmaciesNearMe starting");
        String url = link(consumer, "pharmacies");
        String authHeader = getAuthHeader(url);
        // Ranges include their ends: latitude 90 and longitude -180 pass, latitude 90.5 fails, and
        // NaN fails every comparison and so its rule. The radius may be null; otherwise it must be
        // at least 1, so 0 fails.
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("latitude", latitude >= -90 && latitude <= 90),
                new RequestValidator.NamedConditionRule("longitude", longitude >= -180 && longitude <= 180),
                new RequestValidator.NamedConditionRule("radiusMiles", radiusMiles == null || radiusMiles > 0));
        apiFactory.getApi(url, ConsumerAPI.class)
                .findPharmaciesNearMe(authHeader, getEndpointUrl(url), latitude, longitude, radiusMiles, excludeMailOrder)
                .enqueue(new ApiCallback<PharmaciesWrapper, SDKError>(callback));
    }

    @Override
    public void findPharmaciesByZip(String zipCode, SDKCallback<List<Pharmacy>, SDKError> callback) {
        Logger.debug(TAG, "findPharmaciesByZip starting");
        RestLink link = getSdk().getBaseLink("pharmacies");
        // The base link and the zip are checked together; ZIP must match the whole string: "12345"
        // and "12345-6789" pass, "1234" and "123456789" fail.
        RequestValidator.validate(new RequestValidator.NamedConditionRule("pharmacies link", link != null),
                new RequestValidator.NamedConditionRule("zipCode", zipCode != null && ZIP.matcher(zipCode).matches()));
        // No consumer is involved, but a token for the link's server is still required by the
        // RequestRule below.
        String url = link.getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .findPharmaciesByZip(authHeader, getEndpointUrl(url), zipCode)
                .enqueue(new ApiCallback<PharmaciesWrapper, SDKError>(callback));
    }

    @Override
    public void getShippingAddress(Consumer consumer, SDKCallback<Address, SDKError> callback) {
        Logger.debug(TAG, "getShippingAddress starting");
        String url = link(consumer, "shippingAddress");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getShippingAddress(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<AddressWrapper, SDKError>(callback));
    }

    @Override
    public void updateShippingAddress(Consumer consumer, Address address, SDKValidatedCallback<Address, SDKError> callback) {
        Logger.debug(TAG, "updateShippingAddress starting");
        String url = link(consumer, "shippingAddress");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader),
                new RequestValidator.NamedConditionRule("address", address instanceof AddressImpl));
        Map<String, String> errors = new HashMap<>();
        // RequestValidator.validateAddress adds its findings to the same error map, with the
        // multi-country setting taken from the SDK's configuration.
        RequestValidator.validateAddress(true, false, address, getSdk().getConfiguration().isMultiCountry(), errors, "address");
        if (!errors.isEmpty()) {
            logValidationErrors("updateShippingAddress", errors);
            callback.onValidationFailure(errors);
            return;
        }
        // Sent only when no address error was found; the answer is parsed as the stored address.
        apiFactory.getApi(url, ConsumerAPI.class)
                .updateShippingAddress(authHeader, getEndpointUrl(url), (AddressImpl) address)
                .enqueue(new ApiCallback<AddressWrapper, SDKError>(callback));
    }

    /** The practice of the visit the vitals are for, or null. */
    private static String practiceId(VisitContext visitContext) {
        // Null when there is no context, when the practice is not a PracticeImpl, or when it has
        // no entity id; the encrypted id otherwise.
        if (visitContext == null || !(visitContext.getPractice() instanceof PracticeImpl)) {
            return null;
        }
        Id id = ((PracticeImpl) visitContext.getPractice()).getEntityId();
        return id == null ? null : id.getEncryptedId();
    }

    /**
     * A null value is not checked; only a set value below 0 is an error.
     */
    private static void checkNotNegative(Map<String, String> errors, String field, Integer value) {
        if (value != null && value < 0) {
            errors.put(field, RequestValidator.FIELD_INVALID_FORMAT);
        }
    }

    /**
     * Copies into a new list, casting each item; callers apply HealthItemsRule first, so every
     * item has that type.
     */
    private static List<ConsumerHealthItemImpl> healthItems(List<?> items) {
        List<ConsumerHealthItemImpl> list = new ArrayList<>();
        for (Object item : items) {
            list.add((ConsumerHealthItemImpl) item);
        }
        return list;
    }

    /** A list sent back to the record holds the items the server gave (none missing). */
    static class HealthItemsRule extends RequestValidator.ValueRule<List<?>> {
        /**
         * Names the list in the error message.
         */
        private final String name;
        /**
         * The class every item must be an instance of.
         */
        private final Class<?> type;

        HealthItemsRule(String name, List<?> items, Class<?> type) {
            super(items);
            this.name = name;
            this.type = type;
        }

        @Override
        public boolean isValid() {
            // A null list fails; an empty one passes, since the loop finds nothing to reject, and
            // is then sent as an empty list.
            if (value == null) {
                return false;
            }
            for (Object item : value) {
                if (!type.isInstance(item)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String getErrorMessage() {
            return name + " must hold only items of the consumer's record or its searches";
        }
    }

    /** The names, gender and date of birth (yyyy-MM-dd, in the past) a new person needs. */
    private static void validatePerson(AbsConsumerUpdateImpl person, Map<String, String> errors) {
        // Each missing field gets its own FIELD_REQUIRED entry, so all gaps are reported together.
        if (TextUtils.isEmpty(person.getFirstName())) {
            errors.put("firstName", RequestValidator.FIELD_REQUIRED);
        }
        if (TextUtils.isEmpty(person.getLastName())) {
            errors.put("lastName", RequestValidator.FIELD_REQUIRED);
        }
        if (TextUtils.isEmpty(person.getGender())) {
            errors.put("gender", RequestValidator.FIELD_REQUIRED);
        }
        if (TextUtils.isEmpty(person.getDob())) {
            errors.put("dob", RequestValidator.FIELD_REQUIRED);
        } else {
            try {
                // Parsed with ConsumerImpl.DOB_PATTERN in the device's default time zone; text
                // that does not parse gives FIELD_INVALID_FORMAT.
                SDKLocalDate dob = SDKLocalDate.valueOf(person.getDob(), ConsumerImpl.DOB_PATTERN, TimeZone.getDefault());
                // A date not strictly before the current moment fails, so a date of birth in the
                // future is refused.
                if (!dob.toDate().before(new Date())) {
                    errors.put("dob", RequestValidator.FIELD_INVALID_FORMAT);
                }
            } catch (ParseException e) {
                errors.put("dob", RequestValidator.FIELD_INVALID_FORMAT);
            }
        }
    }

    /** Recovery finds the consumer by last name and date of birth (in the past). */
    private static void validateNameAndDob(String lastName, SDKLocalDate dob, Map<String, String> errors) {
        if (TextUtils.isEmpty(lastName)) {
            errors.put("lastName", RequestValidator.FIELD_REQUIRED);
        }
        // Here the date of birth is already an SDKLocalDate, so only its presence and being in the
        // past are checked.
        if (dob == null) {
            errors.put("dob", RequestValidator.FIELD_REQUIRED);
        } else if (!dob.toDate().before(new Date())) {
            errors.put("dob", RequestValidator.FIELD_INVALID_FORMAT);
        }
    }

    /**
     * Checks a new password against the server's password rules; when it breaks any, the callback
     * gets an SDKPasswordError with their messages and true is returned.
     */
    private boolean breaksPasswordRules(String password, SDKCallback<?, SDKPasswordError> callback) {
        // With no configuration or no password rules nothing is checked here, and false leaves the
        // password to the server.
        SystemConfigurationImpl configuration = getSdk().getConfiguration();
        PasswordRulesImpl rules = configuration == null ? null : configuration.getPasswordRules();
        if (rules == null) {
            return false;
        }
        List<String> messages = new ArrayList<>();
        // Empty messages from validatePassword are dropped, so a result made only of empty strings
        // counts as passing.
        for (String message : rules.validatePassword(password)) {
            if (!TextUtils.isEmpty(message)) {
                messages.add(message);
            }
        }
        if (messages.isEmpty()) {
            return false;
        }
        Logger.warn(TAG, "the password breaks the password rules: " + messages);
        SDKPasswordErrorImpl error = new SDKPasswordErrorImpl();
        // The reason "PASSWORD_RULES" with the kept messages marks a local rule failure, apart
        // from the server's errors that SignInCallback parses from the error body.
        error.setSDKErrorReason("PASSWORD_RULES");
        error.setMessage("The password breaks the password rules");
        error.setPasswordErrors(messages);
        ((SDKCallback<Object, SDKPasswordError>) callback).onResponse(null, error);
        // True tells the caller to stop: the callback has already been answered with a null
        // result.
        return true;
    }

    /**
     * The answer of a call that signs the consumer in (enrollment, its completion): keeps the
     * token, and turns an error answer into an SDKPasswordError with the server's password
     * messages, if it gave any.
     */
    private static final class SignInCallback extends ApiCallback<AuthenticationWrapper, SDKPasswordError> {
        /**
         * The URL the request went to; the new token is stored under it.
         */
        private final String url;
        private final SDKCallback<Authentication, SDKPasswordError> callback;

        SignInCallback(String url, SDKCallback<Authentication, SDKPasswordError> callback) {
            super(callback);
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<AuthenticationWrapper> call, Response<AuthenticationWrapper> response) {
            AuthenticationWrapper body = response.body();
            // On success with a payload the access token is stored first and the default handling
            // runs after, so the token is already kept by the time the answer is handed on.
            if (response.isSuccessful() && body != null && body.getPayload() != null) {
                TokenManager.getInstance().setToken(url, body.getPayload().getAccessToken());
                super.onResponse(call, response);
                return;
            } else if (response.isSuccessful()) {
                super.onResponse(call, response);
                return;
            }
            SDKPasswordErrorImpl error = null;
            // The error body is read as an SDKPasswordErrorImpl; a body Gson cannot parse is
            // logged and leaves error null, and the body is closed in finally either way.
            if (response.errorBody() != null) {
                try {
                    error = ApiClientFactory.getGson().fromJson(response.errorBody().charStream(), SDKPasswordErrorImpl.class);
                } catch (RuntimeException e) {
                    Logger.warn(TAG, "error body is not an SDK error: " + e);
                } finally {
                    response.errorBody().close();
                }
            }
            // When nothing was parsed, the error is made from the status line: code 409 with
            // message "Conflict" gives "HTTP 409 Conflict" and the reason "HTTP_ERROR".
            if (error == null) {
                error = new SDKPasswordErrorImpl();
                error.setSDKErrorReason("HTTP_ERROR");
                error.setMessage("HTTP " + response.code() + " " + response.message());
            }
            // The HTTP code is set on a parsed error as well as on a made one.
            error.setHttpResponseCode(response.code());
            callback.onResponse(null, error);
        }
    }

    /** A date as the server reads it in a query, or null. */
    private static String date(Date date) {
        // Null stays null; any other date is formatted by RequestValidator.formatDate in the
        // device's default time zone.
        return date == null ? null : RequestValidator.formatDate(date, TimeZone.getDefault());
    }

    /** Answers a page search: the wrapper's items and the request, in the page result given. */
    @SuppressWarnings("unchecked")
    private static <W extends RestResponseWrapper<?>, Q, I> ApiCallback<W, SDKError> pageCallback(
            final SDKCallback callback, final BasePageResultImpl<Q, I> result, final Q request) {
        // Each search method makes a new result per call, and it is filled here: a null payload
        // becomes an empty list and the request is attached to it. Error answers and empty bodies
        // take the default handling.
        return new ApiCallback<W, SDKError>(callback) {
            @Override
            public void onResponse(Call<W> call, Response<W> response) {
                if (response.isSuccessful() && response.body() != null) {
                    result.setItems(listOrEmpty((List<I>) response.body().getPayload()));
                    result.setRequest(request);
                    callback.onResponse(result, null);
                } else {
                    super.onResponse(call, response);
                }
            }
        };
    }

    /**
     * A null list becomes a new empty ArrayList; a list that is present is returned as it is, not
     * copied.
     */
    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private void searchPastProviders(Consumer consumer, Integer maxResults, String searchText,
                                     SDKCallback<List<Provider>, SDKError> callback) {
        // Both public overloads end here, at the consumer's "pastProviders" link, with the maximum
        // and text passed to the API as they are, either of which may be null.
        String url = link(consumer, "pastProviders");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .searchPastProviders(authHeader, getEndpointUrl(url), maxResults, searchText)
                .enqueue(new ApiCallback<PastProvidersWrapper, SDKError>(callback));
    }

    /** Downloads a file the server keeps; its name is the last segment of its URL. */
    private void getAttachment(final String url, final SDKCallback<FileAttachment, SDKError> callback) {
        // The header is checked before the request; only a 2xx answer with a body yields a file.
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
                        // body.bytes() reads the whole file into memory; an IOException goes to
                        // onFailure, and the body is closed in finally either way.
                        try {
                            MediaType type = body.contentType();
                            // The file name is the URL's last path segment
                            // (".../files/report.pdf?v=1" gives "report.pdf"), and the media type
                            // keeps only type and subtype, so "text/plain; charset=utf-8" becomes
                            // "text/plain"; a missing type gives null.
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
        /**
         * Any page request; the three page searches each pass their own request class.
         */
        private final BasePageRequestImpl request;

        PageRule(BasePageRequestImpl request) {
            this.request = request;
        }

        @Override
        public boolean isValid() {
            // Size at least 1, index at least 0, and a start not after the end; equal dates pass,
            // and a missing date on either side skips the order check.
            return request.getPageSize() > 0 && request.getStartIndex() >= 0
                    && (request.getStartDate() == null || request.getEndDate() == null
                    || !request.getStartDate().after(request.getEndDate()));
        }

        @Override
        public String getErrorMessage() {
            // Names the page problem when there is one, otherwise the date order, as those are the
            // only ways isValid fails.
            return request.getPageSize() <= 0 || request.getStartIndex() < 0
                    ? "the page size must be at least 1 and the start index not negative"
                    : "the start date is after the end date";
        }
    }

    /** Trackers are chosen by a template and a start date, with an end date not before it. */
    static class TrackerSelectionRule extends RequestValidator.ConditionRule {
        TrackerSelectionRule(TrackerTemplate template, Date startDate, Date endDate) {
            // The start date is required, the end date optional; a start equal to the end passes,
            // since after() is false for equal dates.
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
            // Null and any other Authentication implementation fail.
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
        /**
         * Transient, which Gson by default leaves out of the body; updateConsumer reads it only to
         * find the "update" link.
         */
        final transient ConsumerImpl consumer;

        ConsumerUpdateImpl(AWSDKImpl sdk, ConsumerImpl consumer) {
            super(sdk);
            this.consumer = consumer;
            // Copies first name, middle initial, last name, email and phone, so these count as set
            // and go with the update unless changed; a null consumer leaves them unset.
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
