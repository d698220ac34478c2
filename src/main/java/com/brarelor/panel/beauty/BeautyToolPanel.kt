/*
 * Provides a second-level panel that lists beauty tools in a horizontal list and routes a tool
 * selection through the view model. When the view model's state emits a config, stateObserver
 * navigates to that tool's panel and passes along the history and the undo/redo controller. The
 * observer is registered in the constructor and again on attach, and it is removed on detach.
 * Cancel and back restore the parent effect on the main thread, and compare press/release switches
 * canvas effect rendering off and on. A tool shows a dot while the current BeautyLayer has a
 * render node whose renderId is listed among that tool's resource ids.
 */
package com.brarelor.panel.beauty

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ai.editor.stat.BrareLorStats
import dimen.dp2px
import dimen.px
import app.render.layers.BeautyLayer
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelNavigator.RouteParams
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.ui.resource.ResourceUtil
import com.brarelor.canvas.nativeApi
import brarelor.callbacks.ToolAdapter
import editor.config.EditorPanelConfig

/**
 * 修图工具面板组件
 *
 * @param context 上下文
 * @param routeParams 路由参数
 * @param toolPanelCallback 面板状态回调
 * @param toolPanelNavigator 面板导航器
 * @param attrs 属性集
 */
class BeautyToolPanel : CommonToolPanel {
    companion object { const val INIT_MARKER = 0 }

    /**
     * Built on first access, which is the first line of the constructor, and keyed to the main
     * view controller's store owner rather than to this view.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            routeParams.brareLorMainViewController.viewModelStoreOwner, BeautyPanelFactory(
                routeParams, this
            )
        )[BeautyViewModel::class.java]
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ToolAdapter

    /**
     * The same instance is used for every registration, so LiveData ignores the repeat observe
     * with the same owner and removeObserver on detach unregisters it.
     */
    private val stateObserver = Observer<EditorPanelConfig?> {
        navigateToTool(it!!)
    }

    constructor(
        context: Context,
        routeParams: RouteParams,
        toolPanelCallback: PanelStateListener,
        toolPanelNavigator: ToolPanelNavigator,
        attrs: AttributeSet? = null
    ) : super(
        context,
        routeParams,
        toolPanelCallback,
        toolPanelNavigator,
        attrs
    ) {
        //曝光统计
        BrareLorStats.statExpose("beautify_panel", "beautify_panel_expose")

        //面板配置变化时跳转到对应工具面板
        // The observer is registered inside the constructor, so context must be a
        // LifecycleOwner or the cast throws; a null state value throws here too.
        viewModel.state.observe(context as LifecycleOwner, stateObserver)

        viewModel.setStatusCallback(BeautyCompareToggleHandler(this))
        viewModel.setFlagCallback(BeautyCompareVisibilityHandler(this))

        initViews()
        elevation = 8f
        //横向工具列表
        RecyclerView(context).apply {
            this@BeautyToolPanel.recyclerView = this
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 88f.dp2px)
            setPadding(11.px, 0, 11.px, 0)
            clipChildren = false
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // With no animator, the full notifyDataSetChanged in refreshUndoRedo rebinds items
            // without change animations.
            itemAnimator = null
            // Read once at construction; a null map makes every dot predicate false for the
            // panel's lifetime.
            val resourcesMap =
                AsEditorDataProvider.getInstance().resourceNames?.get(routeParams.panelConfig.panelId)
            val adapterChange = ToolAdapter(context,
                viewModel.toolConfig.children, //点击某个Item后抛出的回调方法
                { onToolSelected(it) },
                itemWidth = 68.px,
                itemHeight = 88f.dp2px,
                iconSize = 24f.dp2px,
                contentSize = 48f.dp2px,
                showTextRightSide = false,
                positionCanMove = false,
                dotPredicate = { hasMatchingNode(resourcesMap, it) })
            this@BeautyToolPanel.adapter = adapterChange
            // Inside apply this resolves to RecyclerView.adapter, while the line above stores the
            // same adapter in the panel's own field for later refreshes.
            adapter = adapterChange
            contentLayout.addView(this)
        }
        compareView.bindState(viewModel.compareState())

