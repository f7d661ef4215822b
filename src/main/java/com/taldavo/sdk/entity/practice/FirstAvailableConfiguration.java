/*
 * A practice's first-available setup: whether providers are available now.
 */
package com.taldavo.sdk.entity.practice;

public interface FirstAvailableConfiguration {

    boolean getAreProvidersAvailable();
}
