/*
 * Hosts an AICanvasSizeTool inside the canvas container and registers this canvas as the tool's
 * action listener. State application, binding, visibility and show/hide animation are all
 * delegated to the tool. Action 14 additionally sends an expand or resize request through the
 * parent canvas, with this canvas as the request listener. After that, every action is still
 * handed to the tool. The reported state always has the expand type and the tool's selected
 * config.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.AICanvasSizeTool
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AISizeCanvas : AIParentCanvas {

    /**
     * Coroutines launched here run on the main thread, and any uncaught exception is sent to both
     * ThrowableReporter and ErrorReporter.
     */
    val mainScope = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
        ThrowableReporter.onThrowable(throwable)
        ErrorReporter.onMessageError(throwable.message, throwable)
    })
    
    private val mSizeTool: AICanvasSizeTool

    constructor(
        context: Context,
        isCut: Boolean,
        listener: AICanvasToolItemActionListener?,
        canvasWidth: Int,
        canvasHeight: Int,
        item: AEBottomItemData? = null
    ) : super(context, listener, canvasWidth, canvasHeight) {
        mSizeTool = AICanvasSizeTool(context, isCut, item)
        mSizeTool.setAICanvasToolItemActionListener(this)
        val params = toolLayoutParams
        // Side margins are cleared on the params before the tool is added, so the tool sits flush
        // with the container's edges.
        params.leftMargin = 0
        params.rightMargin = 0
        mContainer?.addView(mSizeTool, params)
    }

    override fun applyCanvasState(state: AICanvasState?) {
        super.applyCanvasState(state)
        mSizeTool.applyCanvasState(state)
    }

    override fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
        // The canvas type is pushed to the tool before bind, so the tool already has it when it
        // binds the item.
        mSizeTool.setType(this.type)
        mSizeTool.bind(item)
    }

    override fun hideToolAnima() {
        hideToolAnima(mSizeTool)
    }

    /**
     * Builds a new AICanvasState on every call, replacing canvasState, and marks it Expand even
     * when the tool is in resize mode.
     */
    override fun getCurrentCanvasState(): AICanvasState? {
        canvasState = AICanvasState()
        canvasState?.config = getConfig()
        canvasState?.type = AIStudioEditType.AIStudioTypeExpand
        return canvasState
    }

    fun getConfig(): AICanvasToolConfig? {
        return mSizeTool.selectedConfig
    }

    override fun handleShowTool(state: Boolean) {
        // INVISIBLE keeps the tool's layout space; isShowTool counts only VISIBLE as shown.
        mSizeTool.visibility = if (state) View.VISIBLE else View.INVISIBLE
    }

    override fun handleAction(actionKey: Int, params: ActionParams): Boolean {
        // Action 14 sends the expand or resize request, depending on the tool type
        if (actionKey == 14) {
            // A tool in Resize mode sends ResizeRequest and stays visible. Any other type hides
            // the tool and sends ExpandRequest. Both pass empty tips and prompt and a null
            // algorithm context.
            if (mSizeTool.getType() != AIStudioEditType.AIStudioTypeResize) {
                handleShowTool(false)
                canvas?.sendRequest(
                    CanvasRequestType.ExpandRequest,
                    AIStudioEditType.AIStudioTypeExpand,
                    "",
                    "",
                    null,
                    this
                )
            } else {
                canvas?.sendRequest(
                    CanvasRequestType.ResizeRequest,
                    AIStudioEditType.AIStudioTypeResize,
                    "",
                    "",
                    null,
                    this
                )
            }

        }
        // Runs for every key, including 14 after its request is sent, so the tool's own answer is
        // always the return value.
        return mSizeTool.handleAction(actionKey, params)
    }

    override fun showToolAnima() {
        showToolAnima(mSizeTool)
    }

    override fun isShowTool(): Boolean {
        return mSizeTool.visibility == View.VISIBLE
    }


    override fun onResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        requestType: CanvasRequestType
    ): Boolean {
        return super.onResult(
            commitId,
            serverConsumption,
            task,
            result,
            type,
            requestType
        )
    }
}
