/*
 * Forwards IME inset animation callbacks from an ImeAnimationController to its own subscribers,
 * moving every position into the coordinate space of a bound view. onViewBound measures
 * bottomOffset, the gap between that view's bottom edge and the top of the bottom system bar.
 * onPrepare, onStart, onProgress, onCancel and onFinish subtract bottomOffset as each needs, then
 * pass the event to each listener in order. startAnimation starts the inner controller and then
 * subscribes this wrapper to it. getState hands out one ImeOffsetState that shares the same
 * offset, and destroy unsubscribes and tears down the inner controller.
 */
package com.alrivik.chat.input.imeani

import android.graphics.Point
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

internal class ImeHandlerWrapper(private val imeStateHandler: ImeAnimationController) :
    WindowInsetsAnimationListener, AnimationHandler {

    /**
     * Measured in onViewBound; stays 0 until then, so events pass through unshifted.
     */
    private var bottomOffset = 0

    private val listeners: MutableList<WindowInsetsAnimationListener> = mutableListOf()

    /**
     * Lazy so the inner state is wrapped only once; onViewBound and getState then share this
     * single instance and its offset.
     */
    private val state: Lazy<ImeOffsetState> = lazy {
        ImeOffsetState(imeStateHandler.getState())
    }


    /**
     * Example, forward with bottomOffset=50: y1=900, y2=800 gives finalY1=850 and finalY2=750, and
     * finalY1 is then clamped to 750 so it never passes the target.
     */
    override fun onProgress(
        isForward: Boolean,
        y1: Int,
        y2: Int,
        ratio: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // 减去底部偏移, 并限制不超过目标高度
        var finalY1 = y1 - bottomOffset
        var finalY2 = y2
        val mayToForward = isForward
        if (mayToForward) {
            finalY2 = finalY2 - bottomOffset
            if (finalY1 > finalY2) {
                finalY1 = finalY2
            }
        } else {
            // On a backward run the target y2 is passed on unshifted, and the current position is
            // capped at the controller's start-from-bottom position minus the same offset.
            val fItem = imeStateHandler.getState() as ImeAnimationHandler
            val fromHidden2 = fItem.getFromBottom() - bottomOffset
            if (finalY1 > fromHidden2) {
                finalY1 = fromHidden2
            }
        }
        val subIterator = listeners.iterator()
        while (subIterator.hasNext()) {
            val subListener = subIterator.next()
            subListener.onProgress(isForward, finalY1, finalY2, ratio, animation)
        }

    }

    override fun onFinish(
        isHideAnimation: Boolean,
        finalY: Int,
        animation: WindowInsetsAnimationCompat
    ) {
        var finalFinalY = finalY
        // Only the hide case is shifted; a show animation's end position reaches listeners as the
        // controller reported it.
        if (isHideAnimation) {
            finalFinalY = finalFinalY - bottomOffset
        }
        val subIterator = listeners.iterator()
        while (subIterator.hasNext()) {
            val subListener = subIterator.next()
            subListener.onFinish(isHideAnimation, finalFinalY, animation)
        }
    }

    override fun startAnimation() {
        imeStateHandler.startAnimation()
        // Registers this wrapper on the controller after starting it, so the controller's events
        // reach the subscribers through the offset logic above.
        imeStateHandler.setCallback(this)
    }

    override fun setCallback(listener: WindowInsetsAnimationListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun destroy() {
        synchronized(listeners) {
            listeners.clear()
        }
        // Subscribers are cleared first, so no event reaches them while the controller is torn
        // down.
        imeStateHandler.removeListener(this)
        imeStateHandler.destroy()
    }

    override fun getState(): AnimationSize {
        return state.value
    }

    override fun onStart(isForward: Boolean, startY: Int) {
        var finalStartY = startY
        finalStartY = finalStartY - bottomOffset
        val subIterator = listeners.iterator()
        while (subIterator.hasNext()) {
            val subListener = subIterator.next()
            subListener.onStart(isForward, finalStartY)
        }
    }

    override fun onPrepare() {
        val subIterator = listeners.iterator()
        while (subIterator.hasNext()) {
            val subListener = subIterator.next()
            subListener.onPrepare()
        }
    }

    override fun onCancel(isForward: Boolean, startY: Int) {
        var finalStartY = startY
        // Only a forward cancel is shifted, the same rule onFinish applies to hide animations.
        if (isForward) {
            finalStartY = finalStartY - bottomOffset
        }
        val subIterator = listeners.iterator()
        while (subIterator.hasNext()) {
            val subListener = subIterator.next()
            subListener.onCancel(isForward, finalStartY)
        }
    }

    override fun onViewBound(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // 底部区域的偏移位置
        val bi = view.height + location[1]
        val mParentActivity = imeStateHandler.getActivity()
        val wm = mParentActivity.windowManager
        var height: Int
        // Full window height: window bounds on Android R and later, the real display size before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wmc = wm.currentWindowMetrics
            val insets = wmc.bounds
            height = insets.height()
        } else {
            val di = Point()
            wm.defaultDisplay.getRealSize(di)
            height = di.y
        }
        val wri = ViewCompat.getRootWindowInsets(view.rootView)
        if (wri != null) {
            val naviInfo = wri.getInsets(WindowInsetsCompat.Type.systemBars())
            // Removes the bottom system-bar inset; if the root has no insets yet, the full height
            // is kept.
            height -= naviInfo.bottom
        }
        // Example: 2400 height minus a 100 bar gives 2300; a 2000-tall view at y=200 ends at 2200,
        // so bottomOffset=100.
        bottomOffset = height - bi
        // Reading state.value here creates the shared ImeOffsetState if nothing has asked for it
        // yet.
        state.value.setOffset(bottomOffset)
        imeStateHandler.getTraceLogger()?.error(
            "ImeAnimation",
            "onGlobalLayout bottomOffsetY=$bottomOffset"
        )
    }
}
