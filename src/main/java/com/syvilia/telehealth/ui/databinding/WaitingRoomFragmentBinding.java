/*
 * Holds typed references to every view that the waiting_room_fragment layout must contain, so
 * callers don't look views up by id themselves. Either inflate method builds the hierarchy and
 * passes its root to bind, which is the single place where views are found. bind checks each id in
 * a fixed order and stops at the first one that is absent, throwing a NullPointerException that
 * names that resource. The action bar is wrapped in its own nested binding, and the root view
 * doubles as waitingRoomContainer, so both fields point to the same object.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.TextureRenderView;
import com.syvilia.telehealth.ui.R;
import com.syvilia.telehealth.ui.views.PanAndZoomTextureRenderView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Instances are immutable once built, and every field is non-null, because bind only calls the
 * constructor after all lookups succeed.
 */
public final class WaitingRoomFragmentBinding implements ViewBinding {
  /**
   * The inflated top-level view, returned by getRoot; bind stores the same object in
   * waitingRoomContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a view but a nested binding, created by ActionBarLayoutBinding.bind from the view with id
   * action_bar.
   */
  @NonNull
  public final ActionBarLayoutBinding actionBar;

  @NonNull
  public final ConstraintLayout actionBarContainer;

  @NonNull
  public final Guideline bottomOfLocalTileLine;

  @NonNull
  public final ImageView breatherImageView;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final PanAndZoomTextureRenderView contentShare;

  @NonNull
  public final MaterialTextView fullScreenTileName;

  @NonNull
  public final TextureRenderView fullScreenTileRenderView;

  @NonNull
  public final LinearLayout mutedFullScreenVideoTile;

  @NonNull
  public final TextView mutedFullScreenVideoTileAlphatar;

  @NonNull
  public final RecyclerView recyclerViewVideo;

  @NonNull
  public final CardView videoOffPreviewCardView;

  @NonNull
  public final TextureRenderView videoPreview;

  @NonNull
  public final CardView videoPreviewCardView;

  @NonNull
  public final ImageView videoPreviewMuteIcon;

  @NonNull
  public final ImageView videoPreviewOffMuteIcon;

  @NonNull
  public final TextView videoPreviewOffTextView;

  @NonNull
  public final LinearLayout waitingForOthers;

