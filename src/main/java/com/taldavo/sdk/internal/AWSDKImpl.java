/*
 * The SDK: initialize fetches the initialization (languages, states, countries, the system
 * configuration and the SDK-wide links) from the SDK's server; sign-in stores the consumer's token
 * for that server (a sign-in that waits for a second factor gets its own token, which the two-factor
 * steps send, until the code is validated); the managers share this instance. The lists of the initialization wait for it
 * while it is on its way. The server is the base URL the app passes,
 * unless the setting sdk.server.url (a system property) names another.
 */
package com.taldavo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.authentication.AuthenticationRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.taldavo.sdk.exception.UnsupportedVideoPlatformException;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.InitializationImpl;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.StateImpl;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.authentication.AuthenticationRequestImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageParamEntity;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.InitializationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.manager.ConsumerManagerImpl;
import com.taldavo.sdk.internal.manager.ConsumerPaymentManagerImpl;
import com.taldavo.sdk.internal.manager.DevicePairingManagerImpl;
import com.taldavo.sdk.internal.manager.PracticeProvidersManagerImpl;
import com.taldavo.sdk.internal.manager.SecureMessageManagerImpl;
import com.taldavo.sdk.internal.manager.SubscriptionManagerImpl;
import com.taldavo.sdk.internal.manager.VisitManagerImpl;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.TokenManager;
import com.taldavo.sdk.internal.visitconsole.VisitConsoleActivity;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.taldavo.sdk.manager.DevicePairingManager;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.taldavo.sdk.manager.VisitManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shared by every manager, each of which is built with this instance. initialize has to run, and
 * its answer arrive, before authenticate or authenticateMutual can get past their link check. The
 * fields that the initialization thread writes and other threads read are volatile.
 */
public class AWSDKImpl implements AWSDK {

    private static final String TAG = AWSDKImpl.class.getName();

    /** The setting that points the SDK at another server than the base URL the app passes. */
    public static final String SERVER_URL_PROPERTY = "sdk.server.url";

    /** initialize's properties: base service URL, client key, launch URI, caller id. */
    public static final int INIT_BASE_SERVICE_URL = 0;
    /**
     * These are the keys of the map that initialize takes. Keys 0 and 1 must map to non-empty
     * Strings, and key 2 is kept only when its value is a Uri.
     */
    public static final int INIT_CLIENT_KEY = 1;
    public static final int INIT_LAUNCH_URI = 2;
    public static final int INIT_CALLER_ID = 3;

    /**
     * Appended to the server URL after initialize has stripped its trailing slashes, so the joined
     * URL has a single slash before "api".
     */
    private static final String INITIALIZATION_PATH = "/api/v1/initialization";
    /**
     * The longest a getter of the initialization blocks. After that it goes on with whatever is
     * there, which is null or empty if no answer has come.
     */
    private static final long INITIALIZATION_WAIT_SECONDS = 10;

    /**
     * Used as the Context of the visit-console intents.
     */
    private final Context applicationContext;
    /**
     * Built once, with the default locale of the moment the SDK is constructed; a later change of
     * the default locale does not reach it.
     */
    private final ApiClientFactory apiClientFactory;

    /**
     * Set by initialize to the sdk.server.url setting or the app's base URL, with trailing slashes
     * removed.
     */
    private volatile String serverUrl;
    private volatile String clientKey;
    private volatile InitializationImpl initialization;
    /**
     * Starts as an empty map, so getBaseLink returns null rather than failing before any
     * initialization has succeeded.
     */
    private volatile Map<String, RestLink> baseLinks = Collections.emptyMap();
    private volatile boolean ignorePropagation;
    /**
     * Stays null until the first initialize, so awaitInitialization returns at once when
     * initialize was never called. Each initialize installs a new latch.
     */
    private volatile CountDownLatch initializing;
    /**
     * Starts with a null Uri, so getLaunchParams has a value to return before initialize runs.
     */
    private volatile SDKLaunchParamsImpl launchParams = new SDKLaunchParamsImpl(null);

    /**
     * The managers are created lazily by the synchronized getters below, at most one of each per
     * SDK instance, and are guarded by this object's monitor.
     */
    private ConsumerManagerImpl consumerManager;
    private ConsumerPaymentManagerImpl consumerPaymentManager;
    private SubscriptionManagerImpl subscriptionManager;
    private PracticeProvidersManagerImpl practiceProvidersManager;
    private SecureMessageManagerImpl secureMessageManager;
    private VisitManagerImpl visitManager;
    private DevicePairingManagerImpl devicePairingManager;

