/*
 * Wraps the panel content and, when its height changes while the slide animation is idle, passes
 * this view, true, the new height and 1f to the owning view's onSlide listener.
 */
package com.alrivik.feature.searchpage.customize

import android.content.Context
import android.widget.FrameLayout

class CustomizePanelContentView(context: Context, private val view: CustomizePanelView) : FrameLayout(context) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Size changes while the slide animation runs are not reported
        if (view.panelAnimator.animator?.isRunning == true) {
            return
        }
        if (h != oldh) {
            view.showingListener?.onSlide(this, true, h, 1f)
        }
    }
}
