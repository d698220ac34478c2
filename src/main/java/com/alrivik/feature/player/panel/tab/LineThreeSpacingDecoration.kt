package com.alrivik.feature.player.panel.tab

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil

/**
 * Horizontal spacing for the Style.LINE_THREE tab strip: the underlined tabs (LineThreeTabItemView) carry their own 10dp side margins, so only the list's edges get 6dp.
 * The last item gets the edge inset on its right, so the strip can scroll it fully into view.
 */
class LineThreeSpacingDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpacing = DimenUtil.dp(6f)
    private val itemSpacing = DimenUtil.dp(0f)

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) edgeSpacing else itemSpacing
        outRect.right = if (position == count - 1) edgeSpacing else 0
    }
}
