/*
 * Fills a chat row holder with its three views from the given row view and clears them on unbind.
 * Each lookup is required, so a row layout missing one of the ids, or using a different view type,
 * fails at bind time. A second unbind throws because the target is already cleared.
 */
package com.telterel.mobile.amwell.visit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telterel.mobile.R;

public class WaitingRoomChatFragment$ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WaitingRoomChatFragment.ChatAdapter.ViewHolder target;

  @UiThread
  public WaitingRoomChatFragment$ChatAdapter$ViewHolder_ViewBinding(WaitingRoomChatFragment.ChatAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.chatItem = Utils.findRequiredViewAsType(source, R.id.chatItem, "field 'chatItem'", LinearLayout.class);
    target.chatMessage = Utils.findRequiredViewAsType(source, R.id.chatMessage, "field 'chatMessage'", TextView.class);
    target.chatAvatar = Utils.findRequiredViewAsType(source, R.id.chatAvatar, "field 'chatAvatar'", TextView.class);
  }

  @Override
  public void unbind() {
    WaitingRoomChatFragment.ChatAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatItem = null;
    target.chatMessage = null;
    target.chatAvatar = null;
  }
}
