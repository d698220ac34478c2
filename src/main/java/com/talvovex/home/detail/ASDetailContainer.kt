/*
 * Shows a vertical, page-by-page feed of template items in a FrameLayout stacking a loading
 * footer, a ScrollableLayout holding the pager, a full-size tips view and a title bar. Items come
 * from config.dataProvider's list response; the presenter loads them and reports through
 * onDataLoaded, onRefreshStateChanged, onFooterStateChanged and onAfterResponse, which may request
 * more pages. Each page switch runs onPositionChanged, which moves playback between cards,
 * refreshes stat properties, title bar and read counts and asks for more data, while
 * handleOnPageIdle preloads videos and wakes the settled card. pendingManualLoad must be set
 * before the position change meant to read it.
 */
package com.talvovex.home.detail

import action.ActionHandler
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.context2.AppContextHolder
import app.card.factory.ItemModel
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.TemplateClickTracker
import com.talvovex.home.comment.common.BottomSheetStateListener
import com.talvovex.home.comment.panel.AIUgcCommentPanel
import com.talvovex.home.detail.card.ASDetailAbsCard
import com.talvovex.home.detail.card.ASDetailVideoCard
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer
import com.talvovex.home.tab.recommend.RecommendPageTracker
import com.talvovex.home.tab.recommend.RecommendTabDetailListener
import com.talvovex.scrollable.ScrollableLayout
import com.talvovex.xchannel.XChannelListResponse
import com.talvovex.xlist.XLoadingFooter
import com.talvovex.xlist.XState
import com.talvovex.xlist.XTriggerType
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtStatReporter
import com.alrivik.feature.solvirex.viewpager.PagerAdapterBase
import com.alrivik.feature.solvirex.viewpager.QkSolviRexVerticalViewPager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.template.DetailPresenter as ASDetailPresenter
import app.template.DetailHost as ASDetailUiHost
import app.sysinfo.DimenUtil
import channelload.LoadResult
import message.EventDispatcher
import message.MessageIds
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.util5.StringUtils2
import app.keyboard.TextMeasureUtils
import app.view2.isViewVisible
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Serves as the presenter's UI host and as an ActionHandler that only forwards to the optional
 * actionHandler given here.
 */
