/*
 * Summary of a provider, as found by a search.
 */
package com.taldavo.sdk.entity.provider;

import android.os.Parcelable;

public interface ProviderInfo extends Parcelable {

    String getSourceId();

    String getFullName();
}
