package com.alrivik.feature.aichat.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.sysinfo.DimenUtil

/**
 * The bar above the captured image on the confirmation page: a crop button at its right end,
 * drawn with the given icon. The page places it (translationY) and shows or hides it.
 */
class TopBarLayer(context: Context, @DrawableRes cropIcon: Int) : FrameLayout(context) {

    /** The crop button; the page sets its click listener. */
    val crop: ImageView = ImageView(context).apply {
        setImageResource(cropIcon)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    init {
        val size = DimenUtil.dp(24f)
        addView(crop, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            marginEnd = DimenUtil.dp(16f)
        })
        minimumHeight = DimenUtil.dp(48f)
    }

    fun show() {
        visibility = VISIBLE
    }

    /** Hides the bar but keeps its place, so the page does not need to position it again. */
    fun hide() {
        visibility = INVISIBLE
    }
}
