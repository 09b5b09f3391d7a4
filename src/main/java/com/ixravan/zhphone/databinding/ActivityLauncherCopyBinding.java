/*
 * Binds the views of the activity_launcher_copy layout, whose root is a FrameLayout, to four typed
 * fields. Both inflate methods end in bind, which finds each child by id in order and throws on
 * the first one missing. A returned instance therefore always holds all four views.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ActivityLauncherCopyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCode;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvSystem;

  @NonNull
  public final TextView tvVerifyException;

  private ActivityLauncherCopyBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCode,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvSystem,
      @NonNull TextView tvVerifyException) {
    this.rootView = rootView;
    this.ivCode = ivCode;
    this.tvErrorMessage = tvErrorMessage;
    this.tvSystem = tvSystem;
    this.tvVerifyException = tvVerifyException;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLauncherCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLauncherCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new layout rather than parent; attaching
    // is done separately below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_launcher_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLauncherCopyBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Any null lookup breaks here with id naming that view; reaching the return inside means all
    // four were found.
    missingId: {
      id = R.id.iv_code;
      ImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      // tv_error_message and tv_system are the same ids used in activity_launcher, but the lookup
      // only searches under this rootView, so it finds only this layout's views.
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

      id = R.id.tv_verify_exception;
      TextView tvVerifyException = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyException == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityLauncherCopyBinding((FrameLayout) rootView, ivCode, tvErrorMessage,
          tvSystem, tvVerifyException);
    }
    // For example, if iv_code is absent, no other lookup runs and the message ends with
    // id/iv_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
