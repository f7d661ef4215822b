/*
 * Bridges a React Native JavaScript layer to the telehealth SDK reached through MainApplication's
 * services. Each @ReactMethod calls one SDK service, converts the SDK entity into a bridge map or
 * array, and settles the JS promise. Results that later calls depend on are cached in instance
 * fields, so calls must come in order: login stores the authentication and the consumer, and
 * getProviders stores the practice and the provider list. A visit context is then built from a
 * chosen provider or a first-available configuration, the intake setters edit it, and buildVisit
 * turns it into a visit that the cost, payment, waiting-room and matchmaking calls act on.
 * Entities reach JS through Gson serialization, a JSONObject, CustomUtils.convertJsonToMap and a
 * type-specific CustomUtils parser. Failures go through the two handleError overloads, and a
 * LocalBroadcastReceiver forwards local AmwellEvent broadcasts to JS as device events.
 */
package com.telterel.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.authentication.AuthenticationRequest;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.entity.visit.Vitals;
import com.taldavo.sdk.exception.FeatureNotEnabledException;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;
import com.telterel.mobile.amwell.util.CustomUtils;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.visit.VisitFinishedActivity;
import com.telterel.mobile.amwell.visit.WaitingRoomActivity;
import com.telterel.mobile.util.EventUtil;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = AmwellModule.NAME)
public class AmwellModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String LOG_TAG = AmwellModule.class.getName();
    public static final String NAME = "AmwellModule";
    /**
     * Source ids that findPractice compares against each practice's serialized sourceId.
     * PRACTICE_NIGHT_AMG_SOURCE_ID is the default target, and one of the two DAY ids replaces it
     * when more than one practice is returned.
     */
    private static final String PRACTICE_DAY_SCMD_SOURCE_ID = "oc-5000";
    private static final String PRACTICE_NIGHT_AMG_SOURCE_ID = "oc-10000";
    private static final String PRACTICE_DAY_AMG_SOURCE_ID = "oc-15000";
    /**
     * Serializes SDK entities to JSON strings before CustomUtils turns them into bridge maps. The
     * keys those maps carry are therefore the field names Gson writes, such as the sourceId read
     * by getPracticeSourceId and findPractice.
     */
    private final Gson gson;
    private FileUtils fileUtils;
    /**
     * Used to build intents, read upload content through FileUtils, pass to EventUtil, and reach
     * the JS device-event emitter.
     */
    private ReactContext mReactContext;
    /**
     * Set by both login paths and read by getOutstandingDisclaimer, acceptOutstandingDisclaimer
     * and getLoginConsumer. It stays null until a login callback has run.
     */
    private Authentication authentication;
    /**
     * Logged-in consumer passed to almost every service call. getLoginConsumer sets it, and
     * updateConsumer replaces it with the server's result.
     */
    private Consumer consumer;
    /**
     * The visit that the cost, coupon, payment, matchmaking, waiting-room, rejoin and cancel calls
     * act on. buildVisit fills it, and so does findActiveVisit for a visit that is still under
     * way.
     */
    private Visit visit;
    /**
     * Shipping address loaded by getShippingAddress, or a blank SDK address when none exists.
     * updateShippingAddress edits this object in place.
     */
    private Address address;
    /**
     * Built by createVisitContext or createVisitContextFFA. The intake setters mutate it, and
     * buildVisit, updateVitals and both insurance requests read it.
     */
    private VisitContext visitContext;
    /**
     * Stored by getFirstAvailableConfiguration as the input to createVisitContextFFA.
     */
    private FirstAvailableConfiguration firstAvailableConfiguration;
    /**
     * Full provider record from getProviderDetail, which is the input to createVisitContext.
     */
    private ProviderInfo provider;
    /**
     * Practice chosen by findPractice inside getProviders. getPracticeSourceId and
     * getFirstAvailableConfiguration read it.
     */
    private PracticeInfo practiceInfo;
    /**
     * The allergy and condition lists keep the order their JS arrays were built from, because the
     * update methods address entries by index.
     */
    private List<Allergy> allergyList;
    private List<Condition> conditionList;
    private List<HealthPlan> healthPlanList;
    /**
     * Latest list from getPharmacies or from either pharmacy search. updatePharmacy looks up the
     * user's selection in this list.
     */
    private List<Pharmacy> pharmacyList;
    private List<Relationship> relationshipList;
    /**
     * Provider list from getProviders, searched by sourceId in getProviderDetail.
     */
    private List<ProviderInfo> providers;
    /**
     * Cache from medication name to entity, filled by searchMedications and getMedications and
     * read by updateMedications. It is never cleared, so hits from every earlier search remain,
     * and a repeated name keeps the entity stored last.
     */
    private Map<String, Medication> medicationMap;
    /**
     * Fetched by getVitals; updateVitals edits this object in place before sending it.
     */
    private Vitals vitals;

    /**
     * Listens for local broadcasts whose action is AmwellEvent and re-emits them to JS.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Registers the receiver through LocalBroadcastManager, so only in-process broadcasts with
     * action AmwellEvent reach it. It then adds this module as a lifecycle listener; the lifecycle
     * callbacks below only log.
     */
    AmwellModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Instantiation
        mReactContext = reactContext;
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();

        // Get the LocalBroadcastManager instance
        LocalBroadcastManager.getInstance(reactContext)
                .registerReceiver(mLocalBroadcastReceiver,
                        new IntentFilter("AmwellEvent"));

        // Add the listener for `onHostResume`, `onHostPause` and `onHostDestroy`
        reactContext.addLifecycleEventListener(this);
        gson = new Gson();
        medicationMap = new HashMap<>();
        fileUtils = new FileUtils();
    }

    @Override
    public void onHostResume() {
        // Activity `onResume`
        Log.d(LOG_TAG, "onResume()");
    }

    @Override
    public void onHostPause() {
        // Activity `onPause`
        Log.d(LOG_TAG, "onPause()");
    }

    @Override
    public void onHostDestroy() {
        Log.d(LOG_TAG, "onDestroy()");
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Plain Java accessor that is not exposed to JS. It returns null until getLoginConsumer has
     * stored a consumer.
     */
    public Consumer getCurrentConsumer() {
        return consumer;
    }

    /**
     * Resolves null when no one has logged in or when the authentication carries no outstanding
     * disclaimer. Otherwise getLegalText fetches the disclaimer's full text and settles this same
     * promise with that string.
     */
    @ReactMethod
    public void getOutstandingDisclaimer(Promise promise) {
        Log.d(LOG_TAG, "getOutstandingDisclaimer()");
        if (this.authentication == null) {
            promise.resolve(null);
        } else {
            LegalText outstandingDisclaimer = authentication.getOutstandingDisclaimer();
            if (outstandingDisclaimer != null) {
                getLegalText(outstandingDisclaimer, promise);
            } else {
                promise.resolve(null);
            }
        }
    }

    /**
     * Builds an authentication request from the credentials, authenticates, stores the result, and
     * then chains into getLoginConsumer with the same promise. On success JS therefore receives
     * the parsed consumer map, not the authentication.
     */
    @ReactMethod
    public void loginWithCredentials(String username, String password, Promise promise) {
        Log.d(LOG_TAG, "loginWithCredentials()");
        AuthenticationRequest authenticationRequest = MainApplication.getAWSDK()
                .newAuthenticationRequest(username, password);

        MainApplication.getAuthenticationService()
                .authenticate(authenticationRequest)
                .subscribe(
                        sdkAuthenticationResponse -> {
                            // The field has to be set before getLoginConsumer runs, because that
                            // method reads authentication from the field instead of taking it as
                            // an argument.
                            setAuthentication(sdkAuthenticationResponse.getResult());
                            getLoginConsumer(promise);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error authenticating", error);
                            handleError(promise, error, "loginWithCredentials");
                        });
    }

    /**
     * Authenticates with a token issued by a third-party app, then follows the same chain as
     * loginWithCredentials. A response with no result is rejected using the response's SDKError.
     */
    @ReactMethod
    public void loginWithToken(String thirdPartyAppToken, Promise promise) {
        Log.d(LOG_TAG, "loginWithToken()");
        MainApplication.getAuthenticationService()
                .thirdPartyAuthenticate(thirdPartyAppToken)
                .subscribe(
                        sdkAuthenticationResponse -> {
                            Authentication response = sdkAuthenticationResponse.getResult();
                            // The result is stored before the null check, so a failed token login
                            // leaves authentication null and a later getOutstandingDisclaimer
                            // resolves null.
                            setAuthentication(response);
                            if (response == null) {
                                SDKError error = sdkAuthenticationResponse.getError();
                                // The SDK error reason becomes the rejection code, and the error
                                // message is used both as the rejection message and as the message
                                // of the wrapped Throwable.
                                promise.reject(error.getSDKErrorReason(), error.getMessage(), new Throwable(error.getMessage()));
                            } else {
                                getLoginConsumer(promise);
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error authenticating", error);
                            handleError(promise, error, "loginWithToken");
                        });
    }

    /**
     * Looks up an active visit for the cached consumer. A visit is cached and described to JS only
     * when its disposition is InProgress or PreVisitScreening, as a map of queue position,
     * disposition and assigned provider.
     */
    @ReactMethod
    public void findActiveVisit(Promise promise) {
        Log.d(LOG_TAG, "findActiveVisit()");
        MainApplication.getVisitService()
                .findActiveVisit(this.consumer)
                .subscribe(
                        response -> {
                            Visit visit = response.getResult();
                            if (visit != null) {
                                if(visit.getDisposition().equals("InProgress") || visit.getDisposition().equals("PreVisitScreening")) {
                                    setVisit(visit);
                                    WritableMap writableMap = Arguments.createMap();
                                    // numPatientsAhead comes from getPatientsAheadOfYou. The
                                    // provider fields are a hand-picked subset: the specialty is
                                    // reduced to its name, and availability is taken from
                                    // getVisibility.
                                    writableMap.putInt("numPatientsAhead", visit.getPatientsAheadOfYou());
                                    writableMap.putString("disposition", visit.getDisposition());
                                    Provider assignedProvider = visit.getAssignedProvider();
                                    WritableMap provider = Arguments.createMap();
                                    provider.putString("firstName", assignedProvider.getFirstName());
                                    provider.putString("lastName", assignedProvider.getLastName());
                                    provider.putString("specialty", assignedProvider.getSpecialty().getName());
                                    provider.putString("availability", assignedProvider.getVisibility());
                                    provider.putBoolean("hasImage", assignedProvider.hasImage());
                                    // Requests the image URL for the size named SMALL and sends it
                                    // next to the hasImage flag.
                                    provider.putString("imageUrl", assignedProvider.getImageUrl("SMALL"));
                                    writableMap.putMap("provider", provider);
                                    promise.resolve(writableMap);
                                    return;
                                }
                            }
                            promise.reject("Error", "Active visit not found");
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding active visit", error);
                            handleError(promise, error, "findActiveVisit");
                        });
    }

    /**
     * Synchronous call that resolves only the SDK languages' names, in SDK order. getProviders
     * later matches a language by exactly such a name, so JS should send back one of these
     * strings.
     */
    @ReactMethod
    public void getSupportedLanguages(Promise promise) {
        Log.d(LOG_TAG, "getSupportedLanguages()");
        List<Language> languages = MainApplication.getAWSDK().getLanguages();
        WritableArray supportedLanguages = new WritableNativeArray();
        for (int i = 0; i < languages.size(); i++) {
            supportedLanguages.pushString(languages.get(i).getName());
        }
        promise.resolve(supportedLanguages);
    }

    /**
     * Runs two chained calls. First the consumer's practices are fetched and findPractice picks
     * one from the two-letter state code. Then that practice, the matching language and the state
     * are passed to findProviders. The practice and the provider list are both cached, and JS
     * receives the providers as a ProviderInfo array.
     */
    @ReactMethod
    public void getProviders(String selectedLanguageName, String state, Promise promise) {
        Log.d(LOG_TAG, "getProviders()");
        MainApplication.getPracticeProvidersService().getPractices(consumer)
                .subscribe(
                        sdkPracticeResponse -> {
                            List<PracticeInfo> practiceInfoList = sdkPracticeResponse.getResult();
                            if (practiceInfoList == null) {
                                handleError(promise, sdkPracticeResponse.getError());
                                return;
                            }
                            // The practice is stored before the provider search, so
                            // getPracticeSourceId and getFirstAvailableConfiguration see the same
                            // practice whether or not the search succeeds.
                            PracticeInfo practiceInfo = findPractice(practiceInfoList, state);
                            setPractice(practiceInfo);
                            Language selectedLanguage = null;
                            // Exact, case-sensitive name match against the SDK languages. With no
                            // match, selectedLanguage stays null when it is passed to
                            // findProviders.
                            for (Language language : MainApplication.getAWSDK().getLanguages()) {
                                if (language.getName().equals(selectedLanguageName)) {
                                    selectedLanguage = language;
                                    break;
                                }
                            }
                            // The state code comes as sent from JS, for example NY, and is
                            // resolved to the SDK State entity.
                            State selectedState = MainApplication.getAWSDK().getStateByCode(state);
                            MainApplication.getPracticeProvidersService()
                                    .findProviders(consumer, practiceInfo, selectedLanguage, selectedState)
                                    .subscribe(
                                            sdkFindProvidersResponse -> {
                                                List<ProviderInfo> providerInfoList = sdkFindProvidersResponse.getResult();
                                                // getProviderDetail later looks up providers in this
                                                // list by sourceId, so it depends on this call
                                                // having succeeded first.
                                                setProviders(providerInfoList);
                                                promise.resolve(CustomUtils.getObjectsAsWritableArray(providerInfoList, "ProviderInfo"));
                                            },
                                            error -> {
                                                Log.e(LOG_TAG, "Error fetching providers", error);
                                                handleError(promise, error, "getProviders");
                                            });
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding practices", error);
                            handleError(promise, error, "getPractices");
                        });
    }

    /**
     * Serializes the practice chosen by getProviders and resolves its sourceId, the same key that
     * findPractice compares. A JSONException is printed and the promise is resolved with null.
     */
    @ReactMethod
    public void getPracticeSourceId(Promise promise) {
        Log.d(LOG_TAG, "getPracticeSourceId()");
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(practiceInfo));
            ReadableMap practiceInfoMap = CustomUtils.convertJsonToMap(jsonObject);
            promise.resolve(practiceInfoMap.getString("sourceId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        promise.resolve(null);
    }

    /**
     * Asks for the first-available configuration of the cached consumer and practice and caches it
     * for createVisitContextFFA. JS receives whether any providers are available. A response with
     * no result is rejected through the SDKError overload.
     */
    @ReactMethod
    public void getFirstAvailableConfiguration(Promise promise) {
        Log.d(LOG_TAG, "getFirstAvailableConfiguration()");
        MainApplication.getPracticeProvidersService()
                .getFirstAvailableConfiguration(consumer, practiceInfo)
                .subscribe(
                        sdkFirstAvailableConfigurationResponse -> {
                            FirstAvailableConfiguration firstAvailableConfiguration = sdkFirstAvailableConfigurationResponse.getResult();
                            if (firstAvailableConfiguration == null) {
                                handleError(promise, sdkFirstAvailableConfigurationResponse.getError());
                            } else {
                                setFirstAvailableConfiguration(firstAvailableConfiguration);
                                promise.resolve(firstAvailableConfiguration.getAreProvidersAvailable());
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding FirstAvailableConfiguration", error);
                            handleError(promise, error, "getFirstAvailableConfiguration");
                        });
    }

    /**
     * First-available counterpart of createVisitContext. The context comes from the cached
     * configuration instead of a chosen provider; it is given a modality, validated and cached,
     * and JS receives true.
     */
    @ReactMethod
    public void createVisitContextFFA(Promise promise) {
        Log.d(LOG_TAG, "createVisitContextFFA()");
        MainApplication.getVisitService()
                .getVisitContext(consumer, firstAvailableConfiguration)
                .subscribe(
                        response -> {
                            VisitContext visitContext = response.getResult();
                            if (visitContext == null) {
                                handleError(promise, response.getError());
                                return;
                            }
                            VisitModality modality = getVisitContextModality(visitContext);
                            // Both context builders use the same modality rule, so a practice that
                            // lists a VIDEO modality always gets VIDEO.
                            visitContext.setModality(modality);
                            ConcurrentHashMap<String, String> validationMap = new ConcurrentHashMap<>();
                            // Runs the SDK's context validation with a new empty ConcurrentHashMap
                            // before the context is stored.
                            MainApplication.getVisitService()
                                    .validateVisitContext(visitContext, validationMap);
                            setVisitContext(visitContext);
                            promise.resolve(true);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error creating visit context for find first available", error);
                            handleError(promise, error, "createVisitContextFFA");
                        });
    }

    /**
     * Finds the entry whose sourceId equals providerId in the list cached by getProviders and
     * fetches that provider's full record. The record is cached for createVisitContext and
     * resolved as a map shaped by CustomUtils.parseProvider.
     */
    @ReactMethod
    public void getProviderDetail(String providerId, int index, Promise promise) {
        Log.d(LOG_TAG, "getProviderDetail()");
        ProviderInfo providerInfo = null;
        for (ProviderInfo info : providers) {
            if (info.getSourceId().equals(providerId)) {
                providerInfo = info;
                break;
            }
        }
        // The first argument to getProvider is null here; only the matched ProviderInfo identifies
        // the provider.
        MainApplication.getPracticeProvidersService()
                .getProvider(null, providerInfo)
                .subscribe(
                        sdkSingleProviderResponse -> {
                            ProviderInfo providerDetail = sdkSingleProviderResponse.getResult();
                            if (providerDetail == null) {
                                handleError(promise, sdkSingleProviderResponse.getError());
                                return;
                            }
                            setProvider(providerDetail);
                            ReadableMap providerMap = CustomUtils.parseProvider(CustomUtils.convertJsonToMap(new JSONObject(gson.toJson(providerDetail))));
                            promise.resolve(providerMap);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching provider detail", error);
                            handleError(promise, error, "getProviderDetail");
                        });
    }

    /**
     * Provider-specific path. It builds a context for the cached consumer and the provider stored
     * by getProviderDetail, sets its modality in the same way as createVisitContextFFA, caches it
     * and resolves true. No validation step runs on this path.
     */
    @ReactMethod
    public void createVisitContext(Promise promise) {
        Log.d(LOG_TAG, "createVisitContext()");
        MainApplication.getVisitService()
                .getVisitContext(consumer, this.provider)
                .subscribe(
                        response -> {
                            VisitContext visitContext = response.getResult();
                            if (visitContext == null) {
                                handleError(promise, response.getError());
                                return;
                            }
                            VisitModality modality = getVisitContextModality(visitContext);
                            visitContext.setModality(modality);
                            setVisitContext(visitContext);
                            promise.resolve(true);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error creating visit context", error);
                            handleError(promise, error, "createVisitContext");
                        });
    }

    /**
     * Asks the visit service for an intent that reopens the cached in-progress visit, passing in
     * an intent aimed at VisitFinishedActivity. Whatever intent comes back is started from the
     * current activity.
     */
    @ReactMethod
    public void rejoinVisit(Promise promise) {
        Log.d(LOG_TAG, "rejoinVisit()");
        Intent intent = new Intent(mReactContext, VisitFinishedActivity.class);
        MainApplication.getVisitService()
                .generateIntentForInProgressVisit(this.visit, intent)
                .subscribe(
                        response -> {
                            Intent result = response.getResult();
                            // requireNonNull throws NullPointerException when no activity is
                            // currently in front.
                            Objects.requireNonNull(getCurrentActivity()).startActivity(result);
                            promise.resolve(true);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding active visit", error);
                            handleError(promise, error, "rejoinVisit");
                        });
    }

    /**
     * Cancels the visit cached by buildVisit or findActiveVisit and resolves true once the service
     * reports success.
     */
    @ReactMethod
    public void cancelVisit(Promise promise) {
        Log.d(LOG_TAG, "cancelVisit()");
        MainApplication.getVisitService()
                .cancelVisit(this.visit)
                .subscribe(
                        response -> {
                            if (response.getError() != null) { handleError(promise, response.getError()); return; }
                            promise.resolve(true);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error cancelling visit", error);
                            handleError(promise, error, "cancelVisit");
                        });
    }

    /**
     * Accepts the disclaimer tied to the stored authentication, so it depends on a completed
     * login.
     */
    @ReactMethod
    public void acceptOutstandingDisclaimer(Promise promise) {
        Log.d(LOG_TAG, "acceptOutstandingDisclaimer()");
        MainApplication.getConsumerService()
                .acceptOutstandingDisclaimer(this.authentication)
                .subscribe(
                        sdkUpdateConsumerDisclaimerResponse -> {
                            promise.resolve(true);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error accepting disclaimer", error);
                            handleError(promise, error, "acceptOutstandingDisclaimer");});
    }

    /**
     * Exposed to JS and also the last step of both login methods. It fetches the consumer for the
     * stored authentication, caches it both here and in MainApplication's state utilities, and
     * resolves a map built by Gson, convertJsonToMap and parseConsumer.
     */
    @ReactMethod
    public void getLoginConsumer(Promise promise) {
        Log.d(LOG_TAG, "getLoginConsumer()");
        MainApplication.getConsumerService()
                .getConsumer(authentication)
                .subscribe(
                        sdkConsumerResponse -> {
                            Consumer consumer = sdkConsumerResponse.getResult();
                            if (consumer == null) {
                                handleError(promise, sdkConsumerResponse.getError());
                                return;
                            }
                            setConsumer(consumer);
                            // Also handed to MainApplication's state utilities as the login
                            // consumer, in addition to this module's own field.
                            MainApplication.getStateUtils().setConsumer(consumer);
                            JSONObject jsonObject = new JSONObject(gson.toJson(consumer));
                            ReadableMap consumerMap = CustomUtils.convertJsonToMap(jsonObject);
                            ReadableMap parsedConsumerMap = CustomUtils.parseConsumer(consumerMap);
                            promise.resolve(parsedConsumerMap);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching login consumer", error);
                            handleError(promise, error, "getLoginConsumer");
                        });
    }

    /**
     * Reads the consumer from MainApplication's state utilities through getConsumer, not from this
     * module's field, and converts it the same way as getLoginConsumer. A JSONException is passed
     * to handleError with the method name getConsumer.
     */
    @ReactMethod
    public void getConsumer(Promise promise) {
        Log.d(LOG_TAG, "getConsumer()");
        Consumer consumer = MainApplication.getStateUtils().getConsumer();
        try {
            ReadableMap consumerMap = CustomUtils.convertJsonToMap(new JSONObject(gson.toJson(consumer)));
            ReadableMap parsedConsumerMap = CustomUtils.parseConsumer(consumerMap);
            promise.resolve(parsedConsumerMap);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error getting consumer", e);
            handleError(promise, e, "getConsumer");
        }
    }

    /**
     * Writes the number straight onto the cached visit context, so a context builder must have run
     * first. Nothing is sent to the server here.
     */
    @ReactMethod
    public void updateCallbackNumber(String phone, Promise promise) {
        Log.d(LOG_TAG, "updateCallbackNumber():" + phone);
        this.visitContext.setCallbackNumber(phone);
        promise.resolve(true);
    }

    /**
     * Starts a ConsumerUpdate from the cached consumer, changes only the phone, and hands it to
     * updateConsumer, which then caches the consumer the server returns.
     */
    @ReactMethod
    public void updateConsumerPhoneNumber(String phone, Promise promise) {
        Log.d(LOG_TAG, "updateConsumerPhoneNumber()");
        ConsumerUpdate consumerUpdate =
                MainApplication.getConsumerService()
                        .getNewConsumerUpdate(this.consumer);
        consumerUpdate.setPhone(phone);
        updateConsumer(consumerUpdate, promise);
    }

    /**
     * Turns a comma-separated string into a set of guest emails on the visit context, but only
     * when the SDK configuration enables multiple video participants.
     */
    @ReactMethod
    public void setGuestInvitationEmails(String emails, Promise promise) {
        Log.d(LOG_TAG, "setGuestInvitationEmails()");
        // Splits on bare commas without trimming: "a,b" gives "a" and "b", while "a, b" keeps a
        // leading space in " b". The HashSet below then drops repeated entries.
        List<String> emailList = Arrays.asList(emails.split(","));
        ArrayList<String> emailArrayList = new ArrayList<>(emailList);
        if (MainApplication.getAWSDK().getConfiguration().isMultipleVideoParticipantsEnabled()) {
            try {
                this.visitContext.setGuestInvitationEmails(new HashSet<>(emailArrayList));
                promise.resolve(true);
            } catch (FeatureNotEnabledException error) {
                // The SDK can still refuse the emails with FeatureNotEnabledException, and that
                // rejects the promise.
                promise.reject(error);
            }
        } else promise.reject(new FeatureNotEnabledException("multiple video participants not enabled"));
    }
    /**
     * Takes no promise. The reason becomes the context's other-topic text, and nothing is reported
     * back to JS.
     */
    @ReactMethod
    public void setReasonForVisit(String reason) {
        Log.d(LOG_TAG, "setReasonForVisit()");
        this.visitContext.setOtherTopic(reason);
    }

    /**
     * Same pattern as setReasonForVisit: a local change to the cached context, with no promise.
     */
    @ReactMethod
    public void setShareHealthSummary(boolean share) {
        Log.d(LOG_TAG, "setShareHealthSummary():" + share);
        this.visitContext.setShareHealthSummary(share);
    }

    /**
     * Treats the first legal text of the visit context as the privacy notice and resolves its full
     * text through getLegalText.
     */
    @ReactMethod
    public void getNoticeOfPrivacyPractices(Promise promise) {
        Log.d(LOG_TAG, "getNoticeOfPrivacyPractices()");
        if (visitContext.getLegalTexts().size() > 0) {
            getLegalText(visitContext.getLegalTexts().get(0), promise);
        } else promise.reject("getNoticeOfPrivacyPractices", "The visit context has no legal texts");
    }

    /**
     * Marks that same first legal text as accepted on the local context object; no service call is
     * made.
     */
    @ReactMethod
    public void acceptNoticeOfPrivacyPractices() {
        Log.d(LOG_TAG, "acceptNoticeOfPrivacyPractices()");
        this.visitContext.getLegalTexts().get(0).setAccepted(true);
    }

    /**
     * Loads the consumer's conditions, caches the list in the same order JS receives it, and
     * resolves a Condition array.
     */
    @ReactMethod
    public void getMedicalConditions(Promise promise) {
        Log.d(LOG_TAG, "getMedicalConditions()");
        MainApplication.getConsumerService()
                .getConditions(consumer)
                .subscribe(
                        sdkConditionsResponse -> {
                            List<Condition> conditions = sdkConditionsResponse.getResult();
                            if (conditions == null) {
                                handleError(promise, sdkConditionsResponse.getError());
                                return;
                            }
                             setConditionList(conditions);
                             promise.resolve(CustomUtils.getObjectsAsWritableArray(conditions, "Condition"));
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding medical conditions", error);
                            handleError(promise, error, "getMedicalConditions");
                        });
    }

    /**
     * selectedConditions is a boolean array parallel to the list from the last
     * getMedicalConditions call: index i sets the current flag of the cached condition at index i.
     * All cached conditions, changed or not, are then sent in one updateConditions call.
     */
    @ReactMethod
    public void updateMedicalConditions(ReadableArray selectedConditions, Promise promise) {
        Log.d(LOG_TAG, "updateMedicalConditions()");
        // For example, [false, true] against the cached list [A, B] marks A as not current and B
        // as current. Cached entries past the end of the input keep their previous flags.
        for (int i = 0; i < selectedConditions.size(); i++) {
            boolean selected = selectedConditions.getBoolean(i);
            Condition condition = conditionList.get(i);
            condition.setCurrent(selected);
        }
            MainApplication.getConsumerService()
                    .updateConditions(consumer, conditionList)
                    .subscribe(
                            sdkConditionsResponse -> { if (sdkConditionsResponse.getError() != null) handleError(promise, sdkConditionsResponse.getError()); else promise.resolve(true); },
                            error -> {
                                Log.e(LOG_TAG, "Error updating medical conditions", error);
                                handleError(promise, error, "updateMedicalConditions");
                            });
    }

    /**
     * Loads the consumer's allergies, caches the list, and resolves it as an Allergy array in the
     * order that updateAllergies expects.
     */
    @ReactMethod
    public void getAllergies(Promise promise) {
        Log.d(LOG_TAG, "getAllergies()");
        MainApplication.getConsumerService()
                .getAllergies(consumer)
                .subscribe(
                        sdkAllergiesResponse -> {
                            List<Allergy> allergies = sdkAllergiesResponse.getResult();
                            if (allergies == null) {
                                handleError(promise, sdkAllergiesResponse.getError());
                                return;
                            }
                            setAllergyList(allergies);
                            promise.resolve(CustomUtils.getObjectsAsWritableArray(allergies, "Allergy"));
                            },
                        error -> {
                            Log.e(LOG_TAG, "Error finding allergies", error);
                            handleError(promise, error, "getAllergies");
                        });
    }

    /**
     * Uses the same index-parallel scheme as updateMedicalConditions: selectedAllergies[i] sets
     * the current flag of allergyList[i] as cached by getAllergies, and then the whole list is
     * sent.
     */
    @ReactMethod
    public void updateAllergies(ReadableArray selectedAllergies, Promise promise) {
        Log.d(LOG_TAG, "updateAllergies()");
        for (int i = 0; i < selectedAllergies.size(); i++) {
            boolean selected = selectedAllergies.getBoolean(i);
            Allergy allergy = allergyList.get(i);
            allergy.setCurrent(selected);
        }
            MainApplication.getConsumerService()
                    .updateAllergies(consumer, allergyList)
                    .subscribe(
                            sdkAllergiesResponse -> { if (sdkAllergiesResponse.getError() != null) handleError(promise, sdkAllergiesResponse.getError()); else promise.resolve(true); },
                            error -> {
                                Log.e(LOG_TAG, "Error updating allergies", error);
                                handleError(promise, error, "updateAllergies");
                            });
    }

    /**
     * Searches medications by free-text query and records every hit in medicationMap under its
     * name. updateMedications can then turn a name chosen in JS back into the SDK entity.
     */
    @ReactMethod
    public void searchMedications(String query, Promise promise) {
        Log.d(LOG_TAG, "searchMedications()");
        MainApplication.getConsumerService()
                .searchMedications(consumer, query)
                .subscribe(
                        sdkMedicationListResponse -> {
                            List<Medication> result = sdkMedicationListResponse.getResult();
                            if (result == null) {
                                handleError(promise, sdkMedicationListResponse, "searchMedications");
                                return;
                            }
                            for (int i = 0; i < result.size(); i++) {
                                Medication medication = result.get(i);
                                // Keyed by getName, which updateMedications matches against the
                                // displayName that JS sends back.
                                medicationMap.put(medication.getName(), medication);
                            }
                            promise.resolve(CustomUtils.getObjectsAsWritableArray(result, "Medication"));
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding medications", error);
                            handleError(promise, error, "searchMedications");
                        });
    }

    /**
     * Loads the consumer's current medications and caches them in medicationMap the same way
     * searchMedications does, so medications already on file can be resubmitted by name.
     */
    @ReactMethod
    public void getMedications(Promise promise) {
        Log.d(LOG_TAG, "getMedications()");
        MainApplication.getConsumerService()
                .getMedications(consumer)
                .subscribe(
                        sdkMedicationListResponse -> {
                            List<Medication> medicationList = sdkMedicationListResponse.getResult();
                            if (medicationList == null) {
                                handleError(promise, sdkMedicationListResponse.getError());
                                return;
                            }
                            for (Medication medication : medicationList) {
                                medicationMap.put(medication.getName(), medication);
                            }
                            promise.resolve(CustomUtils.getObjectsAsWritableArray(medicationList, "Medication"));
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding medications", error);
                            handleError(promise, error, "getMedications");
                        });
    }

    /**
     * Builds the whole submitted list from the JS selection by looking up each entry's displayName
     * in medicationMap. Every selected name must therefore come from an earlier searchMedications
     * or getMedications call. The list is sent in a single updateMedications call.
     */
    @ReactMethod
    public void updateMedications(ReadableArray selectedMedications, Promise promise) {
        Log.d(LOG_TAG, "updateMedications()");
        List<Medication> medicationList = new ArrayList<>();
        for (int i = 0; i < selectedMedications.size(); i++) {
            ReadableMap medicationMap = selectedMedications.getMap(i);
            String displayName = medicationMap.getString("displayName");
            // The local ReadableMap shadows the field, which is why the cache lookup uses
            // this.medicationMap.
            Medication medication = this.medicationMap.get(displayName);
            medicationList.add(medication);
        }
        MainApplication.getConsumerService()
                .updateMedications(consumer, medicationList)
                .subscribe(
                        sdkMedicationsResponse -> { if (sdkMedicationsResponse.getError() != null) handleError(promise, sdkMedicationsResponse.getError()); else promise.resolve(true); },
                        error -> {
                            Log.e(LOG_TAG, "Error updating medications", error);
                            handleError(promise, error, "updateMedications");
                        });
    }

    /**
     * Fetches the consumer's vitals with null as the second argument, caches them for
     * updateVitals, and resolves a map shaped by CustomUtils.parseVitals.
     */
    @ReactMethod
    public void getVitals(Promise promise) {
        Log.d(LOG_TAG, "getVitals()");
        MainApplication.getConsumerService()
                .getVitals(consumer, null)
                .subscribe(
                        sdkVisitVitalsResponse -> {
                            Vitals vitals = sdkVisitVitalsResponse.getResult();
                            if (vitals == null) {
                                handleError(promise, sdkVisitVitalsResponse.getError());
                                return;
                            }
                            setVitals(vitals);
                            ReadableMap vitalsMap = CustomUtils.parseVitals(CustomUtils.convertJsonToMap(new JSONObject(gson.toJson(vitals))));
                            promise.resolve(vitalsMap);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding vitals", error);
                            handleError(promise, error, "getVitals");
                        });
    }

    /**
     * userInputVitals is a string array with fixed positions: weight in pounds, height in feet,
     * extra inches, temperature in Fahrenheit, systolic and diastolic pressure. Only non-empty
     * positions overwrite the vitals cached by getVitals, which must therefore run first. The
     * edited object is then sent together with the cached visit context.
     */
    @ReactMethod
    public void updateVitals(ReadableArray userInputVitals, Promise promise) {
        Log.d(LOG_TAG, "updateVitals()");
        String weightLb = userInputVitals.getString(0);
        String heightFt = userInputVitals.getString(1);
        String heightIn = userInputVitals.getString(2);
        String tempF = userInputVitals.getString(3);
        String bloodPressureTop = userInputVitals.getString(4);
        String bloodPressureBottom = userInputVitals.getString(5);
        // An empty string means no input, so the fetched value stays in place.
        if(!weightLb.equals("")){
            String[] weightComponents = weightLb.split("\\.");
            vitals.setWeightMajor(Integer.valueOf(weightComponents[0]));
            // Weight arrives as decimal pounds and is split at the dot. The whole part becomes
            // weightMajor, and the fraction of a pound is scaled by 16 (0 with no dot). For
            // "150.5" the major part is 150 and the minor part is (int)(0.5 * 16) = 8.
            vitals.setWeightMinor(weightComponents.length > 1 ? (int) (Double.parseDouble("0." + weightComponents[1]) * 16) : 0);
        }
        if (!heightFt.equals("")) {
            // Feet and inches are stored separately as heightMajor and heightMinor, so a height of
            // 5 ft 9 in arrives as "5" and "9".
            vitals.setHeightMajor(Integer.valueOf(heightFt));
        }
        if (!heightIn.equals("")) {
            vitals.setHeightMinor(Integer.valueOf(heightIn));
        }
        if (!tempF.equals("")) {
            // Temperature is the only decimal value; the other fields parse as integers, and
            // non-numeric text throws NumberFormatException from these calls.
            vitals.setTemperature(Double.valueOf(tempF));
        }
        if (!bloodPressureTop.equals("")) {
            vitals.setSystolic(Integer.valueOf(bloodPressureTop));
        }
        if (!bloodPressureBottom.equals("")) {
            vitals.setDiastolic(Integer.valueOf(bloodPressureBottom));
        }
            MainApplication.getConsumerService()
                    .updateVitals(consumer, vitals, visitContext)
                    .subscribe(
                            sdkVisitVitalsResponse -> { if (!handleError(promise, sdkVisitVitalsResponse, "updateVitals")) promise.resolve(true); },
                            error -> {
                                Log.e(LOG_TAG, "Error updating vitals", error);
                                handleError(promise, error, "updateVitals");
                            });
    }

    /**
     * Reads the document map's uri and type string, lets FileUtils build the SDK attachment from
     * that content, and adds it to the consumer's health documents. A FileNotFoundException while
     * preparing the attachment is rejected through handleError before any upload starts.
     */
    @ReactMethod
    public void uploadAttachment(ReadableMap doc, Promise promise) {
        Uri uri = Uri.parse(doc.getString("uri"));
        String type = doc.getString("type");
        try {
            UploadAttachment uploadAttachment = fileUtils.getUploadAttachment(mReactContext, MainApplication.getAWSDK(), uri, type);
            MainApplication.getConsumerService()
                    .addHealthDocument(consumer, uploadAttachment)
                    .subscribe(
                            sdkConsumerAttachmentsResponse -> { if (!handleError(promise, sdkConsumerAttachmentsResponse, "uploadAttachment")) promise.resolve(true); },
                            error -> {
                                Log.e(LOG_TAG, "Error uploading attachments", error);
                                handleError(promise, error, "uploadAttachment");
                            });
        } catch (FileNotFoundException error) {
                handleError(promise, error, "uploadAttachment");
        }
    }

    /**
     * Resolves the consumer's pharmacy as a parsed map, or null when the consumer has none on
     * file.
     */
    @ReactMethod
    public void getConsumerPharmacy(Promise promise) {
        Log.d(LOG_TAG, "getConsumerPharmacy()");
        MainApplication.getPharmacyService()
                .getConsumerPharmacy(consumer)
                .subscribe(
                        sdkPharmacyResponse -> {
                            Pharmacy consumerPharmacy = sdkPharmacyResponse.getResult();
                            if (consumerPharmacy != null) {
                                JSONObject jsonObject = new JSONObject(gson.toJson(consumerPharmacy));
                                ReadableMap consumerPharmacyMap = CustomUtils.convertJsonToMap(jsonObject);
                                ReadableMap parsedConsumerPharmacyMap = CustomUtils.parsePharmacy(consumerPharmacyMap);
                                promise.resolve(parsedConsumerPharmacyMap);
                            } else {
                                promise.resolve(null);
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching preferred pharmacy", error);
                            handleError(promise, error, "getConsumerPharmacy");
                        });
    }

    /**
     * Fetches pharmacies for the consumer, replaces pharmacyList with them, and resolves a
     * Pharmacy array. The two search methods below follow the same pattern.
     */
    @ReactMethod
    public void getPharmacies(Promise promise) {
        Log.d(LOG_TAG, "getPharmacies()");
        MainApplication.getPharmacyService()
                .getPharmacies(consumer)
                .subscribe(
                        sdkPharmaciesResponse -> {
                            List<Pharmacy> pharmacyList = sdkPharmaciesResponse.getResult();
                            if (pharmacyList == null) { handleError(promise, sdkPharmaciesResponse.getError()); return; }
                            setPharmacyList(pharmacyList);
                            promise.resolve(CustomUtils.getObjectsAsWritableArray(pharmacyList, "Pharmacy"));
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching pharmacies", error);
                            handleError(promise, error, "getPharmacies");
                        });
    }

    /**
     * Finds the selected pharmacy in the last cached pharmacyList and submits it as the consumer's
     * pharmacy. The name and the first address line must both match exactly, so two branches with
     * the same name are told apart by line1.
     */
    @ReactMethod
    public void updatePharmacy(ReadableMap selectedPharmacy, Promise promise) {
        Log.d(LOG_TAG, "updatePharmacy()");
        String name = selectedPharmacy.getString("name");
        ReadableMap address = selectedPharmacy.getMap("address");
        String line1 = address.getString("line1");
        Pharmacy pharmacy = null;
        for (Pharmacy listedPharmacy : pharmacyList) {
            if (listedPharmacy.getName().equals(name) && listedPharmacy.getAddress().getAddress1().equals(line1)) {
                pharmacy = listedPharmacy;
                break;
            }
        }
        MainApplication.getPharmacyService()
                .updatePharmacy(consumer, pharmacy)
                .subscribe(
                        sdkPharmacyResponse -> { if (sdkPharmacyResponse.getError() != null) handleError(promise, sdkPharmacyResponse.getError()); else promise.resolve(true); },
                        error -> {
                            Log.e(LOG_TAG, "Error updating consumer pharmacy", error);
                            handleError(promise, error, "updatePharmacy");
                        });
    }

    @ReactMethod
    public void searchPharmaciesByLatLng(Double latitude, Double longitude, Integer radiusMi, Promise promise) {
        Log.d(LOG_TAG, "searchPharmaciesByLatLng()");
        // Coordinates are narrowed from Double to float for the SDK, and radiusMi is passed
        // through with a final false argument. The results replace pharmacyList.
        MainApplication.getPharmacyService()
                .findPharmaciesNearMe(consumer, latitude.floatValue(), longitude.floatValue(), radiusMi, false)
                .subscribe(
                        sdkPharmaciesResponse -> {
                            List<Pharmacy> pharmacyList = sdkPharmaciesResponse.getResult();
                            if (pharmacyList == null) { handleError(promise, sdkPharmaciesResponse.getError()); return; }
                            setPharmacyList(pharmacyList);
                            promise.resolve(CustomUtils.getObjectsAsWritableArray(pharmacyList, "Pharmacy"));
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error searching pharmacies", error);
                            handleError(promise, error, "searchPharmaciesByLatLng");
                        });
    }

    /**
     * Searches by postal code alone; unlike the other lookups it passes no consumer. The results
     * replace pharmacyList.
     */
    @ReactMethod
    public void searchPharmaciesByZipCode(String zipCode, Promise promise) {
        Log.d(LOG_TAG, "searchPharmaciesByZipCode()");
        MainApplication.getPharmacyService()
                .findPharmaciesByZip(zipCode)
                .subscribe(
                        sdkPharmaciesResponse -> {
                            List<Pharmacy> pharmacyList = sdkPharmaciesResponse.getResult();
                            if (pharmacyList == null) { handleError(promise, sdkPharmaciesResponse.getError()); return; }
                            setPharmacyList(pharmacyList);
                            promise.resolve(CustomUtils.getObjectsAsWritableArray(pharmacyList, "Pharmacy"));
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error searching pharmacies", error);
                            handleError(promise, error, "searchPharmaciesByZipCode");
                        });
    }

    /**
     * Loads the consumer's shipping address into the address field. When none exists, JS receives
     * null but the field gets a fresh blank SDK address, which gives updateShippingAddress an
     * object to fill in.
     */
    @ReactMethod
    public void getShippingAddress(Promise promise) {
        Log.d(LOG_TAG, "getShippingAddress()");
        MainApplication.getPharmacyService()
                .getShippingAddress(consumer)
                .subscribe(
                        sdkAddressResponse -> {
                            Address address = sdkAddressResponse.getResult();
                            if (address != null) {
                                JSONObject jsonObject = new JSONObject(gson.toJson(address));
                                ReadableMap addressMap = CustomUtils.convertJsonToMap(jsonObject);
                                ReadableMap parsedAddressMap = CustomUtils.parseAddress(addressMap);
                                promise.resolve(parsedAddressMap);
                            } else {
                                address = MainApplication.getAWSDK().getNewAddress();
                                promise.resolve(null);
                            }
                            setAddress(address);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching consumer shipping address", error);
                            handleError(promise, error, "getShippingAddress");
                        });
    }

    /**
     * Edits the address cached by getShippingAddress in place with line1, city, state and postal
     * code from JS, sends it, and then caches the address the server returns. getShippingAddress
     * must have run first.
     */
    @ReactMethod
    public void updateShippingAddress(ReadableMap selectedAddress, Promise promise) {
        Log.d(LOG_TAG, "updateShippingAddress()");
        String line1 = selectedAddress.getString("line1");
        String city = selectedAddress.getString("city");
        String state = selectedAddress.getString("state");
        String postalCode = selectedAddress.getString("postalCode");
        address.setAddress1(line1);
        address.setCity(city);
        // The state arrives as a code such as NJ and is resolved to the SDK State entity.
        address.setState(MainApplication.getAWSDK().getStateByCode(state));
        address.setZipCode(postalCode);
        MainApplication.getPharmacyService()
                .updateShippingAddress(consumer, this.address)
                        .subscribe(
                                sdkConsumerShippingAddressResponse -> {
                                    if (handleError(promise, sdkConsumerShippingAddressResponse, "updateShippingAddress")) return;
                                    setAddress(sdkConsumerShippingAddressResponse.getResult());
                                    promise.resolve(true);
                                },
                                error -> {
                                    Log.e(LOG_TAG, "Error updating shipping address", error);
                                    handleError(promise, error, "updateShippingAddress");
                                });
    }

    /**
     * Synchronous read of the health plans known to the subscription manager, resolved as a
     * HealthPlan array. A JSONException is only printed.
     */
    @ReactMethod
    public void getHealthPlans(Promise promise) {
        Log.d(LOG_TAG, "getHealthPlans()");
        List<HealthPlan> healthPlans = MainApplication.getAWSDK().getConsumerSubscriptionManager().getHealthPlans();
        setHealthPlanList(healthPlans);
        try {
            promise.resolve(CustomUtils.getObjectsAsWritableArray(healthPlans, "HealthPlan"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous read of the subscriber relationship types, resolved as a Relationship array. A
     * JSONException is only printed.
     */
    @ReactMethod
    public void getSubscriberRelationships(Promise promise) {
        Log.d(LOG_TAG, "getSubscriberRelationships()");
        List<Relationship> relationshipList = MainApplication.getAWSDK().getConsumerSubscriptionManager().getRelationships();
        setRelationshipList(relationshipList);
        try {
            promise.resolve(CustomUtils.getObjectsAsWritableArray(relationshipList, "Relationship"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the consumer's insurance subscription as a parsed map, or null when none is on
     * file.
     */
    @ReactMethod
    public void getInsuranceSubscription(Promise promise) {
        Log.d(LOG_TAG, "getInsuranceSubscription()");
        MainApplication.getSubscriptionService()
                .getInsuranceSubscription(consumer)
                .subscribe(
                        sdkSubscriptionResponse -> {
                            Subscription subscription = sdkSubscriptionResponse.getResult();
                            if (subscription != null) {
                                ReadableMap subscriptionMap = CustomUtils.convertJsonToMap(new JSONObject(gson.toJson(subscription)));
                                promise.resolve(CustomUtils.parseInsuranceSubscription(subscriptionMap));
                            } else {
                                promise.resolve(null);
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching insurance subscription", error);
                            handleError(promise, error, "getInsuranceSubscription");
                        });
    }

    /**
     * Fills a new subscription update request, tied to the cached consumer and visit context, from
     * the JS form. The plan is matched by qualifier and the relationship by localized display
     * name. The primary subscriber's name and birth date are applied only when isPrimarySubscriber
     * is the string NO.
     */
    @ReactMethod
    public void updateInsuranceSubscription(ReadableMap selectedSubscription, Promise promise) {
        Log.d(LOG_TAG, "updateInsuranceSubscription()");
        String healthPlanName = selectedSubscription.getString("insuranceProvider");
        HealthPlan healthPlan = findHealthPlan(healthPlanName);
        String subscriberID = selectedSubscription.getString("subscriberId");
        String subscriberSuffix = selectedSubscription.getString("subscriberSuffix");
        String relationship = selectedSubscription.getString("relationship");
        String isPrimarySubscriber = selectedSubscription.getString("isPrimarySubscriber");
        String primarySubscriberFirstName = selectedSubscription.getString("firstName");
        String primarySubscriberLastName = selectedSubscription.getString("lastName");
        String month = selectedSubscription.getString("month");
        String day = selectedSubscription.getString("day");
        String year = selectedSubscription.getString("year");
        // The month, day and year strings are joined with slashes to fit the MM/dd/yyyy pattern
        // parsed below. A ParseException is printed and the birth date stays unset.
        String dob = month.concat("/").concat(day).concat("/").concat(year);
        SubscriptionUpdateRequest subscriptionUpdateRequest =
                MainApplication.getAWSDK().getConsumerSubscriptionManager()
                        .getNewSubscriptionUpdateRequest(consumer, visitContext);
        Subscription subscription = subscriptionUpdateRequest.getSubscription();
        subscription.setHealthPlan(healthPlan);
        subscription.setSubscriberId(subscriberID);
        subscription.setSubscriberSuffix(subscriberSuffix);
        // findSubscriberRelationship falls back to the first relationship when the display name
        // matches none.
        subscription.setRelationship(findSubscriberRelationship(relationship));
        // Compared as the exact string NO, so any other value, including a lowercase no, skips the
        // primary-subscriber fields.
        if (isPrimarySubscriber.equals("NO")) {
            subscription.setPrimarySubscriberFirstName(primarySubscriberFirstName);
            subscription.setPrimarySubscriberLastName(primarySubscriberLastName);
            try {
                subscription.setPrimarySubscriberDateOfBirth(Objects.requireNonNull(SDKLocalDate.valueOf(dob, "MM/dd/yyyy", TimeZone.getDefault())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        MainApplication.getSubscriptionService()
                .updateInsuranceSubscription(subscriptionUpdateRequest)
                .subscribe(
                        sdkSubscriptionResponse -> { if (!handleError(promise, sdkSubscriptionResponse, "updateInsuranceSubscription")) promise.resolve(true); },
                        error -> {
                            Log.e(LOG_TAG, "Error updating insurance subscription", error);
                            handleError(promise, error, "updateInsuranceSubscription");
                        });
    }

    /**
     * Submits a freshly created update request for the cached consumer and visit context without
     * changing any of its fields.
     */
    @ReactMethod
    public void deleteInsuranceSubscription(Promise promise) {
        Log.d(LOG_TAG, "deleteInsuranceSubscription()");
        SubscriptionUpdateRequest subscriptionUpdateRequest =
                MainApplication.getAWSDK().getConsumerSubscriptionManager()
                        .getNewSubscriptionUpdateRequest(consumer, visitContext);
        MainApplication.getSubscriptionService()
                .updateInsuranceSubscription(subscriptionUpdateRequest)
                .subscribe(
                        sdkSubscriptionResponse -> { if (!handleError(promise, sdkSubscriptionResponse, "deleteInsuranceSubscription")) promise.resolve(true); },
                        error -> {
                            Log.e(LOG_TAG, "Error updating insurance subscription", error);
                            handleError(promise, error, "deleteInsuranceSubscription");
                        });
    }

    /**
     * Reads the cost from the visit cached by buildVisit and resolves it as a map from
     * CustomUtils.parseVisitCost, with eligibilityRequestStatus added.
     */
    @ReactMethod
    public void getVisitCost(Promise promise) {
        Log.d(LOG_TAG, "getVisitCost()");
        VisitCost visitCost = visit.getVisitCost();
        try {
            WritableMap parsedVisitCostMap = CustomUtils.parseVisitCost(CustomUtils.convertJsonToMap(new JSONObject(gson.toJson(visitCost))));
            // A cost with no eligibility request status is reported to JS as NOT_COVERED;
            // otherwise the SDK's status string is passed through unchanged.
            if (visitCost.getEligibilityRequestStatus() == null) {
                parsedVisitCostMap.putString("eligibilityRequestStatus", "NOT_COVERED");
            } else {
                parsedVisitCostMap.putString("eligibilityRequestStatus", visitCost.getEligibilityRequestStatus());
            }
            promise.resolve(parsedVisitCostMap);
        } catch (JSONException e) {
            handleError(promise, e, "getVisitCost");
        }
    }

    /**
     * Applies the code only when the visit's cost allows a coupon. Success resolves true.
     */
    @ReactMethod
    public void applyCouponCode(String enteredCouponCode, Promise promise) {
        Log.d(LOG_TAG, "applyCouponCode():" + enteredCouponCode);
        VisitCost visitCost = visit.getVisitCost();
        if (visitCost.canApplyCouponCode()) {
            MainApplication.getVisitService()
                    .applyCouponCode(visit, enteredCouponCode)
                    .subscribe(
                            sdkCouponCodeResponse -> { if (sdkCouponCodeResponse.getError() != null) handleError(promise, sdkCouponCodeResponse.getError()); else promise.resolve(true); },
                            error -> {
                                Log.e(LOG_TAG, "Error applying coupon code", error);
                                handleError(promise, error, "applyCouponCode");
                            });
        } else promise.reject("applyCouponCode", "A coupon code can't be applied to this visit");
    }

    /**
     * Resolves the consumer's stored payment method as a parsed map, or null when none is on file.
     */
    @ReactMethod
    public void getPaymentMethod(Promise promise) {
        Log.d(LOG_TAG, "getPaymentMethod()");
        MainApplication.getPaymentService()
                .getPaymentMethod(consumer)
                .subscribe(
                        sdkPaymentMethodResponse -> {
                            PaymentMethod paymentMethod = sdkPaymentMethodResponse.getResult();
                            if (paymentMethod != null) {
                                ReadableMap paymentMethodMap = CustomUtils.convertJsonToMap(new JSONObject(gson.toJson(paymentMethod)));
                                promise.resolve(CustomUtils.parsePaymentMethod(paymentMethodMap));
                            } else {
                                promise.resolve(null);
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching payment method", error);
                            handleError(promise, error, "getPaymentMethod");
                        });
    }

    /**
     * Turns the cached visit context into a visit. Success needs both a returned visit and no
     * eligibility error on its cost. An eligibility error is rejected with that SDKError even
     * though the visit is already cached.
     */
    @ReactMethod
    public void buildVisit(Promise promise) {
        Log.d(LOG_TAG, "buildVisit()");
        MainApplication.getVisitService()
                .buildVisit(this.visitContext)
                .subscribe(
                        sdkVisitResponse -> {
                            Visit visit = sdkVisitResponse.getResult();
                            // The result is cached before the null check, so a response without a
                            // visit also clears any earlier cached visit.
                            setVisit(visit);
                            if (visit == null) {
                                handleError(promise, sdkVisitResponse, "buildVisit");
                            } else {
                                SDKError eligibilityError = visit.getVisitCost().getEligibilityError();
                                if (eligibilityError == null) {
                                    promise.resolve(true);
                                } else {
                                    handleError(promise, eligibilityError);
                                }
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error building visit", error);
                            handleError(promise, error, "buildVisit");
                        });
    }

    /**
     * Starts matchmaking for the cached visit. The outcome reaches JS as an AmwellEvent named
     * findFirstAvailable, and the promise is used only on the error path.
     */
    @ReactMethod
    public void findFirstAvailable(Promise promise) {
        Log.d(LOG_TAG, "findFirstAvailable()");
        MainApplication.getVisitService()
                .startMatchmaking(this.visit)
                .subscribe(
                        sdkMatchmakerResponse -> {
                            if (sdkMatchmakerResponse.getError() != null) { handleError(promise, sdkMatchmakerResponse.getError()); return; }
                            // providerFound is "false" when the provider list is exhausted or the
                            // request is gone, and "true" for a found provider.
                            if (sdkMatchmakerResponse.isProviderListExhausted() || sdkMatchmakerResponse.isRequestGone()) {
                                Map<String, String> eventMap = new HashMap<>();
                                eventMap.put("eventName", "findFirstAvailable");
                                eventMap.put("providerFound", "false");
                                EventUtil.sendEvent("AmwellEvent", mReactContext, eventMap);
                            } else {
                                Map<String, String> eventMap = new HashMap<>();
                                eventMap.put("eventName", "findFirstAvailable");
                                eventMap.put("providerFound", "true");
                                EventUtil.sendEvent("AmwellEvent", mReactContext, eventMap);
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error finding first available provider", error);
                            handleError(promise, error, "findFirstAvailable");
                        });
    }

    /**
     * Starts WaitingRoomActivity for the cached visit from the current activity. Any exception,
     * including the NullPointerException raised when no activity is in front, is rejected through
     * handleError.
     */
    @ReactMethod
    public void joinWaitingRoom(Promise promise) {
        Log.d(LOG_TAG, "joinWaitingRoom()");
        try {
            Intent intent = WaitingRoomActivity.makeIntentNoFlags(mReactContext, this.visit);
            Objects.requireNonNull(getCurrentActivity()).startActivity(intent);
            promise.resolve(true);
        } catch (Exception error) {
            Log.e(LOG_TAG, "Error joining waiting room", error);
            handleError(promise, error, "joinWaitingRoom");
        }
    }

    /**
     * Builds a payment request for the cached visit from the JS card form, adds a billing address
     * in the US, and sends it. JS receives the parsed payment method the service returns, or a
     * rejection when the service returns none.
     */
    @ReactMethod
    public void updatePaymentMethod(ReadableMap paymentMethod, Promise promise) {
        Log.d(LOG_TAG, "updatePaymentMethod()");
        CreatePaymentRequest request = MainApplication.getAWSDK().getConsumerPaymentManager().getNewCreatePaymentRequest(visit);
        String nameOnCard = paymentMethod.getString("billingName");
        String creditCardNumber = paymentMethod.getString("cardNumber");
        String expirationDate = paymentMethod.getString("expirationDate");
        // expirationDate is expected as MM/YY, so "08/27" splits into the month "08" and the year
        // "27".
        String[] date = expirationDate.split("/");
        String securityCode = paymentMethod.getString("securityCode");
        String line1 = paymentMethod.getString("line1");
        String city = paymentMethod.getString("city");
        String stateString = paymentMethod.getString("state");
        State state = MainApplication.getAWSDK().getStateByCode(stateString);
        Country country = null;
        // The billing country is always the supported country whose code is US, or null if the SDK
        // lists no such country.
        for(Country countryItem : MainApplication.getAWSDK().getSupportedCountries()) {
            if (countryItem.getCode().equals("US")) {
                country = countryItem;
                break;
            }
        }
        String postalCode = paymentMethod.getString("postalCode");
        request.setNameOnCard(nameOnCard);
        request.setCreditCardNumber(creditCardNumber);
        request.setCreditCardMonth(Integer.parseInt(date[0]));
        Calendar now = Calendar.getInstance();
        String thisYear = Integer.toString(now.get(Calendar.YEAR));
        // The two-digit year is expanded with the first two digits of the current year, so when
        // the current year starts with 20, "27" becomes 2027.
        String year = thisYear.substring(0, 2).concat(date[1]);
        request.setCreditCardYear(Integer.parseInt(year));
        request.setCreditCardSecCode(securityCode);
        // The same postal code is used for the card ZIP and for the billing address below.
        request.setCreditCardZip(postalCode);
        Address billingAddress = MainApplication.getAWSDK().getNewAddress();
        billingAddress.setAddress1(line1);
        // line2 is optional and is set only when the key is present.
        if (paymentMethod.hasKey("line2")) {
            String line2 = paymentMethod.getString("line2");
            billingAddress.setAddress2(line2);
        }
        billingAddress.setCity(city);
        billingAddress.setState(state);
        billingAddress.setCountry(country);
        billingAddress.setZipCode(postalCode);
        request.setAddress(billingAddress);
        MainApplication.getPaymentService()
                .updatePaymentMethod(request)
                .subscribe(
                        sdkPaymentMethodResponse -> {
                            PaymentMethod result = sdkPaymentMethodResponse.getResult();
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(gson.toJson(result));
                                ReadableMap paymentMap = CustomUtils.convertJsonToMap(jsonObject);
                                ReadableMap parsedPaymentMethod = CustomUtils.parsePaymentMethod(paymentMap);
                                promise.resolve(parsedPaymentMethod);
                            } else {
                                promise.reject("Error", "Error updating payment method");
                            }
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error updating payment method", error);
                            handleError(promise, error, "updatePaymentMethod");
                        });
    }

    /**
     * Resolves the enrollment disclaimer as a string; this call passes no consumer or
     * authentication.
     */
    @ReactMethod
    public void getEnrollmentDisclaimer(Promise promise) {
        Log.d(LOG_TAG, "getEnrollmentDisclaimer()");
        MainApplication.getConsumerService()
                .getEnrollmentDisclaimer()
                .subscribe(
                        sdkEnrollmentDisclaimerResponse -> {
                            String enrollmentDisclaimer = sdkEnrollmentDisclaimerResponse.getResult();
                            promise.resolve(enrollmentDisclaimer);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching enrollment disclaimer", error);
                            handleError(promise, error, "getEnrollmentDisclaimer");
                        });
    }

    /**
     * Sets the consumer's current location from a state code and sends the change through
     * updateConsumer.
     */
    @ReactMethod
    public void updateConsumerLocation(String state, Promise promise){
        Log.d(LOG_TAG, "updateConsumerLocation()");
        if(this.consumer.isDependent()){
            promise.resolve(true);
            return;
        }
        ConsumerUpdate consumerUpdate =
                MainApplication.getConsumerService()
                        .getNewConsumerUpdate(this.consumer);
        consumerUpdate.setCurrentLocationState(MainApplication.getAWSDK().getStateByCode(state));
        updateConsumer(consumerUpdate, promise);
    }

    /**
     * Clears the authentication held inside the SDK. This module's authentication and consumer
     * fields keep their values.
     */
    @ReactMethod
    public void clearAuthentication(Promise promise) {
        Log.d(LOG_TAG, "clearAuthentication");
        MainApplication.getAWSDK().clearAuthentication();
        promise.resolve(true);
    }

    /**
     * Chooses the practice used for provider searches. A single practice is taken as it is. With
     * several practices, the target is PRACTICE_DAY_SCMD_SOURCE_ID for NY or NJ and
     * PRACTICE_DAY_AMG_SOURCE_ID for any other state, and the first practice is the fallback when
     * no id matches. A JSONException returns whatever has been chosen so far.
     */
    private PracticeInfo findPractice(List<PracticeInfo> practices, String state) {
        PracticeInfo practiceInfo = null;
        try {
            String sourceId = PRACTICE_NIGHT_AMG_SOURCE_ID;
            // Practices are serialized only to read each sourceId. Index i in this array is taken
            // to be practices.get(i).
            WritableArray practicesMap = CustomUtils.getObjectsAsWritableArray(practices, "PracticeInfo");
            if (practices.size() == 1) {
                practiceInfo = practices.get(0);
            } else if (practices.size() > 1) {
                // Exact uppercase comparison, so "ny" falls into the else branch and targets
                // PRACTICE_DAY_AMG_SOURCE_ID.
                if (state.equals("NY") || state.equals("NJ")) {
                    sourceId = PRACTICE_DAY_SCMD_SOURCE_ID;
                } else {
                    sourceId = PRACTICE_DAY_AMG_SOURCE_ID;
                }
            }
            // For example, with three practices and state NJ the target is
            // PRACTICE_DAY_SCMD_SOURCE_ID. If the second practice has that id, it is returned;
            // otherwise the first practice is.
            for (int i = 0; i < practicesMap.size(); i++) {
                ReadableMap practiceMap = practicesMap.getMap(i);
                String id = practiceMap.getString("sourceId");
                if (id.equals(sourceId)) {
                    practiceInfo = practices.get(i);
                    break;
                }
            }
            if (practiceInfo == null) {
                practiceInfo = practices.get(0);
            }
        } catch (JSONException error) {
        }
        return practiceInfo;
    }

    /**
     * Shared by the phone and location updates. It sends the ConsumerUpdate and replaces this
     * module's cached consumer with the response's result before resolving true. The copy held in
     * state utilities is not touched.
     */
    private void updateConsumer(ConsumerUpdate consumerUpdate, Promise promise) {
        MainApplication.getConsumerService()
                .updateConsumer(consumerUpdate)
                .subscribe(
                        sdkConsumerResponse -> {
                            if (handleError(promise, sdkConsumerResponse, "updateConsumer")) return;
                            setConsumer(sdkConsumerResponse.getResult());
                            promise.resolve(true);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error updating consumer", error);
                            handleError(promise, error, "updateConsumer");
                        });
    }

    /**
     * Fetches the full text of a LegalText and settles the caller's promise with that string. Both
     * the outstanding disclaimer and the privacy notice go through here.
     */
    private void getLegalText(LegalText legalText, Promise promise) {
        MainApplication.getAuthenticationService()
                .getLegalText(legalText)
                .subscribe(
                        sdkLegalTextResponse -> {
                            String legalString = sdkLegalTextResponse.getResult();
                            promise.resolve(legalString);
                        },
                        error -> {
                            Log.e(LOG_TAG, "Error fetching legal text", error);
                            handleError(promise, error, "getLegalText");
                        });
    }

    // Returns the video modality, or the last listed modality when there is no video one
    private VisitModality getVisitContextModality(VisitContext visitContext) {
        VisitModality modality = null;
        // For example, modality types [A, VIDEO, B] stop at VIDEO, while [A, B] end on B. An empty
        // list returns null.
        for (VisitModality visitModality : visitContext.getPractice().getVisitModalities()) {
            modality = visitModality;
            if ("VIDEO".equals(modality.getModalityType())) {
                break;
            }
        }
        return modality;
    }

   private Consumer findDependent(ReadableMap dependent, ArrayList<Consumer> subDependents) {
       Consumer dep = null;
       String firstName = dependent.getString("firstName");
       String lastName = dependent.getString("lastName");
       String gender = dependent.getString("gender");
       SDKLocalDate dob = null;
       try {
           dob = SDKLocalDate.valueOf(dependent.getString("dob"), "yyyy-MM-dd", TimeZone.getDefault());
       } catch (ParseException e) {
           e.printStackTrace();
       }
       for (Consumer subDep : subDependents) {
           String subFirstName = subDep.getFirstName();
           String subLastName = subDep.getLastName();
           SDKLocalDate subDob = subDep.getDob();
           String subGender = subDep.getGender();
           if (subFirstName.equalsIgnoreCase(firstName) && subLastName.equalsIgnoreCase(lastName) && subGender.equalsIgnoreCase(gender) &&
                   subDob.getMonth() == dob.getMonth() && subDob.getDay() == dob.getDay() && subDob.getYear() == dob.getYear()) {
               dep = subDep;
                  break;
           }
       }
       return dep;
   }

   /**
    * Linear search of the subscription manager's plans by exact qualifier, returning null when
    * nothing matches.
    */
   private HealthPlan findHealthPlan(String healthPlanName) {
        HealthPlan healthPlan = null;
        for (HealthPlan plan : MainApplication.getAWSDK().getConsumerSubscriptionManager().getHealthPlans()) {
            if (plan.getQualifier().equals(healthPlanName)) {
                healthPlan = plan;
                break;
            }
        }
       return healthPlan;
   }

    /**
     * Starts from the first relationship as a default and replaces it with the first one whose
     * localized display name equals relationshipType.
     */
    private Relationship findSubscriberRelationship(String relationshipType) {
        Relationship relationship = null;
        List<Relationship> relationshipList = MainApplication.getAWSDK().getConsumerSubscriptionManager().getRelationships();
        relationship = relationshipList.get(0);
        for (Relationship relationshipItem : relationshipList) {
            if (relationshipItem.getLocalizedDisplayName().equals(relationshipType)) {
                relationship = relationshipItem;
                break;
            }
        }
        return relationship;
    }

    /**
     * Forwards each local AmwellEvent broadcast to JS as a device event with the same name,
     * carrying the intent's extras as string values.
     */
    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WritableMap notificationMap = Arguments.createMap();
            // Copy all non-null intent extras into the event map as strings
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Values are converted with toString, so an Integer extra 3 arrives as "3" and a
                // Boolean true arrives as "true". The intent's action is not forwarded.
                for (String key : bundle.keySet()) {
                    if (bundle.get(key) != null) {
                        notificationMap.putString(key, bundle.get(key).toString());
                    }
                }
            }
            // Emitted through RCTDeviceEventEmitter, where JS listeners subscribe to AmwellEvent.
            // An intent with no extras still emits an empty map.
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AmwellEvent", notificationMap);
        }
    }

    /**
     * Rejects with the calling method's name as the code. Two exact messages, "consumer is missing
     * or unauthenticated" and "No consumer present, please log in", are treated as an expired
     * session: an authExpired event is sent through EventUtil and the promise is rejected with
     * code UNAUTHORIZED.
     */
    public void handleError(Promise promise, Throwable error, String method) {
        if ("consumer is missing or unauthenticated".equals(error.getMessage()) || "No consumer present, please log in".equals(error.getMessage())) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("eventName", "authExpired");
            EventUtil.sendEvent("AmwellEvent", mReactContext, eventMap);
            promise.reject("UNAUTHORIZED", "No consumer present, please log in");
            return;
        }
        promise.reject(method, error);
    }

    /**
     * Overload for SDKError results. An HTTP 401 response code counts as an expired session and is
     * handled as in the Throwable overload, and the error's reason and message become the
     * rejection code and text.
     */
    public void handleError(Promise promise, SDKError error) {
        if (error.getHttpResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("eventName", "authExpired");
            EventUtil.sendEvent("AmwellEvent", mReactContext, eventMap);
            promise.reject("UNAUTHORIZED", "No consumer present, please log in");
            return;
        }
        promise.reject(error.getSDKErrorReason(), error.getMessage());
    }

    /**
     * Rejects a validated response that carries an SDK error or validation messages; true when it
     * did.
     */
    private boolean handleError(Promise promise, SDKValidatedResponse<?, ? extends SDKError> response, String method) {
        if (response.getError() != null) {
            handleError(promise, response.getError());
            return true;
        }
        if (response.getValidationMessages() != null) {
            promise.reject(method, "Validation failed: " + response.getValidationMessages());
            return true;
        }
        return false;
    }

    /**
     * The private setters below only swap the cached reference. They neither copy nor check the
     * value, so passing null clears the field.
     */
    private void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    private void setAddress(Address address) {
        this.address = address;
    }

    private void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    private void setVisitContext(VisitContext visitContext) {
        this.visitContext = visitContext;
    }

    private void setConditionList(List<Condition> conditionList) {
        this.conditionList = conditionList;
    }

    private void setRelationshipList(List<Relationship> relationshipList) {
        this.relationshipList = relationshipList;
    }

    private void setFirstAvailableConfiguration(FirstAvailableConfiguration firstAvailableConfiguration) {
        this.firstAvailableConfiguration = firstAvailableConfiguration;
    }

    private void setHealthPlanList(List<HealthPlan> healthPlanList) {
        this.healthPlanList = healthPlanList;
    }

    private void setAllergyList(List<Allergy> allergyList) {
        this.allergyList = allergyList;
    }

    private void setVitals(Vitals vitals) {
        this.vitals = vitals;
    }

    private void setPharmacyList(List<Pharmacy> pharmacyList) {
        this.pharmacyList = pharmacyList;
    }

    private void setPractice(PracticeInfo practiceInfo) {
        this.practiceInfo = practiceInfo;
    }

    private void setVisit(Visit visit) {
        this.visit = visit;
    }

    private void setProvider(ProviderInfo provider) {
        this.provider = provider;
    }

    private void setProviders(List<ProviderInfo> providers) {
        this.providers = providers;
    }

}
