/*
 * Shows the AI tool section of the history window: a horizontal row of tool-type tabs above a
 * date-grouped list of AI history items fetched for the logged-in account. Loads go through
 * loadHistory, which builds an AiToolHistoryRequest for the selected tab's toolId, groups the
 * response by day with the search keyword, and then either fills the list through showListView or
 * shows an empty view; when logged out it shows the empty view without any request. Tab taps,
 * successful deletes, login changes and history-count changes all lead back to a reload, mostly
 * through selectTab and refreshWithKeyword, which keep searchKeyword as shared state. The tab row
 * and list view are created lazily on first need and afterwards only get new data, while edit,
 * select-all and empty state are reported back to the owning HistoryWindow.
 */
package com.alrivik.feature.bookmarkhis.history.aitool

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.bookmarkhis.history.HistoryStats as HistoryStatHelper
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeCmsData.AiToolHistoryTypeBean
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeConfigStore
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolRequestPerformerEnum
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryDeleteRequest
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean.HistoryItem
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryView
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean
import app.aitool.AiToolHistoryFilter
import app.aitool.AiToolHistoryPresenter
import aitool.AiToolItemListener
import app.aitool.AiToolListener
import aitool.AiToolScrollStatusListener
import app.history.InputHistoryManager
import app.history.InputHistoryManager.HistoryListener
import app.history2.HistoryStats
import app.prefs2.PrefsUtil
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import ai.request.AiRequestBase
import ai.request.AiToolHistoryRequest
import history.search.SearchHistoryManager
import history.search.SearchHistoryManager.DateGroupedList
import message.EventDispatcher
import message.MessageIds
import cms.PelreTo
import collection.CollectionUtils
import assertion.AssertUtil
import scroll.ScrollIdleNotifier

/**
 * Passes itself as the host to the presenter and to the item, tab and scroll listeners built
 * below, and overrides onLoginStatusChange from AiToolListener to reload from scratch.
 */
