/*
 * Builds the AI expand tool panel: a horizontal row of expand-ratio items sized to fill the screen
 * width, and a start button below it. Taps on items and the button, compare presses and bottom-bar
 * clicks go to an ExpandToolViewModel presenter, which gets this view and the shared
 * EditPanelViewModel. The presenter calls back through the public setters, which post to the main
 * thread so they can be called from any thread. The presenter is created last in init, so any
 * callback that runs earlier does nothing.
 */
package com.brarelor.panel.edit.view

import brarelor.panel.actions.ExpandCompareAction
import brarelor.panel.actions.ExpandUndoRedoAction
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelUndoStack as OpDesRecorderImpl
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.brarelor.panel.edit.viewmodel.ExpandToolViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.ui.resource.ResourceUtil
import editor.config.EditorPanelConfig
import kotlin.jvm.JvmOverloads
import ai.editor.stat.BrareLorStats
import density.DensityUtil
import brarelor.callbacks.ToolAdapter

class ExpandToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    /**
     * Null unless the route's extraParam is an EditPanelViewModel; init uses it with !!, so the
     * route must carry one whose expand panel has a list.
     */
    private var viewModel: EditPanelViewModel? =
        routeParams.extraParam as? EditPanelViewModel
    /**
     * Runs every public state setter below on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adapter: ToolAdapter? = null
    private var startButton: TextView? = null
    private var presenter: ExpandToolViewModel? = null

    init {
        BrareLorStats.instance.reportAiExpandPanelExpose()
        initViews()
        elevation = 8f

        val mainContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val cropList = viewModel?.getExpandPanel()?.panelList
        val paddingStart = DensityUtil.dpToPx(8f)
        val paddingEnd = DensityUtil.dpToPx(27f)
        val adjustedWidth =
            Resources.getSystem().displayMetrics.widthPixels - paddingStart - paddingEnd
        // Splits the padded screen width evenly so all items fit without scrolling; with a 1080 px
        // screen and paddings of 24 and 81 px, five items get 975 / 5 = 195 px each, and an empty
        // list gets 0 rather than dividing by zero.
        val itemWidth = if (cropList!!.isEmpty()) 0 else adjustedWidth / cropList.size

        val recyclerView = RecyclerView(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(88f))
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            // Inside this apply block, adapter names the RecyclerView's own property, so also
            // stores the same instance in the panel's field for later selection and visibility
            // calls.
            adapter = ToolAdapter(
                context = this.context,
                items = cropList,
                onItemClick = { this@ExpandToolPanelView.onToolItemSelected(it) },
                itemWidth = itemWidth,
                itemHeight = DensityUtil.dpToPx(88f),
                iconSize = DensityUtil.dpToPx(24f),
                contentSize = DensityUtil.dpToPx(48f)
            ).also { this@ExpandToolPanelView.adapter = it }
            overScrollMode = OVER_SCROLL_NEVER
            setPadding(paddingStart, 0, paddingEnd, 0)
            // Lets items draw inside the side padding while scrolling instead of being cut off at
            // it.
            clipToPadding = false
        }
        mainContainer.addView(recyclerView)

        val buttonText = viewModel?.getExpandPanel()?.panelExtra
        val buttonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(54f))
        }
        // The label comes from the expand panel's panelExtra and stays empty if that is null.
        startButton = TextView(context).apply {
            text = buttonText
            textSize = 16f
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ResourceUtil.getColor("Icon_White"))
            layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f))
                    .apply {
                        setMargins(
                            DensityUtil.dpToPx(22f),
                            DensityUtil.dpToPx(6f),
                            DensityUtil.dpToPx(22f),
                            0
                        )
                    }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ResourceUtil.getColor("ai_editor_black"))
                cornerRadius = DensityUtil.dpToPx(12f).toFloat()
            }
            isClickable = true
            isFocusable = true
            setOnClickListener {
                this@ExpandToolPanelView.onStartButtonClick()
            }
        }
        buttonContainer.addView(startButton)
        mainContainer.addView(buttonContainer)

        contentLayout.addView(mainContainer)
        // Built after every view exists, so the presenter can drive the button and list as soon as
        // it starts.
        presenter = ExpandToolViewModel(
            context,
            this.routeParams.editorContext,
            this,
            viewModel!!
        )
    }

    /**
     * Rebuilds the background each time instead of tinting it; the 12 dp radius is cut to whole
     * pixels before use.
     */
    private fun applyButtonStyle(isEnabled: Boolean) {
        val backgroundColor =
            if (isEnabled) ResourceUtil.getColor("ai_editor_black") else ResourceUtil.getColor("Button_Grey")
        val textColor =
            if (isEnabled) ResourceUtil.getColor("Icon_White") else ResourceUtil.getColor("Icon_Grey")
        startButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics
            ).toInt().toFloat()
        }
        startButton?.setTextColor(textColor)
    }

    /**
     * Disabling hides the ratio list through the adapter as well as greying out the compare,
     * undo-redo and doodle views.
     */
    private fun setViewsEnabled(isEnabled: Boolean) {
        compareView.isEnabled = isEnabled
        undoRedoView.isEnabled = isEnabled
        doodleDrawView.isEnabled = isEnabled
        adapter?.setVisible(isEnabled)
    }

    /**
     * Reports the start, then calls onPanelClosed; after that, if an item is selected and the
     * presenter has a tool panel, that panel is cast to the undo stack type and given a label
     * built from a fixed prefix and the item's panelTitle.
     */
    private fun onStartButtonClick() {
        BrareLorStats.instance.reportAiExpandStart()
        presenter?.onPanelClosed()
        val selected = adapter?.getSelectedItem()
        if (selected != null) {
            val panelStack = presenter?.getToolPanel()
            if (panelStack != null) {
                (panelStack as OpDesRecorderImpl).setText("编辑·扩图·${selected.panelTitle}")
            }
        }
    }

    private fun setButtonText(text: String) {
        startButton?.text = text
    }

    /**
     * Selection goes to the presenter; the adapter keeps its own selected position.
     */
    private fun onToolItemSelected(item: EditorPanelConfig) {
        BrareLorStats.instance.reportAiExpandRatioClick()
        presenter?.selectExpandTool(item)
    }

    /**
     * Sets the enabled flag and the grey style together on the main thread so they cannot
     * disagree.
     */
    fun setStartButtonDisable() {
        mainHandler.post {
            startButton?.isEnabled = false
            applyButtonStyle(false)
        }
    }

    fun setStartButtonEnable() {
        mainHandler.post {
            startButton?.isEnabled = true
            applyButtonStyle(true)
        }
    }

    /**
     * Submits history and refreshes first; then any label left on the tool panel is handed to the
     * undo-redo controller and cleared, so a missing text label skips both steps; the superclass
     * handles the dismiss last.
     */
    override fun onBottomRightClick(dismissCallback: (() -> Unit)?) {
        presenter?.submitHistory()
        presenter?.dispatchRefreshAction()
        presenter?.getToolPanel()?.apply {
            val undoRedoController = viewModel?.getUndoRedoController()
            text?.let { text ->
                undoRedoController?.setText(text)
                clear()
            }
        }
        super.onBottomRightClick(dismissCallback)
    }

    /**
     * Dispatches a clear, and returning false means the back press does not close the panel
     * through this result.
     */
    override fun canCloseOnBack(): Boolean {
        presenter?.dispatchClearAction()
        return false
    }

    /**
     * Pressing compare dispatches a save; releasing it dispatches a dismiss.
     */
    override fun onCompareDown() {
        presenter?.dispatchSave()
    }

    override fun onCompareUp() {
        presenter?.dispatchDismiss()
    }

    override fun getPanelLevel(): ToolPanelLevel {
        return ToolPanelLevel.THIRD
    }

    override fun initViews() {
        super.initViews()
        refreshTheme()
    }

    /**
     * Compare and undo-redo states are applied by action objects that get this panel and the
     * history, posted to the main thread.
     */
    fun setCompareState(history: EditHistory?) {
        mainHandler.post(ExpandCompareAction(this, history))
    }

    fun setEnableHandler(enable: Boolean) {
        mainHandler.post { setViewsEnabled(enable) }
    }

    fun setStartButtonText(text: String) {
        mainHandler.post { setButtonText(text) }
    }

    fun setUndoRedoState(history: EditHistory?) {
        mainHandler.post(ExpandUndoRedoAction(this, history))
    }

    /**
     * Dispatches the expand action, then reselects the default ratio. With a blank or missing
     * defaultPanelId, "4_3" is used, so if the item with that id sits at index 2, the adapter
     * marks position 2 and the presenter receives that item. An id that is not found, or a missing
     * list, leaves the selection unchanged.
     */
    override fun onHidden() {
        presenter?.dispatchExpandAction()
        val panelInfo = viewModel?.getExpandPanel()
        var defaultPosition = panelInfo?.defaultPanelId
        // Fall back to "4_3" when no default panel id is set
        if (defaultPosition.isNullOrBlank()) {
            defaultPosition = "4_3"
        }
        val panelList = panelInfo?.panelList

        val index = panelList?.indexOfFirst { it.panelId == defaultPosition } ?: -1
        if (index != -1 && panelList != null) {
            adapter?.setSelectedPosition(index)
            val selectedItem = panelList[index]
            presenter?.selectExpandTool(selectedItem)
        }
    }

    /**
     * The isShow flag is ignored; every call dispatches apply-expand.
     */
    override fun onShow(isShow: Boolean) {
        presenter?.dispatchApplyExpand()
    }

    /**
     * The right and left click-begin events map to confirm and undo on the presenter.
     */
    override fun onRightClickBegin() {
        presenter?.confirmEdit()
    }

    override fun onLeftClickBegin() {
        presenter?.undoEdit()
    }

    /**
     * The presenter resets before the superclass handles the click.
     */
    override fun onBottomLeftClick() {
        presenter?.dispatchResetAction()
        super.onBottomLeftClick()
    }
}
