/*
 * Makes a row that returns focus to the child that last held it. requestChildFocus records that
 * child's index whenever focus moves inside the row. When focus comes in from outside,
 * addFocusables offers only that child, so focus search lands on it. resetFocus clears the record,
 * and setLastFocusPosition changes the index.
 */
package com.ixravan.zhphone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class RestoreFocusLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var lastFocusView: View? = null
    private var lastFocusPosition = 0

    init {
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        isChildrenDrawingOrderEnabled = true
        isFocusable = true
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        // Only when the row lacks focus and a view has been recorded; an index out of range, such
        // as -1 after resetFocus, makes getChildAt return null, so no view is offered.
        if (!this.hasFocus() && lastFocusView != null) {
            getChildAt(lastFocusPosition)?.run {
                views?.add(this)
            }
        } else {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        if (child != null) {
            super.requestChildFocus(child, focused)
            lastFocusView = focused
            // Stores the index of the direct child holding the focused view, which may be a deeper
            // descendant.
            lastFocusPosition = indexOfChild(child)
        }
    }

    fun resetFocus() {
        lastFocusView = null
        lastFocusPosition = -1
    }

    fun setLastFocusPosition(position: Int) {
        this.lastFocusPosition = position
    }
}
