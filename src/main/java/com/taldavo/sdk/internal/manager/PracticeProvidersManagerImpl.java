/*
 * Practices and providers; its calls come with the providers issue.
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
import com.taldavo.sdk.manager.helper.SdkImageLoader;
import java.util.List;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

public class PracticeProvidersManagerImpl extends BaseManager implements PracticeProvidersManager {

    public PracticeProvidersManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public void getPractices(Consumer consumer, SDKCallback<List<PracticeInfo>, SDKError> callback) {
        throw new UnsupportedOperationException("getPractices: practices and providers are not available yet");
    }

    @Override
    public void findProviders(Consumer consumer, PracticeInfo practiceInfo, Language language, State state, SDKCallback<List<ProviderInfo>, SDKError> callback) {
        throw new UnsupportedOperationException("findProviders: practices and providers are not available yet");
    }

    @Override
    public void getFirstAvailableConfiguration(Consumer consumer, PracticeInfo practiceInfo, SDKCallback<FirstAvailableConfiguration, SDKError> callback) {
        throw new UnsupportedOperationException("getFirstAvailableConfiguration: practices and providers are not available yet");
    }

    @Override
    public void getProvider(ProviderInfo providerInfo, Consumer consumer, SDKCallback<Provider, SDKError> callback) {
        throw new UnsupportedOperationException("getProvider: practices and providers are not available yet");
    }

    @Override
    public SdkImageLoader.Builder newImageLoader(Provider provider, ImageView imageView, String imageSize) {
        throw new UnsupportedOperationException("newImageLoader: practices and providers are not available yet");
    }
}
