/*
 * A consumer's relationship to an insurance subscriber.
 */
package com.taldavo.sdk.entity.insurance;

public interface Relationship {

    String getLocalizedDisplayName();

    int getValue();
}
