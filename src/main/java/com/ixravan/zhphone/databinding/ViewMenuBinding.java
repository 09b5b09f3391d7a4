/*
 * Binds the view_menu layout differently from the single-root bindings: inflate adds the layout's
 * contents straight into a required parent, then binds that parent. The parent therefore becomes
 * the value of getRoot. bind finds the icon image and name text by id, and throws a
 * NullPointerException naming the first one absent.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class ViewMenuBinding implements ViewBinding {
    /**
     * Typed View because it is whatever view bind received, which after inflate is the caller's
     * parent rather than a view created from the layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivMenuIcon;

    @NonNull
    public final TextView tvMenuName;

    private ViewMenuBinding(@NonNull View rootView, @NonNull ImageView ivMenuIcon,
            @NonNull TextView tvMenuName) {
        this.rootView = rootView;
        this.ivMenuIcon = ivMenuIcon;
        this.tvMenuName = tvMenuName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMenuBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The explicit check rejects a null parent up front, since the layout's contents need a
        // parent to be added to.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent when parent is
        // non-null. Its return value is not kept, because bind searches from parent.
        inflater.inflate(R.layout.view_menu, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewMenuBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.iv_menu_icon;
            ImageView ivMenuIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuIcon == null) {
                break missingId;
            }

            id = R.id.tv_menu_name;
            TextView tvMenuName = ViewBindings.findChildViewById(rootView, id);
            if (tvMenuName == null) {
                break missingId;
            }

            // No cast is needed here, since the root field accepts any View.
            return new ViewMenuBinding(rootView, ivMenuIcon, tvMenuName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
