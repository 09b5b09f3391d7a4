/*
 * Binds the call_incoming_decline_button layout, which needs no child lookups. bind only checks
 * the root for null and casts it to LinearLayout, then stores it twice, as rootView and as root.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixravan.zhphone.R;

public final class CallIncomingDeclineButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast view to both parameters.
   */
  @NonNull
  public final LinearLayout root;

  private CallIncomingDeclineButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallIncomingDeclineButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallIncomingDeclineButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself; attaching by hand then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_incoming_decline_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallIncomingDeclineButtonBinding bind(@NonNull View rootView) {
    // This explicit null check stands in for the per-id lookups the other bindings use; apart from
    // the cast below, it is the only way bind can fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout root = (LinearLayout) rootView;

    return new CallIncomingDeclineButtonBinding((LinearLayout) rootView, root);
  }
}
