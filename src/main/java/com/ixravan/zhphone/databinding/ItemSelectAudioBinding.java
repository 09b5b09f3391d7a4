/*
 * Wraps the item_select_audio layout, whose root is itself the TextView, so the binding holds no
 * child fields. inflate builds the view from the layout, and bind only checks the root for null
 * and casts it.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixravan.zhphone.R;

public final class ItemSelectAudioBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private ItemSelectAudioBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectAudioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_select_audio, parent, false);
        if (attachToParent) {
            // parent was used above only for layout parameters; adding here needs a non-null
            // parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectAudioBinding bind(@NonNull View rootView) {
        // The explicit check turns a null argument into a NullPointerException named rootView, so
        // a null root is never stored as the binding's root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemSelectAudioBinding((TextView) rootView);
    }
}
