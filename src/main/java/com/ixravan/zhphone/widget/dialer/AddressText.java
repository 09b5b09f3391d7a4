package com.ixravan.zhphone.widget.dialer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 号码输入框，由 Digit 输入、EraseButton 删除
 * A plain EditText, whose getText() Kotlin callers read as not null.
 */
public class AddressText extends EditText {

    public AddressText(Context context) {
        super(context);
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
