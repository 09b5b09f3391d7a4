/*
 * Binds the item_list_surveillance_video layout to typed fields. inflate builds the view tree from
 * that layout and hands its root to bind. bind finds the background image and the name text by id
 * and wraps them, with the FrameLayout root, in a new instance. A caller can either inflate fresh
 * views or pass an already inflated root to bind, and gets the same fields either way.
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

public final class ItemListSurveillanceVideoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivSurveillanceBg;

    @NonNull
    public final TextView tvSurveillanceName;

    private ItemListSurveillanceVideoBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivSurveillanceBg, @NonNull TextView tvSurveillanceName) {
        this.rootView = rootView;
        this.ivSurveillanceBg = ivSurveillanceBg;
        this.tvSurveillanceName = tvSurveillanceName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListSurveillanceVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListSurveillanceVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout parameters for the root from
        // parent without adding it. The add happens next, and only when asked, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_list_surveillance_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListSurveillanceVideoBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.iv_surveillance_bg;
            ImageView ivSurveillanceBg = ViewBindings.findChildViewById(rootView, id);
            if (ivSurveillanceBg == null) {
                break missingId;
            }

            id = R.id.tv_surveillance_name;
            TextView tvSurveillanceName = ViewBindings.findChildViewById(rootView, id);
            if (tvSurveillanceName == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout; any other root type fails
            // here with a ClassCastException.
            return new ItemListSurveillanceVideoBinding((FrameLayout) rootView, ivSurveillanceBg,
                    tvSurveillanceName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
