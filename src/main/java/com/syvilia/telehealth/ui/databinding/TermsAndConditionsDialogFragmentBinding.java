/*
 * Binds the terms-and-conditions dialog layout: a ConstraintLayout root holding header and body
 * text views, three Material buttons, two divider views and four Guidelines. inflate builds the
 * tree and hands its root to bind, which looks up all eleven children by id in a fixed order and
 * builds the binding only if each one is found. The guidelines and dividers count as required too,
 * so removing any of them from the layout makes bind throw just as a missing button would.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.syvilia.telehealth.ui.R;
import com.google.android.material.button.MaterialButton;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/terms_and_conditions_dialog_fragment}
 */
public final class TermsAndConditionsDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * actionDivider and tileDivider are typed as plain View, so any view class passes for them.
   * Every other field needs its declared class.
   */
  @NonNull
  public final View actionDivider;

  @NonNull
  public final MaterialButton agreeButton;

  @NonNull
  public final Guideline bottomHorizontalGuide;

  @NonNull
  public final MaterialButton disagreeButton;

  @NonNull
  public final Guideline leftVerticalGuide;

  @NonNull
  public final Guideline rightVerticalGuide;

  @NonNull
  public final TextView termsBodyTextView;

  @NonNull
  public final MaterialButton termsHeaderCloseIcon;

  @NonNull
  public final TextView termsHeaderTextView;

  @NonNull
  public final View tileDivider;

  @NonNull
  public final Guideline topHorizontalGuide;

  private TermsAndConditionsDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View actionDivider, @NonNull MaterialButton agreeButton,
      @NonNull Guideline bottomHorizontalGuide, @NonNull MaterialButton disagreeButton,
      @NonNull Guideline leftVerticalGuide, @NonNull Guideline rightVerticalGuide,
      @NonNull TextView termsBodyTextView, @NonNull MaterialButton termsHeaderCloseIcon,
      @NonNull TextView termsHeaderTextView, @NonNull View tileDivider,
      @NonNull Guideline topHorizontalGuide) {
    this.rootView = rootView;
    this.actionDivider = actionDivider;
    this.agreeButton = agreeButton;
    this.bottomHorizontalGuide = bottomHorizontalGuide;
    this.disagreeButton = disagreeButton;
    this.leftVerticalGuide = leftVerticalGuide;
    this.rightVerticalGuide = rightVerticalGuide;
    this.termsBodyTextView = termsBodyTextView;
    this.termsHeaderCloseIcon = termsHeaderCloseIcon;
    this.termsHeaderTextView = termsHeaderTextView;
    this.tileDivider = tileDivider;
    this.topHorizontalGuide = topHorizontalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsAndConditionsDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsAndConditionsDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns the layout root for bind rather than the
    // parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.terms_and_conditions_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsAndConditionsDialogFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Ids mix snake_case names (action_divider, tile_divider) with camelCase ones, and each must
      // match its R.id entry exactly.
      id = R.id.action_divider;
      View actionDivider = rootView.findViewById(id);
      if (actionDivider == null) {
        break missingId;
      }

      id = R.id.agreeButton;
      // The assignment casts the found view to MaterialButton, so a plain Button under this id
      // throws ClassCastException instead of reaching the missing-id message.
      MaterialButton agreeButton = rootView.findViewById(id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.bottomHorizontalGuide;
      // A Guideline takes no space on screen, but bind still treats it as required.
      Guideline bottomHorizontalGuide = rootView.findViewById(id);
      if (bottomHorizontalGuide == null) {
        break missingId;
      }

      id = R.id.disagreeButton;
      MaterialButton disagreeButton = rootView.findViewById(id);
      if (disagreeButton == null) {
        break missingId;
      }

      id = R.id.leftVerticalGuide;
      Guideline leftVerticalGuide = rootView.findViewById(id);
      if (leftVerticalGuide == null) {
        break missingId;
      }

      id = R.id.rightVerticalGuide;
      Guideline rightVerticalGuide = rootView.findViewById(id);
      if (rightVerticalGuide == null) {
        break missingId;
      }

      id = R.id.termsBodyTextView;
      TextView termsBodyTextView = rootView.findViewById(id);
      if (termsBodyTextView == null) {
        break missingId;
      }

      id = R.id.termsHeaderCloseIcon;
      MaterialButton termsHeaderCloseIcon = rootView.findViewById(id);
      if (termsHeaderCloseIcon == null) {
        break missingId;
      }

      id = R.id.termsHeaderTextView;
      TextView termsHeaderTextView = rootView.findViewById(id);
      if (termsHeaderTextView == null) {
        break missingId;
      }

      id = R.id.tile_divider;
      View tileDivider = rootView.findViewById(id);
      if (tileDivider == null) {
        break missingId;
      }

      id = R.id.topHorizontalGuide;
      Guideline topHorizontalGuide = rootView.findViewById(id);
      if (topHorizontalGuide == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast runs only after all eleven lookups succeed.
      return new TermsAndConditionsDialogFragmentBinding((ConstraintLayout) rootView, actionDivider,
          agreeButton, bottomHorizontalGuide, disagreeButton, leftVerticalGuide,
          rightVerticalGuide, termsBodyTextView, termsHeaderCloseIcon, termsHeaderTextView,
          tileDivider, topHorizontalGuide);
    }
    // Reports only the first id that failed: with disagreeButton and termsHeaderTextView both
    // absent, the message names disagreeButton because its lookup comes earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
