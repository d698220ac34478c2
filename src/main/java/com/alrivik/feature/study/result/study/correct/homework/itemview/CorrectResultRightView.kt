/*
 * Marks correctly answered homework slots. For each non-empty answer rectangle it adds a check
 * icon whose top-left corner sits at the rectangle's top-left corner. The icon's size comes from
 * the item's size mode rather than from the rectangle. No label and no animation are added.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

import android.content.Context
import android.widget.ImageView
import com.bririlin.browser.R
import study.correct.coordinate.CorrectResultCoordinate
import homework.result.HomeworkCorrectResultPresenter
import dimen.dp

/**
 * 拍照结果正确view
 */
class CorrectResultRightView(
    context: Context,
    presenter: HomeworkCorrectResultPresenter,
    item: CorrectResultCoordinate,
) : AbsCorrectItemView(context, presenter, item) {

    override fun onSizeModeChanged(sizeMode: CorrectItemViewSizeMode) {
        if (item is CorrectResultCoordinate.HomeworkResultCoordinate) {
            val homeworkItem = item as CorrectResultCoordinate.HomeworkResultCoordinate
            val answerCoordinates = homeworkItem.answerCoordinates
            val context = context
            answerCoordinates?.forEach { answerCoordinate ->
                val pair = answerCoordinate.actualAnswerCoordinate
                // Empty rectangles get no check mark.
                if (pair.isEmpty) return@forEach
                val answerView = ImageView(context)
                answerView.setImageResource(R.drawable.ic_correct_result_right)
                // Only the rectangle's top-left corner is used; its width and height are ignored
                // here.
                val l: Int = (pair.left - mSizeRect.left).toInt()
                val t: Int = (pair.top - mSizeRect.top).toInt()
                // Width and height go together as SMALL 17x14, MIDDLE 23x19 and NORMAL 34x28 dp.
                // The icon keeps roughly the same shape as it shrinks.
                val w = when (sizeMode) {
                    CorrectItemViewSizeMode.SMALL -> dp(17)
                    CorrectItemViewSizeMode.MIDDLE -> dp(23)
                    else -> dp(34)
                }
                val h = when (sizeMode) {
                    CorrectItemViewSizeMode.SMALL -> dp(14)
                    CorrectItemViewSizeMode.MIDDLE -> dp(19)
                    else -> dp(28)
                }
                val lp = LayoutParams(
                    w,
                    h
                )
                lp.leftToLeft = LayoutParams.PARENT_ID
                lp.topToTop = LayoutParams.PARENT_ID
                lp.leftMargin = l
                lp.topMargin = t
                addView(answerView, lp)
            }
        }
    }
}
