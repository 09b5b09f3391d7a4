package com.ixravan.zhphone.utils;

import android.widget.Toast;

public final class ToastUtils {

    /**
     * Shown on the main thread, whichever thread calls.
     */
    public static void showShort(CharSequence text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
