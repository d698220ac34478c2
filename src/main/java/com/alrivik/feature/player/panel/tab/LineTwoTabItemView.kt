/*
 * Tab cell for LINE_TWO: a 32dp-high centred single-line title inside a 1dp rounded outline.
 * Selecting turns both the text and the outline white, and deselecting turns both back to grey.
 * bindData shows the tab name or clears it for null.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import app.cloudvideo.PanelTab
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class LineTwoTabItemView(context: Context) : TabItemView(context) {

    private val titleView: TextView = TextView(context)
    /**
     * Read-only view of the private title, so callers can reach the TextView without it being
     * reassignable.
     */
    val textView: TextView get() = titleView

    init {
        titleView.setTextColor(Color.parseColor("#FF666666"))
        titleView.textSize = 12f
        titleView.gravity = Gravity.CENTER
        titleView.maxEms = 11
        titleView.isSingleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setPadding(DimenUtil.dp(10f), 0, DimenUtil.dp(10f), 0)
        // The height is fixed at 32dp while the width wraps the text, with 10dp horizontal padding
        // and at most 11 ems before ellipsis.
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(32f)))
        // Initial unselected outline; it uses the same stroke width, fill argument and corner
        // radius that setTabSelected uses, so only the colour changes later.
        setBackgroundDrawable(
            ResourceUtil.strokeBackground(
                -0x99999a,
                DimenUtil.dp(1f).toFloat(), 0,
                ResourceUtil.sp(6f)
            )
        )
    }

    override fun bindData(tab: PanelTab?) {
        if (tab != null) {
            titleView.text = tab.data.name
        } else {
            titleView.text = null
        }
    }

    override fun setTabSelected(selected: Boolean) {
        if (selected) {
            titleView.setTextColor(Color.WHITE)
            // A new drawable is built on every call rather than recoloured, so each cell owns its
            // own background.
            background = ResourceUtil.strokeBackground(Color.WHITE,
                DimenUtil.dp(1f).toFloat(),0,ResourceUtil.sp(6f))
        } else {
            titleView.setTextColor(-0x99999a)
            background = ResourceUtil.strokeBackground(-0x99999a,
                DimenUtil.dp(1f).toFloat(),0,ResourceUtil.sp(6f))
        }
    }

}
