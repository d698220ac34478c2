/*
 * Shows the user's created items as a vertical list with an AI generation panel overlaid on top of
 * it, and keeps the list scrolled to its newest (bottom) entry. Setup builds the inner list widget
 * with CreateListLoader as its data provider, then adds one of two panel views on top, chosen by
 * WelleVexHelper.isMixedPanelEnabled, and the panel blurs the list. bind fills the list from the
 * in-memory or disk cache, and refreshListData then notifies the adapter and starts an
 * auto-scroll. Bus events registered on attach drive reloads. The flags autoScrollPending and
 * autoScrolling coordinate scroll-to-bottom across an animator, the refresh header callbacks and
 * the scroll listeners.
 */
package com.talvovex.home.tab.create_v2

import action.ActionHandler
import action.ActionKeys
import action.ActionParser
import analytics.EventListener2
import analytics.EventRegistry
import android.animation.ValueAnimator
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import ai.cut.config.AiIdeaFeedBannerManager
import cms.PelreTo
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.wellevex.WelleVexOpenParams
import com.talvovex.wellevex.WelleVexSizeUtils
import com.talvovex.wellevex.ASHomeCreateWelleVexView
import com.talvovex.wellevex.IAIGenPanel
import com.talvovex.wellevex2.ASHomeCreateWelleVex2View
import com.talvovex.cms.AiIdeaFeedActiveBannerData
import com.talvovex.home.ASHomeTitleBar
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.HomeStatReporter
import com.talvovex.home.OpenParams
import com.talvovex.home.tab.ASHomeRefreshLayout
import com.talvovex.home.tab.ASHomeTabWidgetBase
import com.talvovex.home.tab.TabItem
import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager
import com.talvovex.home.tab.editor.EditorPreSyncData
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.XChannelListResponse
import com.talvovex.xchannel.XChannelWidget
import com.talvovex.xlist.XAbsListWidgetBase
import com.talvovex.xlist.XTriggerType
import com.talvovex.xlist.base.ExLinearLayoutManager
import com.talvovex.xlist.base.LoadMoreScrollListener
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import app.card.factory.ItemModel
import com.talvovex.home.tab.create_v2.card.ASHomeCreateBaseCard
import com.talvovex.home.tab.create_v2.card.handleDeleteResult
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import com.scwang.smart.refresh.layout.api.RefreshHeader
import xchannel.exposure.CardExposureTracker
import channelload.LoadResult
import app.stats.CreateStatReporter
import app.sysinfo.DimenUtil
import app.util5.StringUtils2

