/*
 * Wraps an AICanvasDefinitionTool view, which it builds and centres in the container when
 * constructed, and forwards state, binding, visibility and level queries to that tool. Action key
 * 14 hides the tool and asks the canvas for a super-resolution request, with this object as the
 * callback. The action is then still passed to the tool, whose answer is returned. Results go
 * straight to the parent class.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import android.view.Gravity

import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.AICanvasDefinitionTool
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult

class AIDefinitionCanvas(data: AEBottomItemData? = null, context: Context, listener: AICanvasToolItemActionListener?, canvasWidth: Int, canvasHeight: Int) :
    AIParentCanvas(context, listener, canvasWidth, canvasHeight) {
    /**
     * The tool is built during construction and reports its item actions back to this canvas. It
     * is only attached if mContainer is non-null, but every later call reaches it either way.
     */
    private val mAICanvasDefinitionTool: AICanvasDefinitionTool = AICanvasDefinitionTool(context, data).also {
        it.setAICanvasToolItemActionListener(this)
        it.gravity = Gravity.CENTER
        mContainer?.addView(it, toolLayoutParams)
    }

    override fun applyCanvasState(state: AICanvasState?) {
        mAICanvasDefinitionTool.applyCanvasState(state)
    }

    override fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
        // The type is set before bind so the tool already knows it while binding the item. The
        // config argument is not used here.
        mAICanvasDefinitionTool.setType(type)
        mAICanvasDefinitionTool.bind(item)
    }

    override fun getCurrentCanvasState(): AICanvasState? = mAICanvasDefinitionTool.getCurrentCanvasState()

    override fun handleAction(actionKey: Int, params: ActionParams): Boolean {
        when (actionKey) {
            14 -> {
                // The property is read once into a local value; if it is null, the safe call skips
                // the request, but the tool is still hidden.
                val canvas = canvas
                handleShowTool(false)
                canvas?.sendRequest(
                    CanvasRequestType.ResolutionRequest,
                    AIStudioEditType.AIStudioTypeSuperResolution,
                    "正在变高清",
                    "",
                    null,
                    this
                )
            }

            else -> {}
        }
        // For key 14 the request has already been sent by this point, so the Boolean returned
        // depends only on the tool, not on whether the request went out.
        return mAICanvasDefinitionTool.handleAction(actionKey, params)
    }

    override fun handleShowTool(state: Boolean) {
        // INVISIBLE keeps the tool's layout space, and isShowTool treats anything but VISIBLE as
        // hidden.
        mAICanvasDefinitionTool.visibility = if (state) VISIBLE else INVISIBLE
    }

    override fun hideToolAnima() {
        hideToolAnima(mAICanvasDefinitionTool)
    }

    override fun isShowTool(): Boolean = mAICanvasDefinitionTool.visibility == VISIBLE

    override fun showToolAnima() {
        showToolAnima(mAICanvasDefinitionTool)
    }

    override fun onResult(
        commitId: String, serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmResult?, type: AIStudioEditType, requestType: CanvasRequestType
    ): Boolean {
        return super.onResult(commitId, serverConsumption, task, result, type, requestType)
    }

    fun isSelectLevel(): Int {
        return mAICanvasDefinitionTool.isSelectLevel()
    }
}
