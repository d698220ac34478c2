/*
 * Shows a one-shot star Lottie animation centered on a tapped point as click feedback, acting as a
 * PopupView. show(x, y) turns window coordinates into a translation relative to the parent,
 * rebuilds the animation view and plays it once, loading image assets from the app assets through
 * a per-instance bitmap cache. hide pauses the animation, detaches the view and reports the end at
 * once.
 */
package com.alrivik.feature.study.edit.imageocr.h5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.animation.AnimationListener
import app.keyboard.StatusBarHelper
import app.sysinfo.DimenUtil
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.study.imageocr.popmenu.PopupView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * 点击目标的点击反馈view
 */
class ImageOCRWebClickLoadingView(context: Context) : FrameLayout(context), PopupView, ThemeChangeListener {

    private lateinit var lottieView: LottieAnimationViewEx
    /**
     * Side length in pixels of the square animation view; show() subtracts half of it so the
     * view's center lands on the tap.
     */
    private val size = DimenUtil.dpToPx(40f)

    init {
        setupLottieView()
    }

    private fun setupLottieView() {
        lottieView = LottieAnimationViewEx(context)
        addView(lottieView, LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        })
    }

    /**
     * Maps an asset file name to its decoded bitmap; a null entry records a failed decode and is
     * returned again without a retry.
     */
    private val bitmapCache = mutableMapOf<String, Bitmap?>()

    override fun hide(listener: AnimationListener?) {
        lottieView.pauseAnimation()
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (_: Exception) {
        }
        listener?.onAnimationEnd(null)
    }

    override fun onThemeChanged() {

    }

    override fun asView(): View {
        return this
    }

    override fun show(x: Int, y: Int) {
        val location = intArrayOf(0, 0)
        parent?.let { (it as View).getLocationInWindow(location) }
        // A y of 0 is treated as no usable parent position and replaced by the status bar height.
        if (location[1] == 0) {
            location[1] = StatusBarHelper.getStatusBarHeight()
        }
        // Example: a tap at (500, 900) with the parent at (0, 80) and size 120 px gives a
        // translation of (440, 760).
        val position = intArrayOf(x - location[0] - size / 2, y - location[1] - size / 2)
        translationX = position[0].toFloat()
        translationY = position[1].toFloat()
        removeAllViews()
        setupLottieView()
        lottieView.setImageAssetDelegate fetchBitmap@{ asset ->
            if (asset != null) {
                if (bitmapCache.containsKey(asset.fileName)) {
                    val bitmap = bitmapCache[asset.fileName]
                    // A recycled bitmap is decoded again below; anything else in the cache,
                    // including null, is reused.
                    if (bitmap == null || !bitmap.isRecycled) {
                        return@fetchBitmap bitmapCache[asset.fileName]
                    }
                }
                var bitmap: Bitmap? = null
                try {
                    val inputStream = context.assets.open("lottie/camera/ocredit/webocredit/star/images/" + asset.fileName)
                    bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                } catch (_: Exception) {
                }
                bitmapCache[asset.fileName] = bitmap
                return@fetchBitmap bitmapCache[asset.fileName]
            }
            null
        }
        lottieView.setAnimation("lottie/camera/ocredit/webocredit/star/data.json")
        lottieView.setRepeatCount(0)
        lottieView.playAnimation()
    }
}
