/*
 * Second-level edit panel that shows a horizontal strip of tools from the view model's panel tree.
 * Tapping a tool navigates to that tool's panel, passing this panel's view model along as the
 * extra parameter. The init block builds the view model first and registers undo/redo and compare
 * dispatchers that receive this panel, then builds the list, because the adapter's items come from
 * the view model. Undo/redo and compare state are applied through tasks posted to the main looper.
 * Lifecycle callbacks map onto draft and edit calls, and hiding can re-navigate to an anchor
 * panel.
 */
package com.brarelor.panel.edit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brarelor.callbacks.CompareDispatcher
import brarelor.callbacks.ShowCompareViewTask
import brarelor.callbacks.ShowUndoRedoTask
import brarelor.callbacks.ToolAdapter
import brarelor.callbacks.UndoRedoDispatcher
import com.brarelor.AIStudioMainConfig
import com.brarelor.panel.EditCommonToolPanel
import com.brarelor.panel.HistoryControl
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import dimen.dp
import dimen.px
import ai.editor.stat.BrareLorStats

class EditPanel(
    context: Context,
    config: AIStudioMainConfig,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : EditCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    companion object { const val INITIAL_INDEX = 0 }

    override fun getPanelLevel(): ToolPanelLevel =
        ToolPanelLevel.SECOND

    /**
     * Bound to the main looper, so tasks posted by setCompareState and setUndoRedoState run on the
     * main thread whichever thread calls them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var viewModel: EditPanelViewModel? = null
    private lateinit var recyclerView: RecyclerView

    /**
     * 二级工具适配器
     */
    private lateinit var adapter: ToolAdapter

    init {
        BrareLorStats.instance.reportEditTabPanelExpose()
        // 初始化 ViewModel
        val editViewModel = EditPanelViewModel(
            config,
            this.routeParams,
            this
        )
        viewModel = editViewModel
        editViewModel.setPairCallback(UndoRedoDispatcher(this))
        viewModel?.setSingleCallback(CompareDispatcher(this))

        initViews()
        // The compare view starts hidden; it is shown or hidden later through ShowCompareViewTask.
        compareView.isVisible = false
        elevation = 8.0f

        // The height matches the adapter's itemHeight of 88dp. With clipChildren and clipToPadding
        // off, items can draw into the 11px side padding, and a null itemAnimator turns off change
        // animations.
        recyclerView = RecyclerView(this.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                88f.dp
            )
            setPadding(11.px, 0, 11.px, 0)
            clipChildren = false
            clipToPadding = false
            layoutManager = LinearLayoutManager(
                this.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            itemAnimator = null
        }
        // viewModel was assigned just above, so the !! cannot fail here.
        adapter = ToolAdapter(
            this.context,
            items = viewModel!!.getEditPanelTree().panelList,
            onItemClick = { tool ->
                BrareLorStats.instance.reportEditTabToolClick(tool.panelId)
                this.toolPanelNavigator.navigateTo(
                    this.routeParams.copy(
                        panelConfig = tool,
                        extraParam = viewModel
                    )
                )
            },
            itemWidth = 68.px,
            itemHeight = 88f.dp,
            iconSize = 24f.dp,
            contentSize = 48f.dp
        )
        recyclerView.adapter = adapter
        contentLayout.addView(recyclerView)

        // Runs after the list is added so the theme also reaches the new views.
        refreshTheme()
    }

    override fun onEditReady() {
        viewModel?.saveDraft()
    }

    override fun onCompareDown() {
        viewModel?.sendEditStart()
    }

    override fun onCompareUp() {
        viewModel?.sendEditStop()
    }

    fun setCompareState(history: EditHistory?) {
        mainHandler.post(ShowCompareViewTask(this, history))
    }

    fun setUndoRedoState(history: EditHistory?) {
        mainHandler.post(ShowUndoRedoTask(this, history))
    }

    override fun onHidden() {
        viewModel?.resetEditState()
        // Navigates only when the route has an anchor and findPanel resolves its panelId; a null
        // result reaches return@let and skips navigation.
        routeParams.anchor?.let { anchor ->
            viewModel?.let { vm ->
                toolPanelNavigator.navigateTo(
                    routeParams.copy(
                        panelConfig = vm.findPanel(anchor.panelId) ?: return@let,
                        extraParam = viewModel
                    )
                )
            }
        }
    }

    override fun onShow(forceReload: Boolean) {
        // Showing commits the draft, while onEditReady saves it.
        viewModel?.commitDraft()
    }

    override fun onRightClickBegin() {
        // Does nothing when the view model is null.
        viewModel?.let { HistoryControl.HistoryHelpers.clearAll(it) }
    }

    override fun onLeftClickBegin() {
        viewModel?.let { HistoryControl.HistoryHelpers.undoStep(it) }
    }

}
