/*
 * Wraps the pop_select_audio layout, whose root is a RecyclerView and which has no child views
 * bound by id. inflate creates the view tree and passes it on, and bind checks and casts the root.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixravan.zhphone.R;

public final class PopSelectAudioBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    private PopSelectAudioBinding(@NonNull RecyclerView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static PopSelectAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopSelectAudioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Here parent only supplies layout parameters. The root is added to it in the next step
        // when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.pop_select_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopSelectAudioBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root that is not a RecyclerView fails this cast with a ClassCastException.
        return new PopSelectAudioBinding((RecyclerView) rootView);
    }
}
