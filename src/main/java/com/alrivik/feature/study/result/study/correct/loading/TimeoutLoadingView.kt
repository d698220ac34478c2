/*
 * Builds the timeout panel as a vertical column. It holds a single-line bold white tip above a
 * round 60 dp button on a blue gradient. Tapping the button asks the presenter to submit the
 * correction result again. CorrectLoadingView creates this panel for the TIMEOUT state and passes
 * in its presenter.
 */
package com.alrivik.feature.study.result.study.correct.loading

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import app.sysinfo.DimenUtil
import homework.result.HomeworkCorrectResultPresenter

class TimeoutLoadingView @JvmOverloads constructor(
    context: Context,
    private val presenter: HomeworkCorrectResultPresenter
) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Top title
        addView(TextView(context).apply {
            text = context.getString(R.string.correct_result_requesting_timeout_tips)
            maxLines = 1
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(TextView(context).apply {
            text = context.getString(R.string.correct_result_requesting_timeout_btn)
            // The label is centered inside the circular button.
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.WHITE)
            // Each tap calls submitCorrectResult; nothing here stops repeated taps.
            setOnClickListener {
                presenter.submitCorrectResult()
            }
            background = getBgDrawable()
        }, LinearLayout.LayoutParams(DimenUtil.dpToPx(60f), DimenUtil.dpToPx(60f)).apply {
            topMargin = DimenUtil.dpToPx(26f)
        })
    }

    /**
     * Builds the same oval, left-to-right blue gradient as the loading panel.
     */
    private fun getBgDrawable(): Drawable {
        return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
            Color.parseColor("#1E8BFF"), Color.parseColor("#0D53FF")
        )).apply {
            shape = GradientDrawable.OVAL
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
    }

}
