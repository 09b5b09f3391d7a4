/*
 * Draws a focusable menu tile: an icon and a label inflated from a binding, over a
 * rounded-rectangle frame painted in onDraw. Without focus it paints a dark fill with a stroked
 * border. With focus, a coroutine loop moves progress up and down between 0 and 100 every 32 ms.
 * Each tick maps progress to frame ratios, gradient alpha and blur radius, then redraws. Focus
 * changes and lifecycle events start or stop that loop through updateStatus, which also resizes
 * the icon and label.
 */
package com.ixravan.zhphone.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.ixravan.zhphone.R
import com.ixravan.zhphone.databinding.ViewMenuBinding
import com.ixravan.zhphone.utils.extend.autoDisposeScope
import com.ixravan.zhphone.utils.extend.getSafeString

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), LifecycleEventObserver {
    //渐变背景
    private var linearGradient: LinearGradient? = null
    /**
     * Shared by every draw step, so each step sets the style, color, shader and mask filter it
     * needs before drawing.
     */
    val paint = Paint().apply {
        this.isAntiAlias = true
    }

    /**
     * Kept within 0..100 by updateProgress, and getCurrentValue maps it linearly onto each
     * animated value.
     */
    private var progress = 0f//当前进度

    private var roundRadius = 16f//圆角矩形圆角半径
    private var strokeWidth = 3f//边框宽度
    private var defaultColor = Color.parseColor("#D6BA8B")

    /**
     * True while progress is rising, false while it is falling.
     */
    private var isSmall = true//是否收缩
    private var blurRadius = 0.01f//模糊半径
    private var currentMaxRatio = 0.88f//获取焦点时的外层框所占view宽或者高的比例
    private var currentRatio = 0.81f//获取焦点时的内层框所占view宽或者高的比例

    private var job: Job? = null
    private lateinit var binding: ViewMenuBinding

    private var hasFocused = false//是否获取焦点

    /**
     * Defaults come from dimen resources, and initAttrs replaces them when the XML attributes are
     * given.
     */
    private var _iconWidth = context.resources.getDimensionPixelSize(R.dimen.px60)
    private var _iconHeight = context.resources.getDimensionPixelSize(R.dimen.px60)
    private var _nameSize = context.resources.getDimensionPixelSize(R.dimen.px32)

    init {
        // Inflating with this as the parent attaches the children, and it must come before
        // initAttrs, which writes into the bound views.
        binding = ViewMenuBinding.inflate(LayoutInflater.from(context), this)
        initAttrs(attrs, context)
        // Seeded from the current focus so that the first updateStatus call matches the real
        // state.
        hasFocused = this.isFocused
        setBackgroundColor(Color.TRANSPARENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            hasFocused = hasFocus
            updateStatus()
        }

        // Applies the starting state: the normal sizes when unfocused, or a running loop if the
        // view is already focused.
        updateStatus()
    }

    /**
     * 计算矩形框坐标数据
     */
    private fun computeRectPosition(rectF: RectF, ratio: Float) {
        // Centres a box scaled by ratio; for example, with width 200 and ratio 0.8, leftPadding is
        // (200-160)/2 = 20, giving a box from 20 to 180.
        val leftPadding = ((width - width * ratio) / 2f)
        val topPadding = ((height - height * ratio) / 2f)
        rectF.set(leftPadding, topPadding, width - leftPadding, height - topPadding)
    }

    /**
     * 绘制获取焦点圆角矩形框
     */
    private fun drawFocus(canvas: Canvas) {
        // The inner stroke is drawn first, so the larger translucent gradient fill drawn after it
        // lies on top of it.
        val rectF = RectF()
        //内层线性描边框
        computeRectPosition(rectF, currentRatio)
        //边框描边
        paint.style = (Paint.Style.STROKE)
        paint.strokeWidth = strokeWidth
        //圆角矩形
        paint.color = defaultColor
        drawRoundRect(canvas, rectF)

        // Built anew each frame because blurRadius changes every tick; SOLID keeps the shape
        // opaque inside and blurs only outside it.
        val mBlurMaskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID)


        //外层渐变色框
        computeRectPosition(rectF, currentMaxRatio)
        // The shader overrides paint.color for the fill, so the gradient alpha decides how
        // see-through the outer box is.
        paint.maskFilter = mBlurMaskFilter//设置模糊值
        paint.style = (Paint.Style.FILL)
        paint.shader = linearGradient//渐变色
        drawRoundRect(canvas, rectF)

        // Cleared so the next stroke and drawNormal do not pick up the blur or the gradient.
        paint.maskFilter = null
        paint.shader = null
    }

    /**
     * 正常状态，无获取焦点
     */
    private fun drawNormal(canvas: Canvas) {
        val rectF = RectF()
        // Fixed ratio; the same box is filled first and then stroked with the border color.
        computeRectPosition(rectF, 0.8f)
        paint.maskFilter = null
        paint.style = (Paint.Style.FILL)
        paint.color = Color.parseColor("#282828")
        drawRoundRect(canvas, rectF)

        paint.style = (Paint.Style.STROKE)
        paint.strokeWidth = strokeWidth
        paint.color = defaultColor
        drawRoundRect(canvas, rectF)

    }

    private fun initAttrs(attrs: AttributeSet?, context: Context) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuView, 0, 0)
            //设置tab项图片
            val iconId = typedArray.getResourceId(R.styleable.MenuView_menu_drawable, -1)
            if (iconId != -1) {
                binding.ivMenuIcon.setImageResource(iconId)
            }
            //设置tab项文本
            val text = typedArray.getString(R.styleable.MenuView_menuText)
            binding.tvMenuName.text = text.getSafeString()
            //宽度
            typedArray.getDimensionPixelSize(R.styleable.MenuView_menuWidth, -1).takeIf { it != -1 }?.let {
                _iconWidth = it
            }
            //高度
            typedArray.getDimensionPixelSize(R.styleable.MenuView_menuHeight, -1).takeIf { it != -1 }?.let {
                _iconHeight = it
            }
            //字体大小
            typedArray.getDimensionPixelSize(R.styleable.MenuView_menuText_size, -1).takeIf { it != -1 }?.let {
                _nameSize = it
            }
            typedArray.recycle()
        }
        // Runs even when attrs is null, so the default icon size is always written into the layout
        // params.
        val layoutParams = binding.ivMenuIcon.layoutParams
        layoutParams.width = _iconWidth
        layoutParams.height = _iconHeight
    }

    /**
     * 状态还原
     */
    private fun resetStatus() {
        // Puts the animation back at progress 0 and rising, so the next focus starts from the
        // small frame.
        isSmall = true//是否收缩
        progress = 0f
        currentRatio = 0.81f//默认
        currentMaxRatio = 0.83f
        blurRadius = 0.01f//模糊半径
    }

    private fun setupChildViewSize() {
        if (hasFocused) {
            binding.ivMenuIcon.scaleX = 1.2f
            binding.ivMenuIcon.scaleY = 1.2f

            // Sizes are in pixels; for example, _nameSize 32 becomes 38.4 px when focused.
            binding.tvMenuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, _nameSize * 1.2f)
        } else {
            binding.ivMenuIcon.scaleX = 1f
            binding.ivMenuIcon.scaleY = 1f
            binding.tvMenuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, _nameSize.toFloat())
        }
    }

    /**
     * 更新当前尺寸大小值
     */
    private fun updateAnimatorValue() {
        // At progress 50, currentRatio is 0.82 and currentMaxRatio is 0.873.
        currentRatio = getCurrentValue(0.81f, 0.83f)//内层描边框变化
        currentMaxRatio = getCurrentValue(0.83f, 0.916f)//外层填充框
        // Edge alpha ranges over 10..20 and centre alpha over 120..200, both inside 0..255, so
        // addAlphaToColor never throws here.
        val minValue = getCurrentValue(10f, 20f).toInt()
        val maxValue = getCurrentValue(120f, 200f).toInt()
        // Runs from the bottom-left corner to the top-right corner, with the strongest alpha in
        // the middle; it is rebuilt each tick because the alphas change.
        linearGradient = LinearGradient(0f, height.toFloat(), width.toFloat(), 0f, intArrayOf(addAlphaToColor(defaultColor, minValue), addAlphaToColor(defaultColor, maxValue), addAlphaToColor(defaultColor, minValue)), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        // For example, width 200 at progress 0 gives 0.01*200 = 2; the result is 0 only when width
        // is 0, which happens before layout.
        blurRadius = getCurrentValue(0.01f, 0.0345f) * width
        if (blurRadius == 0f) {//模糊值不能为0
            blurRadius = 0.001f
        }
    }

    /**
     * 更新进度值
     */
    private fun updateProgress() {
        // Makes a triangle wave: 50 steps of 2 reach 100, the next step would reach 102 and is
        // clamped to 100, and then the direction flips. The turn at 0 works the same way.
        if (isSmall) {
            progress += 2f
            if (progress > 100f) {
                progress = 100f
                isSmall = false//切换模式
            }
        } else {
            progress -= 2f
            if (progress < 0f) {
                progress = 0f
                isSmall = true
            }
        }
        updateAnimatorValue()
    }

    private fun updateStatus() {
        if (hasFocused) {
            // Cancels the old loop first so that only one loop ever advances progress.
            job?.cancel()
            job = autoDisposeScope.launch {
                while (hasFocused) {
                    updateProgress()
                    // Only the invalidate call is moved to the main thread, while updateProgress
                    // runs on the scope's own dispatcher.
                    withContext(Dispatchers.Main) {
                        invalidate()
                    }
                    // A 32 ms pause gives about 31 redraws per second.
                    delay(32)
                }
            }
        } else {
            job?.cancel()
            // Resets the state and redraws once, so the normal frame shows at once.
            resetStatus()
            invalidate()
        }
        // Runs in both branches, so the icon and text size always follow hasFocused.
        setupChildViewSize()
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.run {
            if (hasFocused) {
                this@MenuView.drawFocus(canvas)
            } else {
                this@MenuView.drawNormal(canvas)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Restarts only when focused and no loop is running; progress carries on from
                // where it stopped instead of resetting.
                if (hasFocused && job?.isActive != true) updateStatus()
            }

            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> {
                // Stops the loop without resetting, so the frame keeps its last animated look
                // until the view is resumed or loses focus.
                job?.cancel()

            }

            else -> {}
        }
    }

    /**
     * 画圆角矩形
     */
    private fun drawRoundRect(canvas: Canvas, rectF: RectF) {
        // Both corner radii use roundRadius, which is in pixels.
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint)
    }

    private fun getCurrentValue(min: Float, max: Float): Float {
        // Linear interpolation; for example, min 10, max 20 and progress 30 give 10 + 10*30/100 =
        // 13.
        return min + (max - min) * progress / 100
    }

    /**
     * Masks off the top byte and ORs in alphaValue shifted left by 24, keeping the RGB bits and
     * replacing any alpha the input had.
     */
    fun addAlphaToColor(colorWithoutAlpha: Int, alphaValue: Int): Int {
        // 检查Alpha值是否在有效范围内
        if (alphaValue < 0 || alphaValue >= 256) {
            throw IllegalArgumentException("Alpha must be between 0 and 255")
        }

        // 获取颜色的RGB值部分
        val rgb = colorWithoutAlpha and 0x00FFFFFF
        // 添加Alpha值
        return rgb or (alphaValue shl 24)
    }

    /**
     * 设置文本
     */
    fun setText(text: String?) {
        // Null is handled the same way as for the XML text attribute, through getSafeString.
        binding.tvMenuName.text = text.getSafeString()
    }
}
