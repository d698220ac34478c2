/*
 * Displays a centred, endlessly looping gesture animation, 176dp square, above a bold white hint,
 * and fills its parent. setGuideStatus loads the animation and label from assets for LONG_PRESS or
 * SCROLL_PAGE and starts playback. NONE only cancels playback and leaves the last text and
 * animation loaded. Any other status changes nothing.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.sysinfo.DimenUtil

class NuGuideLayer(context: Context) : FrameLayout(context) {
    private val container: LinearLayout = LinearLayout(context)
    private val lottieView: LottieAnimationViewEx = LottieAnimationViewEx(context)
    private val hintText: TextView = TextView(context)

    init {
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        lottieView.repeatMode = ValueAnimator.RESTART
        // -1 is ValueAnimator.INFINITE, so with RESTART the animation loops from its first frame
        // until it is cancelled.
        lottieView.repeatCount = -1
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(DimenUtil.dpToPx(176f).toInt(), DimenUtil.dpToPx(176f).toInt())
        container.addView(lottieView, layoutParams)
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        hintText.setTextColor(Color.WHITE)
        hintText.typeface = Typeface.DEFAULT_BOLD
        // -2, -2 wraps the hint in both directions, so the centred container places it just below
        // the animation.
        container.addView(hintText, -2, -2)
        addView(container, LayoutParams(-1, -1))
    }

    fun setGuideStatus(status: GestureGuideStatus) {
        if (status == GestureGuideStatus.NONE) {
            lottieView.cancel()
            return
        }
        if (status == GestureGuideStatus.LONG_PRESS) {
            hintText.text = "长按屏幕倍速播放"
            lottieView.setAnimation("lottie/cloud_talroro_long_press_guide/cloud_talroro_long_press_guide.json")
            lottieView.setImageAssetsFolder("lottie/cloud_talroro_long_press_guide/images")
            lottieView.play()
            return
        }
        if (status == GestureGuideStatus.SCROLL_PAGE) {
            hintText.text = "上滑切换下一个内容"
            lottieView.setAnimation("lottie/cloud_talroro_scroll_page_guide/cloud_talroro_scroll_page_guide.json")
            lottieView.setImageAssetsFolder("lottie/cloud_talroro_scroll_page_guide/images")
            lottieView.play()
        }
    }
}
