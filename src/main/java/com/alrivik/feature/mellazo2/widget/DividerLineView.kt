/*
 * Draws a horizontal divider from three 1dp-high views of equal weight, with an optional text
 * label between the middle and right views. showContent switches the middle slot between the
 * middle line, when showIcon is true, and the label. The other methods restyle the outer lines,
 * the label and the middle view. Every child is created in init, so the setters can be called at
 * any time after construction.
 */
package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.ui.resource.ResourceUtil

class DividerLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val leftLine: View
    /**
     * A plain 1dp line view with a background colour, not an image; it shares the row's weight
     * with the outer lines.
     */
    private val iconView: View
    private val centerText: TextView
    private val rightLine: View

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // 左线：在布局里设置 weight=1，两侧等分剩余空间
        leftLine = View(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(0, 1.dpInt).apply {
                weight = 1f
            }
        }
        addView(leftLine)
        // 加图标两边
        iconView = View(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(0, 1.dpInt).apply {
                weight = 1f
            }
        }
        addView(iconView)

        centerText = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = 17.dpInt
                marginEnd = 17.dpInt
            }
            // Starts out GONE, so by default each of the three lines takes a third of the width.
            visibility = View.GONE
        }
        addView(centerText)

        rightLine = View(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(0, 1.dpInt).apply {
                weight = 1f
            }
        }
        addView(rightLine)

        // 默认颜色
        leftLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 0.7f))
        rightLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 0.7f))
        iconView.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 0.7f))
    }

    /** 显示文案 */
    fun showContent(content:String,showIcon: Boolean) {
        val text =centerText
        val line = iconView

        // With showIcon the label is hidden and content is ignored. Otherwise the middle line is
        // removed and the label, recoloured to the full-alpha Line colour, takes its natural width
        // while the outer lines split the rest equally.
        if (showIcon) {
            line.visibility = View.VISIBLE
            text.visibility = View.GONE
            line.visibility = View.VISIBLE
        } else {
            setCenterTextColor(ResourceUtil.getColor("Line"))
            line.visibility = View.GONE
            text.visibility = View.VISIBLE
            text.text = content
        }
    }

    /** 设置单线颜色 */
    fun setLineColor(color: Int) {
        leftLine.setBackgroundColor(color)
        rightLine.setBackgroundColor(color)
    }

    /** 设置文字颜色 */
    fun setCenterTextColor(color: Int) {
        centerText.setTextColor(color)
    }

    /** 设置文字大小（单位 SP） */
    fun setCenterTextSize(sp: Float) {
        centerText.textSize = sp
    }

    /** 设置文字左右间距（单位 dp） */
    fun setTextMargin(marginDp: Int) {
        (centerText.layoutParams as LayoutParams).apply {
            // Reassigning the mutated params makes the change take effect; the cast holds because
            // init created them as LinearLayout.LayoutParams.
            marginStart = marginDp.dpInt
            marginEnd = marginDp.dpInt
            centerText.layoutParams = this
        }
    }
    /** 设置图标间距 */
    fun setIconMargin(marginDp: Int) {
        (iconView.layoutParams as LayoutParams).apply {
            // Adds equal gaps on both sides of the middle line, reassigned the same way as in
            // setTextMargin.
            marginStart = marginDp.dpInt
            marginEnd = marginDp.dpInt
            iconView.layoutParams = this
        }
    }
    /** 设置图标内边距（单位 dp）*/
    fun setIconPadding(paddingDp: Int) {
        // Converts the dp value once and applies it to all four sides.
        val p = paddingDp.dpInt
        iconView.setPadding(p, p, p, p)
    }
    /** 设置图标旋转角度（0f, 90f, -90f 等）*/
    fun setIconRotation(rotation: Float) {
        // Turns the middle line about its centre; 90f stands it upright with its length unchanged.
        iconView.rotation = rotation
    }
}
