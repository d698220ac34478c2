package com.alrivik.feature.player.panel.tab

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil

/**
 * Horizontal spacing for the Style.LINE_TWO tab strip: the bordered tabs (LineTwoTabItemView) sit 4dp apart, 12dp in from the list's left edge.
 * The last item gets the edge inset on its right, so the strip can scroll it fully into view.
 */
class LineTwoSpacingDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpacing = DimenUtil.dp(12f)
    private val itemSpacing = DimenUtil.dp(4f)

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
