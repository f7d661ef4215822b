/*
 * A visit's chat: its messages so far.
 */
package com.taldavo.sdk.entity.visit;

import java.util.List;

public interface ChatReport {

    List<ChatItem> getChatItems();
}
