/*
 * Measures children as wrapping rows: each child's width plus its horizontal margins is added left
 * to right, and when the width spec is EXACTLY and the running width passes it, a new row starts
 * and the previous row's tallest child is added to the height. A measure interceptor, handed in
 * with the content view through setContentView, can return false to fall back to plain FrameLayout
 * measuring. Placement is left to FrameLayout's own onLayout.
 */
package com.seltarel.singleline

import app.functions.BinaryAction
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min

class FrameLayoutEx : FrameLayout {
    /**
     * Receives the width and height spec sizes on each measure pass; when it is null, the row
     * measuring always runs, because null == false is false.
     */
    private var measureInterceptor: BinaryAction<in Int?, in Int?, Boolean>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr)

    /**
     * Replaces any earlier interceptor, including with null; a null params lets addView use the
     * view's own or default layout params.
     */
    fun setContentView(view: View, params: LayoutParams?, measureInterceptor: BinaryAction<in Int?, in Int?, Boolean>? = null) {
        this.measureInterceptor = measureInterceptor
        if (params != null) addView(view, params) else addView(view)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (this.measureInterceptor?.invoke(widthSize, heightSize) == false) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var calculatedWidth = paddingLeft + paddingRight
        var calculatedHeight = paddingTop + paddingBottom
        var currentWidth = paddingLeft
        val childCount = childCount
        var maxHeightInRow = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as MarginLayoutParams
            currentWidth += child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight = child.measuredHeight + params.topMargin + params.bottomMargin
            // Width is taken before the wrap check. For example, a spec of 100 EXACTLY with no
            // padding and children 60 and 50 wide, 20 and 30 tall, records width 110 here, wraps
            // on the second child and ends with height 20 + 30 = 50.
            calculatedWidth = max(calculatedWidth, currentWidth)
            // Rows wrap only under EXACTLY; with AT_MOST or UNSPECIFIED every child stays on one
            // row.
            if (widthMode == MeasureSpec.EXACTLY && currentWidth > widthSize) {
                calculatedHeight += maxHeightInRow // 换行时累加高度
                currentWidth = paddingLeft + child.measuredWidth + params.leftMargin + params.rightMargin
                maxHeightInRow = childHeight
            } else {
                maxHeightInRow = max(maxHeightInRow, childHeight)
            }
        }
        // 加上最后一行的高度
        calculatedHeight += maxHeightInRow

        // 确定宽高
        widthSize = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(calculatedWidth, widthSize)
            else -> calculatedWidth
        }

        heightSize = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(calculatedHeight, heightSize)
            else -> calculatedHeight
        }

        setMeasuredDimension(widthSize, heightSize)
    }

}
