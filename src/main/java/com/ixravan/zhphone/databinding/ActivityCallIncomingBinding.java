/*
 * Inflates the activity_call_incoming layout and binds five of its views into final fields. These
 * are two ImageViews, two TextViews and a CallIncomingView. The inflate overloads produce the root
 * view and hand it to bind, which checks each id in turn. bind either builds the holder or throws
 * with the name of the first id it could not locate.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.CallIncomingView;

public final class ActivityCallIncomingBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAcceptCall;

  @NonNull
  public final ImageView ivDeclineCall;

  @NonNull
  public final TextView tvCallDirection;

  @NonNull
  public final TextView tvSipNumber;

  @NonNull
  public final CallIncomingView viewCall;

  /**
   * Reached only from bind, once all five views have been found.
   */
  private ActivityCallIncomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAcceptCall, @NonNull ImageView ivDeclineCall,
      @NonNull TextView tvCallDirection, @NonNull TextView tvSipNumber,
      @NonNull CallIncomingView viewCall) {
    this.rootView = rootView;
    this.ivAcceptCall = ivAcceptCall;
    this.ivDeclineCall = ivDeclineCall;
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
  public static ActivityCallIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the result equal to the layout root. parent still
    // supplies layout parameters, and attachment is done by hand just below.
    View root = inflater.inflate(R.layout.activity_call_incoming, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallIncomingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each null result exits this block early; the only normal exit is the return at its end.
    missingId: {
      // If iv_accept_call is found but iv_decline_call is not, id is left as R.id.iv_decline_call
      // and that name appears in the exception.
      id = R.id.iv_accept_call;
      ImageView ivAcceptCall = ViewBindings.findChildViewById(rootView, id);
      if (ivAcceptCall == null) {
        break missingId;
      }

      id = R.id.iv_decline_call;
      ImageView ivDeclineCall = ViewBindings.findChildViewById(rootView, id);
      if (ivDeclineCall == null) {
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
      CallIncomingView viewCall = ViewBindings.findChildViewById(rootView, id);
      if (viewCall == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's root element is a
      // ConstraintLayout.
      return new ActivityCallIncomingBinding((ConstraintLayout) rootView, ivAcceptCall,
          ivDeclineCall, tvCallDirection, tvSipNumber, viewCall);
    }
    // Converts the numeric id into a name like com.ixravan.zhphone:id/view_call for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
