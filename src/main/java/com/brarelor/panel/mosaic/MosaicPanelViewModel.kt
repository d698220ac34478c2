/*
 * Turns mosaic panel actions into editor session events and render calls, and relays session
 * events back to the panel. Choosing the eraser item renders a freshly built eraser node. Choosing
 * paint renders the last node received from a node-changed event. Slider progress is dispatched as
 * a scale value. Undo, redo, compare and enter-panel events all carry panelId "mosaic". The
 * listeners added by subscribeEvents only store the latest effect node and ask the panel to update
 * icons or refresh, and the panel posts that work to the UI thread.
 */
package com.brarelor.panel.mosaic

import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventEffectValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.RenderConverter
import kotlinx.coroutines.launch
import app.logging2.AppLogger

class MosaicPanelViewModel(
    private val mosaicPanel: MosaicPanel, val editorContext: EditorSession
) : DoodleDrawView.ItemSelectionCallback {

    /**
     * Replaced only when a node-changed event carries an EditEventEffectValue; any other value
     * keeps the previous node but still triggers a refresh.
     */
    private var nodeWrapper: NodeWrapper = NodeWrapper()
    private val eventDispatcher = editorContext.sessionState
    private val scope = createMainScope()
    /**
     * Stores the node before requesting the refresh, so a later paint selection renders the newest
     * effect node.
     */
    private val nodeChangedListener = EditEventListener { key, any ->
        run {
            if (any is EditEventEffectValue) {
                nodeWrapper = any.effectNode
            }
            mosaicPanel.refreshUi()
        }
    }
    /**
     * This and the five listeners after it ignore key and value and pass a fixed true or false to
     * the panel for the undo, redo or compare control.
     */
    private val undoEnabledListener = EditEventListener { key, any ->
        mosaicPanel.setUndoIconState(true)
        AppLogger.log(TAG, "handleUndoEnable")
    }
    private val undoDisabledListener = EditEventListener { key, any ->
        mosaicPanel.setUndoIconState(false)
        AppLogger.log(TAG, "handleUndoDisable")
    }
    private val redoEnabledListener = EditEventListener { key, any ->
        mosaicPanel.setRedoIconState(true)
        AppLogger.log(TAG, "handleRedoEnable")
    }
    private val redoDisabledListener = EditEventListener { key, any ->
        mosaicPanel.setRedoIconState(false)
        AppLogger.log(TAG, "handleRedoDisable")
    }
    private val compareEnabledListener = EditEventListener { key, any ->
        mosaicPanel.setCompareState(true)
        AppLogger.log(TAG, "handleCompareEnable")
    }
    private val compareDisabledListener = EditEventListener { key, any ->
        mosaicPanel.setCompareState(false)
        AppLogger.log(TAG, "handleCompareDisable")
    }
    private val refreshListener = EditEventListener { key, any -> mosaicPanel.refreshUi() }

    override fun onItemSelected(itemView: DoodleDrawItemView, index: Int) {
        if (itemView.itemType == DoodleDrawView.ItemType.ERASE) {
            // Built with a null argument; if the builder returns null, the let below skips
            // rendering.
            val mosaicEraserNode = RenderConverter.buildMosaicEraserNode(null)
            scope.launch {
                mosaicEraserNode?.let {
                    editorContext.renderHandler.renderMosaic(it)
                }
            }
        } else if (itemView.itemType == DoodleDrawView.ItemType.PAINT) {
            val resourceId = nodeWrapper.resourceId
            // A null or blank resource id on the stored node means paint selection renders
            // nothing, so renderNodeWrapper only receives nodes that have one.
            if (resourceId.isNullOrBlank()) return
            scope.launch {
                editorContext.renderHandler.renderNodeWrapper(nodeWrapper)
            }
        }
    }

    override fun onItemDeselected(itemView: DoodleDrawItemView, index: Int) {}

    override fun onStartTrackingTouch() {}

    override fun onProgressChanged(view: DoodleDrawItemView?, progress: Int, fromUser: Boolean) {
        // The raw progress becomes the scale, for example 35 is sent as 35.0f; view and fromUser
        // are not read, so changes that do not come from the user are dispatched too.
        editorContext.sessionState.dispatch(
            EditEventKeys.progressChangeEventKey,
            EditEventBaseValue(scale = progress.toFloat())
        )
    }

    override fun onStopTrackingTouch() {}

    fun onCancel() {
        scope.launch {
            // Run in the view model's scope because clearMosaic is called from a coroutine here.
            editorContext.renderHandler.clearMosaic()
        }
    }

    fun onCompareViewDown() {
        AppLogger.log(TAG, "onCompareViewDown")
        eventDispatcher.dispatch(
            EditEventKeys.compareDownEventKey, EditEventBaseValue(
                panelId = "mosaic"
            )
        )
    }

    fun onCompareViewUp() {
        AppLogger.log(TAG, "onCompareViewUp")
        eventDispatcher.dispatch(
            EditEventKeys.compareUpEventKey, EditEventBaseValue(
                panelId = "mosaic"
            )
        )
    }

    fun subscribeEvents() {
        // The enter event is dispatched before any listener is added, so these listeners do not
        // receive events dispatched during that call.
        eventDispatcher.dispatch(
            EditEventKeys.enterPanelEventKey, EditEventBaseValue(
                panelId = "mosaic"
            )
        )
        // The session state holds eight listeners in all after this method: one for node changes,
        // six for icon states and one for refresh.
        eventDispatcher.addListener(EditEventKeys.nodeChangedEventKey, nodeChangedListener)
        eventDispatcher.addListener(EditEventKeys.undoEnableEventKey, undoEnabledListener)
        eventDispatcher.addListener(EditEventKeys.undoDisableEventKey, undoDisabledListener)
        eventDispatcher.addListener(EditEventKeys.redoEnableEventKey, redoEnabledListener)
        eventDispatcher.addListener(EditEventKeys.redoDisableEventKey, redoDisabledListener)
        eventDispatcher.addListener(EditEventKeys.compareEnableEventKey, compareEnabledListener)
        eventDispatcher.addListener(EditEventKeys.compareDisableEventKey, compareDisabledListener)
        eventDispatcher.addListener(EditEventKeys.refreshEventKey, refreshListener)
    }

    fun onRedo() {
        AppLogger.log(TAG, "onRedo")
        eventDispatcher.dispatch(
            EditEventKeys.redoEventKey, EditEventBaseValue(
                panelId = "mosaic"
            )
        )
    }

    fun onUndo() {
        AppLogger.log(TAG, "onUndo")
        eventDispatcher.dispatch(
            EditEventKeys.undoEventKey, EditEventBaseValue(
                panelId = "mosaic"
            )
        )
    }

    /**
     * Declared after the listeners, but their lambdas read TAG only when invoked, by which time
     * construction has finished and it is set.
     */
    private val TAG = "MosaicPanelViewModel"
}
