/*
 * Plays a Lottie animation read from a zip file on disk over a black full-screen overlay, then
 * fades the background to transparent and hides itself. show records the listener, starts loading
 * the composition in the background and schedules AIGen2LayoutObserver after the given number of
 * seconds. onReady fires once playback starts. dismiss tears down only once per show and reports
 * how long the guide was up.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieCompositionFactory
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import guide.AIGen2CloseClickListener
import guide.AIGen2LayoutObserver
import guide.TransformListener
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import app.sysinfo.DimenUtil

class VelteFenSVipGuideView(context: Context) : FrameLayout(context) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface GuideListener {
        fun onReady()
        fun onDismissed(duration: Long)
    }

    private val container = LinearLayout(context)
    private val lottieView = LottieAnimationViewEx(context)
    private var listener: GuideListener? = null
    private var startTime = 0L
    /**
     * Guards dismiss, so repeated calls stop, fade and report onDismissed only once per show.
     */
    private var running = false
    private var fadeAnimator: ValueAnimator? = null

    init {
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER
        val lp = LinearLayout.LayoutParams(-2, DimenUtil.dpToPx(24f).toInt())
        container.addView(lottieView, lp)
        lottieView.repeatCount = -1
        addView(container, LayoutParams(-1, -1))
        // Animates the container's background from black to transparent over 200ms. When it ends
        // it sets this whole view GONE, because visibility inside the adapter resolves to the
        // outer view.
        fadeAnimator = ObjectAnimator.ofObject(container, "backgroundColor", ArgbEvaluator(), Color.BLACK, Color.TRANSPARENT).apply {
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
        }
    }

    fun show(lottiePath: String, durationSeconds: Long, l: GuideListener) {
        listener = l
        running = true
        // Set here too, so that if dismiss runs before the composition is ready, the reported
        // duration counts from this call.
        startTime = System.currentTimeMillis()
        try {
            container.setOnClickListener(TransformListener())
            // Opening the file throws if the path cannot be read; the catch below then dismisses
            // the view, and the delayed post further down is still made.
            val task = LottieCompositionFactory.fromZipStream(ZipInputStream(FileInputStream(lottiePath)), null)
            // The black background is set and startTime is reset once the composition is ready, so
            // the duration reported to onDismissed is measured from the start of playback.
            task.addListener { composition ->
                container.setBackgroundColor(Color.BLACK)
                lottieView.setComposition(composition)
                lottieView.setImageAssetsFolder("$lottiePath/images/")
                lottieView.playAnimation()
                startTime = System.currentTimeMillis()
                l.onReady()
            }
            // Load failures are handed to AIGen2CloseClickListener together with this view.
            task.addFailureListener(AIGen2CloseClickListener(this))
        } catch (throwable: Throwable) {
            dismiss()
        }
        // durationSeconds is converted to milliseconds; for example, 5 becomes a 5000 ms delay.
        postDelayed(AIGen2LayoutObserver(this), durationSeconds * 1000)
    }

    /**
     * Clears the click listener and cancels playback before starting the fade, then reports the
     * elapsed time. While running is false, for example before any show, it does nothing.
     */
    fun dismiss() {
        if (running) {
            running = false
            container.setOnClickListener(null)
            lottieView.cancelAnimation()
            fadeAnimator?.start()
            listener?.onDismissed(System.currentTimeMillis() - startTime)
        }
    }
}
