package com.ixravan.zhphone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯文本
 * Scrolls without focus, which a TV remote rarely gives it: the marquee runs while the view is
 * selected. stopMarquee stops it; it runs again when the window regains focus.
 */
public class TvMarqueeText extends AppCompatTextView {

    public TvMarqueeText(Context context) {
        this(context, null);
    }

    public TvMarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TvMarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            setSelected(true);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 停止滚动
     */
    public void stopMarquee() {
        setSelected(false);
    }
}
