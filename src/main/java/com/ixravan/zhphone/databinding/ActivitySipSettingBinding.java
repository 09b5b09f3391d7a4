/*
 * Gives typed access to the three required children of activity_sip_setting, whose root is a
 * LinearLayout. Each inflate overload inflates the layout and passes its root to bind. bind looks
 * up flContent, tvAdvanceSetting and tvServerSetting in that order and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.DrawableTextView;

public final class ActivitySipSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout child found by id; it is a different view from the LinearLayout root.
   */
  @NonNull
  public final FrameLayout flContent;

  /**
   * Both setting views are typed as the custom DrawableTextView, so the views with these ids must
   * be of that class.
   */
  @NonNull
  public final DrawableTextView tvAdvanceSetting;

  @NonNull
  public final DrawableTextView tvServerSetting;

  private ActivitySipSettingBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flContent,
      @NonNull DrawableTextView tvAdvanceSetting, @NonNull DrawableTextView tvServerSetting) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.tvAdvanceSetting = tvAdvanceSetting;
    this.tvServerSetting = tvServerSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySipSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySipSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself, which bind needs; attaching is then
    // done by hand.
    View root = inflater.inflate(R.layout.activity_sip_setting, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySipSettingBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    // A failed lookup breaks out of this block, skips the return and reaches the error path.
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.tv_advance_setting;
      DrawableTextView tvAdvanceSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvanceSetting == null) {
        break missingId;
      }

      id = R.id.tv_server_setting;
      DrawableTextView tvServerSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvServerSetting == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all three lookups; any other root type
      // throws ClassCastException.
      return new ActivitySipSettingBinding((LinearLayout) rootView, flContent, tvAdvanceSetting,
          tvServerSetting);
    }
    // id still holds the lookup that broke out, for example R.id.tv_server_setting when only that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
