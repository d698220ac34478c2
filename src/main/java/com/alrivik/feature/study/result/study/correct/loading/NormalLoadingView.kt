/*
 * Builds the in-progress panel as a vertical column. It holds a single-line bold white title above
 * a 60 dp looping animation that sits on a blue gradient circle. Everything is created and started
 * in the constructor, so the animation runs as soon as the panel exists, with no further calls
 * needed. CorrectLoadingView creates this panel for the LOADING state.
 */
package com.alrivik.feature.study.result.study.correct.loading

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import app.sysinfo.DimenUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class NormalLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Top title
        addView(TextView(context).apply {
            text = context.getString(R.string.correct_result_requesting)
            maxLines = 1
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The animation restarts from the beginning each cycle, repeats without end, and starts
        // playing immediately on construction.
        addView(LottieAnimationViewEx(context).apply {
            background = getBgDrawable()
            setAnimation("lottie/camera/correct/loading/data.json")
            repeatMode = LottieDrawable.RESTART
            repeatCount = android.animation.ValueAnimator.INFINITE
            playAnimation()
        }, LinearLayout.LayoutParams(DimenUtil.dpToPx(60f), DimenUtil.dpToPx(60f)).apply {
            topMargin = DimenUtil.dpToPx(26f)
        })
    }

    /**
     * Each call builds a new drawable with a left-to-right linear gradient between two blues,
     * clipped to an oval.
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
