/*
 * A medication in the consumer's health record, or a search hit.
 */
package com.taldavo.sdk.entity.health;

public interface Medication {

    String getName();
}
