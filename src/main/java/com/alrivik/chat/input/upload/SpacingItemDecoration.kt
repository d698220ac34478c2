/*
 * Gives each item of a horizontal LinearLayoutManager list its left and right gap: the outer edges
 * get spacing and every inner edge gets 5dp.
 */
package com.alrivik.chat.input.upload

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imagetools.DimenUtil.INSTANCE as DimenUtil

class SpacingItemDecoration(
    private val spacing: Int,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildLayoutPosition(view)
        // With spacing 16dp and three items, the gaps are 16 and 5, then 5 and 5, then 5 and 16,
        // so neighbours sit 10dp apart. A lone item takes only this first branch.
        if (position == 0) {
            outRect.left = spacing
            outRect.right = DimenUtil.dpToPxInt(5f)
        } else if (position == layoutManager.itemCount - 1) {
            outRect.left = DimenUtil.dpToPxInt(5f)
            outRect.right = spacing
        } else {
            outRect.left = DimenUtil.dpToPxInt(5f)
            outRect.right = DimenUtil.dpToPxInt(5f)
        }
    }
}
