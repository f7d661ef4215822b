/*
 * Practices and providers: the consumer's practices (through the consumer's "practices" link), a
 * practice's providers searched by language and state (the practice's "providers" link), the
 * practice's first-available configuration (its "onDemandSpecialties" link: the first specialty
 * listed), one provider's details (the provider's own URL), and the loader of a provider's image.
 */
package com.taldavo.sdk.internal.manager;

import com.taldavo.sdk.AWSDK;
import android.widget.ImageView;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.api.PracticeProvidersAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl;
import com.taldavo.sdk.internal.entity.wrapper.PracticeSpecialtiesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PracticesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ProviderInfosWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ProviderWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.RequestValidator.NamedConditionRule;
import com.taldavo.sdk.internal.util.RequestValidator.RequestRule;
import com.taldavo.sdk.manager.helper.SdkImageLoader;
import java.util.List;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SDKCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every request follows the same steps: check the arguments, resolve a link or URL, build an auth
 * header, check it, and enqueue the API call. Each method reports back only through its callback,
 * apart from newImageLoader, which returns a builder.
 */
public class PracticeProvidersManagerImpl extends BaseManager implements PracticeProvidersManager {

    private static final String TAG = PracticeProvidersManagerImpl.class.getName();

    public PracticeProvidersManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public void getPractices(Consumer consumer, SDKCallback<List<PracticeInfo>, SDKError> callback) {
        Logger.debug(TAG, "getPractices starting");
        // The rule gets null when the consumer is missing, the same form the auth-header checks
        // use, so a missing consumer is reported before link() is asked for its practices link.
        RequestValidator.validate(new RequestRule(consumer == null ? null : "consumer"));
        String url = link(consumer, "practices");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, PracticeProvidersAPI.class)
                .getPractices(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<PracticesWrapper, SDKError>(callback));
    }

    @Override
    public void findProviders(Consumer consumer, PracticeInfo practiceInfo, Language language, State state, SDKCallback<List<ProviderInfo>, SDKError> callback) {
        Logger.debug(TAG, "findProviders starting");
        // Casting null succeeds, so a null consumer still reaches the validation below.
        // getEntityId is only called after that validation has passed.
        ConsumerImpl consumerImpl = (ConsumerImpl) consumer;
        // Both arguments are checked in one validate call, before the practice's link is resolved.
        RequestValidator.validate(new RequestRule(consumer == null ? null : "consumer"),
                new NamedConditionRule("practiceInfo", practiceInfo != null));
        // Providers are found through the practice's link, not the consumer's. The consumer only
        // adds its encrypted id to the query.
        String url = link(practiceInfo, "providers");
        String authHeader = getAuthHeader(url);
        // Only a LanguageImpl language is accepted, because its resource key is what gets sent.
        RequestValidator.validate(new RequestRule(authHeader));
        // No language or state means any: the server then leaves that filter out.
        apiFactory.getApi(url, PracticeProvidersAPI.class)
                .findProviders(authHeader, getEndpointUrl(url), consumerImpl.getEntityId().getEncryptedId(),
                        language == null ? null : ((LanguageImpl) language).getResourceKey(),
                        state == null ? null : state.getCode())
                .enqueue(new ApiCallback<ProviderInfosWrapper, SDKError>(callback));
    }

    @Override
    public void getFirstAvailableConfiguration(Consumer consumer, PracticeInfo practiceInfo, final SDKCallback<FirstAvailableConfiguration, SDKError> callback) {
        Logger.debug(TAG, "getFirstAvailableConfiguration starting");
        RequestValidator.validate(new RequestRule(consumer == null ? null : "consumer"),
                new NamedConditionRule("practiceInfo", practiceInfo != null));
        String url = link(practiceInfo, "onDemandSpecialties");
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        // This callback overrides onResponse so that it can turn a list of specialties into a
        // single configuration.
        apiFactory.getApi(url, PracticeProvidersAPI.class)
                .getOnDemandSpecialties(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<PracticeSpecialtiesWrapper, SDKError>(callback) {
                    @Override
                    public void onResponse(Call<PracticeSpecialtiesWrapper> call, Response<PracticeSpecialtiesWrapper> response) {
                        // Error responses go to ApiCallback's own handling, exactly as they do for
                        // the other requests.
                        if (!response.isSuccessful()) {
                            super.onResponse(call, response);
                            return;
                        }
                        // The practice's first-available configuration is the first specialty it
                        // lists; a practice without any has none to offer.
                        List<FirstAvailableConfigurationImpl> specialties =
                                response.body() == null ? null : response.body().getPayload();
                        // A missing body, a missing payload and an empty list all end the same
                        // way. The error keeps the HTTP code, for example 200, so a caller can
                        // tell this case apart from a failed request.
                        if (specialties == null || specialties.isEmpty()) {
                            SDKErrorImpl error = new SDKErrorImpl();
                            error.setSDKErrorReason("FIRST_AVAILABLE_NOT_OFFERED");
                            error.setMessage("the practice offers no first-available visit");
                            error.setHttpResponseCode(response.code());
                            // The result is null whenever an error is given, and the error is null
                            // whenever there is a result.
                            callback.onResponse(null, error);
                        } else {
                            // Only the first specialty is returned, and any others in the list are
                            // dropped.
                            callback.onResponse(specialties.get(0), null);
                        }
                    }
                });
    }

    @Override
    public void getProvider(ProviderInfo providerInfo, Consumer consumer, SDKCallback<Provider, SDKError> callback) {
        Logger.debug(TAG, "getProvider starting");
        // providerInfo is checked before the cast and the href lookup, both of which need it.
        RequestValidator.validate(new NamedConditionRule("providerInfo", providerInfo != null));
        // The provider's own URL is used here instead of a named link, and only a ProviderInfoImpl
        // carries it.
        String url = ((ProviderInfoImpl) providerInfo).getHref();
        // A missing href is rejected before any auth header is built from it.
        RequestValidator.validate(new NamedConditionRule("providerInfo href", url != null));
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestRule(authHeader));
        apiFactory.getApi(url, PracticeProvidersAPI.class)
                .getProvider(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<ProviderWrapper, SDKError>(callback));
    }

    /**
     * The provider's image of that size, with the placeholder shown until it arrives, and alone
     * when the provider has no image.
     */
    @Override
    public SdkImageLoader.Builder newImageLoader(Provider provider, ImageView imageView, String imageSize) {
        // getImageUrl is only called when a provider exists and reports an image, so imageSize is
        // ignored otherwise and the builder gets a null URL.
        String url = provider != null && provider.hasImage() ? provider.getImageUrl(imageSize) : null;
        // The same builder is returned whether or not there is a URL, so callers can configure it
        // in the same way in both cases.
        return createImageLoaderBuilder(url, imageView);
    }
}
