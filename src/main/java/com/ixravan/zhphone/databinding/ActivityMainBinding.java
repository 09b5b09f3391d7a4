/*
 * Binds the fifteen named views of the activity_main layout to typed public fields, including the
 * MaxLimitRecyclerView, MenuView and SipStatusView widgets. inflate creates the tree and hands it
 * to bind, and bind can also wrap a tree inflated elsewhere. bind fetches each view by id in a
 * fixed order and aborts with a NullPointerException naming the first absent id. Otherwise it
 * passes every view to the private constructor, so a built binding never has a null field.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.MaxLimitRecyclerView;
import com.ixravan.zhphone.widget.MenuView;
import com.ixravan.zhphone.widget.SipStatusView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout nested inside the root; it is a separate view from the one getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clRegisterStatus;

  @NonNull
  public final LinearLayout llPhoneNumber;

  @NonNull
  public final LinearLayout llSystemDes;

  @NonNull
  public final MaxLimitRecyclerView rvMenu;

  @NonNull
  public final TextView tvOptHint;

  @NonNull
  public final TextView tvRegisterStatus;

  @NonNull
  public final TextView tvRegisterStatusTip;

  @NonNull
  public final TextView tvSipNumber;

  @NonNull
  public final TextView tvSipNumberText;

  @NonNull
  public final TextView tvSystemTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final MenuView viewManualDialing;

  @NonNull
  public final View viewMenuDivider;

  @NonNull
  public final View viewNumberDivider;

  @NonNull
  public final SipStatusView viewSipStatus;

  /**
   * Argument order must match the call in bind; seven parameters are TextView, and two each are
   * LinearLayout, ConstraintLayout and View, so two swapped arguments of one type would still
   * compile.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRegisterStatus, @NonNull LinearLayout llPhoneNumber,
      @NonNull LinearLayout llSystemDes, @NonNull MaxLimitRecyclerView rvMenu,
      @NonNull TextView tvOptHint, @NonNull TextView tvRegisterStatus,
      @NonNull TextView tvRegisterStatusTip, @NonNull TextView tvSipNumber,
      @NonNull TextView tvSipNumberText, @NonNull TextView tvSystemTitle,
      @NonNull TextView tvVersion, @NonNull MenuView viewManualDialing, @NonNull View viewMenuDivider,
      @NonNull View viewNumberDivider, @NonNull SipStatusView viewSipStatus) {
    this.rootView = rootView;
    this.clRegisterStatus = clRegisterStatus;
    this.llPhoneNumber = llPhoneNumber;
    this.llSystemDes = llSystemDes;
    this.rvMenu = rvMenu;
    this.tvOptHint = tvOptHint;
    this.tvRegisterStatus = tvRegisterStatus;
    this.tvRegisterStatusTip = tvRegisterStatusTip;
    this.tvSipNumber = tvSipNumber;
    this.tvSipNumberText = tvSipNumberText;
    this.tvSystemTitle = tvSystemTitle;
    this.tvVersion = tvVersion;
    this.viewManualDialing = viewManualDialing;
    this.viewMenuDivider = viewMenuDivider;
    this.viewNumberDivider = viewNumberDivider;
    this.viewSipStatus = viewSipStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new layout instead of parent; a given parent only supplies
    // layout params until the optional addView below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    // Break target for every failed lookup; on a miss, control skips the constructor call and
    // reaches the throw with id set to the absent view.
    missingId: {
      id = R.id.cl_register_status;
      ConstraintLayout clRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (clRegisterStatus == null) {
        break missingId;
      }

      id = R.id.ll_phone_number;
      LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumber == null) {
        break missingId;
      }

      id = R.id.ll_system_des;
      LinearLayout llSystemDes = ViewBindings.findChildViewById(rootView, id);
      if (llSystemDes == null) {
        break missingId;
      }

      id = R.id.rv_menu;
      // findChildViewById is generic, so the cast to MaxLimitRecyclerView happens at this
      // assignment; a view of another class under rv_menu throws ClassCastException instead of the
      // missing-view error, and the same holds for MenuView and SipStatusView below.
      MaxLimitRecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMenu == null) {
        break missingId;
      }

      id = R.id.tv_opt_hint;
      TextView tvOptHint = ViewBindings.findChildViewById(rootView, id);
      if (tvOptHint == null) {
        break missingId;
      }

      id = R.id.tv_register_status;
      TextView tvRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterStatus == null) {
        break missingId;
      }

      id = R.id.tv_register_status_tip;
      TextView tvRegisterStatusTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterStatusTip == null) {
        break missingId;
      }

      id = R.id.tv_sip_number;
      TextView tvSipNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSipNumber == null) {
        break missingId;
      }

      id = R.id.tv_sip_number_text;
      TextView tvSipNumberText = ViewBindings.findChildViewById(rootView, id);
      if (tvSipNumberText == null) {
        break missingId;
      }

      id = R.id.tv_system_title;
      TextView tvSystemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.view_manual_dialing;
      MenuView viewManualDialing = ViewBindings.findChildViewById(rootView, id);
      if (viewManualDialing == null) {
        break missingId;
      }

      id = R.id.view_menu_divider;
      // Declared as plain View, so no cast can fail here; only the absence of view_menu_divider
      // stops bind.
      View viewMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuDivider == null) {
        break missingId;
      }

      id = R.id.view_number_divider;
      View viewNumberDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewNumberDivider == null) {
        break missingId;
      }

      id = R.id.view_sip_status;
      SipStatusView viewSipStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewSipStatus == null) {
        break missingId;
      }

      // Every local here is non-null, because each lookup above breaks out on null; the root cast
      // needs activity_main to have a ConstraintLayout root.
      return new ActivityMainBinding((ConstraintLayout) rootView, clRegisterStatus, llPhoneNumber,
          llSystemDes, rvMenu, tvOptHint, tvRegisterStatus, tvRegisterStatusTip, tvSipNumber,
          tvSipNumberText, tvSystemTitle, tvVersion, viewManualDialing, viewMenuDivider,
          viewNumberDivider, viewSipStatus);
    }
    // For example, if tv_version is absent, the ten lookups before it succeed, id is
    // R.id.tv_version, and the message ends with id/tv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
