package com.brarelor.panel.edit.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brarelor.callbacks.ToolAdapter
import com.alrivik.ui.resource.ResourceUtil
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.ClipToolPresenter
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import density.DensityUtil
import editor.config.EditorPanelConfig
import kotlin.jvm.JvmOverloads

/**
 * The clip tool panel with two pages: resize (the crop ratios of the resize config) and rotate (the
 * rotate config's tools plus a rotation slider). initialPage picks the page shown first (0 resize,
 * 1 rotate). Confirm asks the canvas for the clipped image and closes once it is in the history.
 */
class ClipToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    initialPage: Int = 0,
    attrs: AttributeSet? = null
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    private val viewModel: EditPanelViewModel? = routeParams.extraParam as? EditPanelViewModel
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pageTabs = mutableListOf<TextView>()
    private val pages = mutableListOf<LinearLayout>()
    private var currentPage = -1
    private var presenter: ClipToolPresenter? = null

    init {
        initViews()
        elevation = 8f

        val mainContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val resizePanel = viewModel?.getResizePanel()
        val rotatePanel = viewModel?.getRotatePanel()

        pages.add(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(buildToolList(resizePanel?.panelList ?: emptyList()))
        })
        pages.add(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(buildToolList(rotatePanel?.panelList ?: emptyList()))
            addView(buildRotateSlider())
        })
        pages.forEach { mainContainer.addView(it) }

        val tabRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f))
        }
        listOf(resizePanel?.panelTitle.orEmpty(), rotatePanel?.panelTitle.orEmpty()).forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                textSize = 14f
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                setOnClickListener { selectPage(index, true) }
            }
            pageTabs.add(tab)
            tabRow.addView(tab)
        }
        mainContainer.addView(tabRow)
        contentLayout.addView(mainContainer)

        presenter = ClipToolPresenter(context, this.routeParams.editorContext, this, viewModel)
        selectPage(if (initialPage == 1) 1 else 0, false)
    }

    private fun buildToolList(tools: List<EditorPanelConfig>): RecyclerView {
        val paddingStart = DensityUtil.dpToPx(8f)
        val paddingEnd = DensityUtil.dpToPx(27f)
        val adjustedWidth = Resources.getSystem().displayMetrics.widthPixels - paddingStart - paddingEnd
        val itemWidth = if (tools.isEmpty()) 0 else adjustedWidth / tools.size
        return RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(88f))
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ToolAdapter(
                context = this.context,
                items = tools,
                onItemClick = { presenter?.onClipItemClick(it, 0) },
                itemWidth = itemWidth,
                itemHeight = DensityUtil.dpToPx(88f),
                iconSize = DensityUtil.dpToPx(24f),
                contentSize = DensityUtil.dpToPx(48f)
            )
            overScrollMode = OVER_SCROLL_NEVER
            setPadding(paddingStart, 0, paddingEnd, 0)
            clipToPadding = false
        }
    }

    /** The slider runs from -45 to 45 degrees; its centre is no rotation. */
    private fun buildRotateSlider(): SeekBar {
        return SeekBar(context).apply {
            max = ROTATE_RANGE * 2
            progress = ROTATE_RANGE
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(40f))
                .apply { setMargins(DensityUtil.dpToPx(22f), 0, DensityUtil.dpToPx(22f), 0) }
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) presenter?.onRotateChanged(progress - ROTATE_RANGE)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        }
    }

    private fun selectPage(page: Int, notify: Boolean) {
        if (page == currentPage) return
        currentPage = page
        pages.forEachIndexed { index, view -> view.visibility = if (index == page) VISIBLE else GONE }
        pageTabs.forEachIndexed { index, tab ->
            tab.typeface = if (index == page) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.setTextColor(ResourceUtil.getColor(if (index == page) "Icon_Black" else "Icon_Grey"))
        }
        if (notify) presenter?.onOptionSelected(page)
    }

    /** Clip steps are not undone one by one here, so the undo/redo buttons stay hidden. */
    fun setUndoRedoState(history: EditHistory?) {
        mainHandler.post {
            undoRedoView.visibility = GONE
            undoRedoView.setUndoRedoEnabled(history?.canUndo() == true, history?.canRedo() == true)
        }
    }

    fun setCompareState(history: EditHistory?) {
        mainHandler.post { compareView.isEnabled = history?.canUndo() == true }
    }

    override fun getPanelLevel(): ToolPanelLevel = ToolPanelLevel.THIRD

    override fun initViews() {
        super.initViews()
        refreshTheme()
    }

    override fun onCompareDown() {
        presenter?.onSaveRequested()
    }

    override fun onCompareUp() {
        presenter?.onPanelCleared()
    }

    override fun onBottomRightClick(onAnimEnd: (() -> Unit)?) {
        val clipPresenter = presenter
        if (clipPresenter == null) {
            super.onBottomRightClick(onAnimEnd)
            return
        }
        clipPresenter.setOnDone { mainHandler.post { super.onBottomRightClick(onAnimEnd) } }
    }

    override fun onBottomLeftClick() {
        presenter?.onPanelCleared()
        super.onBottomLeftClick()
    }

    companion object {
        private const val ROTATE_RANGE = 45
    }
}
