/*
 * Inflates the activity_call_outgoing layout and binds four of its views into final fields: an
 * ImageView, two TextViews and a CallIncomingView. Both inflate overloads feed the inflated root
 * into bind, which finds each view in a fixed order. bind returns a complete holder or throws with
 * the first id it could not find, so every field of a live instance is non-null.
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

public final class ActivityCallOutgoingBinding implements ViewBinding {
  /**
   * Held as a ConstraintLayout, matching the cast made in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeclineCall;

  @NonNull
  public final TextView tvCallDirection;

  @NonNull
  public final TextView tvSipNumber;

  @NonNull
  public final CallIncomingView viewCall;

  /**
   * Private; bind calls it only after all four lookups succeed.
   */
  private ActivityCallOutgoingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDeclineCall, @NonNull TextView tvCallDirection,
      @NonNull TextView tvSipNumber, @NonNull CallIncomingView viewCall) {
    this.rootView = rootView;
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
  public static ActivityCallOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root rather than parent. parent is
    // still used for layout parameters.
    View root = inflater.inflate(R.layout.activity_call_outgoing, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallOutgoingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup jumps past the end of this block to the exception code, with id naming the
    // failure.
    missingId: {
      // Lookups are sequential: if iv_decline_call and tv_call_direction are both absent, only
      // iv_decline_call is reported.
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

      // Raises ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityCallOutgoingBinding((ConstraintLayout) rootView, ivDeclineCall,
          tvCallDirection, tvSipNumber, viewCall);
    }
    // Yields a qualified name such as com.ixravan.zhphone:id/tv_sip_number for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
