/*
 * The payment calls of the SDK's REST server: the consumer's payment method on file, read and
 * replaced through the consumer's "paymentMethod" link. Every call takes the Authorization header
 * value and the full URL of the link it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.billing.CreatePaymentRequestImpl;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ConsumerPaymentAPI {

    String AUTH = "Authorization";

    @GET
    Call<PaymentMethodWrapper> getPaymentMethod(@Header(AUTH) String auth, @Url String url);

    @PUT
    Call<PaymentMethodWrapper> updatePaymentMethod(@Header(AUTH) String auth, @Url String url,
                                                   @Body CreatePaymentRequestImpl request);
}
