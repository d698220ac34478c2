/*
 * A zoom overlay with a lever near the bottom and a large zoom-ratio label in the center. It
 * appears when the zoom changes and hides again two seconds later. Lever gestures and outside
 * zoomTo calls both update the label and restart one hide timer, which runs hideAction on a
 * main-looper Handler; onDetachedFromWindow clears that timer. Every visibility change, including
 * the timer's, passes through the overridden setVisibility, so in visibleAllTheTime mode only the
 * label hides. The orientation setter rotates the label and passes the value on to the lever.
 */
package com.alrivik.feature.study.main.camera.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.util.DensityUtil
import java.math.RoundingMode
import java.text.DecimalFormat

@SuppressLint("SetTextI18n")
class CameraZoomBottomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsCameraZoomLayout(context, attrs, defStyleAttr) {

    private var visibleAllTheTime2 = false
    private var orientation2: Int = 0
    private val zoomLayerLazy by lazy { CameraZoomBottomlLeverView(context) }
    private val zoomRatioTextLazy by lazy { TextView(context) }
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * This goes through the overridden setVisibility, so with visibleAllTheTime on it hides only
     * the label.
     */
    private val hideAction: () -> Unit = { visibility = GONE }

    init {
        zoomLayerLazy.setOnAdjustZoomListener { zoom: Float ->
            onAdjustZoomListener?.invoke(zoom, true)
            zoomRatioTextLazy.text = formatZoom(zoom)
            visibility = VISIBLE
            // Clearing all pending messages means only the latest change schedules a hide, so
            // steady adjustment keeps the overlay up until two seconds after the last step.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(hideAction, 2000)
        }
        var lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            DensityUtil.dp2px(getContext(), 40f)
        )
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        lp.bottomMargin = DensityUtil.dp2px(getContext(), 80f)
        addView(zoomLayerLazy, lp)
        zoomRatioTextLazy.setTextColor(Color.WHITE)
        zoomRatioTextLazy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40F)
        zoomRatioTextLazy.gravity = Gravity.CENTER
        zoomRatioTextLazy.typeface = Typeface.DEFAULT_BOLD
        lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER or Gravity.CENTER_HORIZONTAL
        addView(zoomRatioTextLazy, lp)
        visibility = GONE
    }

    /**
     * FLOOR truncates to one decimal, so 2.37 becomes "2.3×". If the DecimalFormat path throws,
     * String.format is used instead, which rounds, so 2.37 would read "2.4×".
     */
    private fun formatZoom(zoom: Float): String {
        return try {
            val df = DecimalFormat("0.0")
            df.roundingMode = RoundingMode.FLOOR
            df.format(zoom) + "×"
        } catch (ex: Exception) {
            "%.1f".format(zoom) + "×"
        }
    }

    override fun adjustZoom(zoom: Float, maxZoom: Float, minZoom: Float) {
        zoomLayerLazy.populate(zoom, maxZoom, minZoom)
    }

    /**
     * With canvasAnim true, a null zoom hides the overlay, and a value shows it and restarts the
     * hide timer. With canvasAnim false, only the lever and label change and a null zoom does
     * nothing. adjustZoom supplies the range to the lever.
     */
    override fun zoomTo(
        nativeZoom: Float?,
        minZoom: Float,
        maxZoom: Float,
        canvasAnim: Boolean
    ) {
        if (canvasAnim) {
            if (nativeZoom == null) {
                visibility = GONE
                return
            }
            visibility = VISIBLE
            zoomLayerLazy.updateSelection(nativeZoom)
            zoomRatioTextLazy.text = formatZoom(nativeZoom)
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(hideAction, 2000)
        } else {
            if (nativeZoom == null) {
                return
            }
            zoomLayerLazy.updateSelection(nativeZoom)
            zoomRatioTextLazy.text = formatZoom(nativeZoom)
        }
    }

    override var orientation: Int
        get() { return orientation2 }
        set(value) {
            // An unchanged value returns early, so repeated calls do not restart the animation.
            if (value == orientation) return
            // A value of 1 turns the label to 90°, 2 turns it to -90°, and any other value turns
            // it back to 0°, each over 200 ms.
            when (value) {
                1 -> {
                    zoomRatioTextLazy.animate().rotation(90F).setDuration(200).start()
                }
                2 -> {
                    zoomRatioTextLazy.animate().rotation(-90F).setDuration(200).start()
                }
                else -> {
                    zoomRatioTextLazy.animate().rotation(0F).setDuration(200).start()
                }
            }
            zoomLayerLazy.orientation = value
            orientation2 = value
        }

    override var visibleAllTheTime: Boolean
        get() { return visibleAllTheTime2 }
        set(value) {
            // Turning it on leaves the lever alone on screen.
            if(value) {
                visibility = VISIBLE
                zoomRatioTextLazy.visibility = GONE
            } else {
                // Turning it off schedules a hide without clearing hides already pending.
                handler.postDelayed(hideAction, 2000)
            }
            visibleAllTheTime2 = value
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    override fun setExpand(expand: Boolean) {
        zoomLayerLazy.setExpand(expand)
    }

    override fun setVisibility(visibility: Int) {
        // In always-visible mode the requested value reaches the label only.
        if (visibleAllTheTime) {
            super.setVisibility(VISIBLE)
            zoomRatioTextLazy.visibility = visibility
            zoomLayerLazy.visibility = VISIBLE
        } else {
            super.setVisibility(visibility)
            zoomRatioTextLazy.visibility = visibility
            zoomLayerLazy.visibility = visibility
        }
    }
}
