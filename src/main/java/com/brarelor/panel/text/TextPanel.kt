/*
 * Builds a second-level text tool panel: the constructor places a resource-loading view and a top
 * tab bar into contentContainer and hooks the view model's undo/redo and compare callbacks. When
 * resource groups arrive, buildTabs creates a label and a dot indicator per group, plus a
 * ViewPager2 whose pages come from TextToolAdapter, then moves to the fonts page. Tab clicks
 * report a stat and switch pages. The view model starts its flows and data on attach and is
 * destroyed on detach; back, compare and left/right actions are forwarded to it or to the canvas.
 */
package com.brarelor.panel.text

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.brarelor.panel.AbsToolPanel
import com.brarelor.panel.PanelStateListener
import com.brarelor.panel.ToolPanelCheckView
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.resource.ResourceLoadView
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.alrivik.ui.resource.ResourceUtil
import com.brarelor.canvas.nativeApi
import dimen.dp
import ai.editor.stat.BrareLorStats
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class TextPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelStateListener,
    toolPanelNavigator: ToolPanelNavigator,
    attributeSet: AttributeSet? = null
) : AbsToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attributeSet) {

    companion object {
        // 默认高亮的tab下标
        const val DEFAULT_TAB_INDEX = 0
    }

    /**
     * Lazily built from TextCheckViewFactory; buildTabs puts the tab row into its center
     * container.
     */
    private val topLayout: ToolPanelCheckView by lazy(TextCheckViewFactory(context))
    /**
     * Stays null until buildTabs runs, so selectFirstFont returns early before then.
     */
    private var tabs: List<ResourceGroup>? = null
    private lateinit var viewPager: ViewPager2
    /**
     * Filled in tab order, so index i here, in tabIndicators and in the ViewPager pages all refer
     * to the same group.
     */
    internal val tabTextViews = mutableListOf<TextView>()
    internal val tabIndicators = mutableListOf<View>()
    val textViewModel: TextPanelViewModel by lazy(TextViewModelFactory(routeParams, this))
    private val resourceLoadView: ResourceLoadView by lazy(TextResourceLoadViewFactory(context))

    init {
        // Matches the 48dp top margin given to the ViewPager, so pages start right below the tab
        // bar.
        val topLayoutHeight = 48.dp
        BrareLorStats.instance.reportTextPanelExpose()
        super.initViews()
        //loading
        resourceLoadView.setCallback(TextResourceLoadListener(this))
        // The loading view is 150dp tall and sits 41dp from the top with a 27dp bottom margin.
        val resourceLoadViewLp = FrameLayout.LayoutParams(MATCH_PARENT, 150.dp)
        resourceLoadViewLp.gravity = Gravity.CENTER_HORIZONTAL
        resourceLoadViewLp.topMargin = 41.dp
        resourceLoadViewLp.bottomMargin = 27.dp
        contentContainer.addView(resourceLoadView, resourceLoadViewLp)

        // 顶部tab栏
        topLayout.setCallback(TextCheckListener(this))
        // Added after resourceLoadView, so the FrameLayout draws the tab bar above it.
        contentContainer.addView(topLayout, FrameLayout.LayoutParams(MATCH_PARENT, topLayoutHeight).apply {
            gravity = Gravity.TOP
        })
        textViewModel.setOnCheckUnderlineListener { undo, redo -> UndoRedoStateAction(this).invoke(undo, redo) }
        textViewModel.configListener(CompareStateAction(this))
        refreshTheme()
        topLayout.applyTheme()
    }

    // 默认选中字体分类下的第一个
    fun selectFirstFont(withState: Boolean = true) {
        // Returns without selecting if there is no "text_fonts" group or that group has no nodes.
        val fontGroup = tabs?.firstOrNull { it.id == "text_fonts" } ?: return
        val firstNode = fontGroup.nodes?.firstOrNull() ?: return
        // The node is flagged as the default choice before being passed to the view model.
        firstNode.isDefaultSelect = true
        textViewModel.selectFontNode(firstNode, withState)
    }

    fun buildTabs(tabs: List<ResourceGroup>) {
        this.tabs = tabs
        // --- Tab 项创建并进行 UI 控制
        val linear = LinearLayout(context).also { ly ->
            ly.orientation = LinearLayout.VERTICAL
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            ly.layoutParams = FrameLayout.LayoutParams(-1, -2)
            LinearLayout(context).also { rl ->
                rl.orientation = LinearLayout.HORIZONTAL
                rl.layoutParams = LinearLayout.LayoutParams(-1, 40.dp).also { it.topMargin = 10.dp }
                rl.gravity = Gravity.CENTER
                this.tabs?.forEachIndexed { index, tab ->
                    val itemWidth =
                        if (tab.id == "text_bubble") 88.dp else 60.dp
                    LinearLayout(context).also { ll ->
                        ll.orientation = LinearLayout.VERTICAL
                        ll.gravity = Gravity.CENTER
                        ll.layoutParams = LinearLayout.LayoutParams(itemWidth, -1)
                        val textView = TextView(context).apply {
                            text = tab.title
                            textSize = 16f
                            gravity = Gravity.CENTER
                            // Only the tab at DEFAULT_TAB_INDEX (0) starts styled as selected:
                            // black bold text and a black dot. The others get ai_editor_black50
                            // text and a transparent dot.
                            setTextColor(
                                if (index == DEFAULT_TAB_INDEX) ResourceUtil.getColor("ai_editor_black") else ResourceUtil.getColor(
                                    "ai_editor_black50"
                                )
                            )
                            typeface =
                                if (index == DEFAULT_TAB_INDEX) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                            setOnClickListener {
                                onTabClick(tab, index)
                            }
                        }
                        val indicator = View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(4.dp, 4.dp).also {
                                it.topMargin = 4.dp
                                it.gravity = Gravity.CENTER_HORIZONTAL
                            }
                            setBackgroundColor(if (index == DEFAULT_TAB_INDEX) ResourceUtil.getColor("ai_editor_black") else Color.TRANSPARENT)
                        }
                        tabTextViews.add(textView)
                        tabIndicators.add(indicator)

                        ll.addView(textView)
                        ll.addView(indicator)
                        rl.addView(ll)
                    }
                }
                ly.addView(rl)
            }
        }

        topLayout.addViewToCenterContainer(linear)
        // ViewPager2
        viewPager = ViewPager2(context)
        viewPager.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, 240.dp)
        // The adapter gets the same tabs list, so page positions line up with tab indexes.
        val panelsToolAdapter = TextToolAdapter(
            viewPager.context, this.tabs, routeParams, toolPanelCallback,
            toolPanelNavigator, textViewModel
        )
        viewPager.adapter = panelsToolAdapter
        viewPager.registerOnPageChangeCallback(TextPanelPageListener(this))
        // Swiping is off, so pages change through setCurrentItem, from tab clicks or from this
        // method.
        viewPager.isUserInputEnabled = false
        contentContainer.addView(viewPager, FrameLayout.LayoutParams(MATCH_PARENT, 240.dp).apply {
            topMargin = 48.dp
        })
        // 默认切到字体tab

        viewPager.setCurrentItem(
            tabs.indexOfFirst { it.id == "text_fonts" }, false)
        // The first pass selects the font without state. A second pass with state runs once the
        // open animation has finished: immediately if it already has, otherwise through
        // onOpenAnimEndAction.
        selectFirstFont(withState = false)
        if (isOpenAnimEnd()) {
            selectFirstFont()
        } else {
            onOpenAnimEndAction = SelectFirstFontAction(this)
        }

        // Undo/redo and compare controls start hidden once the tabs are built.
        undoRedoView.visibility = GONE
        compareView.visibility = GONE
    }

    fun updateResourceState(state: ResourceLoadState) {
        resourceLoadView.updateState(state)
    }

    override fun getPanelLevel() = ToolPanelLevel.SECOND

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Flows are set up before initData loads data.
        textViewModel.flowData()
        textViewModel.initData()
    }

    override fun onDetachedFromWindow() {
        // The view model is torn down before the view finishes detaching.
        textViewModel.destroy()
        super.onDetachedFromWindow()
    }

    /**
     * Back starts deleteText in the view model's scope and returns false, so the panel is not
     * closed directly here.
     */
    override fun canCloseOnBack(): Boolean {
        textViewModel.scopeOf.launch { textViewModel.deleteText() }
        return false
    }

    /**
     * Maps the group id to a stat source, for example "text_bubble" to "template"; unknown ids are
     * reported as an empty string.
     */
    private fun onTabClick(tab: ResourceGroup, position: Int) {
        // 统计
        val source = when (tab.id) {
            "text_fonts" -> {
                "font"
            }

            "text_style" -> {
                "style"
            }

            "text_bubble" -> {
                "template"
            }

            "text_flower" -> {
                "flower"
            }

            else -> {
                ""
            }
        }
        BrareLorStats.instance.reportTextModeSwitch(source)

        // Uses the default smooth scroll, unlike the jump without animation when the tabs are
        // built.
        viewPager.setCurrentItem(position)
    }

    override fun onCompareDown() {
        // While compare is held, the canvas effect is turned off; this is skipped if canvasView or
        // nativeApi is null.
        routeParams.brareLorMainViewController.canvasView?.nativeApi?.setEnableEffect(false)
    }

    /**
     * Releasing compare turns the effect back on.
     */
    override fun onCompareUp() {
        routeParams.brareLorMainViewController.canvasView?.nativeApi?.setEnableEffect(true)
    }

    override fun onHidden() {
        // On hide, the view model stores the current text defaults.
        textViewModel.registerTextDefaults()
    }

    override fun onRightClickBegin() {
        // The right action clears the view model's history list.
        textViewModel.clearHistoryList()
    }

    override fun onLeftClickBegin() {
        // The left action undoes the last operation.
        textViewModel.undoLastOp()
    }

}
