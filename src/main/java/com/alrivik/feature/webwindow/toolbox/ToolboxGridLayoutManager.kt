/*
 * Grid layout manager that reports it can never scroll vertically, so a RecyclerView using it does
 * not scroll up or down.
 */
package com.alrivik.feature.webwindow.toolbox

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class ToolboxGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