class ASHomeCreateTabContainer(context: Context, actionHandler: ActionHandler, params: OpenParams) :
    ASHomeTabWidgetBase(
        context, actionHandler, params
    ), EventListener2 {
    /**
     * Set whenever list data is rebuilt or reloaded so the next checkNeedAutoMoveToBottom scrolls;
     * cleared once that scroll has started.
     */
    private var autoScrollPending = true
    /**
     * True for about one second after an auto-scroll starts; while true the animator, the
     * refresh-header callbacks and scrollToBottom keep re-pinning the last item.
     */
    private var autoScrolling = false
    /**
     * False only while onNearStart issues its preload request; during that window setRefreshState
     * drops start calls.
     */
    private var listReady = true
    /**
     * When true, the next checkActiveBanner reports history exposure once; reset to true each time
     * the tab becomes visible.
     */
    private var openReported = true
    /**
     * Passed as the immediate flag to scheduleRefresh from checkInsertIfNeed and cleared right
     * after, so it applies to one refresh only.
     */
    private var pendingRefresh = false
    private val stateHolder: CreateListLoader
    private val listWidget: MyXChannelListWidget
    private val welleVexView: IAIGenPanel

    init {
        setPadding(0, 0, 0, 0)
        stateHolder = CreateListLoader()
        listWidget = MyXChannelListWidget(
            getContext(), this, XChannelConfig().apply {
                autoPlay = true
                listType = 1
                dataProvider = stateHolder
            })
        val lp = FrameLayout.LayoutParams(-1, -1)
        // Top padding keeps rows below the title bar; bottom padding is the panel's default margin
        // plus bottomOffset.
        listWidget.setPadding(0, ASHomeTitleBar.getWholeHeight(), 0, getBottomMargin())
        addView(listWidget, lp)
        val recyclerView = listWidget.listWidget.recyclerView
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The task manager gets the adapter only if both recycler and adapter exist;
            // onDetachedFromWindow sets it back to null.
            ASHomeCreateTaskManager.setAdapter(recyclerView.getAdapter())
        }
        welleVexView =
            if (WelleVexHelper.isMixedPanelEnabled()) ASHomeCreateWelleVex2View(
                getContext(),
                this
            ) else ASHomeCreateWelleVexView(getContext(), this)
        welleVexView.setBlurTargetView(listWidget)
        addView(welleVexView.asView(), -1, -1)
        listWidget.listWidget.recyclerView.addOnScrollListener(CreateTabScrollListener(this))
        // The footer's bottom padding follows the panel height minus bottomOffset, so the last row
        // stays clear of the panel; for example a 300px panel with a 60px offset gives 240px. A
        // measured height of 0 is skipped.
        welleVexView.setPanelViewHeightChangeCallback { _ ->
            if (welleVexView.getPanelView().getMeasuredHeight() != 0) {
                val offset = welleVexView.getPanelView().getMeasuredHeight() - bottomOffset
                listWidget.listWidget.footerView.setPadding(0, 0, 0, offset)
            }
        }
    }

    /**
     * Rebuilds the visible list: an empty list gets a single placeholder banner, then the adapter
     * is notified as a prepend of the list's current size, and an auto-scroll to the bottom is
     * armed and tried.
     */
    private fun refreshListData() {
        val wholeList = listWidget.dataSource.wholeList
        if (wholeList.isEmpty()) {
            listWidget.dataSource.getBanners().addAll(ASHomeUtil.createSinglePlaceholder())
        }
        listWidget.dataSource.refreshData()
        listWidget.notifyDataSetChanged(true, wholeList.size, null, null)
        listWidget.checkInsertIfNeed(true, null)
        autoScrollPending = true
        checkNeedAutoMoveToBottom(false)
    }

    /**
     * Seeds an empty list for a logged-in uid from the in-memory cache first. Failing that, the
     * disk cache is read on background thread 3 unless the cache is dirty or the CMS switch
     * (default 1) is off. Each path ends in refreshListData.
     */
    override fun bind(pos: Int, item: TabItem) {
        super.bind(pos, item)
        val uid = AccountManager.getInstance().uid
        if (listWidget.dataSource.wholeList.isEmpty() && !StringUtils2.isBlank(uid)) {
            val cache: SpaceListResponse? =
                ASCreateCacheManager.getCachedResponse(AccountManager.getInstance().uid)
            if (cache != null) {
                CreateTabHelper.refreshList(true, cache)
                refreshListData()
            } else if (!ASCreateCacheManager.getDirty() && PelreTo.getInt(
                    "cms_as_create_tab_cache_check_disk",
                    1
                ) == 1
            ) {
                ThreadManager.post(3, Runnable {
                    val diskCache: SpaceListResponse? =
                        ASCreateCacheManager.loadCache(AccountManager.getInstance().uid)
                    // The list is updated on the UI thread whether or not the disk cache had data.
                    post {
                        if (diskCache != null) {
                            CreateTabHelper.refreshList(true, diskCache)
                        }
                        refreshListData()
                    }
                })
            } else {
                refreshListData()
            }
        } else {
            refreshListData()
        }
    }


    /**
     * Pins the list to the bottom and asks for more data; requestData goes ahead only when real
     * content exists.
     */
    override fun onPause() {
        listWidget.scrollToBottom(true)
        listWidget.requestData(false, null, XTriggerType.Manual)
    }

    /**
     * A null params throws at the !! below. For "insert_new", the action, data and tabId are
     * copied into openParams, where checkInsertIfNeed consumes them to append the new card, and
     * the panel drops to mini mode.
     */
    override fun onParamsUpdate(params: OpenParams?) {
        if (welleVexView.isOpen) {
            welleVexView.setPanelExpanded(false)
        }
        if ("insert_new" == params!!.action) {
            openParams.action = params.action
            openParams.actionData = params.actionData
            openParams.extras["tabId"] = params.extras["tabId"]
            listWidget.notifyDataSetChanged(true, 0, null, null)
            listWidget.checkInsertIfNeed(true, null)
            // insertNewMode lives in the companion object, so it is shared by every container
            // instance.
            insertNewMode = true
            welleVexView.setPanelMode(
                MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE,
                true
            )
        }
    }

    /**
     * Becoming visible re-arms the exposure report and loads more only when the list has real
     * content; becoming hidden collapses the panel. The to-do display follows visibility either
     * way.
     */
    override fun onVisibilityChanged2(isVisible: Boolean) {
        if (isVisible) {
            openReported = true
            if (!listWidget.isDataEmpty()) {
                checkActiveBanner()
                if (hasContent()) {
                    listWidget.requestData(false, null, XTriggerType.Auto_More)
                }
            }
        } else {
            checkActiveBanner()
            welleVexView.setPanelExpanded(false)
        }
        listWidget.toggleShowToDo(isVisible)
    }

    fun getWelleVexView(): IAIGenPanel {
        return welleVexView
    }

    /**
     * The back press is consumed only while the panel is open, by forwarding it as a window exit.
     */
    override fun onBackPressed(isFromUser: Boolean): Boolean {
        if (welleVexView.isOpen) {
            welleVexView.onWindowExitEvent(isFromUser)
            return true
        }
        return false
    }

    /**
     * Action 19 opens the panel in the mode given in params, defaulting to FULL_MODE, and tags the
     * jump as coming from create_input. Action 10 applies WelleVexOpenParams. Other ids, and
     * unhandled ones, go to the superclass.
     */
    override fun handleAction(
        actionId: Int,
        params: MutableMap<Any?, Any?>?,
        extras: MutableMap<Any?, Any?>?
    ): Boolean {
        var handled = false
        when (actionId) {
            19 -> {
                val mode: MellaZoPanelNavigateManger.MellaZoPanelMode? = ActionParser.get(
                    params,
                    ActionKeys.KEY_PARAMS,
                    MellaZoPanelNavigateManger.MellaZoPanelMode::class.java,
                    MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE
                )
                if (welleVexView.getOpenParams() != null) {
                    welleVexView.getOpenParams().jumpData.entry = "create_input"
                    welleVexView.getOpenParams().jumpData.stat_info["enter_from"] = "create_input"
                }
                welleVexView.openPanel(mode)
                handled = true
            }

            10 -> {
                val aiOpenParams: WelleVexOpenParams? =
                    ActionParser.get(
                        params,
                        ActionKeys.KEY_PARAMS,
                        WelleVexOpenParams::class.java,
                        null
                    )
                applyOpenParams(aiOpenParams)
                handled = true
            }

            else -> {}
        }
        return handled || super.handleAction(actionId, params, extras)
    }

    override fun onFlagChanged(flag: Byte) {
        listWidget.onPageStateChanged(flag)
        if (welleVexView.isOpen) {
            welleVexView.onWindowStateChange(flag)
        }
    }

    /**
     * These three listeners are removed together by removeListenerFromAllKeys on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val registry: EventRegistry = EventRegistry
        registry.addListener("as_create_tab_notifyDataSetChange", this)
        registry.addListener("as_sync_history_v3_success_pre", this)
        registry.addListener("as_sync_history_v3_success", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ASHomeCreateTaskManager.setAdapter(null)
        // Clearing the shared flags lets checkActiveBanner report the banner show again for the
        // next container.
        ASHomeUtil.cachedActive = false
        ASHomeUtil.cachedEnabled = false
        EventRegistry.removeListenerFromAllKeys(this)
    }

    /**
     * "as_create_tab_notifyDataSetChange" re-enables loading, clears the loader's busy state and
     * reloads. "as_sync_history_v3_success" reloads on thread 2 and drops the cache, but only when
     * the CMS switch (default 0) is 1.
     */
    public override fun onEvent(eventName: String, data: Any?) {
        when (eventName) {
            "as_create_tab_notifyDataSetChange" -> {
                listWidget.notifyDataSetChanged(true, 0, null, null)
                listWidget.checkInsertIfNeed(true, null)
                listWidget.loadEnabled = true
                autoScrollPending = true
                stateHolder.setLoading(false)
                listWidget.updateRefreshMode()
                listWidget.refreshOrLoad()
            }

            "as_sync_history_v3_success_pre" -> {
                if (data is EditorPreSyncData) {
                    // pre-sync data needs no handling here
                }
            }

            "as_sync_history_v3_success" -> {
                if (PelreTo.getInt("cms_as_create_req_edit_content", 0) == 1) {
                    ThreadManager.post(2, Runnable {
                        autoScrollPending = true
                        autoScrolling = true
                        pendingRefresh = false
                        listWidget.requestData(false, null, XTriggerType.Manual)
                        ASCreateCacheManager.clearCache()
                    })
                }
            }
        }
    }

    /**
     * Reports history exposure once per visible period, then reports the active banner show at
     * most once. If the list has items and no banners, it reports type 1 and sets cachedEnabled.
     * Otherwise it reports type 0 and sets cachedActive. Both require cachedSize of 1, an expired
     * placeholder and a banner id not yet acted on.
     */
    private fun checkActiveBanner() {
        if (openReported) {
            CreateStatReporter.reportHistoryExpose(getOpenParams(), hasContent())
            openReported = false
        }
        val data: XChannelListResponse? = listWidget.dataSource
        if (data != null && data.wholeList != null && data.wholeList.size > 0 && data.getBanners() != null && data.getBanners().size == 0) {
            val openParams = openParams
            var activeBanner: AiIdeaFeedActiveBannerData? = null
            // Any Throwable from the banner lookup or report in this branch is swallowed.
            try {
                activeBanner = AiIdeaFeedBannerManager.getInstance().getBanner()
                if (activeBanner != null && activeBanner.id != null) {
                    if (1 == ASHomeUtil.cachedSize && !ASHomeUtil.cachedEnabled && ASHomeUtil.isPlaceholderExpired() && !ASHomeUtil.isActivePlaceholderAct(
                            activeBanner.id
                        )
                    ) {
                        HomeStatReporter.reportBannerShow(
                            null,
                            activeBanner.id,
                            1,
                            openParams
                        )
                        ASHomeUtil.cachedEnabled = true
                    }
                }
            } catch (t: Throwable) {
            }
        } else {
            val openParams = openParams
            val activeBanner: AiIdeaFeedActiveBannerData? =
                AiIdeaFeedBannerManager.getInstance().getBanner()
            if (activeBanner != null && 1 == ASHomeUtil.cachedSize && !ASHomeUtil.cachedActive && ASHomeUtil.isPlaceholderExpired() && !ASHomeUtil.isActivePlaceholderAct(
                    activeBanner.id
                )
            ) {
                HomeStatReporter.reportBannerShow(
                    null,
                    activeBanner.id,
                    0,
                    openParams
                )
                ASHomeUtil.cachedActive = true
            }
        }
    }

    /**
     * The list counts as having content only if its first item is not a placeholder card, so a
     * list holding just the placeholder banner returns false.
     */
    private fun hasContent(): Boolean {
        return listWidget.listCount > 0 && !ASHomeUtil.isPlaceholderCard(listWidget.dataSource.get(0))
    }

    /**
     * Scrolls to the bottom once per arming. A one-second animator then re-scrolls on every frame
     * while autoScrolling holds, and the delayed reset ends that window at the same 1000ms,
     * keeping the bottom pinned while rows lay out.
     */
    private fun checkNeedAutoMoveToBottom(touch: Boolean) {
        if (autoScrollPending && hasContent()) {
            autoScrolling = true
            postDelayed(
                {
                    autoScrolling = false
                }, 1000
            )
            listWidget.scrollToBottom(touch)
            autoScrollPending = false
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1000)
            animator.addUpdateListener {
                if (autoScrolling) {
                    listWidget.scrollToBottom(touch)
                }
            }
            animator.start()
        }
    }

    /**
     * A positive delay posts the task; zero, as passed by checkInsertIfNeed, runs it inline on the
     * calling thread.
     */
    private fun scheduleRefresh(immediate: Boolean, delayMs: Long, touch: Boolean) {
        val task: Runnable = CreateTabRefreshTask(this, immediate)
        if (delayMs > 0L) {
            postDelayed(task, delayMs)
        } else {
            task.run()
        }
    }

    /**
     * Chooses the mode: mini after an insert when content exists, half when the mixed panel is
     * disabled, and mini otherwise. The mode is applied only if the panel is closed.
     */
    private fun openAiPanel() {
        val mode = if (insertNewMode && hasContent())
            MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE
        else if (!WelleVexHelper.isMixedPanelEnabled())
            MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE
        else
            MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE
        if (!welleVexView.isOpen) {
            welleVexView.setPanelMode(mode, true)
        }
    }

    /**
     * Copies jump data into the panel's existing open params before opening; a null argument opens
     * with a null mode.
     */
    fun applyOpenParams(open: WelleVexOpenParams?) {
        if (open != null && open.getJumpData() != null) {
            welleVexView.getOpenParams().setJumpData(open.getJumpData())
            welleVexView.setOpenParams(welleVexView.getOpenParams())
        }
        welleVexView.openPanel(open?.getPanelMode())
    }

    inner class MyXChannelListWidget(
        context: Context,
        handler: ActionHandler,
        config: XChannelConfig
    ) : XChannelWidget(context, handler, config) {
        /**
         * Cleared when a load result arrives in checkInsertIfNeed and set again by the notify
         * event; isDataEmpty needs it true.
         */
        var loadEnabled = true

        init {
            listWidget.setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Pull_Down)
            // Decorations are removed from the last index down, so each removal leaves the lower
            // indices valid.
            var i = listWidget.recyclerView.getItemDecorationCount() - 1
            while (i >= 0) {
                listWidget.recyclerView.removeItemDecorationAt(i)
                i--
            }
            val layoutManager: ExLinearLayoutManager = ExLinearLayoutManager(getContext())
            layoutManager.setItemPrefetchEnabled(false)
            layoutManager.setInitialPrefetchItemCount(0)
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            listWidget.recyclerView.setLayoutManager(layoutManager)
            // The footer shows no text and has zero vertical scale, yet its padding still reserves
            // space under the panel.
            listWidget.footerView.getTextView()
                .setTextColor(ResourceUtil.getColor("Text_Grey2"))
            listWidget.footerView.setNoMoreText("")
            listWidget.footerView.setLoadingText("")
            listWidget.footerView.setScaleY(0.0f)
            val layout = listWidget.refreshLayout
            if (layout is ASHomeRefreshLayout) {
                // While an auto-scroll is running, header movement and header finish re-pin the
                // list to the bottom so the pull animation does not leave it off the end.
                layout.setOnMultiListener(object : SimpleMultiListener() {
                    override fun onHeaderFinish(layout: RefreshHeader, showAnimation: Boolean) {
                        if (this@ASHomeCreateTabContainer.autoScrolling) {
                            scrollToBottom(false)
                        }
                    }

                    override fun onHeaderMoving(
                        layout: RefreshHeader,
                        showAnimation: Boolean,
                        pullPercent: Float,
                        position: Int,
                        headerExtend: Int,
                        leftStakeExtend: Int
                    ) {
                        if (autoScrolling) {
                            scrollToBottom(false)
                        }
                    }
                })
            }
            // The preload is on by default (CMS value 1) and fires within a threshold of 8 items
            // unless the CMS value overrides it.
            if (PelreTo.getInt("cms_ai_create_preload_enable", 1) == 1) {
                val listener: LoadMoreScrollListener = object : LoadMoreScrollListener() {
                    override fun onNearStart() {
                        val widget = this@MyXChannelListWidget
                        // A refresh request is issued near the start only with real content and no
                        // load in flight; listReady is false just for the duration of this call.
                        if (hasContent() && !stateHolder.isLoading) {
                            listReady = false
                            widget.requestData(true, null, XTriggerType.Manual)
                            listReady = true
                        }
                    }
                }
                listener.setThreshold(
                    PelreTo.getInt(
                        "cms_ai_create_preload_threshold",
                        8
                    )
                )
                listWidget.recyclerView.addOnScrollListener(listener)
            }
        }

        /**
         * Start-of-refresh state changes are ignored while the preload request is running, so the
         * pull-down header is not shown for it.
         */
        override fun setRefreshState(start: Boolean, end: Boolean, text: String?) {
            if (!listReady && start) {
                return
            } else {
                super.setRefreshState(start, end, text)
            }
        }

        /**
         * Inserts only the new rows when the source allows partial updates and count fits within
         * listCount; otherwise the whole list is rebound. After a prepend, other cards stop,
         * autoplay is retried after 300ms, and visible-card exposure runs on thread 2 after 300ms.
         */
        override fun notifyDataSetChanged(
            prepend: Boolean,
            count: Int,
            status: LoadResult?,
            extra: MutableMap<String?, Any?>?
        ) {
            if (!dataSource.needNotifyAll() && count > 0 && this.listCount > 0 && this.listCount >= count) {
                if (prepend) {
                    listWidget.notifyItemsInserted(0, count)
                } else {
                    // For an append, the new rows sit at the tail, so start is listCount minus
                    // count; for example 10 rows with 3 new gives start 7, and the call reports
                    // index 7.
                    val start = listCount - count
                    listWidget.notifyItemsInserted(start, count)
                }
            } else {
                listWidget.notifyDataChanged()
            }
            updateRefreshMode()
            if (prepend) {
                stopOtherCards(null)
                postAutoPlay(300)
                com.uc.util.base.thread.ThreadManager.postDelayed(2, Runnable {
                    CardExposureTracker.exposeVisibleCards(listWidget.recyclerView, config, null)
                }, 300)
            }
        }

        /**
         * A non-null status marks a finished load, which disables loadEnabled and re-checks the
         * banner. A pending "insert_new" SpaceItem is appended as a card, the placeholder banners
         * are cleared, and the action is consumed so it runs once. Afterwards the panel is opened
         * and scheduleRefresh runs inline.
         */
        override fun checkInsertIfNeed(type: Boolean, status: LoadResult?) {
            super.checkInsertIfNeed(type, status)
            val self = this@ASHomeCreateTabContainer
            if (status != null) {
                loadEnabled = false
                self.checkActiveBanner()
            }
            if ("insert_new" == self.openParams.action && self.openParams.actionData is SpaceItem && !isDataEmpty()) {
                val beforeSize = dataSource.size()
                val inserted = self.openParams.actionData as SpaceItem
                val list = ArrayList<SpaceItem>()
                list.add(inserted)
                dataSource.getBanners().clear()
                dataSource.getItems().addAll(CreateTabHelper.buildCardList(list))
                dataSource.refreshData()
                self.openParams.actionData = null
                self.openParams.action = null
                val afterSize = dataSource.size()
                // Whenever the size did not shrink, the placeholder timestamp is recorded and
                // saved under the SettingFlags key.
                if (afterSize - beforeSize >= 0) {
                    ASHomeUtil.placeholderTimestamp = System.currentTimeMillis()
                    SettingFlags.setLongValue(
                        "idea_active_placeholder_",
                        ASHomeUtil.placeholderTimestamp
                    )
                }
                listWidget.notifyDataChanged()
                com.uc.util.base.thread.ThreadManager.postDelayed(2, Runnable {
                    this.scrollToBottom(true)
                }, 300)
            }
            self.openAiPanel()
            self.scheduleRefresh(pendingRefresh, 0, status != null)
            self.pendingRefresh = false
        }

        /**
         * Stable ids come from the title's hash masked to its unsigned 32-bit value; for example a
         * hash of -1 gives 4294967295. Items without a title use their position.
         */
        override fun getItemId(pos: Int): Long {
            val item = dataSource.get(pos)
            return if (item != null && item.title != null) item.title
                .hashCode().toLong() and 4294967295L else pos.toLong()
        }

        /** Deletes the card's record and then collapses/removes the card (see handleDeleteResult). */
        suspend fun deleteCard(card: ASHomeCreateBaseCard, spaceItem: SpaceItem?, cardData: ItemModel) {
            handleDeleteResult(card.presenter, spaceItem, cardData, this)
        }

        /**
         * Load-more (Both) is enabled only with real content; otherwise only pull-down remains.
         * The refresh layout's loading state is on only while loading with content, with the fixed
         * text shown below.
         */
        fun updateRefreshMode() {
            listWidget.setRefreshMode(
                if (hasContent()) XAbsListWidgetBase.ASRefreshMode.Both else XAbsListWidgetBase.ASRefreshMode.Pull_Down
            )
            val layout = listWidget.refreshLayout
            if (layout is ASHomeRefreshLayout) {
                layout.setLoadingState(
                    stateHolder.isLoading && hasContent(),
                    "没有更多内容了"
                )
            }
        }

        /**
         * Reports empty only when loading is enabled, no real content is shown and the user is
         * logged in.
         */
        public override fun isDataEmpty(): Boolean {
            return loadEnabled && !this@ASHomeCreateTabContainer.hasContent() && AccountManager.getInstance().isLoggedIn()
        }

        /**
         * Non-refresh load calls are ignored; only refreshes reach the base loader.
         */
        public override fun loadData(refresh: Boolean) {
            if (!refresh) {
                return
            }
            super.loadData(refresh)
        }

        /**
         * A refresh always proceeds, but a load-more goes ahead only with real content and
         * otherwise returns false.
         */
        public override fun requestData(
            refresh: Boolean,
            extra: MutableMap<String?, Any?>?,
            trigger: XTriggerType?
        ): Boolean {
            return if (refresh || this@ASHomeCreateTabContainer.hasContent()) super.requestData(
                refresh,
                extra,
                trigger
            ) else false
        }

        /**
         * During an auto-scroll not started by touch, it jumps to the adapter's last position.
         * Otherwise it scrolls to the data source's last index with offset 0. Any exception, such
         * as a null adapter at the !!, is swallowed.
         */
        fun scrollToBottom(touch: Boolean) {
            try {
                if (this@ASHomeCreateTabContainer.autoScrolling && !touch) {
                    (this.listWidget.recyclerView.getLayoutManager() as LinearLayoutManager)
                        .scrollToPosition(getListWidget().getRecyclerView().getAdapter()!!.itemCount - 1)
                } else {
                    this.listWidget.recyclerView
                        .scrollToPositionWithOffset(
                            touch,
                            dataSource.size() - 1,
                            0
                        )
                }
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        private var insertNewMode = false

        /**
         * Fixed 20dp gap added to the bottom margin and subtracted from the panel height for the
         * footer padding.
         */
        private val bottomOffset: Int =
            DimenUtil.dp(20f)

        private fun getBottomMargin(): Int {
            return WelleVexSizeUtils.getDefaultMarginBottom() + bottomOffset
        }

        // Accessors for the Java listeners and tasks of this package.
        @JvmStatic
        fun checkNeedAutoMoveToBottom(container: ASHomeCreateTabContainer, touch: Boolean) {
            container.checkNeedAutoMoveToBottom(touch)
        }

        @JvmStatic
        fun hasContentStatic(container: ASHomeCreateTabContainer): Boolean = container.hasContent()

        /**
         * Sets the mode flag shared by all instances that openAiPanel reads to choose mini mode.
         */
        @JvmStatic
        fun setInsertNewMode(insertNew: Boolean) {
            insertNewMode = insertNew
        }

        @JvmStatic
        fun openAiPanel(container: ASHomeCreateTabContainer) {
            container.openAiPanel()
        }
    }
}
