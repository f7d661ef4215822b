/*
 * A health plan the service accepts.
 */
package com.taldavo.sdk.entity.insurance;

public interface HealthPlan {

    String getQualifier();

    boolean hasCardImage();
}
