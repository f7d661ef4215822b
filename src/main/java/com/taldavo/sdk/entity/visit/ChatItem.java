/*
 * A message of a visit's chat.
 */
package com.taldavo.sdk.entity.visit;

public interface ChatItem {

    String getMessageType();

    boolean isSelf();

    String getUserType();

    String getDecodedMessage();

    String getFirstName();

    String getLastName();
}
