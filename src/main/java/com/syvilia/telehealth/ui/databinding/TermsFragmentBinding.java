/*
 * Binds the terms screen: a ConstraintLayout root with title, message and visit text views, a
 * visit details card, consent, do-not-consent and go-back Material buttons, four guidelines and an
 * included loading indicator. inflate builds the tree and passes it to bind. bind resolves
 * thirteen views in alphabetical field order and, midway, delegates the progress_indicator view to
 * LoadingIndicatorLayoutBinding.bind, so the result holds a nested binding. A binding is returned
 * only when every view, and the circle_progress_indicator inside the include, is present.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.syvilia.telehealth.ui.R;
import com.google.android.material.button.MaterialButton;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/terms_fragment}
 */
public final class TermsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final MaterialButton consentButton;

  @NonNull
  public final MaterialButton doNotConsentButton;

  @NonNull
  public final Guideline leftVerticalGuideline;

  @NonNull
  public final TextView messageBodyTxt;

  /**
   * Holds a nested binding rather than a view. Its getRoot() is the FrameLayout found under
   * progress_indicator, and its own fields reach the circular indicator.
   */
  @NonNull
  public final LoadingIndicatorLayoutBinding progressIndicator;

  @NonNull
  public final Guideline quarterGuideline;

  @NonNull
  public final Guideline rightVerticalGuideline;

  @NonNull
  public final MaterialButton termsGoBackButton;

  @NonNull
  public final TextView titleTxt;

  @NonNull
  public final TextView visitDate;

  @NonNull
  public final CardView visitDetailsCard;

  @NonNull
  public final TextView visitType;

  private TermsFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline centerGuideline,
      @NonNull MaterialButton consentButton, @NonNull MaterialButton doNotConsentButton,
      @NonNull Guideline leftVerticalGuideline, @NonNull TextView messageBodyTxt,
      @NonNull LoadingIndicatorLayoutBinding progressIndicator,
      @NonNull Guideline quarterGuideline, @NonNull Guideline rightVerticalGuideline,
      @NonNull MaterialButton termsGoBackButton, @NonNull TextView titleTxt,
      @NonNull TextView visitDate, @NonNull CardView visitDetailsCard,
      @NonNull TextView visitType) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.consentButton = consentButton;
    this.doNotConsentButton = doNotConsentButton;
    this.leftVerticalGuideline = leftVerticalGuideline;
    this.messageBodyTxt = messageBodyTxt;
    this.progressIndicator = progressIndicator;
    this.quarterGuideline = quarterGuideline;
    this.rightVerticalGuideline = rightVerticalGuideline;
    this.termsGoBackButton = termsGoBackButton;
    this.titleTxt = titleTxt;
    this.visitDate = visitDate;
    this.visitDetailsCard = visitDetailsCard;
    this.visitType = visitType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and has no container layout params until the caller
    // attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the layout root that bind needs. parent
    // only supplies layout params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.terms_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.center_guideline;
      // Each assignment casts to the declared type, so a view of another class under the right id
      // throws ClassCastException rather than the missing-id message.
      Guideline centerGuideline = rootView.findViewById(id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.consent_button;
      MaterialButton consentButton = rootView.findViewById(id);
      if (consentButton == null) {
        break missingId;
      }

      id = R.id.do_not_consent_button;
      MaterialButton doNotConsentButton = rootView.findViewById(id);
      if (doNotConsentButton == null) {
        break missingId;
      }

      id = R.id.left_vertical_guideline;
      Guideline leftVerticalGuideline = rootView.findViewById(id);
      if (leftVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.message_body_txt;
      TextView messageBodyTxt = rootView.findViewById(id);
      if (messageBodyTxt == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      // Looked up as a plain View because its type is checked by the nested bind, which casts it
      // to FrameLayout.
      View progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups. An include missing
      // circle_progress_indicator therefore throws from inside it with that id, even if visit_type
      // is also absent.
      LoadingIndicatorLayoutBinding binding_progressIndicator = LoadingIndicatorLayoutBinding.bind(progressIndicator);

      id = R.id.quarter_guideline;
      Guideline quarterGuideline = rootView.findViewById(id);
      if (quarterGuideline == null) {
        break missingId;
      }

      id = R.id.right_vertical_guideline;
      Guideline rightVerticalGuideline = rootView.findViewById(id);
      if (rightVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.terms_go_back_button;
      MaterialButton termsGoBackButton = rootView.findViewById(id);
      if (termsGoBackButton == null) {
        break missingId;
      }

      id = R.id.title_txt;
      TextView titleTxt = rootView.findViewById(id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.visit_date;
      TextView visitDate = rootView.findViewById(id);
      if (visitDate == null) {
        break missingId;
      }

      id = R.id.visit_details_card;
      // The view under this id must be an androidx CardView or a subclass of it to pass the cast.
      CardView visitDetailsCard = rootView.findViewById(id);
      if (visitDetailsCard == null) {
        break missingId;
      }

      id = R.id.visit_type;
      TextView visitType = rootView.findViewById(id);
      if (visitType == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens last, after every lookup and the nested bind
      // have succeeded.
      return new TermsFragmentBinding((ConstraintLayout) rootView, centerGuideline, consentButton,
          doNotConsentButton, leftVerticalGuideline, messageBodyTxt, binding_progressIndicator,
          quarterGuideline, rightVerticalGuideline, termsGoBackButton, titleTxt, visitDate,
          visitDetailsCard, visitType);
    }
    // Only the first failing id is reported: if consent_button and title_txt are both missing, the
    // message names consent_button, which is looked up second.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
