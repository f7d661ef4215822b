/*
 * The signed-in consumer or one of the consumer's dependents.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKLocalDate;

public interface Consumer {

    boolean isDependent();

    String getFirstName();

    String getLastName();

    String getMiddleInitial();

    String getGender();

    SDKLocalDate getDob();

    String getPhone();
}
