/*
 * Binds the snackbar_one_text layout, a FrameLayout root holding a single tip TextView. inflate
 * builds the tree from the layout and hands the root to bind, which finds the text by id or throws
 * a NullPointerException naming it.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class SnackbarOneTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvTip;

    private SnackbarOneTextBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTip) {
        this.rootView = rootView;
        this.tvTip = tvTip;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SnackbarOneTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root's layout_ attributes are not
        // turned into layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SnackbarOneTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, only shapes the root's layout parameters here. The add comes next
        // and requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.snackbar_one_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SnackbarOneTextBinding bind(@NonNull View rootView) {
        // Looks up the required child; if it is missing, it is reported by its id.
        int id;
        missingId: {
            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout; otherwise it throws a
            // ClassCastException even though tv_tip was found.
            return new SnackbarOneTextBinding((FrameLayout) rootView, tvTip);
        }
        // This is reached only when tv_tip is absent, giving a message like "Missing required view
        // with ID: com.ixravan.zhphone:id/tv_tip".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
