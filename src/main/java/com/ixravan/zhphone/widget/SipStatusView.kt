/*
 * Draws a round registration indicator with three modes: error, registering and registered. The
 * public update methods pass a mode to updateRegisterStatus, which stores it and redraws only when
 * it differs. onDraw fills a disc of half the width in the mode's color and a light inner disc of
 * a quarter width.
 */
package com.ixravan.zhphone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class SipStatusView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : View(context, attributeSet) {
    private val paint: Paint
    private val modeRegisterError:Int = 0
    private val modeRegistering = 1
    private val modeRegister = 2
    /**
     * Starts in error mode until one of the update methods is called.
     */
    private var currentMode = modeRegisterError

    init {
        paint = Paint()
        paint.isAntiAlias = true
    }

    private fun updateRegisterStatus(newMode:Int){
        // Repeated calls with the same mode cause no redraw.
        if (currentMode != newMode) {
            currentMode = newMode
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.run {
            // Every mode other than error and registered, which means registering, gets the third
            // color.
            paint.color = if (currentMode == modeRegisterError) {
                 Color.parseColor("#EF4444")
            } else if(currentMode == modeRegister){
                Color.parseColor("#48D77C")
            } else {
                Color.parseColor("#D3B889")
            }
            // Both radii come from width alone, so a view shorter than it is wide clips the outer
            // disc.
            drawCircle(width / 2f, height / 2f, width / 2f, paint)

            paint.color = Color.parseColor("#F7F1E8")
            drawCircle(width / 2f, height / 2f, width / 4f, paint)
        }
    }

    fun updateRegisterError() {
        updateRegisterStatus(modeRegisterError)
    }

    fun updateRegisterSuccess() {
        updateRegisterStatus(modeRegister)
    }
    fun updateRegistering() {
        updateRegisterStatus(modeRegistering)
    }
}
