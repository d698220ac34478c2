/*
 * Hosts a four-column RecyclerView grid of node items, backed by a TextNodeAdapter built from the
 * given list, view model and editor session, with GridItemDecoration applied to the items. Item
 * selection listeners are handed to the adapter. The adapter's listeners are unregistered when the
 * view leaves the window, before the parent's detach handling runs.
 */
package com.brarelor.panel.text

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession

class TemplateGridView(
    context: Context, var data: List<NodeWrapper>?,
    val textPanelViewModel: TextPanelViewModel,
    val editorContext: EditorSession
) : FrameLayout(context) {

    private lateinit var recyclerView: RecyclerView

    private lateinit var templateAdapter: TextNodeAdapter

    init {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        recyclerView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            layoutManager = GridLayoutManager(context, 4)
            setPadding(PxConverter.toPixels(10), 0, PxConverter.toPixels(12), 0)
        }
        templateAdapter = TextNodeAdapter(context, data, textPanelViewModel, editorContext)
        recyclerView.adapter = templateAdapter
        recyclerView.addItemDecoration(GridItemDecoration())
        addView(recyclerView)
    }

    /**
     * Takes effect only while the layout manager is a GridLayoutManager, which the init block
     * sets. If it is later replaced by another type, this call does nothing.
     */
    fun setGridSpanCount(spanCount: Int) {
        (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = spanCount
    }

    fun setOnItemClickListener(listener: (NodeWrapper?, Int) -> Boolean) {
        templateAdapter.setSelectionListener(listener)
    }

    override fun onDetachedFromWindow() {
        templateAdapter.unregisterListeners()
        super.onDetachedFromWindow()
    }

}
