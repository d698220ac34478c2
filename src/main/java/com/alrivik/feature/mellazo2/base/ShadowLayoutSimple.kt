/*
 * A FrameLayout that draws a soft colored shadow around a rounded, solid-filled panel and clips
 * its children to that panel's corners. init reads the radii, per-side shadow sizes, shadow color
 * and background from attributes and pads the view by the shadow sizes, so children sit inside the
 * shadow margin. onSizeChanged renders the shadow into a quarter-resolution bitmap set as the view
 * background. onDraw fills the padded area with the rounded background and records it in bounds,
 * and dispatchDraw then clips the children to a rounded path before they draw. Radius fields use
 * -1, and shadow sizes any negative value, to mean unset, falling back to the shared value.
 */
package com.alrivik.feature.mellazo2.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

import com.bririlin.browser.R
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

import kotlin.math.min

class ShadowLayoutSimple @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint()

    private var shadowColor = Color.parseColor("#59F01818")
    private var shadowLimit = DimenUtil.dpToPx(16f).toFloat()
    /**
     * Per-side shadow sizes; a negative value means unset, and the getEffective methods then
     * return shadowLimit.
     */
    private var shadowLimitLeft = -1f
    private var shadowLimitTop = -1f
    private var shadowLimitRight = -1f
    private var shadowLimitBottom = -1f

    /**
     * Shared radius for all corners; each per-corner field below that stays at exactly -1 uses it
     * instead, for the clip, the background and the shadow.
     */
    private var cornerRadius = 0f
    // 独立圆角参数
    private var cornerRadiusLeftTop = -1f
    private var cornerRadiusRightTop = -1f
    private var cornerRadiusLeftBottom = -1f
    private var cornerRadiusRightBottom = -1f

    /**
     * Padded panel rectangle, filled in onDraw and read by dispatchDraw, which runs after onDraw
     * in the same draw pass.
     */
    private val bounds = RectF()

    private var backgroundDrawable = GradientDrawable()
    /**
     * Comes from a theme color name unless the layoutBackground attribute is a plain color, which
     * replaces it.
     */
    private var backgroundColor: Int = ResourceUtil.getColorWithAlpha("page_bg_white", 1f)
    /**
     * Set only when layoutBackground is a non-color drawable; while it is set, onDraw skips the
     * solid fill.
     */
    private var layoutBackground: Drawable? = null

    /**
     * Copies of the padding applied in init, equal to the effective shadow sizes, which the
     * drawing code uses to inset the panel.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayoutSimple)
            // 获取圆角尺寸参数
            cornerRadius = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleCornerRadiusAll, 0f)
            // 独立圆角参数（未设置时用全局默认值）
            cornerRadiusLeftTop = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleCornerRadiusLeftTop, -1f)
            cornerRadiusLeftBottom = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleCornerRadiusLeftBottom, -1f)
            cornerRadiusRightTop = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleCornerRadiusRightTop, -1f)
            cornerRadiusRightBottom = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleCornerRadiusRightBottom, -1f)

            shadowLimit = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleShadowLimit, DimenUtil.dpToPx(16f).toFloat())

            shadowLimitLeft = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleShadowLimitLeft, -1f)
            shadowLimitTop = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleShadowLimitTop, -1f)
            shadowLimitRight = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleShadowLimitRight, -1f)
            shadowLimitBottom = typedArray.getDimension(R.styleable.ShadowLayoutSimple_simpleShadowLimitBottom, -1f)

            // 用主题颜色名称解析阴影颜色
            val shadowColorModeName = typedArray.getString(R.styleable.ShadowLayoutSimple_simpleShadowColorEx)
            val shadowColorAlpha = typedArray.getFloat(R.styleable.ShadowLayoutSimple_simpleShadowColorExAlpha, 1f)
            // A non-blank theme color name wins over the direct simpleShadowColor value; its alpha
            // attribute defaults to 1.
            shadowColor = if (!shadowColorModeName.isNullOrBlank()) {
                // 使用颜色名称解析颜色
                ResourceUtil.getColorWithAlpha(shadowColorModeName, shadowColorAlpha)
            } else {
                // 降级到直接颜色值
                typedArray.getColor(R.styleable.ShadowLayoutSimple_simpleShadowColor, Color.parseColor("#59F01818"))
            }

            // 获取layoutBackground背景
            var layoutBackgroundDrawable = typedArray.getDrawable(R.styleable.ShadowLayoutSimple_simpleLayoutBackground)
            if (layoutBackgroundDrawable != null) {
                if (layoutBackgroundDrawable is ColorDrawable) {
                    backgroundColor = layoutBackgroundDrawable.color
                } else {
                    layoutBackground = layoutBackgroundDrawable
                }
            }

            typedArray.recycle()
        }

        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        backgroundDrawable.apply {
            // Two identical gradient stops give a flat fill.
            colors = intArrayOf(backgroundColor, backgroundColor)
        }

        // 获取左、上、右、下的阴影限制值
        val left = getEffectiveShadowLimitLeft()
        val top = getEffectiveShadowLimitTop()
        val right = getEffectiveShadowLimitRight()
        val bottom = getEffectiveShadowLimitBottom()

        // 设置 padding（根据不同方向的阴影限制值）
        paddingLeft = left.toInt()
        paddingTop = top.toInt()
        paddingRight = right.toInt()
        paddingBottom = bottom.toInt()
        // Padding equals the shadow size on each side, e.g. the default 16dp all round, leaving
        // room for the shadow outside the panel.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Expands the four corners into the eight-value radii array that Path and GradientDrawable
     * expect, x then y per corner, clockwise from top-left. Each radius is truncated to whole
     * pixels and capped at half of rectHeight, e.g. a 40 radius on a 60-high rect becomes 30, so
     * top and bottom corners never overlap.
     */
    private fun buildCornerRadii(rectHeight: Int): FloatArray {
        // 未单独设置的圆角，取全局圆角
        val pLeftTop = if (cornerRadiusLeftTop == -1f) cornerRadius else cornerRadiusLeftTop
        val pRightTop = if (cornerRadiusRightTop == -1f) cornerRadius else cornerRadiusRightTop
        val pRightBottom = if (cornerRadiusRightBottom == -1f) cornerRadius else cornerRadiusRightBottom
        val pLeftBottom = if (cornerRadiusLeftBottom == -1f) cornerRadius else cornerRadiusLeftBottom
        return floatArrayOf(
            min(pLeftTop.toInt(), rectHeight / 2).toFloat(),
            min(pLeftTop.toInt(), rectHeight / 2).toFloat(),
            min(pRightTop.toInt(), rectHeight / 2).toFloat(),
            min(pRightTop.toInt(), rectHeight / 2).toFloat(),
            min(pRightBottom.toInt(), rectHeight / 2).toFloat(),
            min(pRightBottom.toInt(), rectHeight / 2).toFloat(),
            min(pLeftBottom.toInt(), rectHeight / 2).toFloat(),
            min(pLeftBottom.toInt(), rectHeight / 2).toFloat()
        )
    }

    // 获取有效的左边阴影限制值
    private fun getEffectiveShadowLimitLeft(): Float {
        return if (shadowLimitLeft >= 0) shadowLimitLeft else shadowLimit
    }

    // 获取有效的上边阴影限制值
    private fun getEffectiveShadowLimitTop(): Float {
        return if (shadowLimitTop >= 0) shadowLimitTop else shadowLimit
    }

    // 获取有效的右边阴影限制值
    private fun getEffectiveShadowLimitRight(): Float {
        return if (shadowLimitRight >= 0) shadowLimitRight else shadowLimit
    }

    // 获取有效的下边阴影限制值
    private fun getEffectiveShadowLimitBottom(): Float {
        return if (shadowLimitBottom >= 0) shadowLimitBottom else shadowLimit
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Height of the panel recorded by the latest onDraw, used to cap the corner radii.
        val bitmapHeight = (bounds.bottom - bounds.top).toInt()

        // Children are clipped only when one exists; with any per-corner radius set, the clip uses
        // the padded view rect and per-corner radii, otherwise bounds with the single radius
        // capped at half the height.
        if (getChildAt(0) != null) {
            if (cornerRadiusLeftTop != -1f || cornerRadiusLeftBottom != -1f || cornerRadiusRightTop != -1f || cornerRadiusRightBottom != -1f) {
                val radii = buildCornerRadii(bitmapHeight)
                val path = Path()
                path.addRoundRect(
                    paddingLeft.toFloat(),
                    paddingTop.toFloat(),
                    (width - paddingRight).toFloat(),
                    (height - paddingBottom).toFloat(),
                    radii,
                    Path.Direction.CW
                )

                canvas.clipPath(path)
            } else {
                // 确保圆角不超过高度的一半
                val clippedCornerRadius = if (cornerRadius > bitmapHeight / 2) (bitmapHeight / 2).toFloat() else cornerRadius
                val path = Path()
                path.addRoundRect(bounds, clippedCornerRadius, clippedCornerRadius, Path.Direction.CW)
                canvas.clipPath(path)
            }
        }

        // The clip is set before the children draw, so their content is cut to the rounded panel.
        super.dispatchDraw(canvas)
    }

    fun getCornerRadius() = cornerRadius
    fun getShadowLimit() = shadowLimit

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 设置绘制区域的 bounds（考虑 padding）
        val viewWidth = width.toFloat()
        // These locals shadow the View's width and height and hold the right and bottom edges, not
        // sizes; e.g. a 300 by 200 view with 16 padding gives bounds 16,16 to 284,184.
        val width = viewWidth - paddingRight
        val height = (height - paddingBottom).toFloat()
        bounds.set(paddingLeft.toFloat(), paddingTop.toFloat(), width, height)
        val bitmapHeight = bounds.bottom - bounds.top

        // 未设置非纯色 layoutBackground 时，绘制纯色圆角背景
        if (layoutBackground == null) {
            val radii = buildCornerRadii(bitmapHeight.toInt())
            backgroundDrawable.apply {
                bounds = Rect(
                    this@ShadowLayoutSimple.bounds.left.toInt(),
                    this@ShadowLayoutSimple.bounds.top.toInt(),
                    this@ShadowLayoutSimple.bounds.right.toInt(),
                    this@ShadowLayoutSimple.bounds.bottom.toInt()
                )
                cornerRadii = radii
            }
            backgroundDrawable.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The shadow is rebuilt only for a non-empty size; zero width or height keeps the previous
        // background.
        if (w > 0 && h > 0) {
            val radius = cornerRadius
            val shadowColor = shadowColor

            // 使用分辨率因子创建缩小的位图
            val resolutionFactor = 0.25f
            // Rendering at a quarter of the size, e.g. a 400 by 200 view into a 100 by 50 bitmap,
            // keeps the bitmap small; the background drawable stretches it back over the whole
            // view, which also softens the edges. Each side is at least 1 so createBitmap never
            // gets zero.
            val bitmapWidth = (w * resolutionFactor).toInt().coerceAtLeast(1)
            val bitmapHeight = (h * resolutionFactor).toInt().coerceAtLeast(1)

            // Radii and shadow sizes are scaled by the same factor so the shape keeps its place
            // inside the smaller bitmap.
            val scaledRadius = radius * resolutionFactor
            // 缩放各方向的阴影限制值
            val scaledShadowLimitLeft = getEffectiveShadowLimitLeft() * resolutionFactor
            val scaledShadowLimitTop = getEffectiveShadowLimitTop() * resolutionFactor
            val scaledShadowLimitRight = getEffectiveShadowLimitRight() * resolutionFactor
            val scaledShadowLimitBottom = getEffectiveShadowLimitBottom() * resolutionFactor

            // The shape is inset by the scaled shadow sizes, the same margins the padding reserves
            // at full size, so after stretching it lines up with the panel drawn in onDraw.
            val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)

            // 绘制区域按各方向缩放后的阴影限制值向内缩进
            val bounds = RectF(
                scaledShadowLimitLeft,
                scaledShadowLimitTop,
                bitmapWidth - scaledShadowLimitRight,  // 缩放后的右边空间
                bitmapHeight - scaledShadowLimitBottom // 缩放后的下边空间
            )

            paint.apply {
                // The fill is transparent, so the color comes from the shadow layer around the
                // shape.
                color = Color.TRANSPARENT

                // In the layout editor preview no shadow layer is set.
                if (!isInEditMode) {
                    // 缩放阴影模糊半径（使用四个方向阴影限制的平均值）
                    val avgShadowLimit = (scaledShadowLimitLeft + scaledShadowLimitTop + scaledShadowLimitRight + scaledShadowLimitBottom) / 4
                    // The blur radius is half the mean scaled shadow size; e.g. 48px on every side
                    // scales to 12 and gives a radius of 6.
                    setShadowLayer(avgShadowLimit / 2, 0f, 0f, shadowColor)
                }
            }

            // 检查是否设置了独立圆角（均为 -1f 时用全局圆角）
            if (cornerRadiusLeftTop != -1f || cornerRadiusLeftBottom != -1f || cornerRadiusRightTop != -1f || cornerRadiusRightBottom != -1f) {
                // 按独立圆角绘制阴影
                val pLeftTop = if (cornerRadiusLeftTop == -1f) scaledRadius else (cornerRadiusLeftTop * resolutionFactor)
                val pRightTop = if (cornerRadiusRightTop == -1f) scaledRadius else (cornerRadiusRightTop * resolutionFactor)
                val pRightBottom = if (cornerRadiusRightBottom == -1f) scaledRadius else (cornerRadiusRightBottom * resolutionFactor)
                val pLeftBottom = if (cornerRadiusLeftBottom == -1f) scaledRadius else (cornerRadiusLeftBottom * resolutionFactor)
                // Unset corners take the scaled shared radius; set ones are scaled by the same
                // factor.
                val radii = floatArrayOf(pLeftTop, pLeftTop, pRightTop, pRightTop, pRightBottom, pRightBottom, pLeftBottom, pLeftBottom)

                val path = Path()
                path.addRoundRect(bounds, radii, Path.Direction.CW)
                bitmapCanvas.drawPath(path, paint)
            } else {
                bitmapCanvas.drawRoundRect(bounds, scaledRadius, scaledRadius, paint)
            }

            // Replaces any background set before; having a background also lets onDraw run for
            // this FrameLayout.
            background = BitmapDrawable(resources, bitmap)
        }
    }
}
