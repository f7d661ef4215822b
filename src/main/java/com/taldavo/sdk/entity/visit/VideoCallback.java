/*
 * A request for a video callback to the consumer's phone.
 */
package com.taldavo.sdk.entity.visit;

public interface VideoCallback {

    String getMobilePhoneNumber();
}
