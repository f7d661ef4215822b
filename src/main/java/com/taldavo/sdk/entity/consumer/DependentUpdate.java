/*
 * Changes to a dependent's profile.
 */
package com.taldavo.sdk.entity.consumer;

public interface DependentUpdate {
}
