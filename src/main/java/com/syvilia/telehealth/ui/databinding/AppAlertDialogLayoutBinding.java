/*
 * Binds a dialog layout whose ScrollView root holds three buttons found under the platform's
 * android.R ids rather than app ids. inflate builds the tree and passes it to bind, which requires
 * all three buttons and throws naming the first one absent.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvilia.telehealth.ui.R;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/app_alert_dialog_layout}
 */
public final class AppAlertDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final ScrollView buttonPanel;

  private AppAlertDialogLayoutBinding(@NonNull ScrollView rootView, @NonNull Button button1,
      @NonNull Button button2, @NonNull Button button3, @NonNull ScrollView buttonPanel) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonPanel = buttonPanel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppAlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppAlertDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from that container, while attachToRoot false
    // keeps the returned view the layout root. attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.app_alert_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppAlertDialogLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // These are framework ids, so getResourceName below yields names in the android package,
      // such as android:id/button1.
      id = android.R.id.button1;
      Button button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.button2;
      Button button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = android.R.id.button3;
      Button button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      // buttonPanel is not looked up: it is the root itself, so buttonPanel and getRoot() return
      // the same object. A root that is not a ScrollView fails here with ClassCastException.
      ScrollView buttonPanel = (ScrollView) rootView;

      return new AppAlertDialogLayoutBinding((ScrollView) rootView, button1, button2, button3,
          buttonPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
