/*
 * Wires a WaitingRoomChatFragment to its inflated layout. The constructor looks up six views by id
 * and stores them in the fragment's fields. It also routes taps on the close and send buttons to
 * onCloseChatClick and onSendChatClick. unbind reverses all of this by nulling the fields and
 * detaching both click listeners, so it must follow the constructor and run only once.
 */
package com.telterel.mobile.amwell.visit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telterel.mobile.R;

public class WaitingRoomChatFragment_ViewBinding implements Unbinder {
  private WaitingRoomChatFragment target;

  /**
   * The button view is kept here so unbind can still reach it to clear its listener after the
   * fragment's own field has been nulled.
   */
  private View closeButtonView;

  private View chatSendButtonView;

  public WaitingRoomChatFragment_ViewBinding(final WaitingRoomChatFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onCloseChatClick'");
    target.closeButton = Utils.castView(view, R.id.closeButton, "field 'closeButton'", ImageButton.class);
    closeButtonView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap calls
    // onCloseChatClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseChatClick();
      }
    });
    target.chatHeader = Utils.findRequiredViewAsType(source, R.id.chatHeader, "field 'chatHeader'", TextView.class);
    target.chatItemsView = Utils.findRequiredViewAsType(source, R.id.chatItems, "field 'chatItemsView'", ListView.class);
    target.chatControls = Utils.findRequiredViewAsType(source, R.id.chatControls, "field 'chatControls'", LinearLayout.class);
    target.chatItemEdit = Utils.findRequiredViewAsType(source, R.id.chatItemEdit, "field 'chatItemEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chatSendButton, "field 'chatSendButton' and method 'onSendChatClick'");
    target.chatSendButton = Utils.castView(view, R.id.chatSendButton, "field 'chatSendButton'", ImageButton.class);
    chatSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendChatClick();
      }
    });
  }

  @Override
  public void unbind() {
    WaitingRoomChatFragment target = this.target;
    // The first call nulls target below, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.chatHeader = null;
    target.chatItemsView = null;
    target.chatControls = null;
    target.chatItemEdit = null;
    target.chatSendButton = null;

    // The listeners capture target, so they are removed to stop the view from keeping the unbound
    // fragment reachable.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    chatSendButtonView.setOnClickListener(null);
    chatSendButtonView = null;
  }
}
