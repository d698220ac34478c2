/*
 * Builds and runs a toolbox dialog on top of SniffDialog. It shows four smart-block counters, a
 * 5-column grid of favourite tools and a 5-column grid of recent web tools, and, when a sniff
 * result exists, the sniff list inside a bubble above the tools. initViews inflates and binds
 * every view once and creates the ToolboxController that supplies all tool data. show() then calls
 * refreshLayout, which picks sniff mode or tools-only mode, fills the recent-tools grid, resizes
 * the list and sizes the dialog window. The companion helpers expand or collapse a grid by adding
 * or removing the controller's overflow items and animating heights, driven by the collectExpanded
 * and toolExpanded flags. applyToolDecoration is posted to run after the bubble is measured.
 */
package com.alrivik.feature.clouddrive.sniffer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import app.context2.AppContextHolder
import cms.PelreTo
import collection.CollectionUtils
import com.bririlin.browser.R
import com.alrivik.base.system.SystemInfo
import com.alrivik.feature.webwindow.smartprotect.SmartBlockHelper
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStats
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStore
import com.alrivik.feature.webwindow.toolbox.ToolboxGridLayoutManager
import com.alrivik.feature.webwindow.view.GridSpacingDecoration
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.ui.ViewHelper
import app.sysinfo.DimenUtil
import message.EventDispatcher
import message.MessageIds
import app.toolbox.ToolboxAdapter
import app.toolbox.ToolboxController
import app.toolbox.ViewSizeListener
import sniffer.recenttools.RecentToolsManager

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Dialog whose view fields are all nullable and stay null until initViews binds them; most later
 * calls use safe calls, so work done before binding is silently skipped.
 */
class SnifferToolboxDialog(context: Context?) : SniffDialog(context) {
    /**
     * Each of the four counter cards is inflated from the same item layout, so its number, title,
     * plus and bout views are looked up inside that card by shared ids.
     */
    private var interceptLayout: LinearLayout? = null
    private var autoLayout: LinearLayout? = null
    private var filterLayout: LinearLayout? = null
    private var safeLayout: LinearLayout? = null

    private var interceptNumTextView: TextView? = null
    private var interceptTitleTextView: TextView? = null
    private var interceptPlusTextView: TextView? = null

    private var autoNumTextView: TextView? = null
    private var autoTitleTextView: TextView? = null
    private var autoPlusTextView: TextView? = null

    private var filterNumTextView: TextView? = null
    private var filterTitleTextView: TextView? = null
    private var filterPlusTextView: TextView? = null

    private var safeNumTextView: TextView? = null
    private var safeTitleTextView: TextView? = null
    private var safePlusTextView: TextView? = null

    /**
     * The bout labels sit under the big number; initViews gives each one a 22dp top margin.
     */
    private var interceptBoutTextView: TextView? = null
    private var autoBoutTextView: TextView? = null
    private var filterBoutTextView: TextView? = null
    private var safeBoutTextView: TextView? = null

    private var smartHelperLayout: LinearLayout? = null
    private var toolboxIconView: ImageView? = null

    private var smartHelperTextView: TextView? = null
    private var settingImageView: ImageView? = null

    private var allToolLayout: LinearLayout? = null
    private var allToolExpandView: ImageView? = null
    private var myToolExpandView: ImageView? = null
    private var myToolExpandLayout: FrameLayout? = null

    // 嗅探对话框容器
    private var dialogContainerView: View? = null

    // 工具箱气泡容器
    private var bubbleWrapper: ToolBubbleWrapper? = null

    // 建议布局
    private var suggestLayout: FrameLayout? = null

    private var myToolLayout: LinearLayout? = null
    private var myToolContentLayout: FrameLayout? = null
    /**
     * Stays null when the controller returns no top tools, so the add and remove calls in
     * toggleCollect do nothing in that case.
     */
    private var collectAdapter: ToolboxAdapter? = null
    /**
     * Replaced by a new adapter on every populateTools call that finds recent tools.
     */
    private var toolAdapter: ToolboxAdapter? = null

    // 收藏列表是否展开
    private var collectExpanded = false

    // 我的网页工具列表是否展开
    private var toolExpanded = false

    // 对话框高度自适应开关
    private var heightAdaptive = false

    // 列表容器布局
    private var listContainer: LinearLayout? = null

