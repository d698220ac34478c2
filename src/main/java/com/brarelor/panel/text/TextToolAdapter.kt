package com.brarelor.panel.text

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

/**
 * The pages of the text panel's pager, one per resource tab: "text_style" shows the style panel,
 * a tab with nested tabs (the text templates) shows them as a tab view, any other tab (fonts,
 * flower effects) shows its nodes as a grid.
 */
class TextToolAdapter(
    private val context: Context,
    private val tabs: List<ResourceGroup>?,
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val toolPanelCallback: PanelStateListener,
    private val toolPanelNavigator: ToolPanelNavigator,
    private val textViewModel: TextPanelViewModel
) : RecyclerView.Adapter<TextToolAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = tabs?.size ?: 0

    // Each position is its own view type, so a page is never rebound to another tab.
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val tab = tabs!![viewType]
        val editorContext = routeParams.editorContext
        val page: View = when {
            tab.id == "text_style" -> StylePanelView(context, textViewModel)
            !tab.children.isNullOrEmpty() -> TemplateTabView(context, tab.children, textViewModel, editorContext)
            else -> TemplateGridView(context, tab.nodes, textViewModel, editorContext)
        }
        page.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        return PageHolder(page)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
    }
}
