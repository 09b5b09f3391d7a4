/*
 * Inflates the activity_incoming_call_hint layout, rooted in a FrameLayout, and binds four of its
 * views into final fields. These are an ImageView, two LinearLayouts and a TextView. The inflate
 * overloads pass the inflated root to bind, which locates each view in order. bind builds the
 * holder only when all four are present and otherwise throws naming the first id it could not
 * find.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ActivityIncomingCallHintBinding implements ViewBinding {
  /**
   * Stored as a FrameLayout, the type bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTel;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final LinearLayout llHangup;

  @NonNull
  public final TextView tvIncomingCallHint;

  /**
   * Private, so every instance comes from bind with all four views already found.
   */
  private ActivityIncomingCallHintBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTel,
      @NonNull LinearLayout llAnswer, @NonNull LinearLayout llHangup,
      @NonNull TextView tvIncomingCallHint) {
    this.rootView = rootView;
    this.ivTel = ivTel;
    this.llAnswer = llAnswer;
    this.llHangup = llHangup;
    this.tvIncomingCallHint = tvIncomingCallHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomingCallHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomingCallHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout root rather than parent, while parent still
    // provides layout parameters.
    View root = inflater.inflate(R.layout.activity_incoming_call_hint, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomingCallHintBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Leaving this block by break means a view was absent, and id holds its resource id for the
    // exception.
    missingId: {
      // If iv_tel is present but ll_answer is absent, id stops at R.id.ll_answer and ll_hangup is
      // never searched.
      id = R.id.iv_tel;
      ImageView ivTel = ViewBindings.findChildViewById(rootView, id);
      if (ivTel == null) {
        break missingId;
      }

      id = R.id.ll_answer;
      LinearLayout llAnswer = ViewBindings.findChildViewById(rootView, id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.ll_hangup;
      LinearLayout llHangup = ViewBindings.findChildViewById(rootView, id);
      if (llHangup == null) {
        break missingId;
      }

      id = R.id.tv_incoming_call_hint;
      TextView tvIncomingCallHint = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingCallHint == null) {
        break missingId;
      }

      // The cast raises ClassCastException unless the layout's root element is a FrameLayout.
      return new ActivityIncomingCallHintBinding((FrameLayout) rootView, ivTel, llAnswer, llHangup,
          tvIncomingCallHint);
    }
    // Converts the id to a name such as com.ixravan.zhphone:id/ll_hangup for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
