/*
 * The SDK's entry object, made by AWSDKFactory: initialisation, authentication, the reference data
 * the initialisation fetched, and the managers (one instance each per SDK).
 */
package com.taldavo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.authentication.AuthenticationRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.taldavo.sdk.manager.DevicePairingManager;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.taldavo.sdk.manager.VisitManager;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface AWSDK {

    AWSDKLogger getDefaultLogger();

    /**
     * Init params are keyed by Integer. Failure can arrive either as a thrown
     * AWSDKInitializationException or through the callback, whose success type is Void.
     */
    void initialize(@NonNull Map<Integer, Object> initParams, @NonNull SDKCallback<Void, SDKError> callback) throws AWSDKInitializationException;

    /** What the launch URI of the last initialize asks for (an appointment, a video invitation). */
    @NonNull SDKLaunchParams getLaunchParams();

    /**
     * The request is built by newAuthenticationRequest. The resulting Authentication is what the
     * two-factor methods take, and its outstanding disclaimer is a LegalText that getLegalText can
     * turn into text.
     */
    void authenticate(@NonNull AuthenticationRequest authenticationRequest, @NonNull SDKCallback<Authentication, SDKError> callback);

    /**
     * Signs in with an existing token instead of a username and password.
     */
    void authenticateMutual(@NonNull String authToken, @NonNull SDKCallback<Authentication, SDKError> callback);

    /**
     * Registers a phone number for two-factor sign-in. sendVerificationOnCreate controls whether a
     * code is sent right away, and the updated Authentication comes back through the callback.
     */
    void setupTwoFactorAuthentication(@NonNull Authentication authentication, @NonNull String phoneNumber, boolean sendVerificationOnCreate, @NonNull SDKCallback<Authentication, SDKError> callback);

    void sendTwoFactorAuthenticationCode(@NonNull Authentication authentication, @NonNull SDKCallback<Authentication, SDKError> callback);

    /**
     * rememberDevice is passed through with the code. The callback receives the Authentication
     * that results.
     */
    void validateTwoFactorAuthenticationCode(@NonNull Authentication authentication, @NonNull String code, boolean rememberDevice, @NonNull SDKCallback<Authentication, SDKError> callback);

    /**
     * Resolves a LegalText to its text.
     */
    void getLegalText(@NonNull LegalText legalText, @NonNull SDKCallback<String, SDKError> callback);

    @NonNull AuthenticationRequest newAuthenticationRequest(@NonNull String username, @NonNull String password);

    @NonNull List<Language> getLanguages();

    /**
     * Returns null when no state has this code.
     */
    @Nullable State getStateByCode(@NonNull String code);

    /**
     * Carries no nullness annotation, unlike the reference-data getters around it.
     */
    SystemConfiguration getConfiguration();

    /**
     * Returns a fresh Address for the caller to fill and pass to other calls.
     */
    @NonNull Address getNewAddress();

    /**
     * Wraps a stream with its name and MIME type for an upload.
     */
    @NonNull UploadAttachment getNewUploadAttachment(@NonNull String name, @NonNull String mimeType, @NonNull InputStream content);

    @NonNull List<Country> getSupportedCountries();

    /**
     * Drops the current sign-in.
     */
    void clearAuthentication();

    Locale getPreferredLocale();

    @NonNull ConsumerManager getConsumerManager();

    @NonNull ConsumerPaymentManager getConsumerPaymentManager();

    @NonNull ConsumerSubscriptionManager getConsumerSubscriptionManager();

    @NonNull PracticeProvidersManager getPracticeProvidersManager();

    @NonNull SecureMessageManager getSecureMessageManager();

    @NonNull VisitManager getVisitManager();

    @NonNull DevicePairingManager getDevicePairingManager();
}
