/*
 * Binds one video tile: a RelativeLayout root holding a DefaultVideoRenderView, a MaterialTextView
 * for the attendee name, and a LinearLayout container with a TextView. inflate builds the tile and
 * bind collects the four children, failing with the id of the first one it cannot find. relLayout
 * is simply the root again.
 */
package com.syvilia.telehealth.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView;
import com.syvilia.telehealth.ui.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * This class holds a 1-1 mapping of the view references in {@code @layout/single_video_tile}
 */
public final class SingleVideoTileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relLayout;

  @NonNull
  public final MaterialTextView tileAttendeeName;

  @NonNull
  public final DefaultVideoRenderView tileVideo;

  @NonNull
  public final TextView videoMutedAlphatarText;

  @NonNull
  public final LinearLayout videoMutedContainer;

  private SingleVideoTileBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relLayout, @NonNull MaterialTextView tileAttendeeName,
      @NonNull DefaultVideoRenderView tileVideo, @NonNull TextView videoMutedAlphatarText,
      @NonNull LinearLayout videoMutedContainer) {
    this.rootView = rootView;
    this.relLayout = relLayout;
    this.tileAttendeeName = tileAttendeeName;
    this.tileVideo = tileVideo;
    this.videoMutedAlphatarText = videoMutedAlphatarText;
    this.videoMutedContainer = videoMutedContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleVideoTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the tile unattached and without container layout params,
    // so the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleVideoTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the tile root for bind. The parent, when
    // given, supplies layout params, and attachToParent true needs it non-null.
    View root = inflater.inflate(R.layout.single_video_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleVideoTileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    RelativeLayout relLayout = (RelativeLayout) rootView;

    // The cast above runs before any lookup. A root of the wrong type therefore throws
    // ClassCastException even when all children exist, and never reaches the missing-id message.
    int id;
    missingId: {
      id = R.id.tile_attendee_name;
      // findViewById also matches the root itself and searches all descendants, so how deeply a
      // child is nested inside the tile does not matter.
      MaterialTextView tileAttendeeName = rootView.findViewById(id);
      if (tileAttendeeName == null) {
        break missingId;
      }

      id = R.id.tile_video;
      DefaultVideoRenderView tileVideo = rootView.findViewById(id);
      if (tileVideo == null) {
        break missingId;
      }

      id = R.id.video_muted_alphatar_text;
      TextView videoMutedAlphatarText = rootView.findViewById(id);
      if (videoMutedAlphatarText == null) {
        break missingId;
      }

      id = R.id.video_muted_container;
      LinearLayout videoMutedContainer = rootView.findViewById(id);
      if (videoMutedContainer == null) {
        break missingId;
      }

      return new SingleVideoTileBinding((RelativeLayout) rootView, relLayout, tileAttendeeName,
          tileVideo, videoMutedAlphatarText, videoMutedContainer);
    }
    // Only the first absent id in lookup order is named: if tile_video and video_muted_container
    // are both missing, the message cites tile_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
