/*
 * A condition in the consumer's health record.
 */
package com.taldavo.sdk.entity.health;

public interface Condition {

    void setCurrent(boolean current);
}
