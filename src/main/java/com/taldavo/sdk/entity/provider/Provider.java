/*
 * A provider's detail.
 */
package com.taldavo.sdk.entity.provider;

/**
 * Extends ProviderInfo, so a Provider also has a source id and full name and is Parcelable.
 */
public interface Provider extends ProviderInfo {

    String getFirstName();

    String getLastName();

    ProviderType getSpecialty();

    String getVisibility();

    boolean hasImage();

    String getImageUrl(String imageSize);
}
