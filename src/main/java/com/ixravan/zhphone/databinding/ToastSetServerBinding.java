/*
 * Binds the toast_set_server layout, a FrameLayout root with a result image and a result text.
 * inflate builds the tree from the layout and passes the root to bind. bind looks up the two
 * children in order and builds the instance only if both exist. Otherwise it throws a
 * NullPointerException naming the first id missing.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ToastSetServerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivSetServerResult;

    @NonNull
    public final TextView tvSetServerResult;

    private ToastSetServerBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivSetServerResult, @NonNull TextView tvSetServerResult) {
        this.rootView = rootView;
        this.ivSetServerResult = ivSetServerResult;
        this.tvSetServerResult = tvSetServerResult;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToastSetServerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastSetServerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent's layout parameters but not attached here. The next
        // step adds it only when attachToParent is true, and that requires a non-null parent.
        View root = inflater.inflate(R.layout.toast_set_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToastSetServerBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // id is set before each lookup, so a break leaves it naming the absent view. If both
        // children are missing, iv_set_server_result is reported.
        missingId: {
            id = R.id.iv_set_server_result;
            ImageView ivSetServerResult = ViewBindings.findChildViewById(rootView, id);
            if (ivSetServerResult == null) {
                break missingId;
            }

            id = R.id.tv_set_server_result;
            TextView tvSetServerResult = ViewBindings.findChildViewById(rootView, id);
            if (tvSetServerResult == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; another root type throws a ClassCastException.
            return new ToastSetServerBinding((FrameLayout) rootView, ivSetServerResult,
                    tvSetServerResult);
        }
        // getResourceName turns the int id into its full resource name, such as
        // com.ixravan.zhphone:id/tv_set_server_result, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
