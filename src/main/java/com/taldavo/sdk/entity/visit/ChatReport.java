/*
 * A visit's chat.
 */
package com.taldavo.sdk.entity.visit;

import java.util.List;

public interface ChatReport {
    List<ChatItem> getChatItems();
}
