/*
 * Builds AlertDialog builders; the confirm variant fills in the title, the message and both
 * buttons, and returns the builder without showing it.
 */
package com.ixravan.zhphone.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 对话框构建
 */
public class DialogHelper {

    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * 确认对话框，带标题、内容、确认和取消按钮
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       String positiveText, String negativeText,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = getDialog(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        // The caller still calls create or show and may adjust the builder first; a null listener
        // leaves that button only dismissing the dialog.
        return builder;
    }
}
