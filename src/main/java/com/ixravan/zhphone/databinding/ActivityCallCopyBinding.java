/*
 * Inflates the activity_call_copy layout, whose root is a FrameLayout, and binds nine of its views
 * into final fields. These include a Chronometer, a CaptureTextureView, a TextureView, a
 * LinearLayout and several text views. Construction always passes through bind, which resolves the
 * views in declaration order and throws on the first one absent. A returned object therefore never
 * holds a null reference.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

import org.linphone.mediastream.video.capture.CaptureTextureView;

public final class ActivityCallCopyBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, matching the cast in bind, so getRoot hands back the concrete container
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Chronometer callTimer;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final LinearLayout llCallTip;

  @NonNull
  public final CaptureTextureView localPreviewTexture;

  @NonNull
  public final TextureView remoteVideoTexture;

  @NonNull
  public final TextView tvCallHangup;

  @NonNull
  public final TextView tvCallMute;

  @NonNull
  public final TextView tvCallVideo;

  @NonNull
  public final TextView tvSipNumber;

  /**
   * Private so that instances come only from bind, after each view has been located.
   */
  private ActivityCallCopyBinding(@NonNull FrameLayout rootView, @NonNull Chronometer callTimer,
      @NonNull ImageView ivUserIcon, @NonNull LinearLayout llCallTip,
      @NonNull CaptureTextureView localPreviewTexture, @NonNull TextureView remoteVideoTexture,
      @NonNull TextView tvCallHangup, @NonNull TextView tvCallMute, @NonNull TextView tvCallVideo,
      @NonNull TextView tvSipNumber) {
    this.rootView = rootView;
    this.callTimer = callTimer;
    this.ivUserIcon = ivUserIcon;
    this.llCallTip = llCallTip;
    this.localPreviewTexture = localPreviewTexture;
    this.remoteVideoTexture = remoteVideoTexture;
    this.tvCallHangup = tvCallHangup;
    this.tvCallMute = tvCallMute;
    this.tvCallVideo = tvCallVideo;
    this.tvSipNumber = tvSipNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here prevents the inflater from returning parent in place of the inflated root.
    // Attachment, when requested, happens on the next lines instead.
    View root = inflater.inflate(R.layout.activity_call_copy, parent, false);
    // addView is called on parent directly, so requesting attachment with a null parent is not
    // supported.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallCopyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Breaking out of this block bypasses the constructor call and lands on the exception code,
    // where id identifies the lookup that failed.
    missingId: {
      id = R.id.call_timer;
      Chronometer callTimer = ViewBindings.findChildViewById(rootView, id);
      if (callTimer == null) {
        break missingId;
      }

      // Order matters for error reporting: with call_timer present and iv_user_icon absent, the
      // exception names iv_user_icon even if later views are also absent.
      id = R.id.iv_user_icon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.ll_call_tip;
      LinearLayout llCallTip = ViewBindings.findChildViewById(rootView, id);
      if (llCallTip == null) {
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

      id = R.id.tv_call_hangup;
      TextView tvCallHangup = ViewBindings.findChildViewById(rootView, id);
      if (tvCallHangup == null) {
        break missingId;
      }

      id = R.id.tv_call_mute;
      TextView tvCallMute = ViewBindings.findChildViewById(rootView, id);
      if (tvCallMute == null) {
        break missingId;
      }

      id = R.id.tv_call_video;
      TextView tvCallVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvCallVideo == null) {
        break missingId;
      }

      id = R.id.tv_sip_number;
      TextView tvSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSipNumber == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a FrameLayout.
      return new ActivityCallCopyBinding((FrameLayout) rootView, callTimer, ivUserIcon, llCallTip,
          localPreviewTexture, remoteVideoTexture, tvCallHangup, tvCallMute, tvCallVideo,
          tvSipNumber);
    }
    // The resource name, for example com.ixravan.zhphone:id/tv_call_mute, replaces the bare
    // integer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
