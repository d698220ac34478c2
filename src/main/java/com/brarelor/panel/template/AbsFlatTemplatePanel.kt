package com.brarelor.panel.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import brarelor.thirdlevel.ThirdLevelNodeAdapter
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.resource.ResourceLoadView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import node.UiTabWrapper
import ui.secondlevel.tab.SecondLevelTabAdapter

/**
 * Base of the flat template panels: a row of tabs above one item list holding the nodes of every
 * tab (tabs and list follow each other), with a load view over the list and a "no template" button
 * in front of it. It shows the [TemplateUiState] events of its [viewModel].
 */
abstract class AbsFlatTemplatePanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    abstract val viewModel: TemplateFlatViewModel

    private val viewScope by lazy { CoroutineScope(Job() + Dispatchers.Main) }

    private val panelLayout by lazy { LinearLayoutFactory(context).invoke() as LinearLayout }
    private val itemRow by lazy { ContentLayoutFactory(context).invoke() as LinearLayout }
    private val itemContainer by lazy { FrameLayoutFactory(context).invoke() as FrameLayout }
    val tabRV by lazy { RecyclerViewFactory(context).invoke() as RecyclerView }
    val itemLevelToolRV by lazy { TemplateRecyclerViewFactory(context).invoke() as RecyclerView }
    val resourceLoadView by lazy { ResourceLoadView(context) }
    val snapForbidView by lazy { ImageView(context) }

    val tabAdapter by lazy { SecondLevelTabAdapter(UiTabDiffCallback(), FirstLevelTabSelectListener(this)) }
    val itemAdapter by lazy { ThirdLevelNodeAdapter(NodeUiWrapperDiffCallback(), SnapCategoryClickListener(this), null) }

    override fun initViews() {
        super.initViews()
        panelLayout.orientation = LinearLayout.VERTICAL
        tabRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tabRV.adapter = tabAdapter
        panelLayout.addView(tabRV, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        itemRow.orientation = LinearLayout.HORIZONTAL
        snapForbidView.setOnClickListener(SnapForbidClickListener(snapForbidView, this))
        itemRow.addView(snapForbidView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        itemLevelToolRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemLevelToolRV.adapter = itemAdapter
        itemContainer.addView(itemLevelToolRV, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The load view covers the list until the data has loaded; a tap on its failure message loads again.
        resourceLoadView.setCallback(ResourceLoadView.RetryCallback { viewModel.initData() })
        itemContainer.addView(resourceLoadView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        itemRow.addView(itemContainer, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        panelLayout.addView(itemRow, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = PxConverter.toPixels(8)
        })
        contentLayout.addView(panelLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        viewModel.applyDialog = WaitingDialog(context)
        viewScope.launch {
            viewModel.uiIntents.collect { handleUiState(it) }
        }
        viewModel.initData()
    }

    private fun handleUiState(state: TemplateUiState) {
        when (state) {
            is TemplateUiState.UpdateTabUITabs -> tabAdapter.submitList(state.firstLevelUiTabs)
            is TemplateUiState.SwitchTabNodeUiWrappers -> itemAdapter.submitList(state.nodeUIWrappers.toList()) {
                itemLevelToolRV.post(RestoreSelectionRunnable(state, this))
            }
            is TemplateUiState.UpdateRecommendItems -> itemAdapter.submitList(state.nodeUIWrappers.toList())
            is TemplateUiState.UpdateDownloadState -> state.nodeUIWrappers.forEach { node ->
                val index = itemAdapter.currentList.indexOf(node)
                if (index >= 0) itemAdapter.notifyItemChanged(index)
            }
            is TemplateUiState.SelectThirdItem -> {
                itemAdapter.currentList.forEach { it.isSelected = it === state.nodeUIWrapper }
                itemAdapter.notifyDataSetChanged()
                if (state.nodeUIWrapper != null) snapForbidView.alpha = 1f
            }
            is TemplateUiState.UpdateCompareUI -> setCompareViewEnabled(state.hasLastCommit)
            is TemplateUiState.UpdateUndoRedoUI -> undoRedoView.updateState(state.canUndo, state.canRedo)
            is TemplateUiState.UpdateResourceLoadState -> {
                resourceLoadView.updateState(state.state)
                resourceLoadView.visibility = if (state.state == ResourceLoadState.SUCCESS) View.GONE else View.VISIBLE
            }
            is TemplateUiState.LocateFirst -> if (state.value) {
                state.uiTabs.firstOrNull()?.let { selectFirstLevelUiTab(it, false) }
            }
            is TemplateUiState.ShowToast -> Unit
        }
    }

    /**
     * Marks the tab as the selected one; a tab the user tapped also scrolls the item list to the
     * tab's first node.
     */
    fun selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper, fromUser: Boolean) {
        tabAdapter.submitList(tabAdapter.currentList.map { it.copy(isSelected = it.uiTab.id == uiTabWrapper.uiTab.id) })
        if (fromUser) {
            val index = viewModel.nodeUiWrappers.indexOfFirst { it.nodeWrapper.tabId == uiTabWrapper.uiTab.id }
            if (index >= 0) itemLevelToolRV.post(ScrollToTabRunnable(index, this))
        }
    }

    override fun onBottomRightClick(onAnimEnd: (() -> Unit)?) {
        // The applied template is merged into the main history before the panel closes.
        viewModel.addParentHistory(HidePanelAction(onAnimEnd, this))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.onCleared()
        viewScope.cancel()
    }
}
