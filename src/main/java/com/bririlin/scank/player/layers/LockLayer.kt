/*
 * Hosts a single lock component in a FrameLayout, centred vertically at the right edge with a 40dp
 * margin. show makes the frame visible only when the layer is currently marked hidden, and lock
 * and unlock leave the view untouched.
 */
package com.bririlin.scank.player.layers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import com.bririlin.scank.player.components.LockLayerComponent
import component.provider.ComponentProvider
import player.controls.ControlManager
import com.alrivik.ui.resource.ResourceUtil

class LockLayer(
    context: Context,
    layerManager: ControlManager,
    abilityManager: ComponentProvider,
) : AbstractCtrlLayer(context, layerManager, abilityManager) {

    private val contentView = FrameLayout(context)
    override val container: ViewGroup
        get() {
            return contentView
        }

    init {
        val lockComponent = LockLayerComponent(context, layerManager)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.RIGHT.or(Gravity.CENTER_VERTICAL)
            rightMargin = ResourceUtil.dpToPx(40F).toInt()
        }
        addComponent(lockComponent, params)
    }

    override fun show() {
        // Checking isHidden first keeps repeated show calls from setting the visibility or the
        // hidden flag again.
        if (isHidden()) {
            contentView.visibility = View.VISIBLE
            setHidden(false)
        }
    }

    override fun unlock() {
    }

    override fun lock() {
    }
}
