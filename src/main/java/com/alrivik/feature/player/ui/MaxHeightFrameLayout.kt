/*
 * A FrameLayout whose measured height can be capped. setMaxHeight stores the cap and requests a
 * new layout pass. onMeasure then swaps in a smaller height spec before the normal FrameLayout
 * measurement runs.
 */
package com.alrivik.feature.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

// 设置 maxHeight 后，高度在 1 到测量高度之间时以 maxHeight 作为测量高度。
open class MaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var maxHeight: Int? = null

    fun setMaxHeight(maxHeight: Int? = null) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenHeight = MeasureSpec.getSize(heightMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)

        // The cap applies only when 1 <= maxHeight < spec size, and it keeps the original mode.
        // With a size of 800, a cap of 500 measures at 500, while null, 0 or 900 leaves the spec
        // unchanged.
        val h = if (maxHeight == null || maxHeight !in 1..<screenHeight) {
            heightMeasureSpec
        } else {
            MeasureSpec.makeMeasureSpec(maxHeight!!, mode)
        }
        super.onMeasure(widthMeasureSpec, h)
    }

}
