package com.ixravan.zhphone.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Tab text with an icon. Drawables handed over without bounds get their intrinsic size, so
 * setCompoundDrawables shows them like setCompoundDrawablesWithIntrinsicBounds.
 */
class DrawableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        for (drawable in arrayOf(left, top, right, bottom)) {
            if (drawable != null && drawable.bounds.isEmpty) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }
}
