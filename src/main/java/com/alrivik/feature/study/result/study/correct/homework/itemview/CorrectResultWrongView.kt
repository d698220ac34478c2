/*
 * Shows an item that was answered wrongly. A red rounded label with bold white text followed by a
 * small image is built once. When the size mode arrives, the view places an error-slot image over
 * every non-empty homework answer rectangle, at the rectangle's own size and position. For NORMAL
 * and MIDDLE it then pins the label to the bottom-right corner with 8 dp margins. SMALL items keep
 * only the slot overlays, because the label would not fit. The layout matches the explaining view,
 * except that the text comes before the image and there is no animation.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import study.correct.coordinate.CorrectResultCoordinate
import homework.result.HomeworkCorrectResultPresenter
import com.alrivik.ui.resource.ResourceUtil
import viewutil.ViewUtils.removeFromParent as detach
import dimen.dp

/**
 * 批改结果错误view
 */
class CorrectResultWrongView(
    context: Context,
    presenter: HomeworkCorrectResultPresenter,
    item: CorrectResultCoordinate,
) : AbsCorrectItemView(context, presenter, item) {

    /**
     * The label is built once and reused on every size-mode callback, so each call only
     * re-attaches this same container.
     */
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        val r = dp(4)
        background = ResourceUtil.getRoundRectDrawable(r, r, r, r, Color.parseColor("#FF594D"))
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(6), 0, dp(6), 0)

        val textView = TextView(context)
        textView.text = context.resources.getString(R.string.correct_result_image_label_analysis)
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(Color.WHITE)
        textView.textSize = 10f
        addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The 5x8 dp image follows the text, with a 2 dp left gap, inside the horizontal row.
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_correct_result_label)
        val lp = LinearLayout.LayoutParams(dp(5), dp(8))
        lp.leftMargin = dp(2)
        addView(imageView, lp)
    }

    override fun onSizeModeChanged(sizeMode: CorrectItemViewSizeMode) {
        // Only homework coordinates carry answer rectangles to overlay.
        if (item is CorrectResultCoordinate.HomeworkResultCoordinate) {
            val homeworkItem = item as CorrectResultCoordinate.HomeworkResultCoordinate
            val answerCoordinates = homeworkItem.answerCoordinates
            val context = context
            answerCoordinates?.forEach { answerCoordinate ->
                val pair = answerCoordinate.actualAnswerCoordinate
                // Empty rectangles are skipped, so they get no error overlay.
                if (pair.isEmpty) return@forEach
                val answerView = ImageView(context)
                answerView.setImageDrawable(ResourceUtil.getDrawable("correct_error_slots.svg"))
                // The rectangle's absolute edges minus the item's laid-out edges give margins
                // inside this view. An item at top 50 with a slot at top 80 puts the overlay 30 px
                // down.
                val l: Int = (pair.left - mSizeRect.left).toInt()
                val t: Int = (pair.top - mSizeRect.top).toInt()
                val lp = LayoutParams(
                    pair.width(),
                    pair.height()
                )
                lp.leftToLeft = LayoutParams.PARENT_ID
                lp.topToTop = LayoutParams.PARENT_ID
                lp.leftMargin = l
                lp.topMargin = t
                addView(answerView, lp)
            }
        }
        when (sizeMode) {
            CorrectItemViewSizeMode.SMALL -> {
                //放不下，啥都不显示
            }

            CorrectItemViewSizeMode.NORMAL,
            CorrectItemViewSizeMode.MIDDLE -> {
                // The container is removed from any earlier attachment first, because addView
                // throws for a child that still has a parent.
                detach(container)
                // The 18 dp minimum height keeps the pill taller than its text, since its vertical
                // padding is zero.
                container.minimumHeight = dp(18)
                val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.bottomToBottom = LayoutParams.PARENT_ID
                lp.rightToRight = LayoutParams.PARENT_ID
                lp.rightMargin = dp(8)
                lp.bottomMargin = dp(8)
                addView(container, lp)
            }
        }
    }
}
