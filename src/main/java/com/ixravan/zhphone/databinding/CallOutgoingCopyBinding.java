/*
 * Gives typed access to the decline image and SIP number text of the call_outgoing_copy layout,
 * whose root is a LinearLayout. Both inflate overloads end in bind, which looks up each child once
 * and passes them to the private constructor. Callers then read the public fields instead of
 * searching the tree again, and no binding is returned unless both children are found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class CallOutgoingCopyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDecline;

  @NonNull
  public final TextView tvSipNumber;

  /**
   * Private, so instances come only from bind, which has already rejected null children.
   */
  private CallOutgoingCopyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDecline,
      @NonNull TextView tvSipNumber) {
    this.rootView = rootView;
    this.ivDecline = ivDecline;
    this.tvSipNumber = tvSipNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallOutgoingCopyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallOutgoingCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding by hand lets the parent supply layout
    // params while the layout's own root is still returned; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.call_outgoing_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallOutgoingCopyBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_decline;
      ImageView ivDecline = ViewBindings.findChildViewById(rootView, id);
      if (ivDecline == null) {
        break missingId;
      }

      id = R.id.tv_sip_number;
      TextView tvSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSipNumber == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise a ClassCastException is
      // thrown here.
      return new CallOutgoingCopyBinding((LinearLayout) rootView, ivDecline, tvSipNumber);
    }
    // Reached only by a break, so id is the first lookup that failed: if both views are absent,
    // iv_decline is named because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
