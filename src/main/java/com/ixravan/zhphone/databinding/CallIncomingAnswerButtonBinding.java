/*
 * Binds the call_incoming_answer_button layout, whose LinearLayout root holds one required child,
 * acceptIcon. Both inflate overloads pass the inflated root to bind. bind looks that id up and
 * builds the binding if it is found; otherwise it throws a NullPointerException naming the missing
 * resource.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class CallIncomingAnswerButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView acceptIcon;

  /**
   * This is the LinearLayout root itself, not a child, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout root;

  private CallIncomingAnswerButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView acceptIcon, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.acceptIcon = acceptIcon;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallIncomingAnswerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallIncomingAnswerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself; a true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_incoming_answer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallIncomingAnswerButtonBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.acceptIcon;
      ImageView acceptIcon = ViewBindings.findChildViewById(rootView, id);
      if (acceptIcon == null) {
        break missingId;
      }

      // Cast rather than looked up, so no id check can fail for it; a root of another type throws
      // ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      return new CallIncomingAnswerButtonBinding((LinearLayout) rootView, acceptIcon, root);
    }
    // Only acceptIcon can reach this path, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
