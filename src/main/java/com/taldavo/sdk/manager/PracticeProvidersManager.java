/*
 * Practices and providers: the consumer's practices, provider search and detail, first-available configuration.
 */
package com.taldavo.sdk.manager;

import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * Provider lookups start from a PracticeInfo or ProviderInfo gathered by the earlier calls.
 */
public interface PracticeProvidersManager {

    void getPractices(@NonNull Consumer consumer, @NonNull SDKCallback<List<PracticeInfo>, SDKError> callback);

    /**
     * Practice, language and state are all nullable filters; any of them may be left out.
     */
    void findProviders(@NonNull Consumer consumer, @Nullable PracticeInfo practiceInfo, @Nullable Language language, @Nullable State state, @NonNull SDKCallback<List<ProviderInfo>, SDKError> callback);

    /**
     * Needs both the consumer and a practice; unlike findProviders, the practice may not be null.
     */
    void getFirstAvailableConfiguration(@NonNull Consumer consumer, @NonNull PracticeInfo practiceInfo, @NonNull SDKCallback<FirstAvailableConfiguration, SDKError> callback);

    /**
     * The consumer may be null here, while the ProviderInfo is required.
     */
    void getProvider(@NonNull ProviderInfo providerInfo, @Nullable Consumer consumer, @NonNull SDKCallback<Provider, SDKError> callback);

    /**
     * Returns an image loader builder; imageSize is passed as a String.
     */
    @NonNull SdkImageLoader.Builder newImageLoader(@NonNull Provider provider, @NonNull ImageView imageView, @NonNull String imageSize);
}
