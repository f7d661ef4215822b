/*
 * Connects BaseWaitingRoomActivity's annotated fields and click methods to the views in its layout
 * and fills its string fields from resources. The constructor finds every required view in source
 * and installs debouncing click listeners that call onTextAlertButtonClicked and
 * onCancelVisitButtonClicked. It keeps those two views so that unbind can later remove their
 * listeners. unbind clears every bound view field, detaches the listeners and then hands off to
 * the base binding; a second call throws.
 */
package com.telterel.mobile.amwell.visit;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusActivity_ViewBinding;

public class BaseWaitingRoomActivity_ViewBinding extends BaseSampleNucleusActivity_ViewBinding {
  /**
   * Cleared in unbind, and a null value marks the binding as already released.
   */
  private BaseWaitingRoomActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View textAlertsClickTarget;
  private View cancelVisitClickTarget;

  public BaseWaitingRoomActivity_ViewBinding(BaseWaitingRoomActivity target) {
    // Binds against the window's decor view, so the content view must already be set for the IDs
    // to be found.
    this(target, target.getWindow().getDecorView());
  }

  public BaseWaitingRoomActivity_ViewBinding(final BaseWaitingRoomActivity target, View source) {
    // The base binding handles the parent class's fields before this class's own fields are bound.
    super(target, source);

    this.target = target;

    View view;
    // The findRequired calls fail, naming the quoted field, when an ID is missing or has the wrong
    // type, so the layout must contain every view listed.
    target.chatContainer = Utils.findRequiredView(source, R.id.chat_container, "field 'chatContainer'");
    target.tvChatTitle = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'tvChatTitle'", TextView.class);
    target.tvChatSubtitle = Utils.findRequiredViewAsType(source, R.id.chat_subtitle, "field 'tvChatSubtitle'", TextView.class);
    target.spinner = Utils.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'tvHeader'", TextView.class);
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.provider_card, "field 'providerCard'", CardView.class);
    target.providerImage = Utils.findRequiredViewAsType(source, R.id.provider_image, "field 'providerImage'", ImageView.class);
    target.tvProviderTitle = Utils.findRequiredViewAsType(source, R.id.provider_title, "field 'tvProviderTitle'", TextView.class);
    target.tvProviderSpecialty = Utils.findRequiredViewAsType(source, R.id.provider_specialty, "field 'tvProviderSpecialty'", TextView.class);
    target.ivProviderAvailability = Utils.findRequiredViewAsType(source, R.id.provider_availability_image, "field 'ivProviderAvailability'", ImageView.class);
    target.tvProviderAvailability = Utils.findRequiredViewAsType(source, R.id.provider_availability, "field 'tvProviderAvailability'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_text_alerts, "field 'btnTextAlerts' and method 'onTextAlertButtonClicked'");
    target.btnTextAlerts = Utils.castView(view, R.id.button_text_alerts, "field 'btnTextAlerts'", Button.class);
    textAlertsClickTarget = view;
    // The debouncing listener ignores a second click that follows right after one it just handled,
    // so a quick double tap does not flip the toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextAlertButtonClicked();
      }
    });
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_cancel_visit, "field 'btnCancelVisit' and method 'onCancelVisitButtonClicked'");
    target.btnCancelVisit = Utils.castView(view, R.id.button_cancel_visit, "field 'btnCancelVisit'", Button.class);
    cancelVisitClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelVisitButtonClicked();
      }
    });
    target.chatLayout = Utils.findRequiredView(source, R.id.chat_layout, "field 'chatLayout'");

    Context context = source.getContext();
    Resources res = context.getResources();
    // Strings are read once, at bind time, from the source view's resources.
    target.endedTitle = res.getString(R.string.waiting_room_ended_title);
    target.canceled = res.getString(R.string.waiting_room_canceled);
    target.failedToCancel = res.getString(R.string.waiting_room_failed_to_cancel);
  }

  @Override
  public void unbind() {
    BaseWaitingRoomActivity target = this.target;
    // Guards against a second unbind after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatContainer = null;
    target.tvChatTitle = null;
    target.tvChatSubtitle = null;
    target.spinner = null;
    target.tvHeader = null;
    target.providerCard = null;
    target.providerImage = null;
    target.tvProviderTitle = null;
    target.tvProviderSpecialty = null;
    target.ivProviderAvailability = null;
    target.tvProviderAvailability = null;
    target.btnTextAlerts = null;
    target.tvNote = null;
    target.btnCancelVisit = null;
    target.chatLayout = null;

    // Removing the listeners means the views no longer hold a reference to the activity through
    // them.
    textAlertsClickTarget.setOnClickListener(null);
    textAlertsClickTarget = null;
    cancelVisitClickTarget.setOnClickListener(null);
    cancelVisitClickTarget = null;

    super.unbind();
  }
}