    public AWSDKImpl(Context applicationContext) {
        this.applicationContext = applicationContext;
        // getPreferredLocale is called while the object is still being constructed, so it has to
        // use nothing but the default locale.
        this.apiClientFactory = new ApiClientFactory(applicationContext, getPreferredLocale());
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public ApiClientFactory getApiClientFactory() {
        return apiClientFactory;
    }

    public String getClientKey() {
        return clientKey;
    }

    public InitializationImpl getInitialization() {
        // Blocks for up to ten seconds if an initialization is on its way and none has succeeded
        // yet.
        awaitInitialization();
        return initialization;
    }

    /** An SDK-wide link of the initialization, or null when the server gave none of that name. */
    public RestLink getBaseLink(String name) {
        // Returns null for any name after a failed or timed-out initialization, because baseLinks
        // is still the empty map then.
        awaitInitialization();
        return baseLinks.get(name);
    }

    public boolean getIgnorePropagation() {
        return ignorePropagation;
    }

    @Override
    @NonNull
    public SDKLaunchParams getLaunchParams() {
        return launchParams;
    }

    @Override
    public AWSDKLogger getDefaultLogger() {
        return Logger.getLogger();
    }

    @Override
    public void initialize(@NonNull Map<Integer, Object> initParams, @NonNull SDKCallback<Void, SDKError> callback)
            throws AWSDKInitializationException {
        // Both values are checked before any state changes, so a rejected call leaves the server
        // URL, the client key and the launch parameters as they were.
        Object base = initParams.get(INIT_BASE_SERVICE_URL);
        Object key = initParams.get(INIT_CLIENT_KEY);
        // The instanceof test also covers a missing key (null) and a value of another type.
        if (!(base instanceof String) || ((String) base).isEmpty()) {
            throw new AWSDKInitializationException("the base service URL is missing");
        }
        if (!(key instanceof String) || ((String) key).isEmpty()) {
            throw new AWSDKInitializationException("the client key is missing");
        }
        // A non-empty setting wins over the base URL; an empty setting counts as no setting.
        String setting = System.getProperty(SERVER_URL_PROPERTY);
        String url = setting != null && !setting.isEmpty() ? setting : (String) base;
        // Removes every trailing slash, not only one. A URL ending in two slashes loses both, so
        // the path appended later never gives a double slash.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        serverUrl = url;
        clientKey = (String) key;
        Object launchUri = initParams.get(INIT_LAUNCH_URI);
        // Replaced on each initialize. A launch URI that is absent, or is not a Uri, gives params
        // with a null Uri rather than keeping the old ones.
        launchParams = new SDKLaunchParamsImpl(launchUri instanceof Uri ? (Uri) launchUri : null);
        Logger.info(TAG, "initializing against " + serverUrl);
        // The call is built on the calling thread, so it captures this initialize's server URL and
        // client key. The client key goes as a query parameter.
        final Call<InitializationWrapper> call = apiClientFactory.getApi(serverUrl, ConfigurationAPI.class)
                .getInitialization(serverUrl + INITIALIZATION_PATH, clientKey);
        final CountDownLatch latch = new CountDownLatch(1);
        // Published before the thread starts, so a getter called right after initialize returns
        // already sees the latch and waits.
        initializing = latch;
        // Fetched on a thread of its own, so that the lists are there as soon as the answer is, and
        // a caller asking for them meanwhile can wait; the callback then runs on the main thread.
        new Thread(() -> {
            Response<InitializationWrapper> response = null;
            Throwable failure = null;
            try {
                response = call.execute();
                InitializationWrapper body = response.body();
                // Only a 2xx answer with a payload changes the stored state. A failure leaves the
                // links and the initialization from any earlier success in place.
                if (response.isSuccessful() && body != null && body.getPayload() != null) {
                    // The links are written before initialization. Both fields are volatile, so
                    // any thread that sees a non-null initialization also sees these links.
                    baseLinks = body.getLinkMap();
                    initialization = body.getPayload();
                    Logger.info(TAG, "initialized with links " + baseLinks.keySet());
                }
            } catch (IOException | RuntimeException e) {
                failure = e;
            } finally {
                // In finally, so that waiters are released as soon as the fetch ends, even on
                // failure, instead of sitting out the full ten seconds.
                latch.countDown();
            }
            // Effectively final copies, so the lambda posted to the main thread can use them.
            final Response<InitializationWrapper> answer = response;
            final Throwable error = failure;
            // Every outcome is handed to the app's callback on the main thread, never on this
            // worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (error != null) {
                    callback.onFailure(error);
                } else if (initialization != null) {
                    // A success carries no payload; the app reads the lists through the getters
                    // instead.
                    callback.onResponse(null, null);
                } else {
                    // The remaining answers go through ApiCallback. A non-2xx becomes an SDKError,
                    // and a 2xx without a body or payload reaches the callback as onResponse(null,
                    // null).
                    new ApiCallback<InitializationWrapper, SDKError>(callback).onResponse(call, answer);
                }
            });
        }, "awsdk-initialize").start();
    }

    /** Waits (a while at most) for an initialization that is on its way. */
    private void awaitInitialization() {
        // The latch is read once into a local, so a concurrent initialize that swaps the latch
        // cannot change which latch this call waits on.
        CountDownLatch latch = initializing;
        // Does not wait once any initialization has succeeded, even while a later initialize is
        // still running.
        if (latch != null && initialization == null) {
            try {
                latch.await(INITIALIZATION_WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without the data; the caller then sees
                // whatever is stored.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void authenticate(@NonNull AuthenticationRequest authenticationRequest,
                             @NonNull SDKCallback<Authentication, SDKError> callback) {
        // The request is expected to come from newAuthenticationRequest; any other implementation
        // fails this cast.
        AuthenticationRequestImpl request = (AuthenticationRequestImpl) authenticationRequest;
        RestLink link = getBaseLink("authenticate");
        // The rule fails when the initialization gave no "authenticate" link or the link has no
        // URL, as happens when the initialization failed or did not answer within ten seconds.
        RequestValidator.validate(new InitializedRule(link));
        // The link's URL serves both as the Retrofit base and as the target.
        // AuthenticationCallback keeps the returned token under the same URL.
        apiClientFactory.getApi(link.getUrl(), ConsumerAPI.class)
                .authenticate(link.getUrl(), request.getUsername(), request.getPassword(), clientKey)
                .enqueue(new AuthenticationCallback(link.getUrl(), callback));
    }

    @Override
    public void authenticateMutual(@NonNull String authToken, @NonNull SDKCallback<Authentication, SDKError> callback) {
        // The same flow as authenticate, except that the app's own token stands in for a username
        // and password.
        RestLink link = getBaseLink("authenticateMutual");
        RequestValidator.validate(new InitializedRule(link));
        apiClientFactory.getApi(link.getUrl(), ConsumerAPI.class)
                .authenticateMutual(link.getUrl(), authToken, clientKey)
                .enqueue(new AuthenticationCallback(link.getUrl(), callback));
    }

    /** Keeps the token of a successful sign-in for the server that gave it. */
    private final class AuthenticationCallback extends ApiCallback<AuthenticationWrapper, SDKError> {
        /**
         * The key under which TokenManager stores the token of a successful answer.
         */
        private final String url;

        AuthenticationCallback(String url, SDKCallback<Authentication, SDKError> callback) {
            super(callback);
            this.url = url;
        }

        @Override
        public void onResponse(Call<AuthenticationWrapper> call, Response<AuthenticationWrapper> response) {
            AuthenticationWrapper body = response.body();
            // Only a 2xx answer with a payload stores a token; otherwise the token already held
            // under this URL stays.
            if (response.isSuccessful() && body != null && body.getPayload() != null) {
                AuthenticationImpl authentication = body.getPayload();
                // Stored before super.onResponse runs the app's callback, so a call that the
                // callback starts at once can already find the token.
                TokenManager.getInstance().setToken(url, authentication.getAccessToken());
            }
            super.onResponse(call, response);
        }
    }

    /**
     * Sets up the phone number the codes of a sign-in that waits for a second factor go to, and
     * sends a code at once when asked to.
     */
    @Override
    public void setupTwoFactorAuthentication(@NonNull Authentication authentication, @NonNull String phoneNumber,
                                             boolean sendVerificationOnCreate,
                                             @NonNull SDKCallback<Authentication, SDKError> callback) {
        // Checks that the sign-in waits for a second factor and carries a "setupTwoFactor" link.
        // Unlike the other steps, it does not require a phone number on file.
        AuthenticationImpl auth = twoFactorAuthentication(authentication, "setupTwoFactor");
        // The whole string must be exactly ten digits. A leading plus, spaces or dashes make the
        // match fail.
        RequestValidator.validate(new RequestValidator.NamedConditionRule("phoneNumber",
                phoneNumber != null && phoneNumber.matches("\\d{10}")));
        String url = auth.getLink("setupTwoFactor").getUrl();
        // The token comes from a lookup keyed by this step's URL, and the answer's token is stored
        // under that URL again, so each step can pass its token to the next.
        apiClientFactory.getApi(url, ConsumerAPI.class)
                .setupTwoFactorAuthentication(bearer(url), url, phoneNumber, sendVerificationOnCreate)
                .enqueue(new AuthenticationCallback(url, callback));
    }

    @Override
    public void sendTwoFactorAuthenticationCode(@NonNull Authentication authentication,
                                                @NonNull SDKCallback<Authentication, SDKError> callback) {
        // Needs a phone number already on file, which is what setup provides.
        AuthenticationImpl auth = twoFactorAuthentication(authentication, "sendTwoFactorCode");
        String url = auth.getLink("sendTwoFactorCode").getUrl();
        apiClientFactory.getApi(url, ConsumerAPI.class)
                .sendTwoFactorAuthenticationCode(bearer(url), url)
                .enqueue(new AuthenticationCallback(url, callback));
    }

    /** A right code gives the full sign-in (with the consumer's link), whose token is kept. */
    @Override
    public void validateTwoFactorAuthenticationCode(@NonNull Authentication authentication, @NonNull String code,
                                                    boolean rememberDevice,
                                                    @NonNull SDKCallback<Authentication, SDKError> callback) {
        AuthenticationImpl auth = twoFactorAuthentication(authentication, "validateTwoFactorCode");
        // A code that is null, empty or only whitespace is refused before any request is sent.
        RequestValidator.validate(new RequestValidator.NamedConditionRule("code", code != null && !code.trim().isEmpty()));
        String url = auth.getLink("validateTwoFactorCode").getUrl();
        apiClientFactory.getApi(url, ConsumerAPI.class)
                .validateTwoFactorAuthenticationCode(bearer(url), url, code.trim(), rememberDevice)
                .enqueue(new AuthenticationCallback(url, callback));
    }

    /** A sign-in that waits for its second factor, with the link of the step asked for. */
    private static AuthenticationImpl twoFactorAuthentication(Authentication authentication, String linkName) {
        // The type rule is handed to validate before the cast below.
        RequestValidator.validate(new RequestValidator.NamedConditionRule("authentication",
                authentication instanceof AuthenticationImpl));
        AuthenticationImpl auth = (AuthenticationImpl) authentication;
        RequestValidator.validate(new RequestValidator.NamedConditionRule("two-factor authentication",
                auth.getTwoFactorRequired()));
        // Setup is the step that supplies the phone number, so it is the only step that may run
        // before the sign-in has one.
        if (!linkName.equals("setupTwoFactor")) {
            RequestValidator.validate(new RequestValidator.NamedConditionRule("two-factor phone number",
                    auth.getTwoFactorPhoneNumber() != null));
        }
        // Checks that the sign-in carries the link of the requested step, which the caller then
        // reads by the same name.
        RequestValidator.validate(new RequestValidator.LinkCheck(auth, linkName));
        return auth;
    }

    private static String bearer(String url) {
        // No "Bearer " prefix is added when no token is stored for this URL, so the header value
        // is null then.
        String token = TokenManager.getInstance().getToken(url);
        return token == null ? null : "Bearer " + token;
    }

    @Override
    public void getLegalText(@NonNull LegalText legalText, @NonNull SDKCallback<String, SDKError> callback) {
        LegalTextImpl text = (LegalTextImpl) legalText;
        // The legal text must carry a "legalText" link, whose URL is both the target and the key
        // for the token lookup.
        RequestValidator.validate(new RequestValidator.LinkCheck(text, "legalText"));
        String url = text.getLink("legalText").getUrl();
        String token = TokenManager.getInstance().getToken(url);
        apiClientFactory.getApi(url, ConfigurationAPI.class)
                .getLegalText(token == null ? null : "Bearer " + token, url)
                .enqueue(new ApiCallback<LegalTextBodyWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<LegalTextBodyWrapper> call, Response<LegalTextBodyWrapper> response) {
                        LegalTextBodyWrapper body = response.body();
                        if (response.isSuccessful() && body != null && body.getPayload() != null) {
                            // On success the app receives the text string itself rather than the
                            // wrapper's payload object.
                            callback.onResponse(body.getPayload().getLegalText(), null);
                        } else {
                            // Non-2xx answers become an SDKError, and a 2xx without a payload
                            // reaches the callback as onResponse(null, null).
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    @NonNull
    @Override
    public AuthenticationRequest newAuthenticationRequest(@NonNull String username, @NonNull String password) {
        return new AuthenticationRequestImpl(username, password);
    }

    @NonNull
    @Override
    public List<Language> getLanguages() {
        awaitInitialization();
        // Read once into a local, so a concurrent successful initialize cannot swap the object
        // between the null check and the use.
        InitializationImpl init = initialization;
        // Returns a read-only copy, so the caller can neither change the initialization's list nor
        // see later changes to it. It is empty when no initialization has arrived.
        return init == null || init.getLanguages() == null
                ? Collections.<Language>emptyList()
                : Collections.<Language>unmodifiableList(new ArrayList<>(init.getLanguages()));
    }

    @Override
    public State getStateByCode(@NonNull String code) {
        awaitInitialization();
        InitializationImpl init = initialization;
        if (init == null || init.getStates() == null) {
            return null;
        }
        for (StateImpl state : init.getStates()) {
            if (state.getCode().equalsIgnoreCase(code)) {
                return state;
            }
        }
        return null;
    }

    @Override
    public SystemConfigurationImpl getConfiguration() {
        awaitInitialization();
        InitializationImpl init = initialization;
        // Null until an initialization has succeeded, or after ten seconds of waiting for one that
        // has not.
        return init == null ? null : init.getSystemConfiguration();
    }

    @NonNull
    @Override
    public Address getNewAddress() {
        return new AddressImpl();
    }

    @NonNull
    @Override
    public UploadAttachment getNewUploadAttachment(@NonNull String name, @NonNull String mimeType, @NonNull InputStream content) {
        return new UploadAttachmentImpl(name, mimeType, content);
    }

    @NonNull
    @Override
    public List<Country> getSupportedCountries() {
        awaitInitialization();
        InitializationImpl init = initialization;
        // Built the same way as getLanguages: a read-only copy, or an empty list when there is
        // nothing to copy.
        return init == null || init.getCountries() == null
                ? Collections.<Country>emptyList()
                : Collections.<Country>unmodifiableList(new ArrayList<>(init.getCountries()));
    }

    /** Forgets every sign-in: later calls that need the consumer are refused until the next one. */
    @Override
    public void clearAuthentication() {
        // Clears every stored token, including any held for a sign-in that is still waiting for
        // its second factor.
        TokenManager.getInstance().clear();
        Logger.info(TAG, "authentication cleared");
    }

    @Override
    public Locale getPreferredLocale() {
        // Read afresh on each call, unlike the locale the ApiClientFactory received at
        // construction.
        return Locale.getDefault();
    }

    /**
     * Each manager getter here creates its manager on first use under the monitor, so two threads
     * asking at once receive the same instance.
     */
    @NonNull
    @Override
    public synchronized ConsumerManager getConsumerManager() {
        if (consumerManager == null) {
            consumerManager = new ConsumerManagerImpl(this);
        }
        return consumerManager;
    }

    @NonNull
    @Override
    public synchronized ConsumerPaymentManager getConsumerPaymentManager() {
        if (consumerPaymentManager == null) {
            consumerPaymentManager = new ConsumerPaymentManagerImpl(this);
        }
        return consumerPaymentManager;
    }

    @NonNull
    @Override
    public synchronized ConsumerSubscriptionManager getConsumerSubscriptionManager() {
        if (subscriptionManager == null) {
            subscriptionManager = new SubscriptionManagerImpl(this);
        }
        return subscriptionManager;
    }

    @NonNull
    @Override
    public synchronized PracticeProvidersManager getPracticeProvidersManager() {
        if (practiceProvidersManager == null) {
            practiceProvidersManager = new PracticeProvidersManagerImpl(this);
        }
        return practiceProvidersManager;
    }

    @NonNull
    @Override
    public synchronized SecureMessageManager getSecureMessageManager() {
        if (secureMessageManager == null) {
            secureMessageManager = new SecureMessageManagerImpl(this);
        }
        return secureMessageManager;
    }

    @NonNull
    @Override
    public synchronized VisitManager getVisitManager() {
        if (visitManager == null) {
            visitManager = new VisitManagerImpl(this);
        }
        return visitManager;
    }

    @NonNull
    @Override
    public synchronized DevicePairingManager getDevicePairingManager() {
        if (devicePairingManager == null) {
            devicePairingManager = new DevicePairingManagerImpl(this);
        }
        return devicePairingManager;
    }

    /** The intent of the visit console, which the video visit opens when the provider enters. */
    public Intent makeConsumerVisitIntent(VisitImpl visit, Intent returnIntent) throws UnsupportedVideoPlatformException {
        // A visit with no modality leaves the type null, which prints as "null" in the exception
        // message.
        String modality = visit.getModality() != null ? visit.getModality().getModalityType() : null;
        // Only a "VIDEO" visit that has a video room gets a console intent; any other modality
        // type, or a video visit without a room, throws.
        if (!"VIDEO".equals(modality) || visit.getVideoRoom() == null) {
            throw new UnsupportedVideoPlatformException("no video console for a " + modality + " visit without a video room");
        }
        Intent intent = new Intent(applicationContext, VisitConsoleActivity.class);
        // The visit and the app's return intent travel as extras of the console activity.
        intent.putExtra(VisitConsoleActivity.EXTRA_VISIT, visit);
        intent.putExtra(VisitConsoleActivity.EXTRA_RETURN_INTENT, returnIntent);
        return intent;
    }

    /** The intent of the visit console for a guest of a video visit. */
    public Intent makeGuestVideoVisitIntent(VideoParticipantImpl participant, Intent returnIntent) {
        Intent intent = new Intent(applicationContext, VisitConsoleActivity.class);
        // A guest intent carries a participant extra instead of a visit extra, and it skips the
        // modality check.
        intent.putExtra(VisitConsoleActivity.EXTRA_VIDEO_PARTICIPANT, participant);
        intent.putExtra(VisitConsoleActivity.EXTRA_RETURN_INTENT, returnIntent);
        return intent;
    }

    /** Sends a line to the server's log, with the id it is about; nothing waits for the answer. */
    public void remoteLog(String message, String id, String idType) {
        // getBaseLink can block for up to ten seconds while an initialization is on its way, so
        // the caller of remoteLog may wait that long.
        RestLink link = getBaseLink("remoteLog");
        // Without the link, the line is written only to the local log, and nothing is sent to the
        // server.
        if (link == null) {
            Logger.warn(TAG, "no remote log link; not sent: " + message);
            return;
        }
        LogMessageEntity entity = new LogMessageEntity();
        entity.setLevel("INFO");
        // The message is sent with a " {0}" placeholder appended and one parameter holding the id
        // and its type.
        entity.setMessage(message + " {0}");
        LogMessageParamEntity param = new LogMessageParamEntity();
        param.setValue(id);
        param.setType(idType);
        entity.addParam(param);
        // If a token is stored for the log link's URL, it goes along as a bearer header.
        String token = TokenManager.getInstance().getToken(link.getUrl());
        apiClientFactory.getApi(link.getUrl(), ConfigurationAPI.class)
                .logMessage(token == null ? null : "Bearer " + token, link.getUrl(), entity)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Logger.debug(TAG, "remote log answered " + response.code());
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Logger.warn(TAG, "remote log failed: " + t);
                    }
                });
    }

    /** Sign-in needs the links of a finished initialization. */
    private static final class InitializedRule extends RequestValidator.ValueRule<RestLink> {
        /**
         * Wraps the link looked up by the sign-in methods, which is null when the initialization
         * has not delivered it.
         */
        InitializedRule(RestLink link) {
            super(link);
        }

        @Override
        public boolean isValid() {
            // The rule fails for a missing link and for a link without a URL alike, and both give
            // the same "not initialized" message.
            return value != null && value.getUrl() != null;
        }

        @Override
        public String getErrorMessage() {
            return "the SDK is not initialized";
        }
    }
}
