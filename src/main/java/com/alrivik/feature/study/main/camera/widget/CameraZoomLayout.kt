/*
 * A full-size zoom overlay: a lever view fills the layout and a large bold label in the center
 * shows the ratio. Lever changes are forwarded with their fromTouch flag, written to the label,
 * and restart a two-second hide timer on a main-looper Handler. zoomTo drives the same lever and
 * label from outside. A lever change here does not make the layout visible on its own.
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

@SuppressLint("SetTextI18n")
class CameraZoomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsCameraZoomLayout(context, attrs, defStyleAttr) {

    private val zoomLayerLazy by lazy { CameraZoomLeverView(context) }
    private val zoomRatioTextLazy by lazy { TextView(context) }
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val hideAction: () -> Unit = { visibility = GONE }

    init {
        // The timer is cleared before it is reposted, so the hide fires two seconds after the last
        // change.
        zoomLayerLazy.onAdjustZoomListener = { zoom, fromTouch ->
            onAdjustZoomListener?.invoke(zoom, fromTouch)
            zoomRatioTextLazy.text = "%.1f".format(zoom) + "×"
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(hideAction, 2000)
        }
        addView(zoomLayerLazy, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        zoomRatioTextLazy.setTextColor(Color.WHITE)
        zoomRatioTextLazy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40F)
        zoomRatioTextLazy.gravity = Gravity.CENTER
        zoomRatioTextLazy.typeface = Typeface.DEFAULT_BOLD
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        addView(zoomRatioTextLazy, lp)
        visibility = GONE
    }

    override fun adjustZoom(zoom: Float, maxZoom: Float, minZoom: Float) {
    }

    /**
     * With autoHide true, a null zoom hides the layout, and a value shows it and restarts the hide
     * timer. With autoHide false, a value only updates the lever and label, and a null zoom is
     * ignored.
     */
    override fun zoomTo(zoom: Float?, maxZoom: Float, minZoom: Float, autoHide: Boolean) {
        if (autoHide) {
            if (zoom == null) {
                visibility = GONE
                return
            }
            visibility = VISIBLE
            zoomLayerLazy.updateZoomValues(zoom, maxZoom, minZoom)
            zoomRatioTextLazy.text = "%.1f".format(zoom) + "×"
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(hideAction, 2000)
        } else {
            if (zoom == null) {
                return
            }
            zoomLayerLazy.updateZoomValues(zoom, maxZoom, minZoom)
            zoomRatioTextLazy.text = "%.1f".format(zoom) + "×"
        }
    }

    /**
     * This drops a pending hide so the Handler does not run hideAction after the view has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    override fun setExpand(expand: Boolean) {
    }
}
