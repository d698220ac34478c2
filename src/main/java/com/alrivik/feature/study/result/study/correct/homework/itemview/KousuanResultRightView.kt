/*
 * Marks a correct mental-arithmetic item with a single check icon centred on its checkpoint. The
 * icon's size comes from the size mode, using the same dp pairs as the homework check view.
 * Nothing is added for other coordinate types or when checkPoint is null.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

import android.content.Context
import android.graphics.Rect
import android.widget.ImageView
import com.bririlin.browser.R
import study.correct.coordinate.CorrectResultCoordinate
import homework.result.HomeworkCorrectResultPresenter
import dimen.dp

/**
 * 口算拍照结果正确view
 */
class KousuanResultRightView(
    context: Context,
    presenter: HomeworkCorrectResultPresenter,
    item: CorrectResultCoordinate,
) : AbsCorrectItemView(context, presenter, item) {
    override fun onSizeModeChanged(sizeMode: CorrectItemViewSizeMode) {
        if (item is CorrectResultCoordinate.KousuanResultCoordinate) {
            val kousuanItem = item as CorrectResultCoordinate.KousuanResultCoordinate
            // A null checkPoint ends the call with no icon added.
            val answerCoordinate = kousuanItem.checkPoint ?: return
            val context = context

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
            // The box is centred on the checkpoint using integer halves of the size. For example,
            // a point at (200, 120) with a 68x56 px icon gives a left of 166 and a top of 92. An
            // odd size loses its remainder in the division, shifting the icon up to 1 px toward
            // the top-left.
            val rect = Rect(answerCoordinate.x - w / 2, answerCoordinate.y - h / 2, answerCoordinate.x + w / 2, answerCoordinate.y + h / 2)
            val answerView = ImageView(context)
            answerView.setImageResource(R.drawable.ic_correct_result_right)
            // Only the box's left and top are turned into margins inside this view. The width and
            // height come from w and h.
            val l: Int = (rect.left - mSizeRect.left).toInt()
            val t: Int = (rect.top - mSizeRect.top).toInt()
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