@SuppressLint("ViewConstructor")
class AiToolView(
    context: Context,
    windowManager: WindowManager2,
    historyWindow: HistoryWindow
) : BaseHistoryView(
    context, windowManager, historyWindow
), AiToolListener {
    /**
     * Handles the context menu, the delete dialog and the account message; the same instance is
     * used for the whole life of the view.
     */
    private val loginGuideHelper: AiToolHistoryPresenter = AiToolHistoryPresenter(
        context, this
    )
    /**
     * Keyword of the last list shown or refresh asked for; selectTab and the count listener reuse
     * it so a reload keeps the current search filter.
     */
    private var searchKeyword: String? = null
    /**
     * Set only when a load returns non-empty data, so an empty or failed first load makes every
     * later onShow call request again.
     */
    private val hasLoaded = AtomicBoolean(false)
    private var entry: String? = null
    /**
     * Last grouped result from loadHistory; null after a failed request or when logged out, and
     * showHistoryList never updates it.
     */
    private var currentData: DateGroupedList<HistoryItem>? = null

    private var tabRecyclerView: RecyclerView? = null
    private var tabAdapter: AiToolHistoryAdapter? = null
    private var tabBeans: List<AiToolHistoryTypeBean?>? = null //ai tab列表
    private var selectedTab: AiToolHistoryTypeBean? = null //选中的tab
    private var historyAdapter: AiToolHistoryAdapter2? = null
    /**
     * Any change in the InputHistoryManager count reloads this view with the current keyword.
     */
    private val mLoginStatusListener: HistoryListener = object : HistoryListener {
        override fun onCountChanged(count: Int) {
            refreshWithKeyword(searchKeyword)
        }
    }
    /**
     * Only when this equals "ai_tool" does loadHistory enable the request toast and
     * reportItemExposure send anything.
     */
    private var currentTabType: String? = null

    init {
        orientation = LinearLayout.VERTICAL
        val historyManager: InputHistoryManager = InputHistoryManager.getInstance()
        AssertUtil.checkNotNull(mLoginStatusListener)
        // Registration is posted to ThreadManager, and onDetachedFromWindow posts the matching
        // removal the same way.
        ThreadManager.post { InputHistoryManager.doAddListener(historyManager, mLoginStatusListener) }
    }

    //历史记录删除项
    fun deleteItem(aiHistoryItem: AiHistoryViewData?) {
        if (aiHistoryItem == null) return
        if (selectedTab == null) return
        val performerType = AiToolRequestPerformerEnum.DELETE
        // The when receives a fixed DELETE value, so it always builds an
        // AiToolHistoryDeleteRequest and the cast on the next line cannot fail.
        val performer: AiRequestBase = when (performerType) {
            AiToolRequestPerformerEnum.HISTORY -> AiToolHistoryRequest()
            AiToolRequestPerformerEnum.DELETE -> AiToolHistoryDeleteRequest()
        }
        val deleteRequest = performer as AiToolHistoryDeleteRequest
        deleteRequest.fromHistoryItem(aiHistoryItem)
        // Only a Boolean true result refreshes; false, null or any other result leaves the list
        // and selection as they are.
        deleteRequest.submitDelete { t: Any? ->
            //删除成功，刷新列表
            if (t is Boolean && t as Boolean) {
                // Re-selecting the current tab resets edit state, clears selection and reloads
                // with the current keyword, so the deleted row disappears.
                selectTab(selectedTab)
                mHistoryWindow.updateSelectAllState()
            }
        }

    }

    //历史记录删除项
    fun deleteCheckedItem() {
        // Without an adapter no list was ever shown, so there is nothing checked to delete.
        val adapter = historyAdapter ?: return
        if (selectedTab == null) return
        val selectItem = adapter.selectItem
        val performerType = AiToolRequestPerformerEnum.DELETE
        val performer: AiRequestBase = when (performerType) {
            AiToolRequestPerformerEnum.HISTORY -> AiToolHistoryRequest()
            AiToolRequestPerformerEnum.DELETE -> AiToolHistoryDeleteRequest()
        }
        val deleteRequest = performer as AiToolHistoryDeleteRequest
        // Passes the adapter's current selection as it stands; the list is not refreshed until the
        // server confirms.
        deleteRequest.fromHistoryItems(selectItem)
        deleteRequest.submitDelete { t: Any? ->
            //删除成功，刷新列表
            if (t is Boolean && t as Boolean) {
                selectTab(selectedTab)
                mHistoryWindow.updateSelectAllState()
            }
        }

    }


    fun getHistoryAdapter(): AiToolHistoryAdapter2? {
        return historyAdapter
    }

    fun handleEditMode() {
        // mCanEnterEditMode comes from the base view; when it is false this call acts as leaving
        // edit mode and also clears every checkbox.
        if (mCanEnterEditMode) {
            // 表明进入编辑状态
            mHistoryListView?.enterEditMode()
        } else {
            //退出编辑状态
            quitEditModel()
            historyAdapter?.unSelectAll()
        }
    }


    fun handleSelectAll() {
        val adapter = historyAdapter ?: return
        // Toggles: a full selection is cleared, anything less becomes a full selection.
        if (adapter.isSelectAll) {
            adapter.unSelectAll()
        } else {
            adapter.setSelectAll()
        }
    }

    fun isEmpty(): Boolean {
        // Emptiness is judged by SearchHistoryManager's allHistory collection.
        return CollectionUtils.isEmpty(SearchHistoryManager.getInstance().allHistory)
    }

    fun isSelect(): Boolean {
        val historyAdapter = historyAdapter ?: return false
        val historyData = historyAdapter.historyData
        if (historyData != null) {
            val size = historyData.mDates.size
            // Walks each date group in order and returns at the first selected item; an empty or
            // null group is skipped, but a null item inside a group throws.
            for (i in 0 until size) {
                val historyByGroup = historyAdapter.historyData.getHistoryByGroup(i)
                if (historyByGroup != null && !historyByGroup.isEmpty()) {
                    for (history in historyByGroup) {
                        if (history!!.isSelected()) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }


    fun isSelectAll(): Boolean {
        val historyAdapter = historyAdapter ?: return false
        return historyAdapter.isSelectAll
    }

    fun onShow(fromInit: Boolean) {
        // The first show always loads with no keyword; later shows only re-report the cached state
        // without a request.
        if (!hasLoaded.get()) {
            //默认界面
            loadHistory(null)
        } else if (fromInit) {
            // With fromInit, the tab's empty flag comes from currentData alone, so a null or empty
            // cache reports empty even if the list still shows older rows.
            val data = currentData
            if (data != null && !data.isEmpty()) {
                mHistoryWindow.onTabContentNotEmpty("ai_tool")
            } else {
                mHistoryWindow.onTabContentEmpty("ai_tool")
            }
        }
    }

    fun onItemClick(item: AiHistoryViewData?, position: Int) {
        // Hides the keyboard before opening the page so it does not stay over the new window.
        SystemUtil.hideInputMethod(context, this)
        if (item != null && item.data != null) {
            val data = item.data
            if (data != null) {
                val url = data.redirectUrl
                val windowParams = WebWindowParams()
                // The item's redirectUrl is handed to the web window as its channel through the
                // OPEN_WEB_WINDOW message.
                windowParams.channel = url
                windowParams.progressStyle = 1
                EventDispatcher.getInstance().sendMessage(
                    MessageIds.OPEN_WEB_WINDOW, 0, 0,
                    windowParams
                )
            }
        }
        // bizId falls back to an empty string when the item, its data, bizInfo or bizId is null,
        // so the stat map always has the key.
        var bizId = ""
        if (item != null && item.data != null && item.data!!.bizInfo != null && item.data!!.bizInfo!!.bizId != null) {
            bizId = item.data!!.bizInfo!!.bizId!!
        }
        val url = getRedirectUrl(item)
        val subTabName = if (selectedTab != null) selectedTab!!.title else ""
        val statData: MutableMap<String?, String?> = HashMap()
        statData["biz_id"] = bizId
        statData["entry"] = entry
        statData["url"] = url
        statData["host"] = URLUtil.getHost(url)
        statData["main_tab"] = "ai"
        statData["sub_tab"] = subTabName
        // Position is sent as text; for example position 3 becomes "3".
        statData["index"] = "" + position
        StatAgent.onClick(HistoryStats.linkItemClick, statData)
    }

    fun onItemMenuClick(view: View?, item: AiHistoryViewData?, position: Int) {
        // The presenter gets the item even when it is null.
        loginGuideHelper.showItemContextMenu(item)
        // Reports through HistoryStats with "search" as its first argument and the window's
        // search-text flag.
        HistoryStats.reportLinkItemLongClick("search", mHistoryWindow.hasSearchText(), getRedirectUrl(item), position)
    }

    fun onItemSelectChanged(item: AiHistoryViewData?, isCheck: Boolean, checkedCount: Int) {
        // Only the select-all state is refreshed; the item, check flag and count are not used
        // here.
        mHistoryWindow.updateSelectAllState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val listener = mLoginStatusListener
        val historyManager: InputHistoryManager = InputHistoryManager.getInstance()
        AssertUtil.checkNotNull(listener)
        // Removal is posted like the registration in init, so both run on the ThreadManager post
        // path.
        ThreadManager.post { InputHistoryManager.doRemoveListener(historyManager, listener) }
    }

    override fun onLoginStatusChange(hasLogin: Boolean) {
        // Both empty views are hidden first so a stale empty page is not left up while the new
        // request is pending.
        hideEmptyViewInSearch()
        hideLottieEmptyView()
        // Reloads without a keyword, which drops any search filter that was in effect.
        loadHistory(null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // oldw is 0 on the first layout, so only a real width change after it rebinds rows; for
        // example 0 to 1080 is skipped, 1080 to 2340 rebinds.
        if (oldw > 0 && w != oldw) {
            historyAdapter?.notifyDataSetChanged()
        }
    }


    override fun onThemeChange() {
        super.onThemeChange()
        // Both adapters rebind so rows and tabs pick up the new theme resources.
        historyAdapter?.notifyDataSetChanged()
        tabAdapter?.notifyDataSetChanged()
    }

    override fun updateEmptyViewSkin() {
        if (mLottieEmptyView != null) {
            // Size comes from the shared default dimensions for the Lottie empty view.
            val width = ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width).toInt()
            val height = ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height).toInt()
            mLottieEmptyView.setAnimationRes(
                "lottie/empty_list_page/data_history.json",
                "lottie/empty_list_page/day/images", "lottie/empty_list_page/data_history.json",
                "lottie/empty_list_page/night/images", width, height
            )
            // Logged-in users get the plain empty text; logged-out users get a different text plus
            // a login button that sends the account message.
            if (AccountManager.getInstance().isLogin()) {
                mLottieEmptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_history_empty))
            } else {
                mLottieEmptyView.setText(ResourceUtil.getString(R.string.not_login_error_anim_page_history_empty))
                mLottieEmptyView.setActionButton(ResourceUtil.getString(R.string.not_login_error_anim_page_login_btn)
                ) { v: View? ->
                    loginGuideHelper?.sendAccountMessage()
                }
            }
        }
    }

    fun quitEditModel() {
        mHistoryListView?.quitEditMode()
    }

    fun onPageShow() {
        // Shows the login guide at most as many times as the CMS limit allows, counting shows in
        // prefs under HISTORY_GUIDE_TIME.
        if (!AccountManager.getInstance().isLogin()) {
            val guideTime = PrefsUtil.getInt(
                HISTORY_GUIDE_TIME, 0
            )
            // Limit defaults to 1, so with no CMS value the guide is sent on the first logged-out
            // page show, the stored count becomes 1, and later shows skip it.
            val guideCountConfig = PelreTo.getInt(
                "cms_ai_tool_login_guide_time", 1
            )
            if (guideTime < guideCountConfig) {
                loginGuideHelper?.sendAccountMessage()
                PrefsUtil.putInt(HISTORY_GUIDE_TIME, guideTime + 1)
            }
        }
        //未登录时显示空
        if (!AccountManager.getInstance().isLogin()) {
            // Reported empty right away because loadHistory will not request anything while logged
            // out.
            mHistoryWindow.onTabContentEmpty("ai_tool")
        }
        // Uses the selected tab, else the first configured type; with neither, no exposure is
        // reported.
        val tab: AiToolHistoryTypeBean? = if (selectedTab != null) {
            selectedTab
        } else {
            AiToolHistoryTypeConfigStore.getTypeList()?.let {
                if (it.isNotEmpty()) it[0] else null
            }
        }

        tab?.let {
            val subTabName = it.title
            val entry = entry
            val data: MutableMap<String?, String?> = HashMap()
            data["entry"] = entry
            data["sub_tab"] = subTabName
            data["main_tab"] = "ai"
            StatAgent.onExposure(HistoryStats.historyTabShow, data)
        }

    }

    fun setCurrentTabType(currentTabType: String?) {
        this.currentTabType = currentTabType
    }


    fun setEntry(entry: String?) {
        this.entry = entry
    }


    fun showDeleteDialog(syncBookMark: Boolean) {
        // In select-all mode the dialog gets the total item count, otherwise the number of checked
        // items; either is 0 when no adapter or data exists.
        val isSelectAll = isSelectAll()
        if (isSelectAll) {
            var totalCount = 0
            if (historyAdapter != null && historyAdapter!!.historyData != null) {
                totalCount = historyAdapter!!.historyData.count
            }
            loginGuideHelper.showDeleteDialog(true, syncBookMark, totalCount)
        } else {
            var selectCount = 0
            if (historyAdapter != null && !CollectionUtils.isEmpty(historyAdapter!!.selectItem)) {
                selectCount = historyAdapter!!.selectItem!!.size
            }
            loginGuideHelper.showDeleteDialog(false, syncBookMark, selectCount)
        }
    }

    fun showEmptyView() {
        // Tabs are built first so the tab row stays usable even when there are no items to list.
        showTabs()
        showEmptyViewWithLottieWithoutClear()
        mHistoryWindow.onTabContentEmpty("ai_tool")
    }

    override fun showEmptyViewWithLottieWithoutClear() {
        // Creates the empty view on first use, otherwise only re-skins it, which also refreshes
        // its login-dependent text.
        if (mLottieEmptyView == null) {
            newEmptyView()
        } else {
            updateEmptyViewSkin()
        }
        if (mLottieEmptyView != null) {
            mEmptyContainerView!!.visibility = VISIBLE
            mLottieEmptyView!!.visibility = VISIBLE
        }
        // The list is hidden, not removed, so a later showListView reuses it and makes it visible
        // again.
        if (mHistoryListView != null) {
            mHistoryListView!!.visibility = GONE
        }
    }


    private fun loadHistory(keyword: String?) {
        //未登录时显示空
        if (AccountManager.getInstance().isLogin()) {
            val performerType = AiToolRequestPerformerEnum.HISTORY
            // The when receives a fixed HISTORY value, so the cast below always succeeds.
            val performer: AiRequestBase = when (performerType) {
                AiToolRequestPerformerEnum.HISTORY -> AiToolHistoryRequest()
                AiToolRequestPerformerEnum.DELETE -> AiToolHistoryDeleteRequest()
            }
            val historyRequest = performer as AiToolHistoryRequest
            // Toast is on only when this section is the current history tab.
            historyRequest.setToastEnabled("ai_tool" == currentTabType)
            // A missing tab or null toolId sends an empty aiType.
            historyRequest.setAiType(if (selectedTab == null || selectedTab!!.toolId == null) "" else selectedTab!!.toolId!!)
            historyRequest.fetchHistory { t: Any? ->
                if (t is AiToolHistoryResponseBean) {
                    // The response is grouped by day with the keyword applied before anything is
                    // shown.
                    val data = AiToolHistoryFilter.groupByDay(keyword, t)
                    currentData = data
                    if (!data.isEmpty()) {
                        hasLoaded.set(true)
                        showListView(data, keyword)
                    } else {
                        // A blank keyword means the normal empty page; a non-blank one means the
                        // search-specific empty view.
                        if (TextUtils.isEmpty(keyword)) {
                            showEmptyView()
                        } else {
                            showEmptyViewInSearch()
                        }
                    }
                } else {
                    // A result that is not a response bean clears the cache and is handled like an
                    // empty result.
                    currentData = null
                    if (TextUtils.isEmpty(keyword)) {
                        showEmptyView()
                    } else {
                        showEmptyViewInSearch()
                    }
                }
            }
        } else {
            // Logged out: the cache is dropped and the empty view is shown without a request.
            currentData = null
            showEmptyView()
        }
    }

    /**
     * On the first call builds the tab row and list; on later calls only swaps the adapter's data,
     * then expands groups and decides between list and empty view.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showListView(groupedList: DateGroupedList<HistoryItem>, keyword: String?) {
        // Stored before anything else so later reloads reuse the keyword of the list now shown.
        this.searchKeyword = keyword
        hideEmptyViewInSearch()
        hideLottieEmptyView()
        if (mHistoryListView != null) {
            val adapter = historyAdapter
            if (adapter != null) {
                adapter.historyData = groupedList
                adapter.notifyDataSetChanged()
            }
        } else {
            // The tab row is added before the list so it sits above it in this vertical layout.
            showTabs()
            mHistoryListView = HistoryListView(context)
            historyAdapter = AiToolHistoryAdapter2(context, groupedList, this)

            mHistoryListView!!.setAdapter(historyAdapter)
            mHistoryListView!!.setVisibility(VISIBLE)
            // Returns false so the touch still reaches the list for scrolling after the keyboard
            // is hidden.
            mHistoryListView!!.setOnTouchListener(OnTouchListener { v, event ->
                SystemUtil.hideInputMethod(context, this@AiToolView)
                false
            })
            mHistoryListView!!.setOnScrollIdleListener { state -> ScrollIdleNotifier.getInstance().onScrollIdle(state) }
            mHistoryListView!!.setOnScrollStatusListener(AiToolScrollStatusListener(this))
            // Zero height with weight 1 makes the list fill whatever height the tab row leaves.
            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            )
            params.weight = 1f

            val margin = DimenUtil.dpToPx(10f)
            params.topMargin = margin
            addView(mHistoryListView, params)
            requestLayout()
            historyAdapter!!.setItemListener(AiToolViewListener(this))
        }

        // Every date group is expanded, so no group starts collapsed.
        for (i in 0 until historyAdapter!!.getGroupCount()) {
            mHistoryListView!!.expandGroup(i)
            mHistoryListView!!.setGroupIndicator(null)
        }
        historyAdapter!!.setSearchKeyword(keyword)
        mHistoryListView!!.setSelectedGroup(0)
        // Data from showHistoryList can be empty, so an empty result still switches to an empty
        // view here.
        if (historyAdapter!!.historyData.mDates.size == 0) {
            if (StringUtils2.isBlank(keyword)) {
                //非搜索状态下，重置到非编辑状态
                showEmptyView()
                // Outside search, an empty list also resets the window's edit state.
                mHistoryWindow.resetEditState()
            } else {
                showEmptyViewInSearch()
                mHistoryWindow.onTabContentEmpty("ai_tool")
            }
        } else {
            mHistoryListView!!.setVisibility(VISIBLE)
            mHistoryWindow.onTabContentNotEmpty("ai_tool")
        }

    }

    fun unSelectAll() {
        // Clears the adapter's selection and then refreshes the window's select-all control.
        historyAdapter?.unSelectAll()
        mHistoryWindow.updateSelectAllState()
    }

    fun showHistoryList(keyword: String?) {
        // Unlike loadHistory, logged-out calls do nothing, no toast flag is set, currentData and
        // hasLoaded stay unchanged, and non-response results are ignored.
        if (AccountManager.getInstance().isLogin()) {
            val performerType = AiToolRequestPerformerEnum.HISTORY
            val performer: AiRequestBase = when (performerType) {
                AiToolRequestPerformerEnum.HISTORY -> AiToolHistoryRequest()
                AiToolRequestPerformerEnum.DELETE -> AiToolHistoryDeleteRequest()
            }
            val historyRequest: AiToolHistoryRequest = performer as AiToolHistoryRequest
            historyRequest.setAiType(if (selectedTab == null || selectedTab!!.toolId == null) "" else selectedTab!!.toolId!!)
            historyRequest.fetchHistory { t: Any? ->
                if (t is AiToolHistoryResponseBean) {
                    val data = AiToolHistoryFilter.groupByDay(keyword, t)
                    showListView(data, keyword)
                }
            }
        }
    }

    private fun getRedirectUrl(item: AiHistoryViewData?): String? {
        // Returns an empty string when the item or its data is null, and null when the data's
        // redirectUrl is null.
        var redirectUrl: String? = ""
        if (item != null && item.data != null) {
            redirectUrl = item.data!!.redirectUrl
        }
        return redirectUrl
    }


    private fun showTabs() {
        //显示tab
        val list = AiToolHistoryTypeConfigStore.getTypeList()
        // Marks whether the row was created in this call, which is the only case that picks a
        // default tab.
        val newTab = AtomicBoolean(false)
        if (tabRecyclerView == null) {
            tabRecyclerView = RecyclerView(this.context)
            tabRecyclerView!!.layoutManager = LinearLayoutManager(this.context, HORIZONTAL, false)
            newTab.set(true)
            // Animation durations below are zeroed so tab changes redraw at once without
            // animating.
            tabRecyclerView!!.setHasFixedSize(true)
            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            params.topMargin = DimenUtil.dpToPx(16f)
            addView(tabRecyclerView, params)
            //init tab adapter and view
            tabAdapter = AiToolHistoryAdapter()
            tabRecyclerView!!.adapter = tabAdapter
            tabAdapter?.setListener(AiToolItemListener(this))
            val defaultItemAnimator =
                tabRecyclerView?.getItemAnimator() as DefaultItemAnimator?
            if (defaultItemAnimator != null) {
                defaultItemAnimator.setChangeDuration(0)
                defaultItemAnimator.setAddDuration(0)
                defaultItemAnimator.setMoveDuration(0)
                defaultItemAnimator.setRemoveDuration(0)
                defaultItemAnimator.setSupportsChangeAnimations(false)
            }
        }
        // An empty or null list hides the row; selectedTab then stays as it was, or null, so
        // requests send an empty aiType.
        if (!CollectionUtils.isEmpty(list)) {
            tabRecyclerView?.visibility = VISIBLE
            tabAdapter?.setItems(list)
            if (newTab.get()) {
                // Only the first creation selects the first type; later calls keep the user's
                // choice.
                selectedTab = list!![0]
            }
            tabBeans = list
        } else {
            tabRecyclerView?.visibility = GONE
        }
    }

    private fun selectTab(bean: AiToolHistoryTypeBean?) {
        selectedTab = bean
        // Switching tabs always leaves edit mode and clears selection before reloading, so no
        // checked rows carry over.
        mHistoryWindow.resetEditState()
        selectedTab?.let {
            // The AI label flag follows whether the chosen tab's toolId equals the empty string; a
            // null bean leaves it unchanged.
            historyAdapter?.setShowAiLabel(TextUtils.equals(it.toolId, ""))
        }
        if (historyAdapter != null) {
            historyAdapter!!.quitEditMode()
            historyAdapter!!.unSelectAll()
        }
        // Edit mode is allowed again before the reload, whatever the new tab's result will be.
        setCanEnterEditMode(true)
        refreshWithKeyword(searchKeyword)
    }

    fun refreshWithKeyword(keyword: String?) {
        // Stores the keyword first so showListView and later tab switches use it.
        searchKeyword = keyword
        loadHistory(keyword)
    }

    fun onSubTabSelected(view: View?, data: AiToolHistoryTypeBean?, position: Int) {
        // Selecting reloads before the exposure is reported, and a null tab reports nothing.
        selectTab(data)
        if (selectedTab != null) {
            val subTabName = selectedTab!!.title
            val entry = entry
            val dataStats: MutableMap<String?, String?> = HashMap()
            dataStats["entry"] = entry
            dataStats["sub_tab"] = subTabName
            // This exposure reports main_tab as "ai", the same as onPageShow for the same event.
            dataStats["main_tab"] = "ai"
            StatAgent.onExposure(HistoryStats.historyTabShow, dataStats)
        }
    }

    fun reportItemExposure(aiHistoryItem: AiHistoryViewData?, groupPosition: Int, childPosition: Int) {
        try {
            // Reports only for the current AI tool tab and only while scrollState is 0; other
            // states skip the report.
            if ("ai_tool" == currentTabType && scrollState == 0) {
                var bizId = ""
                if (aiHistoryItem != null && aiHistoryItem.data != null && aiHistoryItem.data!!.bizInfo != null && aiHistoryItem.data!!.bizInfo!!
                        .bizId != null
                ) {
                    bizId = aiHistoryItem.data!!.bizInfo!!.bizId!!
                }
                val redirectUrl = getRedirectUrl(aiHistoryItem)
                // Index is the flat position across groups from the adapter; any exception here or
                // in the report is caught and dropped.
                val index = historyAdapter!!.getIndexByPosition(groupPosition, childPosition)
                val tabName = if (selectedTab != null) selectedTab!!.title else ""
                HistoryStatHelper.reportItemClick(bizId, "ai", redirectUrl, index, tabName, entry)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Starts at 0, so exposures are reported until a non-zero state is set.
     */
    private var scrollState = 0

    fun setScrollState(scrollState: Int) {
        this.scrollState = scrollState
    }


    companion object {
        /**
         * Prefs key holding how many times the login guide has been shown.
         */
        private const val HISTORY_GUIDE_TIME: String = "sp_show_ai_tool_history_login_guide_time"
    }

}
