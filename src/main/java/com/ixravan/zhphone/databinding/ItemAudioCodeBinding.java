/*
 * Binds one codec row from item_audio_code: a ConstraintLayout with an enable switch, a
 * description text and a name text. Either inflate overload ends in bind, which finds the three
 * children by id in order and returns a binding only if all exist. Because the fields are final,
 * one binding serves one inflated row.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ItemAudioCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat switchCodeEnable;

  @NonNull
  public final TextView tvCodeDes;

  @NonNull
  public final TextView tvCodeName;

  /**
   * Private constructor; bind supplies the non-null views.
   */
  private ItemAudioCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat switchCodeEnable, @NonNull TextView tvCodeDes,
      @NonNull TextView tvCodeName) {
    this.rootView = rootView;
    this.switchCodeEnable = switchCodeEnable;
    this.tvCodeDes = tvCodeDes;
    this.tvCodeName = tvCodeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAudioCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the row gets no layout params from a container, which can matter for list item
    // sizing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAudioCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the row's layout params follow that container type; attachToParent
    // is false for list items that a RecyclerView attaches itself.
    View root = inflater.inflate(R.layout.item_audio_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudioCodeBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // A null lookup breaks out here with id still holding that view's id for the error message.
    missingId: {
      id = R.id.switch_code_enable;
      SwitchCompat switchCodeEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchCodeEnable == null) {
        break missingId;
      }

      id = R.id.tv_code_des;
      TextView tvCodeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeDes == null) {
        break missingId;
      }

      id = R.id.tv_code_name;
      TextView tvCodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeName == null) {
        break missingId;
      }

      // Builds the binding only after all three lookups succeed; a non-ConstraintLayout root
      // throws ClassCastException.
      return new ItemAudioCodeBinding((ConstraintLayout) rootView, switchCodeEnable, tvCodeDes,
          tvCodeName);
    }
    // Reports the first missing view in check order, e.g. switch_code_enable when nothing is
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
