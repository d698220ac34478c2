/*
 * Shows a player panel as a dimmed dialog docked to the screen bottom for ShowFrom.Bottom, or to
 * the bottom end corner for any other side. showContent records the side and the TabPanelContent,
 * sizes the window and installs the content view. show then applies the same window setup again,
 * so showContent must run before show or the non-null assertion on the stored side throws.
 */
package com.alrivik.feature.player.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.feature.player.panel.tab.TabPanelContent
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.prodialog.ProDialog

class VideoDialog(context: Context) : ProDialog(context) {

    /**
     * Both fields are set only by showContent; show and updateWindow assume they are non-null.
     */
    private var showFrom: ShowFrom? = null
    private var content: TabPanelContent? = null

    override fun show() {
        super.show()
        updateWindow(showFrom!!)
    }

    private fun updateWindow(from: ShowFrom) {
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            if (from == ShowFrom.Bottom) {
                layoutParams.gravity = Gravity.BOTTOM
            } else {
                layoutParams.gravity = Gravity.END or Gravity.BOTTOM
            }
            // The window takes its size from the content, the same width and height given to
            // setContentView as layout params.
            layoutParams.width = content!!.panelWidth
            layoutParams.height = content!!.panelHeight
            window.setWindowAnimations(R.style.dialog_pushpop)
            layoutParams.dimAmount = 0.65f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // A ColorDrawable with color 0 is fully transparent, so only the content view's own
            // background shows.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.attributes = layoutParams
            setCanceledOnTouchOutside(true)
        }
    }

    fun showContent(from: ShowFrom, dialogContent: TabPanelContent) {
        showFrom = from
        content = dialogContent
        updateWindow(from)
        setContentView(
            dialogContent.contentView,
            LinearLayout.LayoutParams(dialogContent.panelWidth, dialogContent.panelHeight)
        )
    }
}
