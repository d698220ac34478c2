/*
 * Horizontal LinearLayoutManager for the editor's file list whose smooth scrolls stop with the
 * target item aligned to the start edge.
 */
package com.alrivik.feature.searchpage.searchbar

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

internal class SearchEditorFileListLayoutManager(
    private val editor: SearchEditor,
    context: Context?,
) : LinearLayoutManager(context, HORIZONTAL, /*reverseLayout =*/false) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int,
    ) {
        // Each call builds a new scroller from the editor's context, not from the context given to
        // the constructor.
        val scroller = HorizontalSmoothScroller(editor.context)
        scroller.setTargetPosition(position)
        startSmoothScroll(scroller)
    }

    private class HorizontalSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
