/*
 * Shows an item whose correction is still in progress. A looping Lottie animation is centred in
 * the view from construction onward. When the size mode arrives, the view places an unknown-slot
 * image over every non-empty answer rectangle, at that rectangle's own size and position. For
 * MIDDLE and SMALL it then swaps the animation to half size. The animation is cancelled when the
 * view leaves the window.
 */
package com.alrivik.feature.study.result.study.correct.homework.itemview

import android.content.Context
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import study.correct.coordinate.CorrectResultCoordinate
import homework.result.HomeworkCorrectResultPresenter
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import viewutil.ViewUtils.removeFromParent as detach
import dimen.dp

/**
 * 拍照结果批改中view
 */
class CorrectResultCorrectingView(
    context: Context,
    presenter: HomeworkCorrectResultPresenter,
    item: CorrectResultCoordinate,
) : AbsCorrectItemView(context, presenter, item) {

    /**
     * The animation starts playing at construction, before the view is attached. REVERSE with
     * INFINITE makes it bounce back and forth without stopping.
     */
    private val lottieView = LottieAnimationViewEx(context).apply {
        setAnimation("lottie/camera/correct/correcting/data.json")
        repeatMode = LottieDrawable.REVERSE
        repeatCount = LottieDrawable.INFINITE
        playAnimation()
    }

    init {
        // Constraining all four sides to the parent centres the 48x12 dp animation in the item.
        val lp = LayoutParams(dp(48), dp(12))
        lp.topToTop = LayoutParams.PARENT_ID
        lp.leftToLeft = LayoutParams.PARENT_ID
        lp.rightToRight = LayoutParams.PARENT_ID
        lp.bottomToBottom = LayoutParams.PARENT_ID
        addView(lottieView, lp)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the infinite loop from running on after the view is gone.
        lottieView.cancelAnimation()
    }

    override fun onSizeModeChanged(sizeMode: CorrectItemViewSizeMode) {
        // Only homework coordinates carry answer slots. Other item types skip straight to resizing
        // the animation.
        if (item is CorrectResultCoordinate.HomeworkResultCoordinate) {
            val homeworkItem = item as CorrectResultCoordinate.HomeworkResultCoordinate
            val answerCoordinates = homeworkItem.answerCoordinates
            val context = context
            answerCoordinates?.forEach { answerCoordinate ->
                val pair = answerCoordinate.actualAnswerCoordinate
                // Empty rectangles get no placeholder image.
                if (pair.isEmpty) return@forEach
                val answerView = ImageView(context)
                answerView.setImageDrawable(ResourceUtil.getDrawable("correct_unknown_slots.svg"))
                // The absolute slot position is converted to a margin inside this view. For
                // example, an item laid out at left 100, top 50 with a slot at left 130, top 80
                // gives margins of 30 and 20.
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
        // NORMAL keeps the 48x12 dp animation added in init.
        when (sizeMode) {
            CorrectItemViewSizeMode.NORMAL -> {
            }

            CorrectItemViewSizeMode.MIDDLE,
            CorrectItemViewSizeMode.SMALL -> {
                // The animation view already has this view as its parent, so it must be detached
                // before being re-added with the new 24x6 dp params. Otherwise addView would
                // throw.
                detach(lottieView)
                val lp = LayoutParams(dp(24), dp(6))
                lp.topToTop = LayoutParams.PARENT_ID
                lp.leftToLeft = LayoutParams.PARENT_ID
                lp.rightToRight = LayoutParams.PARENT_ID
                lp.bottomToBottom = LayoutParams.PARENT_ID
                addView(lottieView, lp)
            }
        }
    }
}
