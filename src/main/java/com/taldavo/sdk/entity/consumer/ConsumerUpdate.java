/*
 * Changes to a consumer's profile, made by ConsumerManager.getNewConsumerUpdate.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.State;

public interface ConsumerUpdate {

    void setPhone(String phone);

    void setCurrentLocationState(State state);
}
