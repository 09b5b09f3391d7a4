/*
 * Binds the views of the activity_launcher layout to typed fields, so callers reach them without
 * their own findViewById calls. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated tree to bind. Both paths end in bind, which looks up ten
 * child views by id and fails on the first one missing. Otherwise it builds an immutable holder
 * whose getRoot returns the layout's ConstraintLayout root.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ActivityLauncherBinding implements ViewBinding {
  /**
   * Outermost view of the layout, handed out only through getRoot; every public field below is a
   * view found under it by bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LinearLayout llAuthInfo;

  @NonNull
  public final LinearLayout llSystemDes;

  @NonNull
  public final LinearLayout llVerifyAuth;

  @NonNull
  public final TextView tvCheckDeviceAuth;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvSystem;

  @NonNull
  public final TextView tvSystemTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityLauncherBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivQrCode,
      @NonNull LinearLayout llAuthInfo, @NonNull LinearLayout llSystemDes,
      @NonNull LinearLayout llVerifyAuth, @NonNull TextView tvCheckDeviceAuth,
      @NonNull TextView tvDeviceInfo, @NonNull TextView tvDeviceMac,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvSystem, @NonNull TextView tvSystemTitle) {
    this.rootView = rootView;
    this.ivQrCode = ivQrCode;
    this.llAuthInfo = llAuthInfo;
    this.llSystemDes = llSystemDes;
    this.llVerifyAuth = llVerifyAuth;
    this.tvCheckDeviceAuth = tvCheckDeviceAuth;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvDeviceMac = tvDeviceMac;
    this.tvErrorMessage = tvErrorMessage;
    this.tvSystem = tvSystem;
    this.tvSystemTitle = tvSystemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no layout params from a parent and
    // is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false rather than attachToParent, because with true LayoutInflater would return the
    // parent instead of the new layout, and bind needs the layout's own root; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Any failed lookup breaks out to the code after this block with id still holding the id that
    // was not found; a full pass returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first miss, so only that view is reported;
      // for example, if ll_auth_info is absent, iv_qr_code is found, id becomes R.id.ll_auth_info,
      // the lookup returns null, and the later ids are never checked.
      id = R.id.ll_auth_info;
      LinearLayout llAuthInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAuthInfo == null) {
        break missingId;
      }

      id = R.id.ll_system_des;
      LinearLayout llSystemDes = ViewBindings.findChildViewById(rootView, id);
      if (llSystemDes == null) {
        break missingId;
      }

      id = R.id.ll_verify_auth;
      LinearLayout llVerifyAuth = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyAuth == null) {
        break missingId;
      }

      id = R.id.tv_check_device_auth;
      TextView tvCheckDeviceAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDeviceAuth == null) {
        break missingId;
      }

      id = R.id.tv_device_info;
      TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_system;
      TextView tvSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvSystem == null) {
        break missingId;
      }

      id = R.id.tv_system_title;
      TextView tvSystemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than a missing-view error.
      return new ActivityLauncherBinding((ConstraintLayout) rootView, ivQrCode, llAuthInfo,
          llSystemDes, llVerifyAuth, tvCheckDeviceAuth, tvDeviceInfo, tvDeviceMac, tvErrorMessage,
          tvSystem, tvSystemTitle);
    }
    // getResourceName gives the package:type/entry form, so in the example above the message ends
    // with id/ll_auth_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