    // 查看更多布局
    private var readMoreLayout: LinearLayout? = null
    private var readMoreTextView: TextView? = null

    private var collectTextView: TextView? = null
    private var collectRecyclerView: RecyclerView? = null
    private var toolTextView: TextView? = null
    private var toolRecyclerView: RecyclerView? = null

    private var blockContainer: ConstraintLayout? = null
    private var blockTextView: TextView? = null

    // 数据源
    private var toolDataSource: ToolboxController? = null
    /**
     * Height of one sniff list row (54dp); updateListHeight multiplies it by the visible row
     * count.
     */
    private val itemHeight = ResourceUtil.dpToPxF(54f)
    /**
     * Grid gap in px (9dp); it is used as the spacing in both grid decorations and is added to
     * each row's height when toggleMyTool computes its animation delta.
     */
    private val itemSpacing = DimenUtil.dpToPx(9f)

    /**
     * Five rows, which matches the cap in updateListHeight and the "more than 5 items" threshold
     * for the read-more link.
     */
    override fun getMaxVisibleRows(): Float = 5f
    override fun getTabPadding(): Int = DimenUtil.dpToPx(14f)

    /**
     * Places the sniff row inside bubbleWrapper at full width and wrap-content height, then binds
     * the sniff-list views from it; bubbleWrapper must already be bound by initViews, or the row
     * is not attached anywhere.
     */
    override fun addToCurrentRow(view: View) {
        bubbleWrapper?.addBubbleContent(view, FrameLayout.LayoutParams(-1, -2))
        dialogContainerView = view.findViewById(R.id.sniff_dialog_container)
        readMoreLayout = view.findViewById(R.id.readMore_layout)
        listContainer = view.findViewById(R.id.list_container)
        (listContainer?.layoutParams as LinearLayout.LayoutParams).apply {
            leftMargin = 0
            rightMargin = 0
            listContainer?.layoutParams = this
        }
        readMoreTextView = view.findViewById(R.id.readMore_textView)
        readMoreLayout?.setOnClickListener(this)
        // Sizes are given in px converted from dp, so the system font scale does not enlarge these
        // labels.
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f))
        saveAllButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f))
        (titleLayout?.layoutParams as FrameLayout.LayoutParams).apply {
            leftMargin = DimenUtil.dpToPx(14f)
            titleLayout?.layoutParams = this
        }
    }

    /**
     * Shows the read-more link only when the current tab has more than five items (6 shows it, 5
     * hides it), then resizes the list; any exception is swallowed, so switching tabs cannot crash
     * the dialog.
     */
    override fun onTabSelected(index: Int) {
        // 根据数量决定是否显示查看更多
        try {
            getCurrentTab()?.getResult()?.items?.let { items ->
                readMoreLayout?.visibility = if (items.size > 5f) View.VISIBLE else View.GONE
            }
            updateListHeight()
        } catch (e: Exception) {
        }

    }

    override fun initViews() {
        // The VIP header row is added only while this remote flag is false, and false is its
        // default.
        if (!PelreTo.getBoolean("cms_cloud_save_compliance_uichange_enable", false)) {
            addNewRow()
            addVipHeader(currentRow, "toolkit")
        }
        // Rows are added in order: optional VIP header, then the 60dp smart-helper title row, then
        // the scrolling tool area.
        addNewRow()
        smartHelperLayout =
            LayoutInflater.from(context).inflate(R.layout.layout_toolbox_smart_title, null, false) as LinearLayout?
        currentRow.addView(smartHelperLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60f)))
        smartHelperTextView = smartHelperLayout?.findViewById(R.id.smart_helper)
        toolboxIconView = smartHelperLayout?.findViewById(R.id.toolbox_icon)
        settingImageView = smartHelperLayout?.findViewById(R.id.setting_imageView)
        settingImageView?.setOnClickListener(this)

        // 自定义滚动布局容器
        val container = NestedScrollView(context)
        // 关闭越界滚动效果
        container.overScrollMode = View.OVER_SCROLL_NEVER
        // Fill-viewport stretches the inner column to at least the visible height when the content
        // is short.
        container.isFillViewport = true
        val innerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        container.addView(innerContainer, ViewGroup.LayoutParams(-1, -2))
        addNewRow()
        currentRow.addView(container, ViewGroup.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT))

        // 初始化数据源
        toolDataSource = ToolboxController("toolkit")

        // 加载工具箱内容布局
        val toolContentView =
            LayoutInflater.from(context).inflate(R.layout.sniff_toolbox_tool, null, false)
        innerContainer.addView(toolContentView, LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT))

        blockContainer = toolContentView.findViewById(R.id.block_container)
        blockContainer?.setOnClickListener(this)
        blockTextView = innerContainer.findViewById(R.id.block_textView)
        collectTextView = toolContentView.findViewById(R.id.collect_textView)
        collectRecyclerView = toolContentView.findViewById(R.id.collect_recyclerView)
        toolTextView = toolContentView.findViewById(R.id.tool_textView)
        toolRecyclerView = toolContentView.findViewById(R.id.tool_recyclerView)
        allToolLayout = toolContentView.findViewById(R.id.allTool_layout)
        allToolExpandView = toolContentView.findViewById(R.id.allToolExpand)
        val size = DimenUtil.dpToPx(6f)
        // Enlarges the small expand arrow's touch target by 6dp on every side.
        ViewHelper.expandTouchArea(allToolExpandView, size, size, size, size)

        // 我的网页工具
        myToolExpandView = toolContentView.findViewById(R.id.myToolExpand)
        myToolExpandLayout = toolContentView.findViewById(R.id.myToolExpandLayout)
        myToolLayout = toolContentView.findViewById(R.id.myTool_layout)
        myToolContentLayout = toolContentView.findViewById(R.id.myTool_contentLayout)

        interceptLayout = toolContentView.findViewById(R.id.sniff_intercept_layout)
        autoLayout = toolContentView.findViewById(R.id.sniff_auto_layout)
        filterLayout = toolContentView.findViewById(R.id.sniff_filter_layout)
        safeLayout = toolContentView.findViewById(R.id.sniff_safe_layout)

        // 工具箱内容盒子父布局
        bubbleWrapper = toolContentView.findViewById(R.id.bubble_layout)
        // 智能建议气泡布局
        suggestLayout = toolContentView.findViewById(R.id.suggest_layout)
        // 绑定建议气泡
        suggestLayout?.also {
            toolDataSource?.onSuggestionToggleView(this, it)
        }

        interceptNumTextView = interceptLayout?.findViewById(R.id.num_textView)
        interceptTitleTextView = interceptLayout?.findViewById(R.id.title_textView)
        interceptTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(10f))
        interceptNumTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(22f))
        interceptPlusTextView = interceptLayout?.findViewById(R.id.plus_textView)

        interceptTitleTextView?.text = ResourceUtil.getString(R.string.text_intercept_and_jump)
        interceptBoutTextView = interceptLayout?.findViewById(R.id.bout_textView)
        // The existing params object is mutated in place; the view has not been laid out yet, so
        // the new margin applies at its first layout. The cast throws if the bout view is not a
        // child of a RelativeLayout.
        val marginTopOne = interceptBoutTextView?.layoutParams as RelativeLayout.LayoutParams
        marginTopOne.topMargin = DimenUtil.dpToPx(22f)

        autoNumTextView = autoLayout?.findViewById(R.id.num_textView)
        autoTitleTextView = autoLayout?.findViewById(R.id.title_textView)
        autoTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(10f))
        autoNumTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(22f))
        autoPlusTextView = autoLayout?.findViewById(R.id.plus_textView)

        autoTitleTextView?.text = ResourceUtil.getString(R.string.text_quick_and_read)
        autoBoutTextView = autoLayout?.findViewById(R.id.bout_textView)
        val marginTopTwo = autoBoutTextView?.layoutParams as RelativeLayout.LayoutParams
        marginTopTwo.topMargin = DimenUtil.dpToPx(22f)

        filterNumTextView = filterLayout?.findViewById(R.id.num_textView)
        filterTitleTextView = filterLayout?.findViewById(R.id.title_textView)
        filterTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(10f))
        filterNumTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(22f))
        filterPlusTextView = filterLayout?.findViewById(R.id.plus_textView)

        filterTitleTextView?.text = ResourceUtil.getString(R.string.text_filter_and_ad)
        filterBoutTextView = filterLayout?.findViewById(R.id.bout_textView)
        // Only the filter card overrides its bout text; the other three keep the text from the
        // layout.
        filterBoutTextView?.text = ResourceUtil.getString(R.string.text_strip)
        val marginTopThree = filterBoutTextView?.layoutParams as RelativeLayout.LayoutParams
        marginTopThree.topMargin = DimenUtil.dpToPx(22f)

        safeNumTextView = safeLayout?.findViewById(R.id.num_textView)
        safeTitleTextView = safeLayout?.findViewById(R.id.title_textView)
        safeTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(10f))
        safeNumTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(22f))
        safePlusTextView = safeLayout?.findViewById(R.id.plus_textView)

        safeTitleTextView?.text = ResourceUtil.getString(R.string.text_safe_and_visit)
        safeBoutTextView = safeLayout?.findViewById(R.id.bout_textView)
        val marginTopFour = safeBoutTextView?.layoutParams as RelativeLayout.LayoutParams
        marginTopFour.topMargin = DimenUtil.dpToPx(22f)

        // 组装收藏列表
        collectRecyclerView?.layoutManager = ToolboxGridLayoutManager(context, 5)
        val itemAnimator = SnifferItemAnimator()
        itemAnimator.addDuration = 300
        itemAnimator.removeDuration = 300
        collectRecyclerView?.itemAnimator = itemAnimator
        // Only the favourites grid gets a fixed decoration here; the recent-tools grid gets its
        // decoration from applyToolDecoration, which swaps it out each time.
        collectRecyclerView?.addItemDecoration(
            GridSpacingDecoration(5, 0, itemSpacing, -1, 0)
        )

        // 组装我的网页工具列表
        toolRecyclerView?.layoutManager = ToolboxGridLayoutManager(context, 5)
        val toolItemAnimator = SnifferItemAnimator()
        toolItemAnimator.addDuration = 300
        toolItemAnimator.removeDuration = 300
        toolRecyclerView?.itemAnimator = toolItemAnimator

        // 获取收藏列表数据
        val data = toolDataSource?.getTopTools()?.toMutableList()
        // With no top tools no adapter is created, and the grid stays empty.
        if (!data.isNullOrEmpty()) {
            // 创建收藏工具箱适配器，并设置数据源
            collectAdapter = ToolboxAdapter(context, data)
        }

        collectRecyclerView?.adapter = collectAdapter

        // 可展开时才展示展开按钮
        if (toolDataSource?.hasOverflowTools()!!) {
            allToolExpandView?.visibility = View.VISIBLE
        } else {
            allToolExpandView?.visibility = View.GONE
        }

        // 上报收藏
        SnifferStats.showToolMenu(data, true)

        // 添加 item 点击事件
        collectAdapter?.setItemClickListener(SniffDialogItemClickListener(this))

        // 展开或收起列表
        val itemHeight = ResourceUtil.dpToPxF(60f)
        allToolExpandView?.setOnClickListener { toggleCollect(this, itemHeight, it) }
        myToolExpandLayout?.setOnClickListener { toggleMyTool(this, itemHeight, it) }

        // Each counter shows a formatted count, and its plus sign appears only when
        // SmartBlockHelper reports that the count is over its limit.
        val auto = SmartBlockStore.getInstance().getAutoExpandCount()
        autoNumTextView?.text = SmartBlockHelper.formatCount(auto)
        autoPlusTextView?.visibility = if (SmartBlockHelper.isCountOverLimit(auto)) View.VISIBLE else View.GONE

        val filter = SmartBlockStore.getInstance().getAdBlockCount()
        filterNumTextView?.text = SmartBlockHelper.formatCount(filter)
        filterPlusTextView?.visibility = if (SmartBlockHelper.isCountOverLimit(filter)) View.VISIBLE else View.GONE

        val intercept = SmartBlockStore.getInstance().getSchemeBlockCount()
        interceptNumTextView?.text = SmartBlockHelper.formatCount(intercept)
        interceptPlusTextView?.visibility = if (SmartBlockHelper.isCountOverLimit(intercept)) View.VISIBLE else View.GONE

        val safe = SmartBlockStore.getInstance().getRiskUrlCount()
        safeNumTextView?.text = SmartBlockHelper.formatCount(safe)
        safePlusTextView?.visibility = if (SmartBlockHelper.isCountOverLimit(safe)) View.VISIBLE else View.GONE
        // heightAdaptive is read last and defaults to true; only adjustDialogHeight and
        // refreshLayout use it, and they run after show().
        inflateContent(R.layout.sniff_toolbox_dialog, 0)
        heightAdaptive = PelreTo.getBoolean("cms_sniff_dialog_height_adaptive_switch", true)
    }

    /**
     * Posted so that the bubble content has been measured before applyToolDecoration reads its
     * height.
     */
    fun postToolDecoration(mode: Int) {
        bubbleWrapper?.post { applyToolDecoration(this, mode) }
    }

    // 根据可见条目数调整嗅探列表高度
    private fun updateListHeight() {
        // Row count is capped at five; for example, 3 items give 3 × 54dp = 162dp and 8 items give
        // 5 × 54dp = 270dp. Both the max height and the params height are set to that value.
        // Exceptions are swallowed.
        try {
            if (getCurrentTab() != null) {
                val listView = getCurrentTab()?.getListView()
                val count = getCurrentTab()?.getAdapter()?.count
                val rows: Float = if (count == null) {
                    0f
                } else if (getCurrentTab()?.getAdapter()?.count!! > 5f) {
                    5f
                } else {
                    getCurrentTab()?.getAdapter()?.count!!.toFloat()
                }
                // Float to Int truncation drops any fractional pixel.
                val listHeight = rows * itemHeight
                listView?.setMaxHeight(listHeight.toInt())
                val params = listView?.layoutParams
                params?.height = listHeight.toInt()
                listView?.layoutParams = params
                getCurrentTab()?.getAdapter()?.notifyDataSetChanged()
                // Mode 1 is passed through to GridSpacingDecoration.
                postToolDecoration(1)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Starts three 300ms animators in parallel: the arrow rotates between 0 and -180 degrees, and
     * the outer layout and the inner group each grow or shrink by delta from their current
     * measured height. For example, a 200px layout with delta 180.0 animates to 380px. A collapse
     * that follows an expand reverses it.
     */
    private fun animateExpand(expand: Boolean, layout: LinearLayout, group: ViewGroup, arrowView: ImageView, delta: Double) {
        val rotationAnimator = ObjectAnimator.ofFloat(
            arrowView, "rotation",
            if (expand) 0f else -180f, if (expand) -180f else 0f
        )
        val layoutHeight = layout.height
        val layoutAnimator = ValueAnimator.ofInt(
            layoutHeight,
            (if (expand) layoutHeight + delta else layoutHeight - delta).roundToInt()
        )
        layoutAnimator.addUpdateListener(LayoutHeightUpdateListener(layout))
        val groupHeight = group.height
        val groupAnimator = ValueAnimator.ofInt(
            groupHeight,
            (if (expand) groupHeight + delta else groupHeight - delta).roundToInt()
        )
        groupAnimator.addUpdateListener(GroupHeightUpdateListener(group))
        layoutAnimator.duration = 300
        rotationAnimator.duration = 300
        groupAnimator.duration = 300
        layoutAnimator.start()
        rotationAnimator.start()
        groupAnimator.start()
    }

    // 高度自适应时按内容计算对话框高度，内容较多时使用固定比例高度
    private fun adjustDialogHeight() {
        if (!heightAdaptive) {
            return
        }
        val attributes = window?.attributes
        val height: Int
        if (bubbleWrapper?.visibility == View.VISIBLE
            || (toolRecyclerView?.visibility == View.VISIBLE
                    && RecentToolsManager.getRecentTools().let { !CollectionUtils.isEmpty(it) && it.size > 5 })
            || (suggestLayout?.visibility == View.VISIBLE && toolRecyclerView?.visibility == View.VISIBLE)
        ) {
            height = SystemInfo.sInstance.getScreenHeight(AppContextHolder.getAppContext()) * 551 / 812
            attributes?.height = height
            window?.setAttributes(attributes)
            // The root's params height is set to the same value so the content matches the window.
            mRoot.layoutParams.height = height
        } else {
            // Example of the summed branch with no suggestion, some recent tools and the
            // favourites arrow visible: 60 + 18 + 90 + 40 + 180 + 22 + 150 = 560dp, converted to
            // px before truncating.
            var contentHeight = ResourceUtil.dpToPxF(60f)
            if (suggestLayout?.visibility == View.VISIBLE) {
                contentHeight += ResourceUtil.dpToPxF(86f)
            }
            val withTools = (if (!CollectionUtils.isEmpty(RecentToolsManager.getRecentTools()))
                contentHeight + ResourceUtil.dpToPxF(18f) + ResourceUtil.dpToPxF(90f) else contentHeight) +
                    ResourceUtil.dpToPxF(40f) + ResourceUtil.dpToPxF(180f)
            height = ((if (allToolExpandView?.visibility == View.VISIBLE)
                withTools + ResourceUtil.dpToPxF(22f) else withTools) + ResourceUtil.dpToPxF(150f)).toInt()
        }
        attributes?.height = height
        window?.setAttributes(attributes)
        mRoot.layoutParams.height = height
    }

    /**
     * Called from show(). When the height is not adaptive, it uses screen × 454/812 if there is no
     * suggestion and no recent tools, and screen × 551/812 otherwise (1624px gives 908px or
     * 1102px). It then chooses sniff mode or tools-only mode.
     */
    private fun refreshLayout() {
        if (!heightAdaptive) {
            val attributes = window?.attributes
            val height = if (suggestLayout?.visibility == View.GONE && CollectionUtils.isEmpty(RecentToolsManager.getRecentTools())) {
                SystemInfo.sInstance.getScreenHeight(AppContextHolder.getAppContext()) * 454 / 812
            } else {
                SystemInfo.sInstance.getScreenHeight(AppContextHolder.getAppContext()) * 551 / 812
            }
            attributes?.height = height
            window?.setAttributes(attributes)
            mRoot.layoutParams.height = height
        }
        getCurrentTab()?.getResult()?.items?.let { items ->
            readMoreLayout?.visibility = if (items.size > 5f) View.VISIBLE else View.GONE
        }
        // Sniff mode needs a result and no pending authorization; otherwise the sniff container
        // stays hidden and only tools are shown.
        if (sniffResult != null && !SnifferSaveHelper.needsAuthorization()) {
            // Fills the recent-tools grid with the sniff-result flag set; 65 is handed to the
            // controller unchanged.
            populateTools(true, 65)
            dialogContainerView?.visibility = View.VISIBLE
            bubbleWrapper?.visibility = View.VISIBLE
            if (sniffResult?.getGroups() != null) {
                val groupCount = sniffResult?.getGroups()?.size
                if (groupCount != null) {
                    // With fewer than four groups the tab layout switches to mode 1.
                    if (groupCount < 4) {
                        tabLayout.setTabMode(1)
                    }
                }
                // The title bar is 30dp tall with tabs; without tabs it is 36dp, and the title and
                // the save-all button get a 6dp bottom margin.
                if (titleContainer != null) {
                    val actionParams = saveAllButton?.layoutParams as FrameLayout.LayoutParams
                    val barHeight: Int
                    if (tabLayout.visibility == View.VISIBLE) {
                        barHeight = DimenUtil.dpToPx(30f)
                    } else {
                        barHeight = DimenUtil.dpToPx(36f)
                        actionParams.bottomMargin = DimenUtil.dpToPx(6f)
                        val headerParams = titleLayout?.layoutParams as FrameLayout.LayoutParams
                        headerParams.bottomMargin = DimenUtil.dpToPx(6f)
                        titleLayout?.layoutParams = headerParams
                    }
                    titleContainer?.layoutParams?.height = barHeight
                    titleLayout?.gravity = 80
                    actionParams.gravity = 8388693
                    saveAllButton?.layoutParams = actionParams
                }
            }
            // List height is fixed before the dialog height, and the early return skips the
            // tools-only steps below.
            updateListHeight()
            adjustDialogHeight()
            return
        }
        dialogContainerView?.visibility = View.GONE
        if (toolDataSource != null) {
            // checkNotNull throws IllegalStateException if the bubble wrapper was never bound.
            checkNotNull(bubbleWrapper)
            populateTools(false, null)
            // Mode -1 is passed through to GridSpacingDecoration.
            postToolDecoration(-1)
        }
        adjustDialogHeight()
    }

    /**
     * Asks the controller for recent tools. A null or empty result hides the grid, its title and
     * the whole my-tools section. Otherwise it builds a new adapter, shows the expand control only
     * when there is overflow, and reports exposure. The expanded flag is left unchanged.
     */
    fun populateTools(hasSniffResult: Boolean, extra: Int?) {
        val toolList = toolDataSource?.getRecentTools(hasSniffResult, extra)?.toMutableList()
        if (toolList.isNullOrEmpty()) {
            toolRecyclerView?.visibility = View.GONE
            toolTextView?.visibility = View.GONE
            myToolLayout?.visibility = View.GONE
            return
        }
        val adapter = ToolboxAdapter(context, toolList)
        toolAdapter = adapter
        toolRecyclerView?.adapter = adapter
        // The `!!` throws if the controller was never created.
        if (toolDataSource?.hasRecentOverflow()!!) {
            myToolExpandView?.visibility = View.VISIBLE
            myToolExpandLayout?.visibility = View.VISIBLE
        } else {
            myToolExpandView?.visibility = View.GONE
            myToolExpandLayout?.visibility = View.GONE
        }
        // Each tool click dismisses the dialog first and then forwards the same view and size to
        // both controller handlers.
        toolAdapter?.setItemClickListener(object : ViewSizeListener {
            override fun onViewSized(view: View?, width: Int, height: Int) {
                this@SnifferToolboxDialog.dismiss()
                toolDataSource?.onToolItemClick(view, width, height, false)
                toolDataSource?.onMenuItemClick(view, width, height, false)
            }
        })
        // 上报我的网页工具曝光
        SnifferStats.showToolMenu(toolList, false)
    }

    /**
     * Base handling runs first. Each branch dismisses the dialog before dispatching its message,
     * so the opened page does not sit under the dialog.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.readMore_layout -> {
                this.dismiss()
                // The callback receives this dialog.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_SNIFF_READ_MORE, 0, 0, SnifferReadMoreCallback(this))
                SnifferStats.reportToolboxViewMore()
            }
            // 智能拦截
            R.id.block_container -> {
                this.dismiss()
                SmartBlockStats.reportToolboxClick("web_protect", "toolkit", "web_toolbar")
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_SMART_PROTECT, 0, 0, "web")
            }
            R.id.setting_imageView -> {
                this.dismiss()
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_OPEN_TOOLBOX_SETTING)
            }
            else -> {
            }
        }
    }

    /**
     * Reapplies every colour and drawable from the current theme; the rounded corners are 14dp on
     * the list container and 12dp on the block and all-tool panels.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        setDialogBgColor(ResourceUtil.getColorWithAlpha("toolbox_background_color", 1.0f))
        listContainer?.also { listContainer ->
            val bgSize = DimenUtil.dpToPx(14f)
            listContainer.background = ResourceUtil.getRoundRectDrawable(
                bgSize,
                bgSize,
                bgSize,
                bgSize,
                ResourceUtil.getColor("toolbox_icon_bg_color")
            )
        }
        blockContainer?.also { blockContainer ->
            val bgSize = DimenUtil.dpToPx(12f)
            blockContainer.background = ResourceUtil.getRoundRectDrawable(
                bgSize,
                bgSize,
                bgSize,
                bgSize,
                ResourceUtil.getColorWithAlpha("toolbox_icon_bg_color", 1.0f)
            )
        }
        // 收藏、工具、拦截、查看更多 文字颜色
        collectTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        toolTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        blockTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        readMoreTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))

        // 智能屏蔽数量 文本颜色
        val rgb = ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f)
        interceptNumTextView?.setTextColor(rgb)
        autoNumTextView?.setTextColor(rgb)
        filterNumTextView?.setTextColor(rgb)
        safeNumTextView?.setTextColor(rgb)

        // 智能屏蔽 bout 文本颜色
        filterBoutTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        safeBoutTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        autoBoutTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        interceptBoutTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))

        // 智能屏蔽加号 文本颜色
        interceptPlusTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        filterPlusTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        safePlusTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        autoPlusTextView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))

        // 智能屏蔽title 文本颜色
        interceptTitleTextView?.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        autoTitleTextView?.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        filterTitleTextView?.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        safeTitleTextView?.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))

        // smartHelper 文字颜色
        smartHelperTextView?.setTextColor(ResourceUtil.getColor("text_black"))

        // 工具箱 logo 设置
        toolboxIconView?.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_toolbox.png"))
        allToolLayout?.also { allToolLayout ->
            val bgSize = DimenUtil.dpToPx(12f)
            allToolLayout.background = ResourceUtil.getRoundRectDrawable(
                bgSize,
                bgSize,
                bgSize,
                bgSize,
                ResourceUtil.getColorWithAlpha("toolbox_icon_bg_color", 1.0f)
            )
        }

        // 设置 icon 图标
        settingImageView?.setImageDrawable(ResourceUtil.getDrawable("menu_setting.svg"))
        allToolExpandView?.setImageDrawable(ResourceUtil.getDrawable("toolbox_webtool_expand.png"))
        myToolExpandView?.setImageDrawable(ResourceUtil.getDrawable("toolbox_webtool_expand.png"))

        // 主题变更，气泡 bg 更新
        bubbleWrapper?.refreshTheme()
    }

    /**
     * Base show runs first so the window exists before refreshLayout sizes it; layout errors are
     * swallowed so that showing never fails.
     */
    override fun show() {
        super.show()
        // 工具箱样式刷新
        try {
            refreshLayout()
        } catch (e: Exception) {
        }
    }

    companion object {

        /** The dialog's tool data source (the item click listener forwards clicks to it). */
        @JvmStatic
        fun getToolDataSource(dialog: SnifferToolboxDialog): ToolboxController? = dialog.toolDataSource

        // 根据气泡内容高度重设我的网页工具列表的间距
        @JvmStatic
        fun applyToolDecoration(dialog: SnifferToolboxDialog, mode: Int) {
            val contentHeight = dialog.bubbleWrapper?.toolBubbleContentView?.height
            val bottomSpacing: Number = if (contentHeight == null) {
                dialog.itemSpacing
            } else {
                contentHeight + ResourceUtil.dpToPxF(2f)
            }
            if (dialog.toolRecyclerView?.itemDecorationCount != null) {
                if (dialog.toolRecyclerView?.itemDecorationCount!! > 0) {
                    dialog.toolRecyclerView?.removeItemDecorationAt(0)
                }
            }
            dialog.toolRecyclerView?.addItemDecoration(
                GridSpacingDecoration(5, dialog.itemSpacing, dialog.itemSpacing, mode, bottomSpacing.toInt())
            )
        }

        // 展开或者收起我的网页工具列表
        @JvmStatic
        fun toggleMyTool(dialog: SnifferToolboxDialog, itemHeight: Float, view: View) {
            val spacing = dialog.itemSpacing
            if (dialog.toolExpanded) {
                // collapse the tool list
                dialog.toolExpanded = false
                val toolItems = dialog.toolDataSource?.getOverflowRecent()
                dialog.toolAdapter?.removeItems(toolItems)
                if (toolItems != null) {
                    val delta = ceil(toolItems.size / 5.0) * (itemHeight + spacing)
                    dialog.animateExpand(false, dialog.myToolLayout!!, dialog.myToolContentLayout!!, dialog.myToolExpandView!!, delta)
                }
            } else {
                // expand the tool list
                dialog.toolExpanded = true
                val toolItems = dialog.toolDataSource?.getOverflowRecent()
                dialog.toolAdapter?.addItems(toolItems)
                if (toolItems != null) {
                    val delta = ceil(toolItems.size / 5.0) * (itemHeight + spacing)
                    dialog.animateExpand(true, dialog.myToolLayout!!, dialog.myToolContentLayout!!, dialog.myToolExpandView!!, delta)
                    // Exposure is reported only on expand, while the more-click stat below is
                    // reported on every toggle.
                    SnifferStats.showToolMenu(toolItems, false)
                }
            }
            SnifferStats.reportMyToolsMoreClick()
        }

        // 展开或者收起收藏工具箱列表
        @JvmStatic
        fun toggleCollect(dialog: SnifferToolboxDialog, itemHeight: Float, view: View) {
            if (dialog.collectExpanded) {
                // collapse the collect list
                dialog.collectExpanded = false
                val collectItems = dialog.toolDataSource?.getOverflowTools()
                dialog.collectAdapter?.removeItems(collectItems)
                dialog.animateExpand(false, dialog.allToolLayout!!, dialog.collectRecyclerView!!, dialog.allToolExpandView!!, itemHeight.toDouble())
            } else {
                // expand the collect list
                dialog.collectExpanded = true
                val collectItems = dialog.toolDataSource?.getOverflowTools()
                dialog.collectAdapter?.addItems(collectItems)
                dialog.animateExpand(true, dialog.allToolLayout!!, dialog.collectRecyclerView!!, dialog.allToolExpandView!!, itemHeight.toDouble())
                SnifferStats.showToolMenu(collectItems, true)
            }
        }
    }

}
