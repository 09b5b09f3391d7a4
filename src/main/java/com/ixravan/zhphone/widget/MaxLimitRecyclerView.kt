package com.ixravan.zhphone.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that wraps its items up to android:maxWidth / android:maxHeight, then scrolls.
 * Without those attributes it measures like a plain RecyclerView.
 */
class MaxLimitRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var maxLimitWidth = 0//最大宽度，0为不限制
    private var maxLimitHeight = 0//最大高度，0为不限制

    init {
        if (attrs != null) {
            // The attribute ids must be in ascending order: maxWidth comes before maxHeight.
            val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight))
            maxLimitWidth = typedArray.getDimensionPixelSize(0, 0)
            maxLimitHeight = typedArray.getDimensionPixelSize(1, 0)
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(limitMeasureSpec(widthSpec, maxLimitWidth), limitMeasureSpec(heightSpec, maxLimitHeight))
    }

    /**
     * Caps the size of the spec at max. Example: AT_MOST 1920 with max 1600 gives AT_MOST 1600.
     */
    private fun limitMeasureSpec(measureSpec: Int, max: Int): Int {
        if (max <= 0) {
            return measureSpec
        }
        val mode = MeasureSpec.getMode(measureSpec)
        return if (mode == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
        } else {
            MeasureSpec.makeMeasureSpec(minOf(MeasureSpec.getSize(measureSpec), max), mode)
        }
    }
}
