/*
 * The SDK-wide calls of the SDK's REST server: the initialization (lists, configuration and the
 * base links), legal texts, and remote log lines.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.wrapper.InitializationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalNoticeWrapper;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConfigurationAPI {

    String AUTH = "Authorization";

    @GET
    Call<InitializationWrapper> getInitialization(@Url String url, @Query("clientKey") String clientKey);

    @GET
    Call<LegalTextBodyWrapper> getLegalText(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<LegalNoticeWrapper> getLegalNotice(@Header(AUTH) String auth, @Url String url);

    @POST
    Call<Void> logMessage(@Header(AUTH) String auth, @Url String url, @Body LogMessageEntity message);
}
