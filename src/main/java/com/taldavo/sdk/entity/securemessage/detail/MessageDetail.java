/*
 * The full content of a secure message.
 */
package com.taldavo.sdk.entity.securemessage.detail;

public interface MessageDetail {
}
