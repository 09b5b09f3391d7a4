/*
 * Inflates the activity_call layout and gathers ten of its descendant views, including a
 * Chronometer, two texture views and several image and text views, into one immutable holder. Both
 * inflate overloads end in bind, which looks up each view by id in a fixed order. bind either
 * returns a fully populated instance or throws, naming the first id it could not find. The
 * constructor is private, so every public field is non-null whenever an instance exists.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.RestoreFocusLinearLayout;

import org.linphone.mediastream.video.capture.CaptureTextureView;

public final class ActivityCallBinding implements ViewBinding {
  /**
   * Kept with its concrete ConstraintLayout type so getRoot can return it without a cast; bind
   * performs that cast once.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chronometer callTimer;

  @NonNull
  public final ImageView ivCallHangup;

  @NonNull
  public final ImageView ivCallMute;

  @NonNull
  public final ImageView ivCallVideo;

  @NonNull
  public final RestoreFocusLinearLayout llOpt;

  @NonNull
  public final CaptureTextureView localPreviewTexture;

  @NonNull
  public final TextureView remoteVideoTexture;

  @NonNull
  public final TextView tvCallDirection;

  @NonNull
  public final TextView tvSipNumber;

  @NonNull
  public final View viewCall;

  private ActivityCallBinding(@NonNull ConstraintLayout rootView, @NonNull Chronometer callTimer,
      @NonNull ImageView ivCallHangup, @NonNull ImageView ivCallMute, @NonNull ImageView ivCallVideo,
      @NonNull RestoreFocusLinearLayout llOpt, @NonNull CaptureTextureView localPreviewTexture,
      @NonNull TextureView remoteVideoTexture, @NonNull TextView tvCallDirection,
      @NonNull TextView tvSipNumber, @NonNull View viewCall) {
    this.rootView = rootView;
    this.callTimer = callTimer;
    this.ivCallHangup = ivCallHangup;
    this.ivCallMute = ivCallMute;
    this.ivCallVideo = ivCallVideo;
    this.llOpt = llOpt;
    this.localPreviewTexture = localPreviewTexture;
    this.remoteVideoTexture = remoteVideoTexture;
    this.tvCallDirection = tvCallDirection;
    this.tvSipNumber = tvSipNumber;
    this.viewCall = viewCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because the inflater would otherwise return
    // parent rather than the layout root. parent is still passed so the root gets layout
    // parameters suited to it.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    // A true attachToParent needs a non-null parent, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this labelled block and skips the return, so execution reaches
    // the throw below with id still holding the failing resource id.
    missingId: {
      // Lookups run in this order, so only the first absent view is reported: if call_timer is
      // found but iv_call_hangup is not, id ends as R.id.iv_call_hangup and the later views are
      // never searched.
      id = R.id.call_timer;
      Chronometer callTimer = ViewBindings.findChildViewById(rootView, id);
      if (callTimer == null) {
        break missingId;
      }

      id = R.id.iv_call_hangup;
      ImageView ivCallHangup = ViewBindings.findChildViewById(rootView, id);
      if (ivCallHangup == null) {
        break missingId;
      }

      id = R.id.iv_call_mute;
      ImageView ivCallMute = ViewBindings.findChildViewById(rootView, id);
      if (ivCallMute == null) {
        break missingId;
      }

      id = R.id.iv_call_video;
      ImageView ivCallVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivCallVideo == null) {
        break missingId;
      }

      id = R.id.ll_opt;
      RestoreFocusLinearLayout llOpt = ViewBindings.findChildViewById(rootView, id);
      if (llOpt == null) {
        break missingId;
      }

      id = R.id.local_preview_texture;
      CaptureTextureView localPreviewTexture = ViewBindings.findChildViewById(rootView, id);
      if (localPreviewTexture == null) {
        break missingId;
      }

      id = R.id.remote_video_texture;
      TextureView remoteVideoTexture = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideoTexture == null) {
        break missingId;
      }

      id = R.id.tv_call_direction;
      TextView tvCallDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvCallDirection == null) {
        break missingId;
      }

      id = R.id.tv_sip_number;
      TextView tvSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSipNumber == null) {
        break missingId;
      }

      id = R.id.view_call;
      View viewCall = ViewBindings.findChildViewById(rootView, id);
      if (viewCall == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout; any other root type
      // raises ClassCastException here.
      return new ActivityCallBinding((ConstraintLayout) rootView, callTimer, ivCallHangup,
          ivCallMute, ivCallVideo, llOpt, localPreviewTexture, remoteVideoTexture, tvCallDirection,
          tvSipNumber, viewCall);
    }
    // getResourceName turns the numeric id into a qualified name such as
    // com.ixravan.zhphone:id/iv_call_hangup, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
