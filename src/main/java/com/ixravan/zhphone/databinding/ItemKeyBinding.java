/*
 * Binds item_key, whose root view is a Digit and which has no child fields. inflate creates it,
 * and bind rejects null and casts the root.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.dialer.Digit;

public final class ItemKeyBinding implements ViewBinding {
  @NonNull
  private final Digit rootView;

  private ItemKeyBinding(@NonNull Digit rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Digit getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, is used only for layout params during inflation.
    View root = inflater.inflate(R.layout.item_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeyBinding bind(@NonNull View rootView) {
    // Explicit null check, since no child lookup would catch a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the layout root is a Digit.
    return new ItemKeyBinding((Digit) rootView);
  }
}
