/*
 * Base for video side and bottom panels that combines a frame with a settable max height, its own
 * Lifecycle and a show side. setShowFrom stores the side, asks the subclass to focus its content,
 * then rebuilds the background and layout params. That rebuild uses the side and the subclass's
 * getPanelWidth and getPanelHeight, which read the same side, and onThemeChanged repeats it. pause
 * and resume move the lifecycle between stopped and resumed and remove or add this panel in the
 * ObserverRegistry instance, while destroy ends the lifecycle.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.sysinfo.DimenUtil
import app.util4.ObserverCallback
import app.util4.ObserverRegistry
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.ui.MaxHeightFrameLayout
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables

abstract class AbstractVideoPanel : MaxHeightFrameLayout, LifecycleOwner, ObserverCallback {
    protected var mShowFrom: ShowFrom = ShowFrom.Right
    /**
     * Created on first use, which is the ON_CREATE call in either constructor.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }
    /**
     * Set only by the second constructor; chooses between the rounded dialog background and the
     * dark, resized panel.
     */
    protected var mShowInDialog: Boolean = false
    constructor(context: Context) : super(context) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    constructor(context: Context, showInDialog: Boolean) : super(context) {
        this.mShowInDialog = showInDialog
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Reads mShowFrom as it is at call time, so it must run after the side changes.
     */
    private fun updateBackground() {
        if (mShowInDialog) {
            val radius: Float = ResourceUtil.getDimen(24.0f).toFloat()
            val drawable = GradientDrawable()
            drawable.setColor(ResourceUtil.getColor("default_panel_white"))
            if (mShowFrom == ShowFrom.Left) {
                // GradientDrawable radii go top-left, top-right, bottom-right, bottom-left as x/y
                // pairs, so a left panel rounds its right corners.
                drawable.cornerRadii = floatArrayOf(
                    0f, 0f,
                    radius, radius,
                    radius, radius,
                    0f, 0f
                )
            } else if (mShowFrom == ShowFrom.Right) {
                // A right panel rounds the corners facing left.
                drawable.cornerRadii = floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                    radius, radius
                )
            } else if (mShowFrom == ShowFrom.Bottom) {
                drawable.cornerRadii = floatArrayOf(
                    radius, radius,
                    radius, radius,
                    0f, 0f,
                    0f, 0f
                )
            }
            // Dialog panels keep their current layout params and max height; only the background
            // changes.
            setBackgroundDrawable(drawable)
        } else {
            if (mShowFrom == ShowFrom.Bottom) {
                setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#ff222222"), 12f, 12f, 0f, 0f))
            } else if (mShowFrom == ShowFrom.Right) {
                setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#ff222222"), 8f, 0f, 0f, 8f))
            } else if (mShowFrom == ShowFrom.Left) {
                setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#ff222222"), 0f, 8f, 8f, 0f))
            }
            // Read only after mShowFrom is set, since subclasses size themselves by it.
            val width: Int = getPanelWidth()
            val height: Int = getPanelHeight()
            if (mShowFrom == ShowFrom.Bottom) {
                // With WRAP_CONTENT as height, the constant is kept as is so the panel wraps.
                val panelHeight: Int = if (height == FrameLayout.LayoutParams.WRAP_CONTENT) height else height + DimenUtil.dp(34F)
                // Example: a height of 300 px becomes 300 px plus 34dp, while WRAP_CONTENT is
                // passed through unchanged.
                setLayoutParams(FrameLayout.LayoutParams(width, panelHeight))
                // Bottom panels never exceed 60% of device height, e.g. 1440 px of a 2400 px
                // height.
                setMaxHeight((ScreenMetrics.getDeviceHeight() * 0.6).toInt())
            } else {
                setLayoutParams(FrameLayout.LayoutParams(width + DimenUtil.dp(34F), height))
                // Side panels drop any cap left over from an earlier bottom placement.
                setMaxHeight(null)
            }
        }
    }

    @CallSuper
    fun destroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @CallSuper
    fun pause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        ObserverRegistry.getInstance().removeObserver(this)
    }

    @CallSuper
    open fun resume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        ObserverRegistry.getInstance().addObserver(this)
    }

    fun getShowFrom(): ShowFrom {
        return mShowFrom
    }

    open fun onThemeChanged() {
        updateBackground()
    }

    fun setShowFrom(showFrom: ShowFrom) {
        this.mShowFrom = showFrom
        focusContent()
        updateBackground()
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    abstract fun focusContent()
    abstract fun getPanelHeight(): Int
    abstract fun getPanelWidth(): Int
    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
