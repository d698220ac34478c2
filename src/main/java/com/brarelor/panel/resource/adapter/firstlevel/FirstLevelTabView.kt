/*
 * Builds a tab cell that shows a title with margins on all four sides and a small dot centered at
 * the bottom edge. Selection is the only state: the setSelected override shows or hides the dot
 * and switches the title between full color in bold and the 50 color in the normal typeface. The
 * dimensions live in the companion, so every instance shares them and they are computed on first
 * use.
 */
package com.brarelor.panel.resource.adapter.firstlevel

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.panel.tab.BrareLorBlack50Icon
import app.panel.tab.BrareLorBlackIcon
import app.panel.tab.Size14FallbackSupplier
import app.panel.tab.Size14Supplier
import app.panel.tab.Size4FallbackSupplier
import app.panel.tab.Size4Supplier
import app.panel.tab.TextViewSupplier
import app.panel.tab.ViewSupplier

class FirstLevelTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    companion object {
        const val DEFAULT_VALUE: Int = 0
        /**
         * Each supplier is cast to a function returning Int and used as the lazy initializer, so
         * its value is computed once for the whole process.
         */
        private val verticalMargin by lazy(Size14Supplier() as () -> Int)
        private val horizontalMargin by lazy(Size14FallbackSupplier() as () -> Int)
        private val dotSize by lazy(Size4Supplier() as () -> Int)
        private val dotBottomMargin by lazy(Size4FallbackSupplier() as () -> Int)
    }

    /**
     * These lazy views are first touched in init, so they are always built with the constructor's
     * context.
     */
    private val titleTV: TextView by lazy(TextViewSupplier(context) as () -> TextView)
    private val dotView: View by lazy(ViewSupplier(context) as () -> View)
    private val backColor by lazy(BrareLorBlackIcon() as () -> Int)
    private val back50Color by lazy(BrareLorBlack50Icon() as () -> Int)
    private var selected: Boolean = false

    init {
        //文字
        titleTV.textSize = 14f
        val templateLP = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        templateLP.leftMargin = horizontalMargin
        templateLP.topMargin = verticalMargin
        templateLP.rightMargin = horizontalMargin
        templateLP.bottomMargin = verticalMargin
        addView(titleTV, templateLP)
        //小圆点
        dotView.setBackgroundColor(backColor)
        val dotLP = LayoutParams(
            dotSize,
            dotSize,
        )
        dotLP.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        dotLP.bottomMargin = dotBottomMargin
        addView(dotView, dotLP)
        // This goes through the override below, which styles the view every time it is called, so
        // a new view starts with the dot hidden and the dimmed title.
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        this.selected = selected
        // GONE is used so the hidden dot takes no space in the layout.
        dotView.visibility = if (this.selected) VISIBLE else GONE
        if (this.selected) {
            titleTV.setTextColor(backColor)
            titleTV.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            titleTV.setTextColor(back50Color)
            titleTV.setTypeface(Typeface.DEFAULT)
        }
    }

    fun setTitle(title: String) {
        titleTV.text = title
    }
}
