/*
 * Builds the cutout panel, with a horizontal tool strip sized from the screen width and a start
 * button below it, and adds both to the inherited content layout. Tool taps, button clicks,
 * doodle-view callbacks and panel events (compare, undo/redo, show/hide, back, bottom clicks) are
 * forwarded to a CutoutEditController built from the route's EditPanelViewModel. The public state
 * setters post their work to a main-looper handler, so the view changes run on the UI thread
 * later. Init order matters: the view model is read before the tool list is fetched, and the
 * controller is created only after the views it drives exist.
 */
package com.brarelor.panel.edit.view

import brarelor.panel.actions.CutoutCompareAction
import brarelor.panel.actions.CutoutHideDoodleAction
import brarelor.panel.actions.CutoutUndoRedoAction
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import density.DensityUtil
import brarelor.callbacks.ToolAdapter
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.CutoutEditController
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.ui.resource.ResourceUtil
import editor.config.EditorPanelConfig
import ai.editor.stat.BrareLorStats

/**
抠图面板UI结构为: Panel > 主框（纵向 LinearLayout） > 工具列表（RecyclerView）、按钮区（buttonLayout），添加至面板中。
【描述1】工具列表高度固定88dp，左右内边距固定，每项宽度由剩余屏幕宽度按工具数量平分。
【描述2】ButtonLayout 高度固定，子view，此处一个 TextView 按钮，可用状态通过背景色和字体颜色区分。
 */
class CutoutToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    /**
     * Bound to the main looper, so each posted block runs on the UI thread after the current
     * message finishes, even when the caller is already on that thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var editPanelVM: EditPanelViewModel? = null
    private var startButton: TextView? = null
    private var toolAdapter: ToolAdapter? = null
    private var doodleToolController: CutoutEditController? = null

    init {
        // The safe cast yields null when extraParam is of another type, and the later non-null
        // assertions then throw during construction.
        val vm = routeParams.extraParam as? EditPanelViewModel
        editPanelVM = vm
        BrareLorStats.instance.reportAiMatPanelExpose()
        // Runs the base initViews and refreshTheme before the layout below is built and added to
        // contentLayout.
        initViews()
        setElevation(8f)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The assertion throws unless the view model, its matting panel and its panelList are all
        // non-null, so the route params must carry a view model with a tool list.
        val mattingPanel = editPanelVM?.getMattingPanel()?.panelList!!
        val startMargin = DensityUtil.dpToPx(52f)
        val endMargin = DensityUtil.dpToPx(53f)
        // 屏幕宽度去掉左右内边距后，按工具数量平分给每一项
        val totalWidth = Resources.getSystem().displayMetrics.widthPixels - startMargin - endMargin
        // Integer division drops any remainder. For example, 1080 px at density 3 gives margins of
        // 156 and 159, leaving 765 px, so 3 tools get 255 px each. An empty list yields 0 instead
        // of dividing by zero.
        val itemWidth = if (mattingPanel.isEmpty()) 0 else totalWidth / mattingPanel.size

        val recyclerView = RecyclerView(context)
        val paramsRec = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(88f))
        recyclerView.layoutParams = paramsRec
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        // The positional callback goes to onToolPreview, and onUnselect goes to onToolSelected, so
        // both selecting and unselecting a tool reach the controller.
        toolAdapter = ToolAdapter(
            recyclerView.context,
            mattingPanel,
            { tool -> this.onToolPreview(tool) },
            itemWidth = itemWidth,
            itemHeight = DensityUtil.dpToPx(88f),
            iconSize = DensityUtil.dpToPx(24f),
            contentSize = DensityUtil.dpToPx(48f),
            onUnselect = { tool -> this.onToolSelected(tool) },
            highlightEnabled = true
        )
        recyclerView.adapter = toolAdapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The side padding equals the margins used for the item width, so the items exactly fill
        // the space between them.
        recyclerView.setPadding(startMargin, 0, endMargin, 0)
        // Turning clipping off lets items draw inside the padding while the list scrolls, instead
        // of being cut at the padded edge.
        recyclerView.clipToPadding = false
        layout.addView(recyclerView)

        // May be null, in which case the button starts with no text until setStartButtonText is
        // called.
        val panelExtra = editPanelVM?.getMattingPanel()?.panelExtra

        val buttonLayout = LinearLayout(context)
        buttonLayout.orientation = LinearLayout.VERTICAL
        buttonLayout.gravity = Gravity.CENTER_VERTICAL
        val paramsButtonLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(54f))
        buttonLayout.layoutParams = paramsButtonLayout

        startButton = TextView(context)
        startButton?.text = panelExtra
        startButton?.textSize = 16f
        startButton?.gravity = Gravity.CENTER
        startButton?.typeface = Typeface.DEFAULT_BOLD

        startButton?.setTextColor(ResourceUtil.getColor("Icon_White"))

        val paramStartButton = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f))
        paramStartButton.setMargins(DensityUtil.dpToPx(22f), DensityUtil.dpToPx(6f), DensityUtil.dpToPx(22f), 0)
        startButton?.layoutParams = paramStartButton

        // This first background matches the enabled look, and the posted disableStartButton call
        // below replaces it with the grey style.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(ResourceUtil.getColor("ai_editor_black"))
        drawable.cornerRadius = DensityUtil.dpToPx(12f).toFloat()
        startButton?.background = drawable

        startButton?.isClickable = true
        startButton?.isFocusable = true
        startButton?.setOnClickListener { v: View? -> this.onStartButtonClick(v) }
        buttonLayout.addView(startButton)

        layout.addView(buttonLayout)

        // Posted rather than applied directly, so the button keeps the enabled look and state
        // until the main looper runs the block.
        disableStartButton()
        contentLayout.addView(layout)
        val editorContext = this.routeParams.editorContext
        // The controller receives this panel and the view model, and the panel reaches the
        // controller only through the nullable field.
        doodleToolController = CutoutEditController(
            context,
            editorContext,
            this, editPanelVM!!
        )
        // The inherited doodle view reports its drawing events straight to the controller.
        doodleDrawView.callback = doodleToolController!!
    }

    /**
     * Builds a fresh drawable on each call, so the enabled and disabled backgrounds never share
     * one mutable instance.
     */
    private fun applyStartButtonStyle(enable: Boolean) {
        val color = if (enable) ResourceUtil.getColor("ai_editor_black") else ResourceUtil.getColor("Button_Grey")
        val color2 = if (enable) ResourceUtil.getColor("Icon_White") else ResourceUtil.getColor("Icon_Grey")
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics
        ).toInt()
        drawable.cornerRadius = radius.toFloat()
        startButton?.background = drawable
        startButton?.setTextColor(color2)
    }

    fun disableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = false
            applyStartButtonStyle(false)
        }
    }

    fun enableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = true
            applyStartButtonStyle(true)
        }
    }

    /**
     * Null until the adapter exists; otherwise it is whatever position the adapter reports as
     * selected.
     */
    val selectedTools: Int?
        get() = toolAdapter?.getSelectedPosition()

    override fun getPanelLevel(): ToolPanelLevel {
        return ToolPanelLevel.THIRD
    }

    override fun initViews() {
        super.initViews()
        refreshTheme()
    }

    /**
     * Resets the controller's mask state on every back press and always returns false.
     */
    override fun canCloseOnBack(): Boolean {
        doodleToolController?.resetMaskState()
        return false
    }

    /**
     * Pressing compare submits the current mask, and releasing it (onCompareUp) clears the smudge.
     */
    override fun onCompareDown() {
        doodleToolController?.submitCurrentMask()
    }


    override fun onCompareUp() {
        doodleToolController?.clearSmudge()
    }

    override fun onHidden() {
        doodleToolController?.applyMattingDefaults()
    }

    override fun onShow(showAnimation: Boolean) {
        doodleToolController?.resetMatting()
    }

    /**
     * The controller opens the cutout editor and resets the eraser before the base class handles
     * the click and any level-change callback.
     */
    override fun onBottomRightClick(onPanelLevelChanged: (() -> Unit)?) {
        if (doodleToolController != null) {
            doodleToolController?.openCutoutEditor()
            doodleToolController?.resetEraserState()
        }
        super.onBottomRightClick(onPanelLevelChanged)
    }

    /**
     * The right-side begin event maps to undo, and the left-side one (onLeftClickBegin) maps to
     * redo.
     */
    override fun onRightClickBegin() {
        doodleToolController?.undoHistory()
    }

    override fun onLeftClickBegin() {
        doodleToolController?.redoHistory()
    }

    /**
     * The brush state is reset before the base click handling runs.
     */
    override fun onBottomLeftClick() {
        if (doodleToolController != null) {
            doodleToolController?.resetBrushState()
        }
        super.onBottomLeftClick()
    }

    fun setCompareState(editHistory: EditHistory?) {
        // The action object receives this panel and the possibly null history, and it runs on the
        // UI thread.
        mainHandler.post(CutoutCompareAction(this, editHistory))
    }

    fun setEnableHandler(enabled: Boolean) {
        mainHandler.post {
            setControlsEnabled(enabled)
        }
    }

    fun refreshAdapter() {
        mainHandler.post {
            notifyAdapterChanged()
        }
    }

    fun setStartButtonText(text: String) {
        mainHandler.post {
            applyStartButtonText(text)
        }
    }

    /**
     * Same posting pattern as setCompareState, with an action that updates the undo/redo state
     * from the history.
     */
    fun setUndoRedoState(editHistory: EditHistory?) {
        mainHandler.post(CutoutUndoRedoAction(this, editHistory))
    }

    fun showUi() {
        mainHandler.post(CutoutHideDoodleAction(this))
    }

    /**
     * Read directly from the doodle view without posting through the handler.
     */
    val doodleSeekProgress: Int
        get() = doodleDrawView.progress

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    /**
     * Applies one flag to the compare, undo/redo and doodle views, and passes the same flag to the
     * adapter's setVisible.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        compareView.setEnabled(enabled)
        undoRedoView.setEnabled(enabled)
        doodleDrawView.setEnabled(enabled)
        toolAdapter?.setVisible(enabled)
    }

    /**
     * Reports the click statistic first, then tells the controller the tool item was dismissed.
     */
    private fun onToolSelected(tool: EditorPanelConfig) {
        BrareLorStats.instance.reportAiMatToolClick()
        doodleToolController?.onToolItemDismissed(tool)
    }

    private fun notifyAdapterChanged() {
        toolAdapter?.clearSelection()
    }

    /**
     * The clicked view is ignored, and the click is reported before the controller leaves the
     * cutout tool.
     */
    private fun onStartButtonClick(view: View?) {
        BrareLorStats.instance.reportAiMatStart()
        doodleToolController?.exitCutoutTool()
    }

    private fun onToolPreview(tool: EditorPanelConfig) {
        doodleToolController?.onToolItemSelected(tool)
    }

    private fun applyStartButtonText(text: String?) {
        startButton?.text = text
    }
}
