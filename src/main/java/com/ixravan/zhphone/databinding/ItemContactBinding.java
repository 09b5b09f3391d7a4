/*
 * Binds item_contact, whose root is a MenuView with no child fields. inflate creates the view, and
 * bind only checks for null and casts it.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixravan.zhphone.R;
import com.ixravan.zhphone.widget.MenuView;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final MenuView rootView;

  private ItemContactBinding(@NonNull MenuView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MenuView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // Explicit null check, since there are no child lookups here to fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be a MenuView; any other type throws
    // ClassCastException.
    return new ItemContactBinding((MenuView) rootView);
  }
}
