/*
 * Holds one subscription parsed from the "subscription" JSON object as SubscriptionImpl;
 * getPayload hands it back, or null if the response lacked it.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriptionWrapper : RestResponseWrapper<SubscriptionImpl>() {

    @Expose
    @SerializedName("subscription")
    private var subscription: SubscriptionImpl? = null

    override fun getPayload(): SubscriptionImpl? {
        return subscription
    }
}
