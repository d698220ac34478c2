/*
 * Tab cell for LINE_ONE: a single-line title capped at 11 ems with end ellipsis and 14dp/10dp
 * padding. It is grey (#FF666666) when unselected and white when selected, and bindData shows the
 * tab name or clears the text for null.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import app.cloudvideo.PanelTab
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class LineOneTabItemView(context: Context) : TabItemView(context) {

    private val titleView: TextView = TextView(context)
    init {
        titleView.setTextColor(Color.parseColor("#FF666666"))
        // The size is given in pixels from ResourceUtil.sp, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(14f))
        titleView.maxEms = 11
        titleView.isSingleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        setPadding(DimenUtil.dp(14f), DimenUtil.dp(10f), DimenUtil.dp(14f), DimenUtil.dp(10f))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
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
        } else {
            titleView.setTextColor(Color.parseColor("#FF666666"))
        }
    }

    /**
     * Gives callers direct access to the title, for example to measure or restyle it.
     */
    fun getTextView(): TextView {
        return titleView
    }
}
