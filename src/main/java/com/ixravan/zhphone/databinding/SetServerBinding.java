/*
 * Binds the set_server layout. inflate creates the tree and passes its root to bind, which
 * resolves eleven child views by id: two buttons, a divider, three text fields, two images and
 * three LinearLayout rows. bind keeps them with the RelativeLayout root in final public fields.
 * Lookups go in a fixed order and stop at the first missing view, which is named in the thrown
 * NullPointerException. No binding is built unless every view is present, and the instance keeps
 * only references without attaching listeners.
 */
package com.ixravan.zhphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixravan.zhphone.R;

public final class SetServerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnReset;

    /**
     * Held as a plain View, so any view type placed under divider_line satisfies the lookup in
     * bind.
     */
    @NonNull
    public final View dividerLine;

    @NonNull
    public final EditText etServerAddress;

    @NonNull
    public final EditText etSipNumber;

    @NonNull
    public final EditText etSipPwd;

    @NonNull
    public final ImageView ivExitSet;

    @NonNull
    public final ImageView ivQr;

    @NonNull
    public final LinearLayout llServerAddress;

    @NonNull
    public final LinearLayout llSipNumber;

    @NonNull
    public final LinearLayout llSipPwd;

    private SetServerBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
            @NonNull Button btnReset, @NonNull View dividerLine,
            @NonNull EditText etServerAddress, @NonNull EditText etSipNumber,
            @NonNull EditText etSipPwd, @NonNull ImageView ivExitSet, @NonNull ImageView ivQr,
            @NonNull LinearLayout llServerAddress, @NonNull LinearLayout llSipNumber,
            @NonNull LinearLayout llSipPwd) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnReset = btnReset;
        this.dividerLine = dividerLine;
        this.etServerAddress = etServerAddress;
        this.etSipNumber = etSipNumber;
        this.etSipPwd = etSipPwd;
        this.ivExitSet = ivExitSet;
        this.ivQr = ivQr;
        this.llServerAddress = llServerAddress;
        this.llSipNumber = llSipNumber;
        this.llSipPwd = llSipPwd;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SetServerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with a null parent and no attachment, so the
        // root's layout_ attributes get no parent to resolve against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SetServerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater receives parent only for layout parameters and never attaches the root
        // itself. Attaching happens in the next step, so attachToParent true with a null parent
        // fails at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.set_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SetServerBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // id is reassigned before each lookup, so at any break it holds the id of the view just
        // found missing; a completed block returns before the reporting code below.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btn_reset;
            Button btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            // The target is a plain View, so this lookup fails only when no view with this id
            // exists, not because of its type.
            id = R.id.divider_line;
            View dividerLine = ViewBindings.findChildViewById(rootView, id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.et_server_address;
            EditText etServerAddress = ViewBindings.findChildViewById(rootView, id);
            if (etServerAddress == null) {
                break missingId;
            }

            id = R.id.et_sip_number;
            EditText etSipNumber = ViewBindings.findChildViewById(rootView, id);
            if (etSipNumber == null) {
                break missingId;
            }

            id = R.id.et_sip_pwd;
            EditText etSipPwd = ViewBindings.findChildViewById(rootView, id);
            if (etSipPwd == null) {
                break missingId;
            }

            id = R.id.iv_exit_set;
            ImageView ivExitSet = ViewBindings.findChildViewById(rootView, id);
            if (ivExitSet == null) {
                break missingId;
            }

            id = R.id.iv_qr;
            ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
            if (ivQr == null) {
                break missingId;
            }

            id = R.id.ll_server_address;
            LinearLayout llServerAddress = ViewBindings.findChildViewById(rootView, id);
            if (llServerAddress == null) {
                break missingId;
            }

            id = R.id.ll_sip_number;
            LinearLayout llSipNumber = ViewBindings.findChildViewById(rootView, id);
            if (llSipNumber == null) {
                break missingId;
            }

            id = R.id.ll_sip_pwd;
            LinearLayout llSipPwd = ViewBindings.findChildViewById(rootView, id);
            if (llSipPwd == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a RelativeLayout; a different root type
            // gives a ClassCastException after all lookups have passed.
            return new SetServerBinding((RelativeLayout) rootView, btnConfirm, btnReset, dividerLine,
                    etServerAddress, etSipNumber, etSipPwd, ivExitSet, ivQr, llServerAddress,
                    llSipNumber, llSipPwd);
        }
        // This is reached only via break. The message carries the "package:type/entry" name, e.g.
        // "com.ixravan.zhphone:id/et_sip_pwd".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
