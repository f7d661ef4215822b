/*
 * Wraps the action bar layout, a CardView root holding five image buttons, and exposes each button
 * as a final field. inflate creates the view tree and hands its root to bind. bind looks each
 * button up by id, stops at the first one it cannot find and throws, so a binding exists only when
 * every button is present. Callers reach the card through getRoot to place it on screen.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.syvilia.telehealth.ui.R;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/action_bar_layout}
 */
public final class ActionBarLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final ImageButton leaveCallButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton singleViewToggle;

  @NonNull
  public final ImageButton switchCameraButton;

  private ActionBarLayoutBinding(@NonNull CardView rootView, @NonNull ImageButton cameraButton,
      @NonNull ImageButton leaveCallButton, @NonNull ImageButton muteButton,
      @NonNull ImageButton singleViewToggle, @NonNull ImageButton switchCameraButton) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.leaveCallButton = leaveCallButton;
    this.muteButton = muteButton;
    this.singleViewToggle = singleViewToggle;
    this.switchCameraButton = switchCameraButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // stays false so inflate returns the layout's own root, which bind needs, rather than the
    // parent. When attachToParent is true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.action_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.camera_button;
      ImageButton cameraButton = rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.leave_call_button;
      ImageButton leaveCallButton = rootView.findViewById(id);
      if (leaveCallButton == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageButton muteButton = rootView.findViewById(id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.single_view_toggle;
      ImageButton singleViewToggle = rootView.findViewById(id);
      if (singleViewToggle == null) {
        break missingId;
      }

      id = R.id.switch_camera_button;
      ImageButton switchCameraButton = rootView.findViewById(id);
      if (switchCameraButton == null) {
        break missingId;
      }

      // The root itself must be a CardView, or this cast throws ClassCastException.
      return new ActionBarLayoutBinding((CardView) rootView, cameraButton, leaveCallButton,
          muteButton, singleViewToggle, switchCameraButton);
    }
    // Only the first id found missing in lookup order is reported: if mute_button and
    // switch_camera_button are both absent, the message names mute_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
