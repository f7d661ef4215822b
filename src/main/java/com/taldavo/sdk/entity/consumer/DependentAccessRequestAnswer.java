/*
 * A pending request for access to a dependent, to accept or decline.
 */
package com.taldavo.sdk.entity.consumer;

public interface DependentAccessRequestAnswer {
}