        refreshTheme()
    }

    private fun navigateToTool(panelConfig: EditorPanelConfig) {
        // Only panelConfig and extraParam are replaced, and every other route value is carried
        // over from this panel.
        toolPanelNavigator.navigateToPanel(
            routeParams.copy(
                panelConfig = panelConfig,
                extraParam = ToolPanelNavigator.ExtraParam(
                    viewModel.history, viewModel.getUndoRedoController()
                )
            )
        )
    }

    /**
     * 工具项点击处理：上报点击并提交选中的工具
     */
    private fun onToolSelected(tool: EditorPanelConfig) {
        BrareLorStats.statClick(
            "beautify_panel",
            "beautify_first_click",
            hashMapOf("beautify_first_name" to tool.panelTitle)
        )
        viewModel.postItem(tool)
    }


    /**
     * 刷新撤销/重做状态及工具列表
     */
    fun refreshUndoRedo(hasRedo: Boolean, hasSaving: Boolean) {
        undoRedoView.updateState(hasRedo, hasSaving)
        // Rebinding every item re-runs dotPredicate, so dots follow whatever record is current
        // after an undo or redo.
        adapter.notifyDataSetChanged()
    }

    /**
     * 当前效果中存在该工具对应资源的节点时返回 true
     * @param resourcesMap 工具ID到资源ID列表的映射
     */
    private fun hasMatchingNode(
        resourcesMap: Map<String, List<String>>?, panelConfig: EditorPanelConfig
    ): Boolean {

        // For example, a map of skin to r1 and r2 with a current node renderId of r2 gives true
        // for the skin tool. A null map, a null history, or a current record that is not a
        // BeautyLayer gives false.
        return resourcesMap?.let {
            val history = viewModel.history

            val effect = history?.current?.layerParams as? BeautyLayer
            effect?.renderData?.any { node ->
                resourcesMap[panelConfig.panelId]?.find { it == node.renderId } != null
            }
        } ?: false
    }

    /**
     * 应用按钮点击处理
     */
    override fun onBottomRightClick(function: (() -> Unit)?) {
        BrareLorStats.statClick(
            "beautify_panel",
            "beautify_confirm_click"
        )

        // The parent's apply handling, including the passed function, runs inside the view model's
        // canvas refresh wrapper.
        viewModel.runWithCanvasRefresh {
            super.onBottomRightClick(function)
        }
    }

    /**
     * 用于提供当前面板的中心标题布局
     */
    override fun getBottomLayoutCenterContainerChild(): View? {
        return TextView(context).apply {
            //当前面板配置中定义的面板名称
            text = routeParams.panelConfig.panelTitle
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(14).toFloat())
            setTextColor(ResourceUtil.getColor("ai_editor_black"))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
    }

    override fun getPanelLevel(): ToolPanelLevel = ToolPanelLevel.SECOND

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers because onDetachedFromWindow removed the observer, so a panel that is
        // re-attached keeps navigating.
        viewModel.state.observe(context as LifecycleOwner, stateObserver)

        viewModel.initHistory()
    }

    override fun onDetachedFromWindow() {
        // Unregistered before the parent's detach logic runs.
        viewModel.state.removeObserver(stateObserver)
        super.onDetachedFromWindow()
    }

    /**
     * 返回事件处理
     */
    override fun canCloseOnBack(): Boolean {

        // The restore is launched asynchronously, and returning false leaves the panel open as far
        // as this handler is concerned.
        SuspendHelper.runInMainX {
            //取消当前层操作，恢复参数为之前状态
            viewModel.restoreParentEffect()
        }
        return false
    }

    /**
     * 对比按下时关闭效果渲染
     */
    override fun onCompareDown() {
        routeParams.brareLorMainViewController.canvasView?.nativeApi?.setEnableEffect(false)
    }

    /**
     * 对比松开时恢复效果渲染
     */
    override fun onCompareUp() {
        routeParams.brareLorMainViewController.canvasView?.nativeApi?.setEnableEffect(true)
    }


    /**
     * 隐藏时重置效果，并重新选中锚点对应的工具项
     */
    override fun onHidden() {
        // Effects are reset first, and then the anchor's tool item, if an anchor exists, is posted
        // again as the selection.
        viewModel.resetEffects()

        routeParams.anchor?.let {
            val item = viewModel.getItemById(it.panelId)
            viewModel.postItem(item)
        }
    }

    /**
     * 显示时恢复默认状态
     */
    override fun onShow(animation: Boolean) {
        viewModel.resetDefault()
    }

    /**
     * Redo重做操作
     */
    override fun onRightClickBegin() {
        viewModel.redo()
    }

    /**
     * Undo撤销操作
     */
    override fun onLeftClickBegin() {
        viewModel.undo()
    }

    override fun onBottomLeftClick() {
        // The stat report, restore and parent close run in that order inside the same main-thread
        // block, so the parent's handling happens only after restoreParentEffect returns.
        SuspendHelper.runInMainX {
            BrareLorStats.statClick(
                "beautify_panel",
                "beautify_cross_click"
            )

            //取消当前层操作，恢复参数为之前状态
            viewModel.restoreParentEffect()

            //调用父类处理
            super.onBottomLeftClick()

        }
    }
}
