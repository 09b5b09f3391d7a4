/*
 * Builds a PopupWindow from a content view, an animation style and a size through a chained
 * Builder; the private constructor makes create() the only way to obtain one. Each setter stores
 * its value and returns the same Builder. create() copies those values onto a new window, with
 * focus, outside touch and a transparent background always set.
 */
package com.ixravan.zhphone.widget.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 通用弹窗，由 Builder 设置内容、动画和宽高后创建。
 * Focusable, so the D-pad moves inside it, and touching outside dismisses it.
 */
class CommonPopupWindow private constructor(context: Context) : PopupWindow(context) {

    class Builder(private val context: Context) {
        private var view: View? = null
        private var animationStyle = -1//-1 为系统默认动画
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        fun setAnimationStyle(animationStyle: Int): Builder {
            this.animationStyle = animationStyle
            return this
        }

        fun setWidthAndHeight(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun create(): CommonPopupWindow {
            val popupWindow = CommonPopupWindow(context)
            // If setView was never called, view is still null here, and the window is created with
            // no content.
            popupWindow.contentView = view
            popupWindow.width = width
            popupWindow.height = height
            popupWindow.animationStyle = animationStyle
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            // The transparent drawable lets the content view's own background show through
            // unchanged.
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return popupWindow
        }
    }
}
