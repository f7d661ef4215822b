/*
 * Shows the visit's chat in the waiting room and lets the user send messages. It takes the
 * presenter from its host WaitingRoomActivity and wraps the presenter's chat list in ChatAdapter.
 * The host calls setHasNewChatItems to redraw the rows. Whenever the last item is an
 * "AssistantExit", the input controls are hidden. Sending passes the trimmed text to the presenter
 * and records an event. Listener tells the owner when the fragment detaches.
 */
package com.telterel.mobile.amwell.visit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taldavo.sdk.entity.visit.ChatItem;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.util.EventUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitingRoomChatFragment extends Fragment {
  private static final String LOG_TAG = WaitingRoomChatFragment.class.getCanonicalName();

  @BindView(R.id.chatSendButton) ImageButton chatSendButton;
  @BindView(R.id.closeButton)    ImageButton closeButton;
  @BindView(R.id.chatItemEdit) EditText chatItemEdit;
  @BindView(R.id.chatItems)  ListView chatItemsView;
  @BindView(R.id.chatControls) LinearLayout chatControls;
  @BindView(R.id.chatHeader) TextView chatHeader;

  private WaitingRoomPresenter presenter;
  private ChatAdapter          chatAdapter;
  private Listener             mListener;
  private View                 view;
  /**
   * Maximum bubble width in pixels for self and other-participant rows, set in onCreateView from
   * 240dp.
   */
  private int chatMaxWidth;


  public static WaitingRoomChatFragment newInstance() {
    return new WaitingRoomChatFragment();
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (null != mListener) {
      // The listener is notified after the superclass detach; nothing happens when no listener is
      // set.
      mListener.onDetached(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.waiting_room_chat_fragment, container, false);
    ButterKnife.bind(this, view);
    // The cast ties this fragment to WaitingRoomActivity as its host.
    presenter = ((WaitingRoomActivity) getActivity()).getPresenter();
    // The adapter is built on the list returned by getChatItems, and setHasNewChatItems redraws
    // the rows from it.
    chatAdapter = new ChatAdapter(getActivity(), presenter.getChatItems());
    chatItemsView.setAdapter(chatAdapter);

    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/CeraPro-Bold.otf");
    chatHeader.setTypeface(typeface);
    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/CeraPro-Regular.otf");
    chatItemEdit.setTypeface(typeface);

    // Expects at least one chat item. When the last one is an "AssistantExit", the fragment opens
    // with the send controls already hidden.
    if(presenter.getChatItems().get(presenter.getChatItems().size() - 1).getMessageType().equals("AssistantExit")){
      disableChat();
    }

    configureCloseButton();

    // Converts 240dp to pixels for the current screen, e.g. 480 px at density 2.0. The rows that
    // read it in setAlignment are drawn by the adapter.
    chatMaxWidth =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());

    return view;
  }

  private void configureCloseButton() {
    ImageButton button = view.findViewById(R.id.closeButton);
    // Closing removes this fragment in a new transaction.
    button.setOnClickListener(v -> {
      FragmentManager fragmentManager = getFragmentManager();
      fragmentManager.beginTransaction()
          .remove(WaitingRoomChatFragment.this)
          .commit();
    });
  }

  @OnClick(R.id.closeButton)
  protected void onCloseChatClick() {
    Activity activity = getActivity();
    activity.getFragmentManager().popBackStack();
  }

  @OnClick(R.id.chatSendButton)
  protected void onSendChatClick() {
    // Nothing is sent or logged while the box is empty.
    if (!TextUtils.isEmpty(chatItemEdit.getText())) {
      // The presenter gets the trimmed text. The box is cleared and the keyboard hidden only after
      // the text is handed over.
      presenter.setChatMessage(chatItemEdit.getText().toString().trim());
      chatItemEdit.getText().clear();
      SampleUtils.hideKeyboard(getActivity(), chatItemEdit);

      // The event carries only its name, "chatSend", not the message text.
      Map<String, String> eventAttributes = new HashMap<>();
      eventAttributes.put("eventName","chatSend");
      EventUtil.sendEvent("AmwellEvent", getContext(), eventAttributes);
    }
  }

  public void setHasNewChatItems() {
    // The adapter is null until onCreateView runs, so calls made before the view exists are
    // ignored.
    if (null != chatAdapter) {
      chatAdapter.notifyDataSetChanged();

      // The controls follow the newest item on each refresh: hidden after an "AssistantExit",
      // shown again for anything else.
      if(presenter.getChatItems().get(presenter.getChatItems().size() - 1).getMessageType().equals("AssistantExit")){
        disableChat();
      } else {
        enableChat();
      }
    }
  }

  public void enableChat(){
    chatControls.setVisibility(View.VISIBLE);
  }

  public void disableChat(){
    chatControls.setVisibility(View.GONE);
  }

  public interface Listener {

    void onDetached(WaitingRoomChatFragment waitingRoomChatFragment);
  }

  /**
   * Loads both fonts once per adapter, so every row reuses them instead of reading assets again.
   */
  public class ChatAdapter extends ArrayAdapter<ChatItem> {

    Typeface fontRegular;
    Typeface fontBold;
    public ChatAdapter(Context context, List<ChatItem> items)
    {
      super(context, 0, items);
      fontRegular= Typeface.createFromAsset(context.getAssets(), "fonts/CeraPro-Regular.otf");
      fontBold= Typeface.createFromAsset(context.getAssets(), "fonts/CeraPro-Bold.otf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ChatAdapter.ViewHolder holder;
      // A row view is inflated only when no recycled view is offered. The holder is stored on the
      // view's tag, so recycled rows skip the view lookups.
      if (convertView == null)
      {
        convertView = View.inflate(getContext(), R.layout.chat_item, null);
        holder      = new ChatAdapter.ViewHolder(convertView);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ChatAdapter.ViewHolder) convertView.getTag();
      }

      handleMessage(holder, getItem(position), position);

      return convertView;
    }

    private void handleMessage(ChatAdapter.ViewHolder holder, ChatItem item, final int position)
    {
      // Alignment runs first and sets the bubble background and maximum width. Every field is set
      // on every call because a recycled holder still carries the previous row's state.
      setAlignment(holder, item.isSelf(), item.getUserType().equals("ADMIN"));
      String       message       = item.getDecodedMessage();
      int          visibility    = View.GONE;
      String       initials      = null;

      if(item.getUserType().equals("ADMIN")) {
        // A re-entry notice above position 0 is rewritten from the first comma-separated part of
        // its decoded text, e.g. "Sam, x" gives "Sam has re-entered the room.". At position 0 the
        // decoded text is shown unchanged.
        if(position > 0 && item.getMessageType().equals("AssistantEnter")){
            String name = item.getDecodedMessage().split(",")[0];
            message = name.concat(" has re-entered the room.");
        }
        holder.chatMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.secondaryText));
      } else if (!item.isSelf())
      {
        // Other participants get a visible avatar with two initials, e.g. first name "Ann" and
        // last name "Lee" give "AL". Self and admin rows keep the avatar gone, with null text.
        initials = Character.toString(item.getFirstName().charAt(0)).concat(Character.toString(item.getLastName().charAt(0)));
        visibility = View.VISIBLE;
      }

      holder.chatAvatar.setText(initials);
      holder.chatAvatar.setTypeface(fontBold);
      holder.chatAvatar.setVisibility(visibility);
      holder.chatMessage.setVisibility(View.VISIBLE);
      holder.chatMessage.setTypeface(fontRegular);
      holder.chatMessage.setText(message, TextView.BufferType.SPANNABLE);
    }

    private void setAlignment(ChatAdapter.ViewHolder holder, boolean isMe, boolean admin) {
      // Self is checked before admin, so a self item is end-aligned even when its user type is
      // "ADMIN".
      if (isMe) {
        align(holder, R.drawable.chat_me_border, Gravity.END, RelativeLayout.ALIGN_PARENT_END);
        holder.chatMessage.setMaxWidth(chatMaxWidth);
      } else if(admin) {
        align(holder, R.drawable.chat_admin_border, Gravity.START, RelativeLayout.ALIGN_PARENT_START);
        holder.chatMessage.setMaxWidth(2000);
      }
      else {
        align(holder, R.drawable.chat_them_border, Gravity.START, RelativeLayout.ALIGN_PARENT_START);
        holder.chatMessage.setMaxWidth(chatMaxWidth);
      }
    }

    private void align(ChatAdapter.ViewHolder holder, int background, int gravity, int parent) {
      holder.chatMessage.setBackgroundResource(background);

      RelativeLayout.LayoutParams layoutParams =
          (RelativeLayout.LayoutParams) holder.chatItem.getLayoutParams();
      // The opposite rule is removed first because a recycled row may still hold it; otherwise the
      // row could be anchored to both edges.
      if (parent == RelativeLayout.ALIGN_PARENT_END) {
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
      } else {
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
      }
      layoutParams.addRule(parent);
      // Setting the params again makes the row lay out with the new rule.
      holder.chatItem.setLayoutParams(layoutParams);
    }

    /**
     * Holds one row's three views, bound once for each inflated row view.
     */
    public class ViewHolder
    {
      @BindView(R.id.chatItem) LinearLayout chatItem;
      @BindView(R.id.chatMessage) TextView    chatMessage;
      @BindView(R.id.chatAvatar)  TextView    chatAvatar;

      public ViewHolder(View v) {
        ButterKnife.bind(this, v);
      }
    }
  }
}
