/*
 * Binds item_grid_home, a LinearLayout with a button-like text and label and name texts. Both
 * inflate overloads end in bind, which looks the three children up in order and builds the binding
 * only if all are present. A missing view is reported by resource name, and a root of the wrong
 * type fails at the cast.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ItemGridHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnItem;

  @NonNull
  public final TextView tvItemLabel;

  @NonNull
  public final TextView tvItemName;

  /**
   * Private; instances come from bind with all three views checked.
   */
  private ItemGridHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnItem,
      @NonNull TextView tvItemLabel, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.btnItem = btnItem;
    this.tvItemLabel = tvItemLabel;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent sets layout params for grid items; the separate addView
    // attaches only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_grid_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridHomeBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id set to that view.
    missingId: {
      id = R.id.btn_item;
      TextView btnItem = ViewBindings.findChildViewById(rootView, id);
      if (btnItem == null) {
        break missingId;
      }

      id = R.id.tv_item_label;
      TextView tvItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLabel == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Requires a LinearLayout root; btnItem is typed TextView, so the layout's btn_item must be
      // a TextView or subclass.
      return new ItemGridHomeBinding((LinearLayout) rootView, btnItem, tvItemLabel, tvItemName);
    }
    // If tv_item_label and tv_item_name are both missing, the message names tv_item_label, checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
