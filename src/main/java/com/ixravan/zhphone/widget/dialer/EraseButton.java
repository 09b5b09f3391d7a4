/*
 * Erase key for the AddressText handed to setAddressWidget: a click removes the last character
 * whatever the cursor position, and a long press empties the field. Both gestures do nothing until
 * the address is set.
 */
package com.ixravan.zhphone.widget.dialer;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 删除键，点击删除绑定的 AddressText 的最后一个字符，长按清空
 */
public class EraseButton extends AppCompatImageView implements View.OnClickListener, View.OnLongClickListener {
    private AddressText mAddress;

    public EraseButton(Context context) {
        super(context);
        init();
    }

    public EraseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EraseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setAddressWidget(AddressText address) {
        mAddress = address;
    }

    /**
     * v may be null: MainCopyActivity calls this directly.
     */
    @Override
    public void onClick(View v) {
        if (mAddress == null) {
            return;
        }
        Editable editable = mAddress.getEditableText();
        // Without this guard an empty field would call delete(-1, 0). For "123" the range is 2 to
        // 3, which leaves "12".
        if (editable.length() > 0) {
            editable.delete(editable.length() - 1, editable.length());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mAddress != null) {
            mAddress.getEditableText().clear();
        }
        // Returning true consumes the long press, so the click listener does not also fire when
        // the finger lifts.
        return true;
    }
}
