/*
 * Exposes the SDK's initialization, login, two-factor and legal-text calls as Observables. Each
 * method builds its Observable with Observable.create, so no SDK call is made until subscription,
 * and every new subscription starts a fresh call. The SDK answers through an
 * ObservableEmitterSDKCallback, which emits one SDKResponse holding the entity or the SDK error
 * and then completes. The Authentication returned by authenticate or thirdPartyAuthenticate is the
 * object later passed to the two-factor setup, send and validate methods.
 */
package com.telterel.mobile.amwell.rx.service;

import android.net.Uri;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.authentication.AuthenticationRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A service providing Rx based methods of invoking the authentication operations of the {@link com.taldavo.sdk.AWSDK}.
 */
public class AuthenticationService extends BaseObservableService<AWSDK>{
    /**
     * Create an instance.
     *
     * @param awsdk the {@link AWSDK} instance to proxy
     */
    public AuthenticationService(final AWSDK awsdk) {
        // Hands the SDK to the base class; getManager(AWSDK) at the end of this class returns it
        // unchanged as the manager.
        super(awsdk);
    }

    /**
     * Proxy method to {@link AWSDK#initialize(Map, SDKCallback)}.
     *
     * @param baseServiceUrl see {@link AWSDK#initialize(Map, SDKCallback)}
     * @param clientKey      see {@link AWSDK#initialize(Map, SDKCallback)}
     * @param launchUri      see {@link AWSDK#initialize(Map, SDKCallback)}
     * @param callerId       see {@link AWSDK#initialize(Map, SDKCallback)}
     * @return the {@code Observable} representing this initialization operation
     */
    public Observable<SDKResponse<Void, SDKError>> initializeSdk(final String baseServiceUrl, final String clientKey,
                                                                  final Uri launchUri, final UUID callerId) {
        // This is the anonymous-class form of the pattern the lambdas below use; the properties
        // map is rebuilt on each subscription from the captured parameters.
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Void, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Void, SDKError>> emitter) throws Exception {
                // initialization properties keyed by index: base URL, client key, launch URI, caller id
                final Map<Integer, Object> properties = new HashMap<>();
                properties.put(0, baseServiceUrl);
                properties.put(1, clientKey);
                properties.put(2, launchUri);
                properties.put(3, callerId);

                // initialize may throw AWSDKInitializationException before any callback runs.
                // Catching it here sends it to the subscriber as an Rx error, whereas problems the
                // SDK reports through the callback arrive as an onNext response carrying an
                // SDKError.
                try {
                    // With a Void entity, the response part of the emitted SDKResponse is always
                    // null, so success shows as a null error.
                    getManager().initialize(properties, new ObservableEmitterSDKCallback<>(emitter, log));

                } catch (AWSDKInitializationException e) {
                    emitter.onError(e);
                }
            }
        });
    }
    /**
     * Proxy method to {@link AWSDK#authenticate(AuthenticationRequest, SDKCallback)}.
     *
     * @param authenticationRequest see {@link AWSDK#authenticate(AuthenticationRequest,
     *                              SDKCallback)}
     * @return the {@code Observable} representing this authentication operation
     */
    public Observable<SDKResponse<Authentication, SDKError>> authenticate(
            final AuthenticationRequest authenticationRequest) {
        // The lambda stands in for ObservableOnSubscribe. The emitter's type is inferred from the
        // return type, which in turn fixes the callback's entity type to Authentication.
        return Observable.create(emitter -> getManager().authenticate(authenticationRequest,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Proxy method to {@link AWSDK#authenticateMutual(String, SDKCallback)}.
     *
     * @param authToken see {@link AWSDK#authenticateMutual(String, SDKCallback)}
     * @return the {@code Observable} representing this third party authentication operation
     */
    public Observable<SDKResponse<Authentication, SDKError>> thirdPartyAuthenticate(
            final String authToken) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Authentication, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Authentication, SDKError>> emitter) throws Exception {
                // Emits the same kind of Authentication response as authenticate, so both login
                // paths feed the same two-factor steps.
                getManager().authenticateMutual(authToken,
                        new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Proxy method to {@link AWSDK#setupTwoFactorAuthentication(Authentication, String, boolean,
     * SDKCallback)}.
     *
     * @param authentication           see {@link AWSDK#setupTwoFactorAuthentication(Authentication,
     *                                 String, boolean, SDKCallback)}
     * @param phoneNumber              see {@link AWSDK#setupTwoFactorAuthentication(Authentication,
     *                                 String, boolean, SDKCallback)}
     * @param sendVerificationOnCreate see {@link AWSDK#setupTwoFactorAuthentication(Authentication,
     *                                 String, boolean, SDKCallback)}
     * @return the {@code Observable} representing this two factor setup operation
     */
    public Observable<SDKResponse<Authentication, SDKError>> setupTwoFactorAuthentication(
            final Authentication authentication, final String phoneNumber,
            final boolean sendVerificationOnCreate) {
        // sendVerificationOnCreate is passed straight through; this service adds no logic of its
        // own and only changes how the result is delivered.
        return Observable.create(emitter -> getManager()
                .setupTwoFactorAuthentication(authentication, phoneNumber, sendVerificationOnCreate,
                                new ObservableEmitterSDKCallback<>(emitter,
                                log)));
    }

    /**
     * Proxy method to {@link AWSDK#sendTwoFactorAuthenticationCode(Authentication, SDKCallback)}.
     *
     * @param authentication see {@link AWSDK#sendTwoFactorAuthenticationCode(Authentication,
     *                       SDKCallback)}
     * @return the {@code Observable} representing this two factor code send operation
     */
    public Observable<SDKResponse<Authentication, SDKError>> sendTwoFactorAuthenticationCode(
            final Authentication authentication) {
        // Every subscription sends another request to the SDK, so resubscribing a returned
        // Observable repeats the send.
        return Observable.create(emitter -> getManager()
                .sendTwoFactorAuthenticationCode(authentication,
                        new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Proxy method to {@link AWSDK#validateTwoFactorAuthenticationCode(Authentication, String,
     * boolean, SDKCallback)}.
     *
     * @param authentication     see
     *                           {@link AWSDK#validateTwoFactorAuthenticationCode(Authentication,
     *                           String, boolean, SDKCallback)}
     * @param code               see
     *                           {@link AWSDK#validateTwoFactorAuthenticationCode(Authentication,
     *                           String, boolean, SDKCallback)}
     * @param rememberDevice     see
     *                           {@link AWSDK#validateTwoFactorAuthenticationCode(Authentication,
     *                           String, boolean, SDKCallback)}
     * @return the {@code Observable} representing the two factor verification operation
     */
    public Observable<SDKResponse<Authentication, SDKError>> validateTwoFactorAuthenticationCode(
            final Authentication authentication, final String code,
            final boolean rememberDevice) {
        // Arguments are forwarded in declaration order: code is the String and rememberDevice the
        // boolean that the SDK method takes.
        return Observable.create(emitter -> getManager()
                .validateTwoFactorAuthenticationCode(authentication, code, rememberDevice,
                        new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Gets the legal text for a given {@link LegalText}.
     *
     * @param legalText the {@link LegalText} to load.
     * @return the {@code Observable} use to wrap this call.
     */
    public Observable<SDKResponse<String, SDKError>> getLegalText(
            final LegalText legalText) {
        // Emits the loaded text as the String entity of the response.
        return Observable.create(emitter ->
                getManager().getLegalText(legalText,
                        new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * The authentication calls live on AWSDK itself rather than on a sub-manager, so the SDK is
     * returned unchanged as the manager.
     */
    @Override
    protected AWSDK getManager(AWSDK awsdk) {
        return awsdk;
    }
}
