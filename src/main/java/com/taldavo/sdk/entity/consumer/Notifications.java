/*
 * The consumer's notifications.
 */
package com.taldavo.sdk.entity.consumer;

public interface Notifications {
}
