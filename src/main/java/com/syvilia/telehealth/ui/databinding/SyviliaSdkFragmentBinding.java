/*
 * Binds a fragment layout with a ConstraintLayout root whose only required child is an included
 * loading indicator. bind finds that child as a plain View and delegates to
 * LoadingIndicatorLayoutBinding.bind, so this binding nests the indicator's binding instead of
 * holding a raw view.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syvilia.telehealth.ui.R;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/syvilia_sdk_fragment}
 */
public final class SyviliaSdkFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingIndicatorLayoutBinding progressIndicator;

  private SyviliaSdkFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingIndicatorLayoutBinding progressIndicator) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyviliaSdkFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyviliaSdkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects. parent
    // only contributes layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.syvilia_sdk_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyviliaSdkFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.progress_indicator;
      View progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }
      // The nested bind casts the child to FrameLayout and requires circle_progress_indicator
      // inside it. If that view is absent, the nested bind's own NullPointerException propagates
      // from here instead of the message below.
      LoadingIndicatorLayoutBinding binding_progressIndicator = LoadingIndicatorLayoutBinding.bind(progressIndicator);

      return new SyviliaSdkFragmentBinding((ConstraintLayout) rootView, binding_progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
