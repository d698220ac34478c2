package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil

/** Read mode (pages one under another): a gap below every page but the last. */
class VerticalSpacingDecoration(private val spacing: Int = DimenUtil.dpToPx(12f)) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = state.itemCount - 1
        outRect.bottom = if (position in 0 until last) spacing else 0
    }
}
