/*
 * Binds the loading indicator layout: a FrameLayout root containing a Material
 * CircularProgressIndicator. It is used on its own through inflate, and also as a nested binding
 * when the fragment and terms bindings pass an already-inflated included view straight to bind.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvilia.telehealth.ui.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/loading_indicator_layout}
 */
public final class LoadingIndicatorLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularProgressIndicator circleProgressIndicator;

  @NonNull
  public final FrameLayout progressBarHolder;

  private LoadingIndicatorLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressIndicator circleProgressIndicator,
      @NonNull FrameLayout progressBarHolder) {
    this.rootView = rootView;
    this.circleProgressIndicator = circleProgressIndicator;
    this.progressBarHolder = progressBarHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingIndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root carries no container layout params and stays detached until the
    // caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingIndicatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.loading_indicator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingIndicatorLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.circle_progress_indicator;
      CircularProgressIndicator circleProgressIndicator = rootView.findViewById(id);
      if (circleProgressIndicator == null) {
        break missingId;
      }

      // progressBarHolder is the root view itself, so it and getRoot() are one object. A root that
      // is not a FrameLayout throws ClassCastException at this cast, after the indicator lookup
      // has already passed.
      FrameLayout progressBarHolder = (FrameLayout) rootView;

      return new LoadingIndicatorLayoutBinding((FrameLayout) rootView, circleProgressIndicator,
          progressBarHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
