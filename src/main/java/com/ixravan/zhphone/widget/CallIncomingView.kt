package com.ixravan.zhphone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.ixravan.zhphone.utils.extend.autoDisposeScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 来电/去电波纹动画
 * While the screen is resumed, a coroutine moves progress 0→100 in steps of 1 every 32 ms and
 * rings spread from the centre and fade out. Paused, the loop stops and a static frame is drawn.
 */
class CallIncomingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), LifecycleEventObserver {
    private val paint = Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.STROKE
    }

    private var progress = 0f//当前进度

    private var strokeWidth = 3f//波纹宽度
    private var defaultColor = Color.parseColor("#D6BA8B")
    private val rippleCount = 3//同时显示的波纹数

    private var job: Job? = null

    /**
     * 开始波纹动画
     */
    private fun startAnimation() {
        // Cancel any earlier loop so that two loops never advance progress at double speed.
        job?.cancel()
        job = autoDisposeScope.launch {
            while (true) {
                updateProgress()
                // invalidate must run on the main thread, whatever dispatcher the scope uses.
                withContext(Dispatchers.Main) {
                    invalidate()
                }
                delay(32)
            }
        }
    }

    /**
     * 停止波纹动画
     */
    private fun stopAnimation() {
        job?.cancel()
        progress = 0f
        invalidate()
    }

    /**
     * 更新进度值
     */
    private fun updateProgress() {
        progress += 1f
        if (progress >= 100f) {
            progress = 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val centerY = height / 2f
        val maxRadius = minOf(width, height) / 2f - strokeWidth
        val minRadius = maxRadius / 2f
        paint.strokeWidth = strokeWidth
        // Each ring is a third of a cycle ahead of the next, so the rings follow each other out.
        for (i in 0 until rippleCount) {
            val ringProgress = (progress + 100f * i / rippleCount) % 100f
            paint.color = addAlphaToColor(defaultColor, (255 * (1 - ringProgress / 100)).toInt())
            canvas.drawCircle(centerX, centerY, minRadius + (maxRadius - minRadius) * ringProgress / 100, paint)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                startAnimation()
            }

            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> {
                stopAnimation()
            }

            else -> {}
        }
    }

    private fun addAlphaToColor(colorWithoutAlpha: Int, alphaValue: Int): Int {
        // 获取颜色的RGB值部分并添加Alpha值
        return (colorWithoutAlpha and 0x00FFFFFF) or (alphaValue shl 24)
    }
}
