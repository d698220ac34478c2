package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil

/** Big-image pager: a gap after every page but the last, so neighbouring pages stay apart while swiping. */
class SpacingItemDecoration(private val spacing: Int = DimenUtil.dpToPx(12f)) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = state.itemCount - 1
        outRect.right = if (position in 0 until last) spacing else 0
    }
}
