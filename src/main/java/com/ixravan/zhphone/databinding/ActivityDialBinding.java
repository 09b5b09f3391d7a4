/*
 * Inflates the activity_dial layout, whose root is a LinearLayout, and binds five of its views
 * into final fields. These are an AddressText, three ImageViews and a RecyclerView. Both inflate
 * overloads end in bind, which searches for each view in a set order. bind returns a holder only
 * when all five are found and otherwise throws naming the first id it could not locate.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.dialer.AddressText;

public final class ActivityDialBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot returns the concrete root without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddressText addressTextCall;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final RecyclerView rvKey;

  /**
   * Private; bind is the single caller, after every view has passed its null check.
   */
  private ActivityDialBinding(@NonNull LinearLayout rootView, @NonNull AddressText addressTextCall,
      @NonNull ImageView ivBack, @NonNull ImageView ivCall, @NonNull ImageView ivDel,
      @NonNull RecyclerView rvKey) {
    this.rootView = rootView;
    this.addressTextCall = addressTextCall;
    this.ivBack = ivBack;
    this.ivCall = ivCall;
    this.ivDel = ivDel;
    this.rvKey = rvKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the layout root rather than parent.
    // Attachment is handled on the following lines.
    View root = inflater.inflate(R.layout.activity_dial, parent, false);
    // A true attachToParent requires a non-null parent, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A null lookup breaks out here, skipping construction and leaving id set to the resource that
    // failed.
    missingId: {
      // Search order fixes which id is reported: with address_text_call present but iv_back
      // absent, the message names iv_back.
      id = R.id.address_text_call;
      AddressText addressTextCall = ViewBindings.findChildViewById(rootView, id);
      if (addressTextCall == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_call;
      ImageView ivCall = ViewBindings.findChildViewById(rootView, id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.rv_key;
      RecyclerView rvKey = ViewBindings.findChildViewById(rootView, id);
      if (rvKey == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new ActivityDialBinding((LinearLayout) rootView, addressTextCall, ivBack, ivCall,
          ivDel, rvKey);
    }
    // The qualified resource name, such as com.ixravan.zhphone:id/rv_key, makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
