/*
 * Gives beforeTextChanged and onTextChanged empty bodies, so subclasses need to implement only
 * afterTextChanged.
 */
package com.ixravan.zhphone.widget;

import android.text.TextWatcher;

/**
 * TextWatcher whose users only override afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
