/*
 * Binds the popup_surveillance_video layout: inflate builds the tree, and bind looks up ten child
 * views by id and stores them with the LinearLayout root as final public fields. The ten views are
 * four images, two LinearLayout rows and four texts. Lookups run in a fixed order and stop at the
 * first absent view, which is reported through a NullPointerException naming its resource, so no
 * partly filled binding is created. The instance holds view references only and adds no listeners
 * or state of its own.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class PopupSurveillanceVideoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivPlayModeLeft;

    @NonNull
    public final ImageView ivPlayModeRight;

    @NonNull
    public final ImageView ivPreviewLeft;

    @NonNull
    public final ImageView ivPreviewRight;

    @NonNull
    public final LinearLayout llPlayMode;

    @NonNull
    public final LinearLayout llPreview;

    @NonNull
    public final TextView tvHidePreview;

    @NonNull
    public final TextView tvPlayMode;

    @NonNull
    public final TextView tvPreviewEnable;

    @NonNull
    public final TextView tvSetPlayOrder;

    private PopupSurveillanceVideoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivPlayModeLeft, @NonNull ImageView ivPlayModeRight,
            @NonNull ImageView ivPreviewLeft, @NonNull ImageView ivPreviewRight,
            @NonNull LinearLayout llPlayMode, @NonNull LinearLayout llPreview,
            @NonNull TextView tvHidePreview, @NonNull TextView tvPlayMode,
            @NonNull TextView tvPreviewEnable, @NonNull TextView tvSetPlayOrder) {
        this.rootView = rootView;
        this.ivPlayModeLeft = ivPlayModeLeft;
        this.ivPlayModeRight = ivPlayModeRight;
        this.ivPreviewLeft = ivPreviewLeft;
        this.ivPreviewRight = ivPreviewRight;
        this.llPlayMode = llPlayMode;
        this.llPreview = llPreview;
        this.tvHidePreview = tvHidePreview;
        this.tvPlayMode = tvPlayMode;
        this.tvPreviewEnable = tvPreviewEnable;
        this.tvSetPlayOrder = tvSetPlayOrder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupSurveillanceVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment, so the root's layout_ attributes
        // from the XML get no parent-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupSurveillanceVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching resolves the root's layout parameters from
        // parent. Attaching is left to the next step, so a null parent with attachToParent true
        // throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.popup_surveillance_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupSurveillanceVideoBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // Each lookup first stores its id in id. When a break leaves this block, id still names
        // the view that was not found, so the code after the block can report it. On success, the
        // return leaves the method before that code runs.
        missingId: {
            id = R.id.iv_play_mode_left;
            ImageView ivPlayModeLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayModeLeft == null) {
                break missingId;
            }

            id = R.id.iv_play_mode_right;
            ImageView ivPlayModeRight = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayModeRight == null) {
                break missingId;
            }

            id = R.id.iv_preview_left;
            ImageView ivPreviewLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewLeft == null) {
                break missingId;
            }

            id = R.id.iv_preview_right;
            ImageView ivPreviewRight = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewRight == null) {
                break missingId;
            }

            // The lookup order decides which id is reported when several views are missing. With
            // both iv_preview_left and tv_play_mode absent, the message names iv_preview_left,
            // because the break happens at its lookup first.
            id = R.id.ll_play_mode;
            LinearLayout llPlayMode = ViewBindings.findChildViewById(rootView, id);
            if (llPlayMode == null) {
                break missingId;
            }

            id = R.id.ll_preview;
            LinearLayout llPreview = ViewBindings.findChildViewById(rootView, id);
            if (llPreview == null) {
                break missingId;
            }

            id = R.id.tv_hide_preview;
            TextView tvHidePreview = ViewBindings.findChildViewById(rootView, id);
            if (tvHidePreview == null) {
                break missingId;
            }

            id = R.id.tv_play_mode;
            TextView tvPlayMode = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayMode == null) {
                break missingId;
            }

            id = R.id.tv_preview_enable;
            TextView tvPreviewEnable = ViewBindings.findChildViewById(rootView, id);
            if (tvPreviewEnable == null) {
                break missingId;
            }

            id = R.id.tv_set_play_order;
            TextView tvSetPlayOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvSetPlayOrder == null) {
                break missingId;
            }

            // This point is reached only after all ten views are found; the cast requires the
            // layout root to be a LinearLayout, or it throws a ClassCastException.
            return new PopupSurveillanceVideoBinding((LinearLayout) rootView, ivPlayModeLeft,
                    ivPlayModeRight, ivPreviewLeft, ivPreviewRight, llPlayMode, llPreview,
                    tvHidePreview, tvPlayMode, tvPreviewEnable, tvSetPlayOrder);
        }
        // getResourceName yields the "package:type/entry" form, for example
        // "com.ixravan.zhphone:id/tv_play_mode" when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
