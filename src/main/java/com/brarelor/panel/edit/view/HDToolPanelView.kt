package com.brarelor.panel.edit.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brarelor.callbacks.ToolAdapter
import com.alrivik.ui.resource.ResourceUtil
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.AiEditPanelController
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import density.DensityUtil
import editor.config.EditorPanelConfig
import kotlin.jvm.JvmOverloads

/**
 * The super-resolution (HD) tool panel: a row of the super-resolution options from the edit panel
 * config and a start button; the controller runs the chosen option and reports back through the
 * state setters below, which may be called off the main thread and therefore post their view changes.
 */
class HDToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    private val viewModel: EditPanelViewModel? = routeParams.extraParam as? EditPanelViewModel
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adapter: ToolAdapter? = null
    private var startButton: TextView? = null
    private var selectedTool: EditorPanelConfig? = null
    private var presenter: AiEditPanelController? = null

    init {
        initViews()
        elevation = 8f

        val mainContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val panel = viewModel?.getSuperResolutionPanel()
        val tools = panel?.panelList ?: emptyList()
        val paddingStart = DensityUtil.dpToPx(8f)
        val paddingEnd = DensityUtil.dpToPx(27f)
        val adjustedWidth = Resources.getSystem().displayMetrics.widthPixels - paddingStart - paddingEnd
        val itemWidth = if (tools.isEmpty()) 0 else adjustedWidth / tools.size

        val recyclerView = RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(88f))
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ToolAdapter(
                context = this.context,
                items = tools,
                onItemClick = { this@HDToolPanelView.onToolItemSelected(it) },
                itemWidth = itemWidth,
                itemHeight = DensityUtil.dpToPx(88f),
                iconSize = DensityUtil.dpToPx(24f),
                contentSize = DensityUtil.dpToPx(48f)
            ).also { this@HDToolPanelView.adapter = it }
            overScrollMode = OVER_SCROLL_NEVER
            setPadding(paddingStart, 0, paddingEnd, 0)
            clipToPadding = false
        }
        mainContainer.addView(recyclerView)

        val buttonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(54f))
        }
        startButton = TextView(context).apply {
            text = panel?.panelExtra
            textSize = 16f
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f))
                .apply { setMargins(DensityUtil.dpToPx(22f), DensityUtil.dpToPx(6f), DensityUtil.dpToPx(22f), 0) }
            isClickable = true
            isFocusable = true
            setOnClickListener { this@HDToolPanelView.onStartButtonClick() }
        }
        applyButtonStyle(true)
        buttonContainer.addView(startButton)
        mainContainer.addView(buttonContainer)
        contentLayout.addView(mainContainer)

        // Created last: the controller is handed this view and calls back into it at once.
        presenter = viewModel?.let {
            AiEditPanelController(context, this.routeParams.editorContext, this, it)
        }
    }

    private fun applyButtonStyle(isEnabled: Boolean) {
        startButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ResourceUtil.getColor(if (isEnabled) "ai_editor_black" else "Button_Grey"))
            cornerRadius = DensityUtil.dpToPx(12f).toFloat()
        }
        startButton?.setTextColor(ResourceUtil.getColor(if (isEnabled) "Icon_White" else "Icon_Grey"))
    }

    private fun onToolItemSelected(item: EditorPanelConfig) {
        selectedTool = item
        presenter?.applyTool(item)
    }

    private fun onStartButtonClick() {
        presenter?.startTool(getSelectTool())
    }

    /** The option the user picked, or the list's selected item. */
    fun getSelectTool(): EditorPanelConfig? = selectedTool ?: adapter?.getSelectedItem()

    fun disableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = false
            applyButtonStyle(false)
        }
    }

    fun enableStartButton() {
        mainHandler.post {
            startButton?.isEnabled = true
            applyButtonStyle(true)
        }
    }

    fun setStartButtonText(text: String) {
        mainHandler.post { startButton?.text = text }
    }

    fun setEnableHandler(enable: Boolean) {
        mainHandler.post {
            compareView.isEnabled = enable
            undoRedoView.isEnabled = enable
            adapter?.setVisible(enable)
        }
    }

    fun setUndoRedoState(history: EditHistory?) {
        mainHandler.post {
            undoRedoView.setUndoRedoEnabled(history?.canUndo() == true, history?.canRedo() == true)
        }
    }

    /** Compare is only useful once the image has been processed (there is a step to compare with). */
    fun setCompareState(history: EditHistory?) {
        mainHandler.post { compareView.isEnabled = history?.canUndo() == true || history?.canRedo() == true }
    }

    override fun getPanelLevel(): ToolPanelLevel = ToolPanelLevel.THIRD

    override fun initViews() {
        super.initViews()
        refreshTheme()
    }

    override fun onShow(isReShow: Boolean) {
        presenter?.startSuperResolution()
    }

    override fun onHidden() {
        presenter?.clearPendingTool()
        selectedTool = null
    }

    override fun onCompareDown() {
        presenter?.startEditRequest()
    }

    override fun onCompareUp() {
        presenter?.cancelEdit()
    }

    override fun onLeftClickBegin() {
        presenter?.undoEdit()
    }

    override fun onRightClickBegin() {
        presenter?.redoEdit()
    }

    override fun onBottomRightClick(onAnimEnd: (() -> Unit)?) {
        presenter?.flushOpDescription()
        super.onBottomRightClick(onAnimEnd)
    }

    override fun onBottomLeftClick() {
        presenter?.clearSelectedTool()
        super.onBottomLeftClick()
    }
}
