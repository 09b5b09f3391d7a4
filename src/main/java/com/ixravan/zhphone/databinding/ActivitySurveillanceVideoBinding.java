/*
 * Holds the three required child views of activity_surveillance_video under a FrameLayout root.
 * Both inflate overloads end in bind, which resolves ijkSurveillance, ivBack and lvSurveillance in
 * that order. It returns a binding only if all three resolve; otherwise it throws a
 * NullPointerException carrying the resource name of the first missing id.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.ijkplayer.widget.media.IjkVideoView2;

public final class ActivitySurveillanceVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the custom IjkVideoView2, so the view with this id must be of that class for the
   * typed assignment in bind to succeed.
   */
  @NonNull
  public final IjkVideoView2 ijkSurveillance;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as ListView, so any ListView subclass with this id passes the lookup.
   */
  @NonNull
  public final ListView lvSurveillance;

  private ActivitySurveillanceVideoBinding(@NonNull FrameLayout rootView,
      @NonNull IjkVideoView2 ijkSurveillance, @NonNull ImageView ivBack,
      @NonNull ListView lvSurveillance) {
    this.rootView = rootView;
    this.ijkSurveillance = ijkSurveillance;
    this.ivBack = ivBack;
    this.lvSurveillance = lvSurveillance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySurveillanceVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySurveillanceVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself rather than parent; attaching is then
    // done by hand, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_surveillance_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySurveillanceVideoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Breaking out of this block skips the return and lands on the error path.
    missingId: {
      id = R.id.ijk_surveillance;
      IjkVideoView2 ijkSurveillance = ViewBindings.findChildViewById(rootView, id);
      if (ijkSurveillance == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lv_surveillance;
      ListView lvSurveillance = ViewBindings.findChildViewById(rootView, id);
      if (lvSurveillance == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after the three lookups pass; any other root type
      // throws ClassCastException.
      return new ActivitySurveillanceVideoBinding((FrameLayout) rootView, ijkSurveillance, ivBack,
          lvSurveillance);
    }
    // If both ivBack and lvSurveillance are missing, only iv_back is reported, because the lookups
    // stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
