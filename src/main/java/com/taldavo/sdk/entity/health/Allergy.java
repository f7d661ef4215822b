/*
 * An allergy in the consumer's health record.
 */
package com.taldavo.sdk.entity.health;

public interface Allergy {

    void setCurrent(boolean current);
}
