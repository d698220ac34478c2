/*
 * Shows a rounded pill with a looping animation and a speed label, built once in the constructor
 * and driven by update. update starts or cancels the animation from the playing flag and rewrites
 * the label. onDestroy cancels the animation so the endless loop does not keep running after the
 * component is torn down.
 */
package com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.bririlin.scank.player.components.AbstractComponent
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class SpeedFloatComponent(context: Context) : AbstractComponent(context) {
    private val timeText = TextView(context)
    private val lottieView = LottieAnimationViewEx(context)

    init {
        val radius = ResourceUtil.convertDipToPixels(8f)
        val goodGap = ResourceUtil.convertDipToPixels(8f).toInt()
        val lowGap = ResourceUtil.convertDipToPixels(4f).toInt()
        getContentView().background = ResourceUtil.createRoundRectDrawable(
            radius.toInt(), radius.toInt(),
            radius.toInt(), radius.toInt(),
            Color.parseColor("#A1000000")
        )
        getContentView().setPadding(goodGap, lowGap, goodGap, lowGap)
        // The animation restarts forever, so it stops only through cancelAnimation in update or
        // onDestroy.
        lottieView.apply {
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            setAnimation("lottie/video/speed/data.json")
            setImageAssetsFolder("lottie/video/speed/images")
        }
        // The 24dp animation sits at the left of the FrameLayout, and the text's 25dp left margin
        // places the label 1dp past it.
        getContentView().addView(lottieView, FrameLayout.LayoutParams(
            ResourceUtil.convertDipToPixels(24f).toInt(),
            ResourceUtil.convertDipToPixels(24f).toInt(),
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        timeText.setTextSize(16f)
        timeText.setTextColor(Color.WHITE)
        timeText.minWidth = ResourceUtil.convertDipToPixels(50f).toInt()
        val layoutParam = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        layoutParam.let {
            it.leftMargin = ResourceUtil.convertDipToPixels(25f).toInt()
            it.gravity = Gravity.CENTER_VERTICAL
        }
        getContentView().addView(timeText, layoutParam)
    }

    @SuppressLint("SetTextI18n")
    fun update(playing: Boolean, speed: Float) {
        if (playing) {
            lottieView.playAnimation()
        } else {
            lottieView.cancelAnimation()
        }
        // The label is the Float's own text followed by a localized suffix, so a speed of 2f shows
        // as "2.0" plus that suffix, never "2".
        val speedFloatText =
            ResourceUtil.getString(R.string.sk_video_player_speed_float_text)
        timeText.text = "$speed${speedFloatText}"
    }

    override fun onDestroy() {
        super.onDestroy()
        lottieView.cancelAnimation()
    }
}
