/*
 * Base ConstraintLayout for one correction-result item. Each time layout changes its bounds, it
 * records its own edges (relative to its parent) in mSizeRect and picks a size mode from its
 * height. It then posts onSizeModeChanged so that subclasses add their child views only after this
 * layout pass has finished. Subclasses subtract mSizeRect's left and top from absolute answer
 * coordinates to get local margins.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

import android.content.Context
import android.graphics.RectF
import androidx.constraintlayout.widget.ConstraintLayout
import study.correct.coordinate.CorrectResultCoordinate
import homework.result.HomeworkCorrectResultPresenter
import correctsize.middleItemHeight

/**
 * 批改结果项view基类
 */
abstract class AbsCorrectItemView(
    context: Context,
    protected val presenter: HomeworkCorrectResultPresenter,
    protected val item: CorrectResultCoordinate,
) : ConstraintLayout(context) {

    protected var mCurSizeMode = CorrectItemViewSizeMode.NORMAL
    protected val mSizeRect = RectF()

    init {
        // Clipping is turned off so that children placed with margins can draw past this view's
        // edges.
        clipChildren = false
        clipToPadding = false
    }

    abstract fun onSizeModeChanged(sizeMode: CorrectItemViewSizeMode)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            mSizeRect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            val h = bottom - top
            // A height below middleItemHeight() gives SMALL, an exact match gives MIDDLE, and
            // anything taller gives NORMAL. For example, with a threshold of 100 px, a 99 px item
            // is SMALL and a 101 px item is NORMAL.
            mCurSizeMode = when {
                h < middleItemHeight() -> CorrectItemViewSizeMode.SMALL
                h == middleItemHeight() -> CorrectItemViewSizeMode.MIDDLE
                else -> CorrectItemViewSizeMode.NORMAL
            }
            //布局完成后再按当前尺寸模式刷新
            post {
                onSizeModeChanged(mCurSizeMode)
            }
        }
    }
}
