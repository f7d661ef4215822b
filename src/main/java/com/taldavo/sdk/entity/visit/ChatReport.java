/*
 * A visit's chat.
 */
package com.taldavo.sdk.entity.visit;

public interface ChatReport {
}
