/*
 * Runs the mosaic tool as a second-level panel built on the resource panel's doodle drawing view,
 * with the wand hidden and the title styled through setTitleStyle(false). User actions (confirm,
 * cancel, compare press and release, undo, redo, and doodle item or slider changes) go to a lazily
 * built view model, which turns them into editor events. Results come back through refreshUi and
 * the set*State methods. Each of these posts a runnable to the main looper rather than touching
 * views directly.
 */
package com.brarelor.panel.mosaic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.OldResourcePanel
import com.alrivik.ui.resource.ResourceUtil
import node.NodeUIWrapper as NodeUiWrapper
import ai.editor.stat.BrareLorStats

@SuppressLint("ViewConstructor")
class MosaicPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : OldResourcePanel(
    context, routeParams, toolPanelCallback, toolPanelNavigator, attrs
) {
    /**
     * Built on first access by MosaicViewModelFactory from this panel and the route params; init
     * reaches it at setCallback, so it exists once construction ends.
     */
    private val mosaicPanelViewModel by lazy(
        MosaicViewModelFactory(this, routeParams)
    )
    /**
     * Tied to the main looper, so every runnable posted below runs on the UI thread whichever
     * thread calls refreshUi or the set*State methods.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        BrareLorStats.reportMosaicPanelExpose()
        super.initViews()
        // 显示颜笔涂抹 View
        showDoodleDrawView()
        // 设置涂抹标题栏样式
        doodleDrawView.setTitleStyle(false)
        // 隐藏魔术棒按钮
        doodleDrawView.hideWandItemView()
        doodleDrawView.updateEraseItemVisibility()
        // From here on, doodle item selection and slider progress are handled by the view model,
        // which renders an eraser node or the stored mosaic node.
        doodleDrawView.setCallback(mosaicPanelViewModel)
    }

    override fun onNodeSelected(nodeUIWrapper: NodeUiWrapper) {
        // Any node selection switches the doodle view back to its paint item.
        doodleDrawView.selectPaintItem()
    }

    fun refreshUi() {
        // Also called from view model event listeners, so the redraw is queued on the main thread
        // instead of run inline.
        mainHandler.post(MosaicDoodleRefreshRunnable(this))
    }

    override fun initViews() {
        super.initViews()
    }

    override fun getBottomLayoutCenterContainerChild(): View {
        return TextView(context).apply {
            text = "马赛克"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(14).toFloat())
            setTextColor(ResourceUtil.getColor("ai_editor_black"))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
    }

    // 点击确认按钮
    override fun onBottomRightClick(function: (() -> Unit)?) {
        // Reported before the base confirm handling runs.
        BrareLorStats.statExpose("mosaic_panel", "mosaic_confirm_click")
        super.onBottomRightClick(function)
        mosaicPanelViewModel::class.java
    }

    // 点击取消按钮
    override fun onBottomLeftClick() {
        super.onBottomLeftClick()
        // Base cancel handling runs first, then the view model clears the mosaic in a coroutine.
        mosaicPanelViewModel.onCancel()
    }

    // 点击查看原图
    override fun onCompareDown() {
        super.onCompareDown()
        mosaicPanelViewModel.onCompareViewDown()
    }

    // 点击查看原图
    override fun onCompareUp() {
        super.onCompareUp()
        mosaicPanelViewModel.onCompareViewUp()
    }

    fun setCompareState(enable: Boolean) {
        // Posting keeps the order of enable and disable calls, because the main looper runs posted
        // runnables first in, first out.
        mainHandler.post(MosaicCompareRunnable(this, enable))
    }

    fun setRedoIconState(enable: Boolean) {
        mainHandler.post(MosaicRightIconRunnable(this, enable))
    }

    override fun onRightClickBegin() {
        super.onRightClickBegin()
        // Base handling comes first, then a redo event tagged "mosaic" is dispatched.
        mosaicPanelViewModel.onRedo()
    }

    fun setUndoIconState(enable: Boolean) {
        mainHandler.post(MosaicLeftIconRunnable(this, enable))
    }

    override fun onLeftClickBegin() {
        super.onLeftClickBegin()
        // Base handling comes first, then an undo event tagged "mosaic" is dispatched.
        mosaicPanelViewModel.onUndo()
    }

    override fun getPanelLevel(): ToolPanelLevel {
        return ToolPanelLevel.SECOND
    }

    override fun onHidden() {
        // Dispatches the mosaic enter-panel event and registers the view model's session
        // listeners.
        mosaicPanelViewModel.subscribeEvents()
    }

    companion object {
        const val INIT_MARKER = 0
        const val DEFAULT_TYPE = 0
    }
}
