/*
 * Builds a bottom-anchored bar with a clickable button on each side and a center slot that callers
 * fill through addViewToCenterContainer. The init block nests both side containers and the center
 * container inside a fixed-height root, then calls applyTheme, which picks icons and tints based
 * on newBackStyle. Clicks go through onLeftClick and onRightClick to the single Callback2 stored
 * by setCallback. A later change to newBackStyle takes effect only after applyTheme runs again.
 */
package com.brarelor.panel

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.dimen2.PxConverter
import com.alrivik.ui.resource.ResourceUtil
import kotlin.jvm.JvmOverloads

class ToolPanelCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface Callback2 {
        fun onLeftClicked()
        fun onRightClicked()
    }

    /**
     * The views are lazy, but init touches all six, so each one exists once construction ends.
     */
    private val rootLayout       by lazy { FrameLayout(context) }
    private val leftContainer    by lazy { FrameLayout(context) }
    private val leftIV           by lazy { ImageView(context) }
    private val rightContainer   by lazy { FrameLayout(context) }
    private val rightIV          by lazy { ImageView(context) }
    private val centerContainer  by lazy { FrameLayout(context) }

    var newBackStyle: Boolean = false
    var isSubEditStyle: Boolean = false

    /**
     * Stays null until setCallback runs, so the safe calls drop any clicks that come before it.
     */
    private var callback: Callback2? = null

    init {
        val rootHeight       = PxConverter.toPixels(54)
        val containerWidth   = PxConverter.toPixels(40)
        val iconSize         = PxConverter.toPixels(24)
        // Before conversion, the icon fills its side container exactly: a 16 margin plus a 24 icon
        // equals the 40 width.
        val iconMargin       = PxConverter.toPixels(16)

        // root
        addView(
            rootLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, rootHeight).apply { gravity = Gravity.BOTTOM }
        )

        // left container
        leftContainer.setOnClickListener { onLeftClick(it) }
        rootLayout.addView(
            leftContainer,
            LayoutParams(containerWidth, rootHeight).apply { gravity = Gravity.LEFT }
        )
        // left icon
        leftContainer.addView(
            leftIV,
            LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = iconMargin
            }
        )

        // right container
        rightContainer.setOnClickListener { onRightClick(it) }
        rootLayout.addView(
            rightContainer,
            LayoutParams(containerWidth, rootHeight).apply { gravity = Gravity.RIGHT }
        )
        // right icon
        rightContainer.addView(
            rightIV,
            LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                rightMargin = iconMargin
            }
        )

        // center container
        rootLayout.addView(
            centerContainer,
            LayoutParams(LayoutParams.MATCH_PARENT, rootHeight).apply {
                // The side margins equal the button width, so the center slot spans the bar minus
                // 40 on each side and never sits under either button.
                leftMargin = containerWidth
                rightMargin = containerWidth
            }
        )

        if (isSubEditStyle) {
            // hide right button
            rightContainer.visibility = INVISIBLE
        }

        // Runs while newBackStyle still holds its initial false, so the close icon is shown at
        // first.
        applyTheme()
    }

    private fun onRightClick(v: View) {
        callback?.onRightClicked()
    }

    private fun onLeftClick(v: View) {
        // In back style, the left button reports the same event as the right button,
        // onRightClicked.
        if (newBackStyle) callback?.onRightClicked()
        else       callback?.onLeftClicked()
    }

    fun addViewToCenterContainer(
        child: View,
        params: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    ) {
        // The default params make the child fill the whole center slot.
        centerContainer.addView(child, params)
    }

    fun applyTheme() {
        // background
        setBackgroundColor(ResourceUtil.getColor("ai_editor_white"))

        val iconColor = ResourceUtil.getColor("ai_editor_black")

        // left icon
        if (newBackStyle) {
            leftIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_head_back.png"))
            // Only the icon is hidden, and rightContainer stays clickable, so taps there still
            // reach onRightClicked.
            rightIV.visibility = INVISIBLE
        } else {
            rightIV.visibility = VISIBLE
            leftIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_close_icon.png"))
        }

        // SRC_IN keeps each drawable's shape and replaces its colors with iconColor.
        leftIV.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)

        rightIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_check_icon.png"))
        rightIV.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
    }

    // 只更新 visibility
    fun setRightContainerVisible(visible: Boolean) {
        // INVISIBLE keeps the layout as it was, and the center container's fixed right margin
        // stays the same either way.
        if (visible) rightContainer.visibility = VISIBLE
        else         rightContainer.visibility = INVISIBLE
    }

    fun setCallback(callback: Callback2) {
        // Replaces any earlier callback, since only one listener is held.
        this.callback = callback
    }

    companion object {
        /** Default-argument mask the panel factories read; no constructor argument is defaulted by it. */
        const val DEFAULT_FLAGS = 0
    }
}
