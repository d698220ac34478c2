/*
 * Shows a dimmed overlay with a single light row for abandoning the edit and going back. The row
 * has its own listener, and the container has a separate background listener; both are built with
 * this view. Because the row is clickable, it consumes taps on itself, so those taps never reach
 * the background listener.
 */
package com.brarelor.panel.view.exitview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.ui.resource.ResourceUtil
import app.exitpanel.ToolPanelExitClickListener as ToolPanelBackgroundClickListener

class ToolPanelExitView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface Callback {

    }

    /**
     * Read by the Java click listeners; setCallback does not store into it, so it stays null.
     */
    @JvmField
    var callback: Callback? = null

    /**
     * 取消 按钮
     */
    private val cancelItemView by lazy {
        ExitItemView(context, ExitItemView.Style.DARK)
    }

    /**
     * 放弃本次编辑并返回 按钮
     */
    private val exitItemView by lazy {
        ExitItemView(context, ExitItemView.Style.LIGHT)
    }

    init {
        val horizontalMargin = 8.dpInt()
        exitItemView.apply {
            setTitle("放弃本次编辑并返回")
            setIcon("brarelor_tool_panel_exit_delete_icon.png")
            // This name has no alias, so it resolves to ToolPanelExitClickListener in this
            // package, not to the aliased app.exitpanel class used for the background.
            setOnClickListener(ToolPanelExitClickListener(this@ToolPanelExitView))
        }.run {
            this@ToolPanelExitView.addView(this, LayoutParams(-2, -2).apply {
                // The row is pinned to the bottom, 54dp above the bottom edge and 8dp from the
                // left.
                gravity = Gravity.BOTTOM
                leftMargin = horizontalMargin
                bottomMargin = 54.dpInt()
            })
        }

        setOnClickListener(ToolPanelBackgroundClickListener(this))

        // If parsing the literal throws, the resource color is used instead.
        setBackgroundColor(try {
            Color.parseColor("#80000000")
        } catch (e: Exception) {
            ResourceUtil.getColor("ai_editor_white50")
        })
    }

}
