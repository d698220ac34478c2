/*
 * Builds an overlay with three stacked exit choices, each an ExitItemView row: save draft and exit
 * on a light row, then exit directly and cancel on dark rows. Init forces each lazy row into
 * existence, then sets its title and icon name before adding it, so the name is stored by the time
 * the row is attached and loads its drawable. Each row gets its own click listener class, built
 * with this view, and those listeners read the public callback field.
 */
package com.brarelor.panel.view.exitview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.ui.resource.ResourceUtil

/**
 * 编辑页面退出的配置view
 */
class EditorExitView @JvmOverloads constructor(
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
     * 直接退出 按钮
     */
    private val exitItemView by lazy {
        ExitItemView(context, ExitItemView.Style.DARK)
    }

    /**
     * 保存草稿并退出 按钮
     */
    private val saveDraftItemView by lazy {
        ExitItemView(context, ExitItemView.Style.LIGHT)
    }

    init {
        // This 8dp left inset is shared by all rows; rows get wrap-content width here, and
        // ExitItemView widens them to 240dp on attach.
        val horizontalMargin = 8.dpInt()
        saveDraftItemView.apply {
            setTitle("保存草稿并退出")
            setIcon("brarelor_exit_draft_icon.png")
            setOnClickListener(EditorExitConfirmClickListener(this@EditorExitView))
        }.run {
            // No gravity is set, so this button is placed by its top margin, one row above the
            // exit button.
            this@EditorExitView.addView(this, LayoutParams(-2, -2).apply {
                leftMargin = horizontalMargin
                // Offsets step by 58dp (107, 165, 223); a row is at least 48dp tall (a 20dp icon
                // plus 14dp above and below), so neighbouring rows sit at most 10dp apart.
                topMargin = 107.dpInt()
            })
        }

        exitItemView.apply {
            setTitle("直接退出")
            setIcon("brarelor_exit_exit_icon.png")
            // The direct-exit row is bound to the Cancel listener class, while the cancel row
            // below uses the Dismiss listener.
            setOnClickListener(EditorExitCancelClickListener(this@EditorExitView))
        }.run {
            this@EditorExitView.addView(this, LayoutParams(-2, -2).apply {
                leftMargin = horizontalMargin
                topMargin = 165.dpInt()
            })
        }

        cancelItemView.apply {
            setTitle("取消")
            setIcon("brarelor_exit_close_icon.png")
            setOnClickListener(EditorExitDismissClickListener(this@EditorExitView))
        }.run {
            this@EditorExitView.addView(this, LayoutParams(-2, -2).apply {
                leftMargin = horizontalMargin
                topMargin = 223.dpInt()
            })
        }

        // The overlay color is looked up by resource name; child rows draw their own rounded
        // backgrounds on top.
        setBackgroundColor(ResourceUtil.getColor("ai_editor_white50"))
    }

    fun setCallback(callback: Callback) {

    }

}
