/*
 * Adapter for a pager of template groups, where each page is a four-column grid of one group's
 * text nodes, driven by its own child adapter. Child adapters are kept by page position. A pick on
 * one page can then clear the selection left on another page before the pick goes to the view
 * model.
 */
package com.brarelor.panel.text

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import app.dimen2.PxConverter
import app.logging2.Logger2
import ai.editor.stat.BrareLorStats

class TemplateGridAdapter(
    private val context: Context,
    private val templates: List<ResourceGroup>?,
    private val viewModel: TextPanelViewModel,
    private val editorContext: EditorSession
) : RecyclerView.Adapter<TemplateGridAdapter.TemplateViewHolder>() {

    /**
     * Page of the last picked node, or -1 before any pick.
     */
    private var selectedPosition = -1
    private val childAdapters = mutableMapOf<Int, TextNodeAdapter>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val templateItems = templates?.getOrNull(viewType)
        val nodes = templateItems?.nodes ?: emptyList()
        val adapter = TextNodeAdapter(context, nodes, viewModel, editorContext)

        // View type equals position, so this key is the page index.
        childAdapters[viewType] = adapter
        adapter.setSelectionListener { nodeWrapper, childPosition ->
            handleNodeSelection(viewType, nodeWrapper, childPosition)
        }

        val recyclerView = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
            // Side padding with clipToPadding off lets grid items scroll into the padded area.
            setPadding(PxConverter.toPixels(10), 0, PxConverter.toPixels(12), 0)
            clipToPadding = false
            addItemDecoration(GridItemDecoration())
        }

        return TemplateViewHolder(recyclerView)
    }

    fun handleNodeSelection(parentPosition: Int, nodeWrapper: NodeWrapper, childPosition: Int): Boolean {
        BrareLorStats.reportTextTemplateClick()
        // Example: a pick on page 2 after one on page 0 clears page 0's child selection, while
        // picks on the same page leave that to the page's child adapter.
        if (selectedPosition != -1 && selectedPosition != parentPosition) {
            childAdapters[selectedPosition]?.clearSelection()
        }
        selectedPosition = parentPosition
        viewModel.selectTemplateNode(nodeWrapper)
        return true
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        Logger2.log("TemplateTabView", "onBindViewHolder ")
    }

    override fun getItemCount(): Int {
        return templates?.size ?: 0
    }

    /**
     * Each position has its own view type, so RecyclerView never reuses a page's holder for
     * another page, and binding only logs.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
