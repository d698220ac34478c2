/*
 * Builds the task center window, with one pager page and one tab for each server config from
 * AgentServerIdManager. Every page is an AiAgentTaskTabView, and all of them share one
 * AiTaskViewModel. The init block inflates the layout, builds the pages and tabs, and starts on
 * the page whose config holds initialServerId. Tab taps reach the pager through
 * TabSelectedListener. Swipes come back through onPageSelected, which keeps currentPageIndex
 * current and asks each page to load. Any signal from the view model sets dataLoaded, and on exit
 * that flag decides whether the task panel is refreshed before the window is popped.
 */
package com.alrivik.feature.aiagenttask

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bririlin.browser.R
import com.alrivik.feature.aiagenttask.cms.AgentServerIdManager
import com.alrivik.ui.DefaultWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TitleBar
import com.alrivik.ui.widget.tablayout.ProTabLayout
import com.alrivik.ui.widget.viewpager.ProViewPager
import com.alrivik.ui.widget.viewpager.SafeViewPager
import com.ucweb.common.util.thread.ThreadManager
import app.stat4.PageIdentity
import app.stat4.SpmUtils
import app.sysinfo.DimenUtil

/**
 * ai任务中心列表父页面
 */
@SuppressLint("ViewConstructor")
class AiAgentTaskWindow constructor(
    context: Context,
    private val windowManager: WindowManager2,
    val entry: String,
    private val initialServerId: String?
) : DefaultWindow(context), WindowCallbacks, PageIdentity, ProViewPager.PageChangeListener {

    /**
     * Java callers see this property's getter as getTaskContentView rather than getContentView.
     */
    @get:JvmName("getTaskContentView")
    val contentView: View
    val viewPager: SafeViewPager
    val tabLayout: ProTabLayout
    private val pages: MutableList<AiAgentTaskPageItem> = ArrayList()
    /**
     * Index of the shown page. Init sets it from initialServerId and onPageSelected updates it.
     * onThemeChanged uses it to pick the selected tab style, and onWindowStateChange uses it to
     * pick the page to refresh.
     */
    private var currentPageIndex: Int
    /**
     * Set by setOnTaskDataChange. onWindowExitEvent only checks whether it is present.
     */
    private var taskDataChangeListener: AiAgentEmptyMarker? = null
    /**
     * Starts false, becomes true on the first signal from the view model, and is never reset.
     */
    private var dataLoaded = false

    private var dataViewModel: AiTaskViewModel? = null

    /**
     * Any emission sets the flag, whatever its Boolean value.
     */
    private val dataObserver = Observer<Boolean> { aBoolean -> dataLoaded = true }

    init {
        val layoutInflater = LayoutInflater.from(context)
        contentView = layoutInflater.inflate(R.layout.layout_ai_agent_window, this, false)
        viewPager =
            contentView.findViewById<SafeViewPager>(R.id.viewPager)
        tabLayout =
            contentView.findViewById<ProTabLayout>(R.id.proTabLayout).apply {
                setTabTextColors(
                    ResourceUtil.getColor("Text_Black"),
                    ResourceUtil.getColor("Button_Blue")
                )
                setDrawBottomLine(false)
                setTabMode(0)
                setTabTextSize(ResourceUtil.convertDipToPixels(12.0f).toFloat())
                setRequestedTabMinWidth(DimenUtil.dpToPx(44f))
                setTabPaddingTopBottom(DimenUtil.dpToPx(4.0f), DimenUtil.dpToPx(4.0f))
                setTabPaddingStartEnd(DimenUtil.dpToPx(10f))
            }

        setWindowNickName("AiAgentTaskWindow")
        setWindowCallBacks(this)
        setEnableSwipeGesture(false)
        mTitleBar.setTitle("任务中心")
        viewPager.addOnPageChangeListener(this)
        // One view model is shared by every tab page. observeForever has no lifecycle owner, so
        // onDetachedFromWindow removes the observer again.
        dataViewModel = AiTaskViewModel()
        dataViewModel?.signal?.observeForever(dataObserver)

        val serverConfigs = AgentServerIdManager.getInstance().getServerConfigs()
        currentPageIndex = 0
        for ((index, serverConfig) in serverConfigs.withIndex()) {
            val title = serverConfig.title
            val aiAgentTaskTabView = AiAgentTaskTabView(
                getContext(), dataViewModel!!, serverConfig.serverIds, serverConfig,
                entry
            )
            pages.add(AiAgentTaskPageItem(title, aiAgentTaskTabView))
            // The last config whose serverIds contain initialServerId wins. With a null or empty
            // id, or no match, page 0 stays current. For example, with configs A, B and C and the
            // id only in B, the index is 1.
            if (!initialServerId.isNullOrEmpty() && serverConfig.serverIds.contains(initialServerId)) {
                currentPageIndex = index
            }
        }

        viewPager.setAdapter(AiAgentTaskPagerAdapter(pages))
        // 保留所有页面，切换时不重建
        viewPager.setOffscreenPageLimit(pages.size - 1)

        for ((index, page) in pages.withIndex()) {
            val tab: ProTabLayout.Tab = tabLayout.newTab().also {
                it.setText(page.title)
            }
            tabLayout.addTab(tab)
            // The cast relies on tabs being laid out with LinearLayout params. The outer edges get
            // 20dp and each tab after the first gets 10dp on its left. With three tabs the left
            // margins are 20, 10, 10 and the right margins 0, 0, 20; a single tab gets 20dp on
            // both sides.
            val layoutParams = tab.view.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin =
                if (index == 0) DimenUtil.dpToPx(20f) else DimenUtil.dpToPx(10f)
            layoutParams.rightMargin =
                if (index != pages.size - 1) 0 else DimenUtil.dpToPx(20f)
            // Tab 0 is styled as selected here. The onThemeChanged call at the end of init
            // restyles every tab by currentPageIndex.
            updateTabStyle(tab, index == 0)
        }
        // The listener looks up serverConfigs by tab position, which works because tabs are added
        // one per config in the same order.
        tabLayout.setOnTabSelectedListener(TabSelectedListener(this, serverConfigs))
        viewPager.setCurrentItem(currentPageIndex)
        // the pager reports no selection for the page it already shows (index 0): load that one here
        (pages.getOrNull(currentPageIndex)?.view as? AiAgentTaskTabView)?.loadIfNeeded()
        setContentView(contentView)
        // Applies the theme colors to the window, bars, pages and tabs right after the content
        // view is set.
        onThemeChanged()
        // The tab-show stat is reported off the constructing thread through ThreadManager.execute.
        ThreadManager.execute {
            AiTaskStatReporter.reportTabShow(serverConfigs, entry)
        }
    }

    /**
     * Gives a tab a 6dp rounded background: light blue at 0.8 alpha when selected, the white page
     * color otherwise. A null tab is ignored. It is called from init, onThemeChanged and
     * TabSelectedListener.
     */
    internal fun updateTabStyle(tab: ProTabLayout.Tab?, isSelected: Boolean) {
        if (isSelected) {
            tab?.let {
                val radius = DimenUtil.dpToPx(6f)
                val shapeDrawable: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
                    radius, radius, radius, radius, ResourceUtil.getColorWithAlpha(
                        "Button_LightBlue", 0.8f
                    )
                )
                it.view.background = shapeDrawable
            }
        } else {
            tab?.let {
                val radius = DimenUtil.dpToPx(6f)
                it.view.background = ResourceUtil.getRoundRectShapeDrawable(
                    radius, radius, radius, radius, ResourceUtil.getColor(
                        "OnPage_Bg_White1"
                    )
                )
            }
        }
    }


    /**
     * On state flag 17 only the current page is refreshed. The bounds check keeps an empty page
     * list from throwing.
     */
    override fun onWindowStateChange(target: AbsWindow, stateFlag: Byte) {
        if (stateFlag.toInt() == 17) {
            if (currentPageIndex < pages.size) {
                val aiAgentTaskTabView = pages[currentPageIndex].view as AiAgentTaskTabView
                aiAgentTaskTabView.refresh()
            }
        }
    }

    /**
     * AiAgentTaskManager refreshes its panel only when the view model has signalled at least once
     * and a listener has been set. The window is popped in every case.
     */
    override fun onWindowExitEvent(withAnimation: Boolean) {
        if (dataLoaded) {
            taskDataChangeListener?.let {
                AiAgentTaskManager.instance.refreshPanel()
            }
        }

        windowManager.popWindow(withAnimation);
    }

    /**
     * The title bar's back arrow exits the same way, through the window callbacks, with animation.
     */
    override fun onClickLeft(titleBar: TitleBar, v: View, type: TitleBar.LeftItem?) {
        getUICallbacks().onWindowExitEvent(true)
    }

    override fun onClickRight(titleBar: TitleBar, view: View, typeRight: TitleBar.RightItem) {}

    override fun onWindowKeyEvent(
        target: AbsWindow,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Back is handled and consumed only on key release. Every other key or action returns
        // false, so it is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true
        }
        return false
    }

    /**
     * Reapplies theme colors to the window, status bar and title bar, then passes the change to
     * every tab page. Last it restyles all tabs, treating currentPageIndex as the selected one.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey"))
        mStatusBarParam.setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey"))
        mTitleBar.onThemeChanged()
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"))
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"))
        mTitleBar.getView().setBackgroundColor(ResourceUtil.getColor("Page_Bg_Grey"))
        for (pageItem in pages) {
            val view = pageItem.view
            if (view is AiAgentTaskTabView) {
                view.onThemeChanged()
            }
        }

        tabLayout.setTabTextColors(
            ResourceUtil.getColor("Text_Black"),
            ResourceUtil.getColor(
                "Button_Blue"
            )
        )
        val tabCount = tabLayout.getTabCount()
        for (index in 0 until tabCount) {
            val tab1 = tabLayout.getTabAt(index)
            updateTabStyle(tab1, index == currentPageIndex)
        }
    }

    /**
     * Returns the window under the current top window; the given view is not used.
     */
    override fun onGetViewBehind(view: View): View {
        return windowManager.getWindowBehind(windowManager.getCurrentWindow())
    }

    override fun popBackgroundWindow(abs: AbsWindow) {}

    override fun getPageName(): String {
        return "page_ai_tasklist"
    }

    override fun getSpm(): String {
        return SpmUtils.of("30143010")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Matches the observeForever call in init. Without it, the shared view model's observer
        // would keep a reference to this window.
        dataViewModel?.unobserveSignal(dataObserver)
    }

    /**
     * Keeps currentPageIndex in step with swipes and asks the newly shown page to load. It also
     * selects the matching tab, which fires TabSelectedListener. The isSelected check skips tabs
     * that are already selected, such as after a tab tap.
     */
    override fun onPageSelected(position: Int) {
        currentPageIndex = position
        val item = pages[position].view as AiAgentTaskTabView
        item.loadIfNeeded()

        val tab = tabLayout.getTabAt(position)
        if (tab != null && !tab.isSelected()) {
            tab.select(false)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * 当前窗口状态改变，会刷新任务中心气泡按钮
     */
    fun setOnTaskDataChange(listener: AiAgentEmptyMarker) {
        this.taskDataChangeListener = listener
    }

}
