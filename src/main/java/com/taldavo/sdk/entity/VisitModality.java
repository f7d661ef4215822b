/*
 * A way a practice holds visits (VIDEO, CHAT, PHONE...).
 */
package com.taldavo.sdk.entity;

public interface VisitModality {

    String getModalityType();
}
