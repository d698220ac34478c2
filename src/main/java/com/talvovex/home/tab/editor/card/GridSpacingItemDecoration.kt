/*
 * Sets per-item offsets for a grid. Items before headerCount get none. Every later item gets
 * topSpacing above it and side spacing chosen by its column, counted from the first item after the
 * headers.
 */
package com.talvovex.home.tab.editor.card

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter

/**
 * 网格项间距装饰者模块，控制网格项之间的间距
 * 头部项不加间距，其余项按所在列设置左右间距，并统一设置顶部间距
 */
class GridSpacingItemDecoration(
    private val spanCount: Int, // 每行的列数
    private val headerCount: Int = 1, // 头部不加间距的项数
    private val sideSpacing: Int = PxConverter.toPixels(1), // 子项左右间距大小，用于控制水平方向的间距
    private val topSpacing: Int = PxConverter.toPixels(1), // 子项顶部间距大小
    includeEdge: Boolean = false // 当前未使用
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // While an item is being removed this can be RecyclerView.NO_POSITION (-1). That is below
        // any non-negative headerCount, so such views get zero offsets.
        val position = parent.getChildAdapterPosition(view) // 获取子项在列表中的位置
        // 头部项不加间距
        if (position < headerCount) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val adjustedPos = position - headerCount // 减去头部项数后的位置

        // Example: spanCount 4, headerCount 1 and position 6 give adjustedPos 5 and column 1, a
        // middle column with spacing on both sides.
        val column = adjustedPos % spanCount // 获取当前子项所在的列号

        outRect.top = topSpacing // 设置子项的顶部间距（上方边距）

        // With spanCount 1 the column is always 0, so the single column takes this branch and gets
        // only right spacing.
        if (column == 0) {
            // 第一列仅有右边距
            outRect.left = 0 // 设置子项的左边距（左侧边距）
            outRect.right = sideSpacing // 设置子项的右边距（右边边距）
        } else if (column == spanCount - 1) {
            // 最后一列仅有左边距
            outRect.left = sideSpacing // 设置子项的左边距（左侧边距）
            outRect.right = 0 // 设置子项的右边距（右边边距）
        } else {
            // 中间列有双侧间距
            outRect.left = sideSpacing // 设置子项的左边距（左侧边距）
            outRect.right = sideSpacing // 设置子项的右边距（右边边距）
        }
    }
}