class ASDetailContainer(
    context: Context,
    internal var config: ASDetailConfig,
    private var actionHandler: ActionHandler?,
) : FrameLayout(context), ASDetailUiHost, ActionHandler {

    /**
     * 100 dp converted to pixels once at construction; getPageMarginOf hands it out.
     */
    internal var itemHeight = DimenUtil.dpToPx(100f)

    /**
     * Reassigned after a successful delete, so getAdapter returns whichever instance the pager
     * currently uses.
     */
    private lateinit var adapter: PagerAdapterBase<ASDetailAbsCard, ItemModel>
    internal lateinit var viewPager: QkSolviRexVerticalViewPager
    private lateinit var titleBar: ASDetailTitleBar

    internal lateinit var footer: XLoadingFooter
    /**
     * Kept so onMeasure can rewrite the footer's bottomMargin on every measure pass.
     */
    private lateinit var footerLayoutParams: LayoutParams

    /**
     * Held weakly so dismissMorePopup can close the last popup without keeping it alive; it is
     * overwritten on each open.
     */
    private var popupRef: WeakReference<PopupWindow>? = null

    /**
     * -1 means no page has been entered; it is reset to -1 on an initial load and after a delete
     * so the next onPositionChanged is not skipped by its same-position guard.
     */
    internal var lastPosition = -1
    private var positionListener: PositionChangeListener? = null
    /**
     * Position last handled by handleOnPageIdle, used to ignore repeated idle events on one page.
     */
    private var lastCheckedPosition = -1
    /**
     * One-shot flag: the next onPositionChanged reads it and sets it back to false, even when that
     * call returns early.
     */
    internal var pendingManualLoad = false
    /**
     * True until the first onPositionChanged passes its guards; it keeps markPageSwitch from
     * firing for the opening page.
     */
    private var firstLoad = true

    private lateinit var scrollLayout: ScrollableLayout

    /**
     * Matched against each item's getTitle() in restoreTargetPosition and cleared once a match is
     * scrolled to, so later restores do not jump back.
     */
    private var targetCardId: String? = config.title
    /**
     * openCommentPanel acts only when this equals "open_cmt".
     */
    private var pendingAction: String? = config.videoUrl

    private var tipsView: ASDetailTipsView
    /**
     * Declared before the init block, so it already exists when the retry button listener below is
     * set up.
     */
    private var listPresenter = ASDetailPresenter(this, this, config)

    init {

        // Children are added in draw order: the footer first, under the pager; the tips view and
        // title bar last, so they stay on top.
        footer = XLoadingFooter(context)
        footer.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        footer.textView.setTextColor(ResourceUtil.getColorWithAlpha(Color.WHITE, 0.5f))
        // Anchored bottom-center; onMeasure then gives it a negative bottom margin equal to its
        // height, which parks it just below the visible area.
        footerLayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        footerLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        addView(footer, footerLayoutParams)

        titleBar = ASDetailTitleBar(context)
        // Logo, more and close start hidden; restoreTargetPosition and onPositionChanged later
        // decide which of them appear.
        titleBar.logoView.visibility = View.GONE
        titleBar.moreView.visibility = View.GONE
        titleBar.closeView.visibility = View.GONE

        scrollLayout = ScrollableLayout(context)
        addView(scrollLayout, MATCH_PARENT, MATCH_PARENT)

        viewPager = QkSolviRexVerticalViewPager(context)
        viewPager.setOffscreenPageLimit(1)
        viewPager.setScrollPageOffset(.16666667f)
        viewPager.setGutterSize(0)

        scrollLayout.addView(viewPager, MATCH_PARENT, MATCH_PARENT)

        adapter = ASDetailPagerAdapter(this, getContext())
        // The pager starts with whatever the data source already holds, so a preloaded list shows
        // without a request.
        adapter.setItems(getDataSource().getWholeList())
        adapter.setCacheEnabled(true)

        viewPager.setAdapter(adapter)

        tipsView = ASDetailTipsView(context)
        addView(tipsView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(titleBar, MATCH_PARENT, WRAP_CONTENT)

        // Runs before the page-change listener is attached; its own delayed task reports the
        // starting page through onPositionChanged and handleOnPageIdle.
        restoreTargetPosition()
        viewPager.addPageChangeListener(ASDetailPageChangeListener(this@ASDetailContainer))
        tipsView.btnView.setOnClickListener {
            // Retry repeats an initial load, tagged ClickRetry.
            listPresenter.loadData(true, null, XTriggerType.ClickRetry)
        }
        scrollLayout.setOverScrollListener(ASDetailScrollListener(this@ASDetailContainer))
        scrollLayout.setCanScrollVerticallyDelegate(ASDetailChildScrollChecker(this@ASDetailContainer))
        titleBar.backView.setOnClickListener(ASDetailCloseClickListener(this@ASDetailContainer))
        titleBar.searchView.setOnClickListener(ASDetailSearchClickListener(this@ASDetailContainer))
        titleBar.moreView.setOnClickListener {
            onMoreClick(it)
        }
        titleBar.closeView.setOnClickListener(ASDetailHomeClickListener(this@ASDetailContainer))

    }

    /**
     * With isInitial true it loads only into an empty list; otherwise it is the load-more path,
     * gated by config.showLoading and by how near the end the user is.
     */
    fun requestData(isInitial: Boolean, type: XTriggerType?) {
        if (isInitial) {
            // An initial request is dropped when items already exist.
            if (getListCount() == 0) {
                listPresenter.loadData(true, null, type ?: XTriggerType.Auto)
            }
        } else {
            if (!config.showLoading) {
                // With loading turned off the footer goes straight to TheEnd and no request is
                // sent.
                onFooterStateChanged(XState.TheEnd, null)
                return
            }

            // An empty list never triggers load-more; the initial path covers it.
            if (getListCount() <= 0) return

            // load more once the user is within the last few pages
            if (viewPager.getCurrentItem() >= getListCount() - 4) {
                // With 20 items, current indexes 16 to 19 trigger this request; index 15 does not.
                listPresenter.loadData(false, null, type ?: XTriggerType.Auto_More)
            }
        }
    }

    fun getAdapter(): PagerAdapterBase<ASDetailAbsCard, ItemModel> {
        return adapter
    }

    /**
     * Read through config.dataProvider on every call, so adapters built later and delete removals
     * see the same list response.
     */
    fun getDataSource(): XChannelListResponse {
        return config.dataProvider.getListResponse()
    }

    /**
     * All index guards in this class count the adapter's items, not the data source.
     */
    override fun getListCount(): Int {
        return adapter.getCount()
    }

    fun getCurrentPosition(): Int {
        return viewPager.getCurrentItem()
    }

    /**
     * Null when the pager has no view at that position or the view is not an ASDetailAbsCard.
     */
    fun getCurrentCard(): ASDetailAbsCard? {
        return getCardAt(getCurrentPosition())
    }

    fun getCurrentCardData(): ItemModel? {
        return getCardDataAt(getCurrentPosition())
    }

    fun getFooterState(): XState {
        return footer.state
    }

    /**
     * Finds the first item whose getTitle() equals targetCardId, jumps there without animation,
     * then reports the current page after a short delay.
     */
    private fun restoreTargetPosition() {
        var position = -1
        if (StringUtils2.isNotEmpty(targetCardId)) {
            val cards = adapter.getItems()
            val id = targetCardId
            if (cards != null && StringUtils2.isNotEmpty(id)) {
                for (i in cards.indices) {
                    if (StringUtils2.equalsString(cards[i].getTitle(), id)) {
                        position = i
                        break
                    }
                }
            }
        }

        if (position >= 0) {
            viewPager.scrollToPage(position, false, -1)
            targetCardId = ""
        }

        // 10 ms when config.templateData is set, 50 ms otherwise.
        val delay = (if (config.templateData != null) 10 else 50).toLong()
        ThreadManager.postDelayed(
            2,
            Runnable {
                // Uses the page current when the task runs, which after a match is the target
                // page.
                onPositionChanged(
                    getCurrentPosition(),
                )
                handleOnPageIdle(false)
            },
            delay,
        )

        // A fixed tab id shows only close; otherwise logo and close are hidden and back and more
        // keep their state.
        if (ASHomeUtil.isFixedTabId(config.imageUrl)) {
            titleBar.backView.setVisibility(View.GONE)
            titleBar.moreView.setVisibility(View.GONE)
            titleBar.closeView.setVisibility(View.VISIBLE)
            titleBar.logoView.setVisibility(View.GONE)
        } else {
            titleBar.logoView.setVisibility(View.GONE)
            titleBar.closeView.setVisibility(View.GONE)
        }
    }

    /**
     * Called 300 ms after each response; needs a current card carrying data.
     */
    fun openCommentPanel() {
        if (StringUtils2.isEmpty(pendingAction)) {
            return
        }

        val currentCard = getCardAt(viewPager.getCurrentItem())
        if (currentCard != null && currentCard.cardData != null) {
            val dataObj = currentCard.cardData!!.getData()
            val data = dataObj as ASHomeIdeaTemplateData?
            if ("open_cmt" == pendingAction && data != null && "2" != data.status) {
                val prompt = config.prompt
                val shareId = config.shareId
                val traceId = config.imageUrl
                val panel = AIUgcCommentPanel(AppContextHolder.getContext())
                panel.bindData(data, prompt, shareId, traceId)
                panel.setOnStateChangeListener(BottomSheetStateListener())
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_BOTTOM_PANEL, 0, 0, panel)
            }
            // Cleared whenever a card with data is found, opened or not, so a later response
            // cannot reopen it; with no card yet it stays pending for the next response.
            pendingAction = null
        }
    }

    override fun asView(): View {
        return this
    }

    /**
     * An initial result resets lastPosition and re-sets the adapter to rebuild every page,
     * restoring the target only when listType > 0; a later result just notifies the adapter of
     * appended items.
     */
    override fun onDataLoaded(
        isInitial: Boolean,
        listType: Int,
        result: LoadResult?,
        params: Map<String, Any?>?,
    ) {
        if (isInitial) {
            lastPosition = -1
            viewPager.setAdapter(adapter)
            if (listType > 0) {
                restoreTargetPosition()
            }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * After 300 ms, tries the pending comment panel and, if more pages exist, calls
     * requestData(false), which still applies the showLoading and last-four-pages checks.
     */
    override fun onAfterResponse(hasMore: Boolean, result: LoadResult?) {
        ThreadManager.postDelayed(2, Runnable {
            openCommentPanel()
            if (hasMore) {
                requestData(false, XTriggerType.Auto_More)
            }
        }, 300)
    }

    /**
     * The tips view reflects loading or failure only while the list is empty; with any item
     * present it stays Normal and later failures show in the footer.
     */
    override fun onRefreshStateChanged(isLoading: Boolean, showFooter: Boolean, message: String?) {
        if (getListCount() == 0) {
            if (isLoading) {
                tipsView.setState(XState.Loading)
            } else {
                tipsView.setState(XState.Error)
            }
        } else {
            tipsView.setState(XState.Normal)
        }
    }

    override fun postTask(runnable: Runnable, delayMillis: Long) {
        // Presenter tasks go through ThreadManager, unlike postDelayed below, which uses the
        // view's own queue.
        ThreadManager.postDelayed(2, runnable, delayMillis)
    }

    // Both the view and the presenter's callback declare postDelayed; the view's posting is the one.
    override fun postDelayed(action: Runnable, delayMillis: Long): Boolean {
        return super<FrameLayout>.postDelayed(action, delayMillis)
    }

    /**
     * The "error_tips" text is set before the state so the footer shows it on switching to Error.
     */
    override fun onFooterStateChanged(type: XState, params: Map<String, Any?>?) {
        if (type == XState.Error) {
            val exMsg = params?.get("error_tips")
            exMsg?.let { footer.setErrorText(it.toString()) }
        }
        footer.setState(type)
    }

    fun setOnPositionChangeListener(listener: PositionChangeListener?) {
        this.positionListener = listener
    }

    interface PositionChangeListener

    /**
     * Playback counts as visible only when requested and the view itself is visible; video cards
     * resume or pause, and template data resumes or pauses click tracking.
     */
    fun setPlaybackVisible(visibility: Boolean) {
        val visible = visibility and isViewVisible(this)
        val currentCard = getCurrentCard()
        if (currentCard is ASDetailVideoCard) {
            if (visible) {
                currentCard.resumePlayback()
            } else {
                currentCard.pausePlayback(false)
            }
        }
        if (currentCard != null && currentCard.cardData != null && currentCard.cardData!!.getData() as? ASHomeIdeaTemplateData != null) {
            val data = currentCard.cardData!!.getData() as ASHomeIdeaTemplateData
            if (visible) {
                TemplateClickTracker.resumeTracking(data)
            } else {
                TemplateClickTracker.pauseTracking(data)
            }
        }
    }

    override fun onDetachedFromWindow() {

        // On a fixed tab, leaving the window records a leave event for the current item before the
        // view detaches.
        if (ASHomeUtil.isFixedTabId(config.imageUrl)) {
            val currentCardData = getCurrentCardData()
            if (currentCardData != null) {
                val currentPosition = ASDetailStatHelper.buildStatParams(config, currentCardData, null)
                RecommendPageTracker.trackLeave(
                    getCurrentCardData()!!.getTitle(),
                    currentPosition,
                )
            }
        }

        super.onDetachedFromWindow()
    }

    /**
     * The footer's height is known only after super.onMeasure; a 120-pixel footer gets
     * bottomMargin -120 and sits just below the bottom edge.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        footerLayoutParams.bottomMargin =
            -footer.getMeasuredHeight()
    }

    /**
     * Builds the action list for the current item from the presenter; with no actions no popup
     * opens.
     */
    fun onMoreClick(view: View) {
        val index = viewPager.getCurrentItem()
        val item = adapter.getItem(index)
        val actions = listPresenter.buildActionTypes(item)
        if (actions.isEmpty()) {
            return
        }

        // Captured when the popup opens, so download uses the item shown then, while stats read
        // the current card at tap time.
        val template =
            item.getData() as ASHomeIdeaTemplateData?
        val listener = ASDetailMorePopView.OnItemClickListener { action: Int ->
            ASHomeUtil.vibrate()
            // Download: logs a click whose page name depends on the scene type, sends an action
            // log for template data, then passes the card's subPosition (0 without a card) and the
            // enclosing AbsWindow's layerContainer, or null, to the presenter.
            if (ACTION_DOWNLOAD == action) {
                val cardAt = getCurrentCard()
                val position = cardAt?.subPosition ?: 0
                val title = getCurrentCardData()
                val currentPosition = ASDetailStatHelper.buildStatParams(config, title, HashMap<String, String>())
                StatAgent.onEvent(
                    StatEvent.create(if (ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW) "Page_home_recommend" else "Page_home_template_detail", "download_click", SpmUtils.withPrefixAndTwoParts(if (ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW) "recommend" else "template_detail", "download", "click"), "ai_mobile_pic"),
                    currentPosition,
                )
                val cardData = getCurrentCardData()
                if (cardData != null && cardData.getData() is ASHomeIdeaTemplateData) {
                    ASClientEventModel.sendActionLog(
                        config.imageUrl ?: "",
                        "page_home_template_detail",
                        "6",
                        "download_clk",
                        cardData.getData() as ASHomeIdeaTemplateData,
                    )
                }
                val window = TextMeasureUtils.findParentOfType(
                    this@ASDetailContainer,
                    AbsWindow::class.java,
                )
                listPresenter.processDownload(
                    position,
                    template,
                    window?.layerContainer,
                )
            } else if (ACTION_DELETE == action) {
                val currentPosition2 = ASDetailStatHelper.buildStatParams(
                    config,
                    getCurrentCardData(),
                    HashMap<String, String>(),
                )
                StatAgent.onEvent(
                    StatEvent.create(if (ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW) "Page_home_recommend" else "Page_home_template_detail", "delete_click", SpmUtils.withPrefixAndTwoParts(if (ASClientEventModel.sceneType == AIStudioSceneType.RECOMMEND_FLOW) "recommend" else "template_detail", "delete", "click"), "ai_mobile_pic"),
                    currentPosition2,
                )
                listPresenter.processDelete(item, object : ValueCallback<Boolean?> {
                    override fun onReceiveValue(value: Boolean?) {
                        if (value == true) {
                            val currentItem = viewPager.getCurrentItem()
                            val currentViewAt =
                                getCardAt(
                                    currentItem,
                                )
                            // The shown card stops playing before its adapter is replaced.
                            currentViewAt?.updatePlayState(false, PLAY_CHANGE_SLIDE_AUTO)
                            getDataSource().remove(item)
                            // Caching is turned off on the outgoing adapter, then a fresh adapter
                            // is built from the updated list.
                            adapter.setCacheEnabled(false)
                            adapter = createAdapterFor()
                            viewPager.setAdapter(adapter)
                            // Reset so the posted onPositionChanged runs even when nextIndex
                            // equals the old index.
                            lastPosition = -1
                            // The index is clamped to 0 through count-1. With 5 items left and old
                            // index 5, the pager scrolls to 4.
                            val nextIndex = min(
                                (getListCount() - 1).toDouble(),
                                max(0.0, currentItem.toDouble()),
                            ).toInt()
                            // Deleting index 2 of 6 keeps index 2, which now shows the item that
                            // followed.
                            viewPager.scrollToPage(nextIndex, false, -1)
                            ThreadManager.postDelayed(2, Runnable {
                                onPositionChanged(
                                    nextIndex,
                                )
                                // Forced because lastCheckedPosition may already equal nextIndex.
                                handleOnPageIdle(true)
                            }, 50)
                            // An emptied list closes the enclosing window through
                            // MSG_CLOSE_WINDOW.
                            if (getDataSource().getWholeList().isEmpty()) {
                                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_WINDOW, 1, 0, TextMeasureUtils.findParentOfType(
                                    this@ASDetailContainer,
                                    AbsWindow::class.java,
                                ))
                            }
                        }
                    }
                })
            }
        }

        val popView = ASDetailMorePopView(AppContextHolder.getContext(), actions)
        // Focusable popup with a transparent background, shown 44 dp left of the more button.
        val pop = PopupWindow(popView, WRAP_CONTENT, WRAP_CONTENT, true)
        pop.setTouchable(true)
        pop.setTouchInterceptor(ASDetailNoopTouchListener())
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.showAsDropDown(view, -DimenUtil.dpToPx(44f), 0)
        popView.setOnItemClickListener { position -> ASDetailMorePopView.show(pop, listener, position) }
        popupRef = WeakReference(pop)
    }

    /**
     * Does nothing when no popup was opened, the popup was collected or it is already hidden.
     */
    fun dismissMorePopup() {
        val ref = popupRef
        if (ref != null && ref.get() != null && ref.get()!!.isShowing()) {
            ref.get()!!.dismiss()
        }
    }

    fun getCardAt(position: Int): ASDetailAbsCard? {
        val view = viewPager.getViewAt(position)
        if (view is ASDetailAbsCard) {
            return view
        }
        return null
    }

    fun getCardDataAt(position: Int): ItemModel? {
        return adapter.getItem(position)
    }

    /**
     * The recommend tab is told of every position, repeats included; the remaining work runs only
     * for a new position in a non-empty list.
     */
    internal fun onPositionChanged(position: Int) {
        val posListener = positionListener
        if (posListener != null) {
            ASHomeRecommendTabContainer.onDetailPositionChanged(
                (posListener as RecommendTabDetailListener).container,
                position,
            )
        }

        // Consumed before the guard so a flag set for a skipped call does not carry over.
        val isManual = pendingManualLoad
        pendingManualLoad = false

        if (getListCount() == 0 || this.lastPosition == position) {
            return
        }
        // On a fixed tab: a leave event for the previous item, unless none, then enter and
        // player_expose events for the current one.
        if (ASHomeUtil.isFixedTabId(config.imageUrl)) {
            val params = ASDetailStatHelper.buildStatParams(
                config,
                getCurrentCardData(),
                null,
            )
            if (this.lastPosition != -1) {
                val leftData = getCardDataAt(this.lastPosition)
                if (leftData != null) {
                    RecommendPageTracker.trackLeave(
                        leftData.getTitle(),
                        ASDetailStatHelper.buildStatParams(config, leftData, null),
                    )
                }
            }
            RecommendPageTracker.trackEnter(getCurrentCardData()!!.getTitle(), params)
            RecommendPageTracker.commitEvent(
                "page",
                "player_expose",
                params.toMutableMap(),
            )
        }

        val initial = this.firstLoad
        // Captured because lastPosition is overwritten at the end of this method, before a
        // deferred doRunnable may run.
        val previousPosition = this.lastPosition
        this.firstLoad = false

        val doRunnable = Runnable {
            val playChange =
                if (isManual) PLAY_CHANGE_SLIDE_MANUAL else PLAY_CHANGE_SLIDE_AUTO
            val lastCard = getCardAt(previousPosition)
            lastCard?.updatePlayState(false, playChange)
            val currentCard = getCardAt(position)
            currentCard?.updatePlayState(true, playChange)

            val window = TextMeasureUtils.findParentOfType(
                this@ASDetailContainer,
                ASDetailWindow::class.java,
            )
            if (window != null) {
                // The opening page is not marked as a page switch.
                if (!initial) {
                    UtStatReporter.markPageSwitch(window, false)
                }
                // Cleared first so the window's extras hold only the current item's stat params.
                window.getExtras().clear()
                window.getExtras().putAll(
                    ASDetailStatHelper.buildStatParams(
                        config,
                        getCurrentCardData(),
                        null,
                    ),
                )
                StatAgent.updatePageProperties(window, window.getExtras())
            }
            // Every page switch checks for load-more, tagged Manual for a manual slide.
            requestData(false, if (isManual) XTriggerType.Manual else XTriggerType.Auto_More)
        }

        // the card view may not be attached yet right after a page switch
        if (getCardAt(position) != null) {
            doRunnable.run()
        } else {
            // Retried once after 20 ms; if the card is still missing, play state is not updated.
            ThreadManager.postDelayed(2, doRunnable, 20)
        }

        // Outside fixed tabs, the more button appears only when the current item has actions.
        val actions = listPresenter.buildActionTypes(getCurrentCardData())
        if (ASHomeUtil.isFixedTabId(config.imageUrl)) {
            titleBar.backView.setVisibility(View.GONE)
            titleBar.moreView.setVisibility(View.GONE)
            titleBar.closeView.setVisibility(View.VISIBLE)
        } else {
            titleBar.logoView.setVisibility(View.GONE)

            titleBar.moreView.setVisibility(if (actions.isEmpty()) View.GONE else View.VISIBLE)
            titleBar.closeView.setVisibility(View.GONE)
        }


            // count a read for templates that are not the user's own
            val totalCount = viewPager.getCurrentItem()
            // Uses the pager's current item, checked against the adapter's range.
            if (totalCount >= 0 && totalCount < adapter.getCount()) {
                val currentData = adapter.getItem(totalCount).getData()
                if (currentData is ASHomeIdeaTemplateData) {
                    val data = currentData
                    if (!ASHomeUtil.isOwnTemplate(data)) {
                        val templateId = data.id
                        if (StringUtils2.isNotEmpty(templateId)) {
                            // The read is recorded under the item's getTitle().
                            val humanIndex = getCardDataAt(totalCount)!!.getTitle()
                            ASDetailApiBridge.recordTemplateReadCount(humanIndex)
                        }
                    }
                }
            }

        // Stored last so the next call's guard and leave event refer to this page.
        this.lastPosition = position
    }

    /**
     * Runs once per new position, or again when forced; both branches store the position, so a
     * second idle event on page 3 does nothing unless forceRefresh is true.
     */
    internal fun handleOnPageIdle(forceRefresh: Boolean) {
        val currentPosition = getCurrentPosition()
        if (lastCheckedPosition != currentPosition || forceRefresh) {
            // Videos are preloaded before the current card is told it is idle.
            listPresenter.preloadVideos()
            val refreshRunnable = Runnable {
                getCardAt(getCurrentPosition())?.onPageIdle()
            }
            if (getCardAt(getCurrentPosition()) != null) {
                refreshRunnable.run()
            } else {
                // If the card is not attached yet, one retry follows after 20 ms.
                ThreadManager.postDelayed(2, refreshRunnable, 20)
            }
            lastCheckedPosition = currentPosition
            return
        }
        lastCheckedPosition = currentPosition
    }

    companion object {
        /**
         * Play-change codes passed to updatePlayState; the action ids are compared with the
         * popup's item callback.
         */
        private const val PLAY_CHANGE_SLIDE_AUTO = 1
        private const val PLAY_CHANGE_SLIDE_MANUAL = 2
        private const val ACTION_DOWNLOAD = 1
        private const val ACTION_DELETE = 2

        // Accessors for the listeners of this package, which are written in Java.
        @JvmStatic
        fun getConfigOf(container: ASDetailContainer): ASDetailConfig = container.config

        @JvmStatic
        fun getViewPagerOf(container: ASDetailContainer): QkSolviRexVerticalViewPager = container.viewPager

        @JvmStatic
        fun getFooterOf(container: ASDetailContainer): XLoadingFooter = container.footer

        /** The farthest the pager may be pulled up past its last page. */
        @JvmStatic
        fun getPageMarginOf(container: ASDetailContainer): Int = container.itemHeight

        @JvmStatic
        fun setPendingManualLoadOf(container: ASDetailContainer, pending: Boolean) {
            container.pendingManualLoad = pending
        }

        @JvmStatic
        fun refreshCurrentCard(container: ASDetailContainer, forceRefresh: Boolean) {
            container.handleOnPageIdle(forceRefresh)
        }

        @JvmStatic
        fun onPositionChanged(container: ASDetailContainer, position: Int) {
            container.onPositionChanged(position)
        }

        @JvmStatic
        fun refreshContainer(container: ASDetailContainer) {
            container.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns false when no handler was given.
     */
    override fun handleAction(action: Int, dataMap: Map<Any?, Any?>?, extras: Map<Any?, Any?>?): Boolean {
        val handler = actionHandler
        return handler != null && handler.handleAction(action, dataMap, extras)
    }

    /**
     * Same setup as the init block: the current whole list, with caching on.
     */
    internal fun createAdapterFor(): PagerAdapterBase<ASDetailAbsCard, ItemModel> {
        val adapter = ASDetailPagerAdapter(this, context)
        adapter.setItems(getDataSource().getWholeList())
        adapter.setCacheEnabled(true)
        return adapter
    }
}
