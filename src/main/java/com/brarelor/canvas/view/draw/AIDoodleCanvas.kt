/*
 * Abstract base for doodle canvases that owns an AIDoodleDrawTool, attaches it to the container,
 * and forwards binding, actions, visibility, progress and config key to it. It holds error
 * counters and timeout flags for the water, segment and main-body requests. resetRequestFailState
 * zeroes only the counters. selectionFrom turns the tool's magic and point selections into a code
 * from 0 to 3.
 */
package com.brarelor.canvas.view.draw

import android.content.Context

import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.view.AIDoodleDrawTool
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData

abstract class AIDoodleCanvas(data: AEBottomItemData?, context: Context, listener: AICanvasToolItemActionListener?, canvasWidth: Int, canvasHeight: Int) :
    AIParentCanvas(context, listener, canvasWidth, canvasHeight) {
    protected var mAIDoodleDrawTool: AIDoodleDrawTool = AIDoodleDrawTool(context, data).also {
        it.setAICanvasToolItemActionListener(this)
        mContainer?.addView(it, toolLayoutParams)
    }
    /**
     * Public mutable counters; within this class they are only changed by resetRequestFailState.
     */
    var mWaterRequestError: Int = 0
    var mSegmentRequestError: Int = 0
    var mMainBodyRequestError: Int = 0
    /**
     * These flags are not cleared by resetRequestFailState, so they keep their value across a
     * reset.
     */
    var mWaterTimeout = false
    var mSegmentTimeout = false
    var mMainBodyTimeout = false

    override fun applyCanvasState(state: AICanvasState?) {
        // Canvas state goes to the parent, not to the doodle tool.
        super.applyCanvasState(state)
    }

    protected fun autoSelectPoint() {
    }

    override fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
        mAIDoodleDrawTool.setType(type)
        mAIDoodleDrawTool.bind(item)
    }

    fun getConfigKey(): String = mAIDoodleDrawTool.configKey

    fun getProgress(): Float = mAIDoodleDrawTool.getProgress()

    /**
     * The tool alone decides both the handling and the returned Boolean; this class adds no key of
     * its own.
     */
    override fun handleAction(actionKey: Int, params: ActionParams): Boolean = mAIDoodleDrawTool.handleAction(actionKey, params)

    override fun handleShowTool(state: Boolean) {
        mAIDoodleDrawTool.visibility = if (state) VISIBLE else INVISIBLE
    }

    override fun hideToolAnima() {
        hideToolAnima(mAIDoodleDrawTool)
    }

    override fun isShowTool(): Boolean = mAIDoodleDrawTool.visibility == VISIBLE

    override fun resetRequestFailState() {
        // The parent's reset runs first, then the three counters are zeroed.
        super.resetRequestFailState()
        mWaterRequestError = 0
        mSegmentRequestError = 0
        mMainBodyRequestError = 0
    }

    // 3: magic and point, 2: point only, 1: magic only, 0: neither
    override fun selectionFrom(): Int {
        // The combined case must be checked first. With both magic and point present it yields 3,
        // while a point alone falls through to 2.
        return when {
            mAIDoodleDrawTool.isHasMagic() && mAIDoodleDrawTool.isHasPoint() -> {
                3
            }

            mAIDoodleDrawTool.isHasPoint() -> {
                2
            }

            mAIDoodleDrawTool.isHasMagic() -> {
                1
            }

            else -> {
                0
            }
        }
    }

    override fun showToolAnima() {
        showToolAnima(mAIDoodleDrawTool)
    }
}
