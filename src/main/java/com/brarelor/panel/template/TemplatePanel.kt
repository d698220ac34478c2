/*
 * Second-level tool panel for templates whose state and actions are delegated to a
 * TemplateFlatViewModel built from the route parameters. On construction it builds its views and
 * reports an exposure event carrying the session's hub labels in serialized form. Confirming
 * pushes a hide action into the parent history and then refreshes the undo/redo buttons.
 * Cancelling runs the base cancel handling and then clears the template. Pressing compare
 * refreshes the draft reference, and releasing it re-registers the canvas listener.
 */
package com.brarelor.panel.template

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import ai.editor.stat.BrareLorStats
import app.config2.ServiceLazyHolder
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventRedrawValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.serialization.serializer

@SuppressLint("ViewConstructor")
class TemplatePanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : AbsFlatTemplatePanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    companion object {
        const val DEFAULT_TAB = 0
    }

    override val viewModel: TemplateFlatViewModel =
        TemplateFlatViewModel(routeParams)

    init {
        initViews()
        // Any exception from serializing the labels or sending the stat is caught and dropped
        // here, so construction still finishes.
        kotlin.runCatching {
            BrareLorStats.statExpose(
                "snap_panel",
                "snap_panel_expose",
                params = hashMapOf(
                    "snap_input_tags" to ServiceLazyHolder.getPrimaryStore()
                        .encodeToString(
                            serializer<List<LabelInfo>>(),
                            editorContext.getHubLabels()
                        )
                )
            )
        }

    }

    override fun onBottomRightClick(callBack: (() -> Unit)?) {
        // The history entry has to be added before the undo/redo flags are read, so the buttons
        // already include this action; with no current session both flags become false.
        viewModel.addParentHistory(TemplatePanelHideAction(callBack, this))
        undoRedoView.updateState(
            EditorSession.current()?.history?.canUndo() == true,
            EditorSession.current()?.history?.canRedo() == true
        )
        BrareLorStats.statClick(
            "snap_panel",
            "snap_confirm_click",
            params = viewModel.statExtras.get() as HashMap<String, String?>
        )
    }

    override fun getPanelLevel(): ToolPanelLevel {
        return ToolPanelLevel.SECOND
    }

    /**
     * Closing starts by asking the current session to redraw; when there is no session the safe
     * call does nothing.
     */
    override fun onCloseStart() {
        val redrawValue = EditEventRedrawValue()
        EditorSession.current()?.sessionState?.dispatch(EditEventKeys.getRedrawKey(), redrawValue)
    }
    override fun onCompareDown() {
        super.onCompareDown()
        viewModel.refreshDraftRef()
    }
    override fun onCompareUp() {
        // Compare press and release form a pair: the press refreshes the draft reference and the
        // release restores the canvas listener.
        super.onCompareUp()
        viewModel.registerCanvasListener() // 松手后恢复监听
    }

    /**
     * Visibility changes are ignored by this panel.
     */
    override fun onShow(isShow: Boolean) {

    }

    override fun onBottomLeftClick() {
        // AbsFlatTemplatePanel's cancel handling runs first, then the template is cleared with
        // false as its argument, and then the click is reported.
        super<AbsFlatTemplatePanel>.onBottomLeftClick()
        viewModel.clearTemplate(false)
        BrareLorStats.statClick(
            "snap_panel",
            "snap_cross_click",
            params = viewModel.statExtras.get() as HashMap<String, String?>
        )
    }
}