  /**
   * Never looked up by id: bind casts the root itself, so this is always the same reference as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout waitingRoomContainer;

  @NonNull
  public final ConstraintLayout waitingRoomContent;

  @NonNull
  public final TextView waitingRoomMessageBodyTxt;

  @NonNull
  public final TextView waitingRoomTitleTxt;

  @NonNull
  public final MaterialTextView youreSetup;

  /**
   * Private, so bind is the only way to get an instance and the null checks there can't be
   * skipped.
   */
  private WaitingRoomFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarLayoutBinding actionBar, @NonNull ConstraintLayout actionBarContainer,
      @NonNull Guideline bottomOfLocalTileLine, @NonNull ImageView breatherImageView,
      @NonNull Guideline centerGuideline, @NonNull PanAndZoomTextureRenderView contentShare,
      @NonNull MaterialTextView fullScreenTileName,
      @NonNull TextureRenderView fullScreenTileRenderView,
      @NonNull LinearLayout mutedFullScreenVideoTile,
      @NonNull TextView mutedFullScreenVideoTileAlphatar, @NonNull RecyclerView recyclerViewVideo,
      @NonNull CardView videoOffPreviewCardView, @NonNull TextureRenderView videoPreview,
      @NonNull CardView videoPreviewCardView, @NonNull ImageView videoPreviewMuteIcon,
      @NonNull ImageView videoPreviewOffMuteIcon, @NonNull TextView videoPreviewOffTextView,
      @NonNull LinearLayout waitingForOthers, @NonNull ConstraintLayout waitingRoomContainer,
      @NonNull ConstraintLayout waitingRoomContent, @NonNull TextView waitingRoomMessageBodyTxt,
      @NonNull TextView waitingRoomTitleTxt, @NonNull MaterialTextView youreSetup) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarContainer = actionBarContainer;
    this.bottomOfLocalTileLine = bottomOfLocalTileLine;
    this.breatherImageView = breatherImageView;
    this.centerGuideline = centerGuideline;
    this.contentShare = contentShare;
    this.fullScreenTileName = fullScreenTileName;
    this.fullScreenTileRenderView = fullScreenTileRenderView;
    this.mutedFullScreenVideoTile = mutedFullScreenVideoTile;
    this.mutedFullScreenVideoTileAlphatar = mutedFullScreenVideoTileAlphatar;
    this.recyclerViewVideo = recyclerViewVideo;
    this.videoOffPreviewCardView = videoOffPreviewCardView;
    this.videoPreview = videoPreview;
    this.videoPreviewCardView = videoPreviewCardView;
    this.videoPreviewMuteIcon = videoPreviewMuteIcon;
    this.videoPreviewOffMuteIcon = videoPreviewOffMuteIcon;
    this.videoPreviewOffTextView = videoPreviewOffTextView;
    this.waitingForOthers = waitingForOthers;
    this.waitingRoomContainer = waitingRoomContainer;
    this.waitingRoomContent = waitingRoomContent;
    this.waitingRoomMessageBodyTxt = waitingRoomMessageBodyTxt;
    this.waitingRoomTitleTxt = waitingRoomTitleTxt;
    this.youreSetup = youreSetup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no parent from which to build layout params, so the root's
   * own layout_ attributes are not applied until the caller adds the view somewhere.
   */
  @NonNull
  public static WaitingRoomFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitingRoomFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterwards, so inflate can
    // return the layout's own root rather than the parent. The parent is still passed so that the
    // root gets layout params of the parent's type.
    View root = inflater.inflate(R.layout.waiting_room_fragment, parent, false);
    // Passing true requires a non-null parent, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of waiting_room_fragment or an equivalent ConstraintLayout, because the root
   * is cast without a check. The order of the lookups decides which id is reported when several
   * are missing.
   */
  @NonNull
  public static WaitingRoomFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id; the first missing view breaks out and is reported below.
    int id;
    // Every break below jumps past the return to the error code after this block. The value of id
    // at that moment is the id that failed.
    missingId: {
      id = R.id.action_bar;
      View actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }
      // The action_bar view is checked here for presence only; checks on its children happen
      // inside the nested bind call.
      ActionBarLayoutBinding binding_actionBar = ActionBarLayoutBinding.bind(actionBar);

      id = R.id.action_bar_container;
      ConstraintLayout actionBarContainer = rootView.findViewById(id);
      if (actionBarContainer == null) {
        break missingId;
      }

      id = R.id.bottomOfLocalTileLine;
      // Guidelines are views in the hierarchy, so a layout that drops one fails here just like any
      // visible view.
      Guideline bottomOfLocalTileLine = rootView.findViewById(id);
      if (bottomOfLocalTileLine == null) {
        break missingId;
      }

      id = R.id.breatherImageView;
      ImageView breatherImageView = rootView.findViewById(id);
      if (breatherImageView == null) {
        break missingId;
      }

      id = R.id.center_guideline;
      Guideline centerGuideline = rootView.findViewById(id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.content_share;
      PanAndZoomTextureRenderView contentShare = rootView.findViewById(id);
      if (contentShare == null) {
        break missingId;
      }

      id = R.id.full_screen_tile_name;
      MaterialTextView fullScreenTileName = rootView.findViewById(id);
      if (fullScreenTileName == null) {
        break missingId;
      }

      id = R.id.full_screen_tile_render_view;
      TextureRenderView fullScreenTileRenderView = rootView.findViewById(id);
      if (fullScreenTileRenderView == null) {
        break missingId;
      }

      id = R.id.mutedFullScreenVideoTile;
      LinearLayout mutedFullScreenVideoTile = rootView.findViewById(id);
      if (mutedFullScreenVideoTile == null) {
        break missingId;
      }

      id = R.id.mutedFullScreenVideoTileAlphatar;
      TextView mutedFullScreenVideoTileAlphatar = rootView.findViewById(id);
      if (mutedFullScreenVideoTileAlphatar == null) {
        break missingId;
      }

      id = R.id.recyclerViewVideo;
      RecyclerView recyclerViewVideo = rootView.findViewById(id);
      if (recyclerViewVideo == null) {
        break missingId;
      }

      id = R.id.videoOffPreviewCardView;
      CardView videoOffPreviewCardView = rootView.findViewById(id);
      if (videoOffPreviewCardView == null) {
        break missingId;
      }

      id = R.id.videoPreview;
      TextureRenderView videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      id = R.id.videoPreviewCardView;
      CardView videoPreviewCardView = rootView.findViewById(id);
      if (videoPreviewCardView == null) {
        break missingId;
      }

      id = R.id.videoPreviewMuteIcon;
      ImageView videoPreviewMuteIcon = rootView.findViewById(id);
      if (videoPreviewMuteIcon == null) {
        break missingId;
      }

      id = R.id.videoPreviewOffMuteIcon;
      ImageView videoPreviewOffMuteIcon = rootView.findViewById(id);
      if (videoPreviewOffMuteIcon == null) {
        break missingId;
      }

      id = R.id.videoPreviewOffTextView;
      TextView videoPreviewOffTextView = rootView.findViewById(id);
      if (videoPreviewOffTextView == null) {
        break missingId;
      }

      id = R.id.waiting_for_others;
      LinearLayout waitingForOthers = rootView.findViewById(id);
      if (waitingForOthers == null) {
        break missingId;
      }

      // No lookup and no new id here, so this step can't break out. A root that is not a
      // ConstraintLayout fails with a ClassCastException instead of the missing-id message.
      ConstraintLayout waitingRoomContainer = (ConstraintLayout) rootView;

      id = R.id.waiting_room_content;
      ConstraintLayout waitingRoomContent = rootView.findViewById(id);
      if (waitingRoomContent == null) {
        break missingId;
      }

      id = R.id.waiting_room_message_body_txt;
      TextView waitingRoomMessageBodyTxt = rootView.findViewById(id);
      if (waitingRoomMessageBodyTxt == null) {
        break missingId;
      }

      id = R.id.waiting_room_title_txt;
      TextView waitingRoomTitleTxt = rootView.findViewById(id);
      if (waitingRoomTitleTxt == null) {
        break missingId;
      }

      id = R.id.youre_setup;
      MaterialTextView youreSetup = rootView.findViewById(id);
      if (youreSetup == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, which is what makes the @NonNull
      // fields hold.
      return new WaitingRoomFragmentBinding((ConstraintLayout) rootView, binding_actionBar,
          actionBarContainer, bottomOfLocalTileLine, breatherImageView, centerGuideline,
          contentShare, fullScreenTileName, fullScreenTileRenderView, mutedFullScreenVideoTile,
          mutedFullScreenVideoTileAlphatar, recyclerViewVideo, videoOffPreviewCardView,
          videoPreview, videoPreviewCardView, videoPreviewMuteIcon, videoPreviewOffMuteIcon,
          videoPreviewOffTextView, waitingForOthers, waitingRoomContainer, waitingRoomContent,
          waitingRoomMessageBodyTxt, waitingRoomTitleTxt, youreSetup);
    }
    // getResourceName gives the full package:type/entry form. For example, if youre_setup is the
    // first absent view, the message ends in ":id/youre_setup" after the app's package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
