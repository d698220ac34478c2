/*
 * Gives each RecyclerView grid cell horizontal offsets that depend on its column, and 5dp above
 * and below. The column comes from the adapter position modulo spanCount. includeEdge shifts every
 * position down by one, so the first item falls in column -1 and gets no offsets. Detached views,
 * whose position is NO_POSITION, are skipped the same way.
 */
package com.alrivik.feature.player.panel.video

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val includeEdge: Boolean,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (parent.adapter == null) {
            return
        }
        var position = parent.getChildAdapterPosition(view)
        if (includeEdge) {
            position -= 1
        }
        // Kotlin's remainder keeps the sign, so -1 % 4 is -1 and the check below returns.
        val column = position % spanCount
        if (column < 0) {
            return
        }
        val itemWidth = parent.measuredWidth / spanCount
        // The free width left after the spacing is shared out evenly, column by column
        outRect.left = (parent.measuredWidth - spacing * spanCount) / (spanCount * (spanCount - 1)) * column
        // Width 1000, spanCount 4, spacing 20: the step is 920 / 12 = 76 after integer division,
        // so column 2 gets left 152 and right 250 - 20 - 152 = 78.
        outRect.right = itemWidth - spacing - outRect.left
        val paddingHorizontal = ResourceUtil.defaultSize
        outRect.top = DimenUtil.dp(5.0f)
        outRect.bottom = DimenUtil.dp(5.0f)
    }
}
