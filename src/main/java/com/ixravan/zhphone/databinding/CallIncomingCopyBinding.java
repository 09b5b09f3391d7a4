/*
 * Wraps the call_incoming_copy layout, a RelativeLayout root with five required children: one
 * image view and four text views. Each inflate overload produces the root and delegates to bind.
 * bind checks ivUserIcon, tvAcceptCall, tvCallDirection, tvDeclineCall and tvSipNumber in that
 * order. The first absent id stops the bind with a NullPointerException naming it, so a returned
 * binding always has every field set.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class CallIncomingCopyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivUserIcon;

  /**
   * tvAcceptCall and tvDeclineCall are typed as plain TextView, so any TextView subclass with
   * these ids satisfies the lookup.
   */
  @NonNull
  public final TextView tvAcceptCall;

  @NonNull
  public final TextView tvCallDirection;

  @NonNull
  public final TextView tvDeclineCall;

  @NonNull
  public final TextView tvSipNumber;

  /**
   * Only stores the references; all checking happens in bind before this is called.
   */
  private CallIncomingCopyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivUserIcon,
      @NonNull TextView tvAcceptCall, @NonNull TextView tvCallDirection,
      @NonNull TextView tvDeclineCall, @NonNull TextView tvSipNumber) {
    this.rootView = rootView;
    this.ivUserIcon = ivUserIcon;
    this.tvAcceptCall = tvAcceptCall;
    this.tvCallDirection = tvCallDirection;
    this.tvDeclineCall = tvDeclineCall;
    this.tvSipNumber = tvSipNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallIncomingCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallIncomingCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself, which is what bind receives;
    // attaching is then done by hand.
    View root = inflater.inflate(R.layout.call_incoming_copy, parent, false);
    // attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallIncomingCopyBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each failed lookup breaks out of this block to the error path below.
    missingId: {
      id = R.id.iv_user_icon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.tv_accept_call;
      TextView tvAcceptCall = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceptCall == null) {
        break missingId;
      }

      id = R.id.tv_call_direction;
      TextView tvCallDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvCallDirection == null) {
        break missingId;
      }

      id = R.id.tv_decline_call;
      TextView tvDeclineCall = ViewBindings.findChildViewById(rootView, id);
      if (tvDeclineCall == null) {
        break missingId;
      }

      id = R.id.tv_sip_number;
      TextView tvSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSipNumber == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five lookups pass; any other root type
      // throws ClassCastException.
      return new CallIncomingCopyBinding((RelativeLayout) rootView, ivUserIcon, tvAcceptCall,
          tvCallDirection, tvDeclineCall, tvSipNumber);
    }
    // For example, if tv_call_direction and tv_sip_number are both absent, the message names only
    // tv_call_direction, because the lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
