/*
 * The practice and provider calls of the SDK's REST server: the consumer's practices, a practice's
 * providers (searched by language and state), its first-available (on-demand) specialties, and one
 * provider's details. Every call takes the Authorization header value and the full URL of the link
 * it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.wrapper.PracticeSpecialtiesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PracticesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ProviderInfosWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ProviderWrapper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PracticeProvidersAPI {

    String AUTH = "Authorization";

    @GET
    Call<PracticesWrapper> getPractices(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<ProviderInfosWrapper> findProviders(@Header(AUTH) String auth, @Url String url,
                                             @Query("consumerId") String consumerId,
                                             @Query("languageKey") String languageKey,
                                             @Query("stateCode") String stateCode);

    @GET
    Call<PracticeSpecialtiesWrapper> getOnDemandSpecialties(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<ProviderWrapper> getProvider(@Header(AUTH) String auth, @Url String url);
}
