package com.alrivik.feature.selsara.detail.tabpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil

/** Thumbnail strip: the same gap on both sides of every thumbnail. */
class ThumbSpacingDecoration(private val halfSpacing: Int = DimenUtil.dpToPx(4f)) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = halfSpacing
        outRect.right = halfSpacing
    }
}
