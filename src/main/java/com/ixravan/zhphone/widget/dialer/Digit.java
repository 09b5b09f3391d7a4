/*
 * Dial key that types its own label into whichever AddressText was handed to setAddressWidget;
 * until that call its clicks do nothing.
 */
package com.ixravan.zhphone.widget.dialer;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 拨号键，点击时把按键文本输入到绑定的 AddressText
 */
public class Digit extends AppCompatButton implements View.OnClickListener {
    private AddressText mAddress;

    public Digit(Context context) {
        super(context);
        // Each constructor registers the button as its own click listener, so a key inflated from
        // XML and one built in code behave alike.
        setOnClickListener(this);
    }

    public Digit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public Digit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setAddressWidget(AddressText address) {
        mAddress = address;
    }

    /**
     * The key's text goes in at the cursor, or at the end when the field has no cursor.
     */
    @Override
    public void onClick(View v) {
        if (mAddress == null) {
            return;
        }
        Editable editable = mAddress.getEditableText();
        int index = mAddress.getSelectionStart();
        // Editable.insert with a negative index throws IndexOutOfBoundsException, so -1 from
        // getSelectionStart must be replaced before inserting.
        if (index == -1) {
            index = editable.length();
        }
        editable.insert(index, getText());
    }
}
