/*
 * Draws an error-slot image over the check point of a KousuanResultCoordinate whenever the size
 * mode changes. The image is centered on the point, sized by the mode, and placed with left and
 * top margins after shifting the point by mSizeRect's left and top.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

import android.content.Context
import android.graphics.Rect
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import homework.result.HomeworkCorrectResultPresenter
import study.correct.coordinate.CorrectResultCoordinate
import app.logging2.Logger2
import app.logging2.UcLogger
import viewutil.ViewUtils
import com.alrivik.ui.resource.ResourceUtil

class KousuanResultWrongView @JvmOverloads constructor(
    context: Context,
    presenter: HomeworkCorrectResultPresenter,
    item: CorrectResultCoordinate
): AbsCorrectItemView(context, presenter, item) {

    override fun onSizeModeChanged(sizeMode: CorrectItemViewSizeMode) {
        // Other coordinate kinds get no mark, and a null checkPoint adds nothing either.
        if (item !is CorrectResultCoordinate.KousuanResultCoordinate) {
            return
        }
        Logger2.log(UcLogger, TAG, "adaptiveUIWithSizeMode called")
        (item as CorrectResultCoordinate.KousuanResultCoordinate).checkPoint?.apply {
            // Sizes by mode: SMALL is 44x16 dp, MIDDLE is 70x24 dp, and any other mode is 98x34
            // dp.
            val w = when(sizeMode) {
                CorrectItemViewSizeMode.SMALL -> ViewUtils.dpToPx(44)
                CorrectItemViewSizeMode.MIDDLE -> ViewUtils.dpToPx(70)
                else -> ViewUtils.dpToPx(98)
            }
            val h = when(sizeMode) {
                CorrectItemViewSizeMode.SMALL -> ViewUtils.dpToPx(16)
                CorrectItemViewSizeMode.MIDDLE -> ViewUtils.dpToPx(24)
                else -> ViewUtils.dpToPx(34)
            }
            // Centered on (x, y). With w=88 and h=32 px at (200, 100), this gives (156, 84, 244,
            // 116); an odd size loses a pixel to integer halving.
            val rect = Rect(x - w / 2, y - h / 2, x + w / 2, y + h / 2)
            if (!rect.isEmpty) {
                val view = ImageView(context)
                view.setImageDrawable(ResourceUtil.getDrawable("correct_error_slots.svg"))
                // Subtracting mSizeRect's corner moves the rect into this view's frame, so the
                // offsets can be used as margins from the parent's left and top.
                val left = (rect.left - mSizeRect.left).toInt()
                val top = (rect.top - mSizeRect.top).toInt()
                addView(view, ConstraintLayout.LayoutParams(w, h).apply {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    leftMargin = left
                    topMargin = top
                })
            }
        }
    }

    companion object {
        private const val TAG = "KousuanResultWrongView"
    }

}
