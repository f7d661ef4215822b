/*
 * A provider type (specialty).
 */
package com.taldavo.sdk.entity.provider;

public interface ProviderType {

    String getName();
}
