/*
 * Shows a series of cloud videos as vertically swiped pages in a ViewPager2, with an extend layer,
 * a play-tip layer and a guide view stacked above it. State lives in SeriesVideoStoreManager,
 * which holds a page store and a flow of the current item's store. Coroutines started from init
 * watch these flows and react by changing the offscreen page limit, the status bar, swipe
 * enablement, mobile-network tips and auto-advance to the next episode. Listeners registered in
 * init are removed in onDestroy, which also cancels any pending delayed episode switch. Float and
 * full-screen changes go through VideoFloatingWindowManager and the function-layer attach and
 * detach calls, with pauseForFloat expected before restoreFullScreen.
 */
package com.alrivik.feature.player

import app.cloudplayer.DisplayStatusReducer as UpdateDisplayStatusAction
import action.UpdatePlayerItemStateAction
import app.cloudplayer.UpdatePlayerStateAction
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.context2.AppContextHolder
import app.context2.DelayedTaskHandler
import cms.CmsUtil
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemPreloadNextVideoMiddlewareAction
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.feature.player.base.VideoLayerLifeCycleView
import com.alrivik.feature.player.panel.ExtendPanelHelper
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.VelteFenTipLayer
import com.alrivik.feature.player.gardadex.GardaDexHelper
import com.alrivik.feature.player.serieswindow.SeriesWindowUtil
import com.alrivik.feature.player.ui.layers.ExtendLayer
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.DisplayUtil2
import com.alrivik.main.ActivityStateHelper
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.device.DeviceUtils
import com.ucweb.common.util.network.NetworkUtil
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import app.cloudplayer.PlayerItemUpdate
import playerstore.PageEffect
import app.cloudvideo.PlayerEvent as PlayerItemEvent
import message.EventDispatcher
import fps.DevicePerformance
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.logging2.AppLogger as DefaultLogger
import app.logging2.Logger2
import app.network4.NetStateManager
import event.NotificationIds
import app.util4.ObserverCallback
import app.util4.ObserverRegistry
import playerspeed.PlayerPanelHelper
import playerspeed.PlayerScrollHelper
import app.sysinfo.ScreenUtil
import settings.SettingsManager
import app.stat4.ExtraPageInfo
import statusbar.StatusBarController
import app.video.VideoUtil

@SuppressLint("ViewConstructor")
class SeriesVideoPage(
    context: Context,
    params: CloudPlayerPageParams,
    windowManager: WindowManager2,
    attachView: ViewGroup? = null,
) : VideoLayerLifeCycleView(context, windowManager),
    NetStateManager.NetStateListener,
    ObserverCallback,
    ExtraPageInfo {

    internal val logTag = "SeriesVideoPage"
    var attachParentView: ViewGroup? = null
    /**
     * Built on first access; the listener registration in init triggers that, so the manager
     * exists once construction ends.
     */
    val floatViewManager by lazy {
        createFloatViewManager()
    }

    val viewPager = ViewPager2(context)
    val viewModel = SeriesVideoStoreManager(params)
    val extendLayerHelper by lazy { createExtendPanelHelper() }
    val extendLayer = ExtendLayer(context)
    private val playTipLayer = VelteFenTipLayer(context)
    private val svipGuideView = VelteFenSVipGuideView(context)
    /**
     * Shares the pager with the view model so page changes and playing-item changes can follow
     * each other; its pageChangeCallback is registered in init.
     */
    internal val pagerAdapter = SeriesVideoAdapter(viewModel, viewPager)
    val playerScrollHelper = PlayerScrollHelper(context, viewModel)
    var playerPanelHelper = PlayerPanelHelper(context, viewModel)
    /**
     * Runs on the main looper, so the delayed auto-play switch runs on the UI thread; onDestroy
     * and autoPlayNextVideo both clear it.
     */
    private val playHandler by lazy { DelayedTaskHandler(logTag, Looper.getMainLooper()) }
    /**
     * Built the first time the play-tab list state is collected in registerUIAction, not at
     * construction.
     */
    internal val playerGuideHelper by lazy {
        createPlayerGuideHelper()
    }
    /**
     * Set by pauseForFloat and cleared by restoreFullScreen, so the function layer is reattached
     * only after this page itself detached it.
     */
    private var functionLayerPauseFlag = false
    /**
     * Zero means no saved brightness; restoreBrightness writes it back only when it is non-zero.
     */
    var originalBrightness = 0.0f
    var lastPageLimit = -1
    var lastPosition = -1
    /**
     * Holds the Wi-Fi state seen by the previous checkNetworkForPlay call; null until the first
     * call, which then always counts as a change.
     */
    private var lastNetworkConnected: Boolean? = null
    /**
     * Assigned in init before any touch can arrive, so dispatchTouchEvent can use it without a
     * check.
     */
    private lateinit var scrollerListener: ViewPagerOverScrollListener

    init {
        attachParentView = attachView
        setBackgroundColor(Color.BLACK)

        // Sets the page limit before the layout manager and adapter are installed, so the first
        // layout already uses it.
        updateOffsetPageLimit()

        val enable =
            CmsUtil.getBoolean("cloud_new_player_vp2_load_limit_low_device", true)
        // Example: a device at performance level 3 with the first CMS flag left at its default
        // true gets the replacement; a higher level needs the second flag, which defaults to
        // false.
        if ((DevicePerformance.getPerformanceLevel() <= 3 && enable) ||
            CmsUtil.getBoolean("ucv_cloud_series_native_new_player_vp2_load", false)
        ) {
            // 低端机上通过反射替换vp2内部RecyclerView的layoutManager
            resetLayoutManagerByReflection()
        }
        // The adapter is set only after any layout manager swap, so pages are laid out by the
        // manager that is in place.
        viewPager.adapter = pagerAdapter
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager.registerOnPageChangeCallback(pagerAdapter.pageChangeCallback)
        // The overscroll listener reports past-the-end swipes; handleAnthologyEnd receives true
        // for one direction and false for the other.
        scrollerListener =
            ViewPagerOverScrollListener(viewPager) { reachEnd -> handleAnthologyEnd(reachEnd) }
        viewPager.registerOnPageChangeCallback(scrollerListener)
        viewPager.registerOnPageChangeCallback(SeriesPageChangeCallback(this))

        // Children are drawn in add order, so the pager sits at the bottom and the guide view on
        // top.
        addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(extendLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(playTipLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(svipGuideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Screen orientation changes from the float manager recompute the page limit with the new
        // orientation, since the stored state may not yet reflect it.
        floatViewManager.setOnScreenOrientationChangeListener { orientation: ScreenOrientation ->
            updateOffsetPageLimit(orientation)
        }
        floatViewManager.setOnUserInputEnableListener { inputEnable: Boolean ->
            setUserInputEnabled(inputEnable)
        }
        registerUIAction()
        // These registrations are undone in onDestroy; leaving them would keep the page reachable
        // from process-wide singletons.
        NetStateManager.getInstance().addListener(this, true)
        ObserverRegistry.getInstance().addObserver(this)
    }

    /**
     * Swaps ViewPager2's internal RecyclerView layout manager for one whose extra layout space
     * follows offscreenPageLimit. The PageTransformerAdapter and ScrollEventAdapter each keep
     * their own reference to the layout manager, so both fields are repointed after the swap or
     * they would read the old one. Every reflective step is inside runCatching, so a missing field
     * or method stops the sequence without throwing.
     */
    private fun resetLayoutManagerByReflection() {
        val exception = runCatching {
            val pageTransformerAdapterField =
                ViewPager2::class.java.getDeclaredField("mPageTransformerAdapter")
            pageTransformerAdapterField.isAccessible = true
            val pageTransformerAdapter = pageTransformerAdapterField.get(viewPager)

            val pageTransformerDeclaredField = pageTransformerAdapter.javaClass.getDeclaredField("mLayoutManager")
            pageTransformerDeclaredField.isAccessible = true

            val scrollEventAdapterField = ViewPager2::class.java.getDeclaredField("mScrollEventAdapter")
            scrollEventAdapterField.isAccessible = true
            val scrollEventAdapter = scrollEventAdapterField.get(viewPager)
            val scrollEventDeclaredField = scrollEventAdapter.javaClass.getDeclaredField("mLayoutManager")
            scrollEventDeclaredField.isAccessible = true

            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(viewPager)
            val getPageSize = ViewPager2::class.java.getDeclaredMethod("getPageSize")
            getPageSize.isAccessible = true
            val layout = ViewPager2::class.java.getDeclaredMethod("initialize", Context::class.java, AttributeSet::class.java)
            layout.isAccessible = true
            // setLayoutManager is looked up on the superclass of the runtime RecyclerView class,
            // so it resolves when ViewPager2 uses a RecyclerView subclass.
            val setLayoutManagerDeclaredMethod =
                recyclerView.javaClass.superclass?.getDeclaredMethod(
                    "setLayoutManager",
                    RecyclerView.LayoutManager::class.java
                )
            setLayoutManagerDeclaredMethod?.isAccessible = true
            // 预布局的额外空间按页面尺寸与offscreenPageLimit计算
            val newLayoutManager = object : LinearLayoutManager(context) {
                init {
                    orientation = RecyclerView.VERTICAL
                }

                // With the default limit the stock calculation is kept; otherwise both sides get
                // pageSize times pageLimit. Example: page size 2000 and limit 1 give 2000 of extra
                // space above and below, enough to lay out one neighbour on each side.
                override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                    val pageLimit = viewPager.offscreenPageLimit
                    if (pageLimit == ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) {
                        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                        return
                    }
                    // getPageSize is called through reflection on every layout pass, so the value
                    // follows the pager's current size.
                    val offscreenSpace = (getPageSize.invoke(viewPager) as Int) * pageLimit
                    extraLayoutSpace[0] = offscreenSpace
                    extraLayoutSpace[1] = offscreenSpace
                }
            }
            setLayoutManagerDeclaredMethod?.invoke(recyclerView, newLayoutManager)

            pageTransformerDeclaredField.set(pageTransformerAdapter, newLayoutManager)
            scrollEventDeclaredField.set(scrollEventAdapter, newLayoutManager)
        }.exceptionOrNull()
        exception?.message
    }

    /**
     * Each collector runs in lifecycleScope and uses distinctUntilChanged, so its handler runs
     * only when the watched value changes, not on every state emission.
     */
    private fun registerUIAction() {
        lifecycleScope.launch { observeDisplayStatus() }
        lifecycleScope.launch { observeScreenOrientation() }
        lifecycleScope.launch { collectPlayTabs() }
        lifecycleScope.launch { collectCurrentPlayItem() }
        lifecycleScope.launch {
            viewModel.pageStore.state
                .map { it.displayStatus }
                .distinctUntilChanged()
                .collect { displayStatus ->
                    setStatusBarVisible(displayStatus !is DisplayStatus.FullScreen)
                    updateOffsetPageLimit()
                }
        }
        lifecycleScope.launch {
            viewModel.pageStore.state
                .map { it.screenOrientation }
                .distinctUntilChanged()
                .collect { orientation -> updateOffsetPageLimit(orientation) }
        }
        lifecycleScope.launch {
            viewModel.pageStore.state
                .map { it.playTabListState }
                .distinctUntilChanged()
                .collect { playerGuideHelper.checkGardaDex() }
        }
        lifecycleScope.launch {
            // collectLatest cancels the inner collection when the current item store changes, so
            // only the current item's play status is watched.
            viewModel.currentItemStore.collectLatest { store ->
                store?.state
                    ?.map { it.playStatus }
                    ?.distinctUntilChanged()
                    ?.collect { playStatus ->
                        if (playStatus == PlayStatus.PLAYING) {
                            // Reaching PLAYING counts as the prepared point for the mobile-network
                            // check.
                            checkNetworkForPlay(CheckNetWorkFrom.ON_PREPARED)
                        }
                    }
            }
        }
        lifecycleScope.launch {
            // A second collector on the same store flow; COMPLETE starts the auto-advance logic.
            viewModel.currentItemStore.collectLatest { store ->
                store?.state
                    ?.map { it.playStatus }
                    ?.distinctUntilChanged()
                    ?.collect { playStatus ->
                        if (playStatus == PlayStatus.COMPLETE) {
                            autoPlayNextVideo()
                        }
                    }
            }
        }
        lifecycleScope.launch {
            viewModel.pageStore.state
                .map { it.loadState }
                .distinctUntilChanged()
                .collect { loadState -> setUserInputEnabled(loadState != LoadState.LOADING) }
        }
    }

    /**
     * Maps the current display status to one scene bit and tests it against a CMS bitmask:
     * portrait full screen 1, landscape full screen 2, mini or little float 4, audio float 8,
     * anything else 0. Example: with the default mask 1, only portrait full screen returns true; a
     * mask of 5 also enables the float modes. Scene 0 always returns false.
     */
    private fun isEnablePrepareMulSituation(orientation: ScreenOrientation?): Boolean {
        val value = CmsUtil.getInt("cd_palyer_prepare_play_scene_enable", 1)
        var scene = 0
        val state = viewModel.pageStore.state.value.displayStatus
        if (state is DisplayStatus.FullScreen) {
            // An orientation passed by the caller takes precedence over the stored state, which
            // may lag behind.
            val screenOrientation = orientation ?: viewModel.pageStore.state.value.screenOrientation
            scene = if (screenOrientation == ScreenOrientation.PORTRAIT) {
                1
            } else if (screenOrientation == ScreenOrientation.LANDSCAPE) {
                2
            } else {
                0
            }
        } else if (state is DisplayStatus.FloatMini ||
            state is DisplayStatus.FloatLittle
        ) {
            scene = 4
        } else if (state is DisplayStatus.FloatAudio) {
            scene = 8
        }
        return (scene and value) > 0
    }

    /**
     * Keeps one neighbouring page prepared when the scene is enabled, and the ViewPager2 default
     * otherwise.
     */
    internal fun updateOffsetPageLimit(
        orientation: ScreenOrientation? = null,
    ) {
        var pageLimit = 1
        if (!isEnablePrepareMulSituation(orientation)) {
            pageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        }
        // Assigning offscreenPageLimit triggers a relayout, so it is written only when the value
        // changes.
        if (viewPager.offscreenPageLimit != pageLimit) {
            viewPager.offscreenPageLimit = pageLimit
            Logger2.log(
                DefaultLogger,
                logTag,
                "updateOffsetPageLimit pageLimit: " + pageLimit
            )
        }
    }

    /**
     * A new controller is built on each call; only when hiding are immersive full-screen settings
     * set on it, and showing applies it without those settings.
     */
    fun setStatusBarVisible(show: Boolean) {
        val statusBarController = StatusBarController(context)
        if (!show) {
            statusBarController.setDarkText(true)
            statusBarController.setImmersive(true)
            statusBarController.setFullScreen(true)
            statusBarController.setTranslucent(false)
        }

        StatusBarManager.getInstance().statusBarFactory.applyConfig(statusBarController)
    }

    /**
     * The user setting acts as a master switch: with it off, swiping stays disabled whatever
     * enable is passed. Calls from the float manager and from load-state changes overwrite each
     * other, so the last caller wins.
     */
    internal fun setUserInputEnabled(enable: Boolean) {
        val resultEnable = SettingsManager.getInstance().getBoolean(
            "setting_video_vertical_move_paging", true
        ) && enable
        viewPager.isUserInputEnabled = resultEnable
    }

    private fun createFloatViewManager(): VideoFloatingWindowManager {
        return VideoFloatingWindowManager(this, viewModel)
    }

    private fun createPlayerGuideHelper(): GardaDexHelper {
        return GardaDexHelper(
            playTipLayer, svipGuideView, viewModel.pageStore, viewModel,
            SeriesWindowProvider(this)
        )
    }

    private fun createExtendPanelHelper(): ExtendPanelHelper {
        return ExtendPanelHelper(extendLayer, viewModel.pageStore, viewModel)
    }

    /**
     * The tip goes to the floating window only when not in full screen, the app is not in the
     * foreground and the float window is showing; in every other case a short toast is used.
     */
    private fun showMobileNetworkTip() {
        if (viewModel.stateValue.displayStatus !is DisplayStatus.FullScreen &&
            !ScreenMetrics.isForeground() && floatViewManager.isFloatWindowShowing()
        ) {
            floatViewManager.showTips(ResourceUtil.getString(R.string.video_mobile_network_playing_tip), false)
        } else {
            ToastManager.getInstance()
                .showToast(ResourceUtil.getString(R.string.video_mobile_network_playing_tip), Toast.LENGTH_SHORT)
        }
    }

    /**
     * With a next video, panels are hidden and the switch happens either at once or after a prompt
     * and delay. With no next video but more than one tab, the anthology panel is opened instead;
     * with one tab or none, nothing happens.
     */
    internal fun autoPlayNextVideo() {
        val nextPlayingVideo = viewModel.getNextPlayingVideo()
        val tabSize = viewModel.pageStore.state.value.playTabListState.tabListInfo?.tabs?.size ?: 0
        val hasMoreTabs = tabSize > 1
        if (nextPlayingVideo != null) {
            extendLayerHelper.hidePanels(false)
            // A missing store or duration counts as 0, which takes the immediate-switch branch.
            val curDuration = viewModel.currentItemStore.value?.state?.value?.curDuration ?: 0
            // 时长较长的视频先展示自动播放下一集提示, 延迟切换
            if (curDuration >= 300000L) {
                viewModel.currentItemStore.value?.dispatch(
                    UpdatePlayerItemStateAction(showAutoPlayNextTip = true, isAutoPlayNextPending = true)
                )
                // Clears the pending flag before switching so the outgoing item does not stay
                // marked pending.
                val playNext: () -> Unit = {
                    viewModel.currentItemStore.value?.dispatch(
                        UpdatePlayerItemStateAction(isAutoPlayNextPending = false)
                    )
                    viewModel.changePlayingVideo(
                        nextPlayingVideo,
                        viewModel.stateValue.playTabListState.currentPlayTab
                    )
                }
                // When no offscreen page is kept, the next item's store is created if needed and
                // asked to preload during the delay.
                if (viewPager.offscreenPageLimit == ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) {
                    viewModel.findOrCreateItemStore(nextPlayingVideo).dispatch(ItemPreloadNextVideoMiddlewareAction())
                }
                // Clears earlier posts so a second completion event cannot queue a second switch.
                playHandler.removeCallbacksAndMessages(null)
                playHandler.postDelayed(playNext, 3000L)
            } else {
                viewModel.changePlayingVideo(
                    nextPlayingVideo,
                    viewModel.stateValue.playTabListState.currentPlayTab
                )
            }
            // findItemStore can return null, in which case the next item is not tagged.
            viewModel.findItemStore(nextPlayingVideo)?.dispatch(PlayerItemUpdate(playFrom = 103003))
        } else if (hasMoreTabs) {
            viewModel.pageStore.sendEffect(PlayerEvent2.OnShowAnthologyPanelEvent(true))
        }
    }

    /**
     * Called by the overscroll listener with true for a swipe past the end and false for the other
     * direction. Nothing happens when the anthology entry is hidden, and while the list is idle or
     * loading only a loading message is sent.
     */
    private fun handleAnthologyEnd(goNext: Boolean) {
        if (!viewModel.pageStore.state.value.playTabListState.showAnthologyEntry) {
            return
        }

        val loadState = viewModel.pageStore.state.value.loadState
        if (loadState == LoadState.IDLE || loadState == LoadState.LOADING) {
            viewModel.pageStore.sendEffect(PlayerEvent2.ShowMessageEvent("数据加载中"))
            return
        }

        if (goNext) {
            //当前已经最后一集了
            viewModel.pageStore.sendEffect(
                PlayerEvent2.ShowMessageEvent(ResourceUtil.getString(R.string.video_anthology_no_more))
            )
        } else {
            val tabInfo = viewModel.pageStore.state.value.playTabListState.tabListInfo
            val tabSize = tabInfo?.tabs?.size
            val playList = viewModel.pageStore.state.value.playTabListState.currentPlayList
            // Example: a playlist of 1 item, or any playlist with exactly 1 tab, falls through to
            // the no-more message; 10 items with 3 tabs, or with tab info still null, return here
            // and open the panel only in full screen.
            if (playList.playList.size != 1 &&  (tabSize==null || tabSize>1)) {
                if (viewModel.pageStore.state.value.displayStatus is DisplayStatus.FullScreen) {
                    // 全屏模式: 展示选集面板
                    viewModel.pageStore.sendEffect(PlayerEvent2.OnShowAnthologyPanelEvent(true))
                }
                return
            }
            // 没有更多选集: Toast提示
            viewModel.pageStore.sendEffect(
                PlayerEvent2.ShowMessageEvent(ResourceUtil.getString(R.string.video_anthology_no_more_bottom))
            )
        }
    }

    /**
     * Resets the activity orientation, optionally hands off to a floating window, then detaches
     * the function layer. When this page still drives the series window, the layer is detached
     * without full teardown and the display status moves to portrait SeriesPlay.
     */
    fun exitPlayer(
        showFloat: Boolean = true,
        skipSmartFloat: Boolean = false,
    ) {
        ActivityStateHelper.setScreenOrientation(context as Activity, 1)
        if (showFloat) {
            // The float window is shown only for cloud-series sources and only while the
            // series-window feature flag is off; other sources restore the screen brightness
            // instead.
            if (viewModel.pageStore.state.value.isFromCloudSeries) {
                if (!SeriesWindowUtil.isFeatureFlagEnabled()) {
                    floatViewManager.showFloatWindow(skipSmartFloat)
                }
            } else {
                restoreBrightness()
            }
        }
        val keepSeriesWindow =
            SeriesWindowUtil.isPlayingSeriesWindow(
                windowManager,
                hashCode().toString()
            )

        detachFunctionLayer(!keepSeriesWindow)

        if (keepSeriesWindow && viewModel.stateValue.displayStatus !is DisplayStatus.SeriesPlay) {
            viewModel.pageStore.dispatch(
                UpdateDisplayStatusAction(DisplayStatus.SeriesPlay(ScreenOrientation.PORTRAIT), null)
            )
        }
    }

    /**
     * Undoes pauseForFloat: reattaches only if the page is still full screen and this page set the
     * pause flag. Pads skip the system full-screen switch but still reattach.
     */
    fun restoreFullScreen() {
        val state = viewModel.pageStore.state.value
        if (state.displayStatus is DisplayStatus.FullScreen && functionLayerPauseFlag) {
            val activity = context as Activity
            val flag = VideoUtil.baseValue
            if (!DeviceUtils.isPad()) {
                ScreenUtil.setFullScreen(activity, true)
            }
            attachToFunctionLayer()
            functionLayerPauseFlag = false
        }
    }

    fun enterFloatLittle() {
        // Only a full-screen page can enter the little float; the current screen orientation is
        // carried into the new status.
        if (viewModel.stateValue.displayStatus is DisplayStatus.FullScreen) {
            viewModel.pageStore.dispatch(
                UpdateDisplayStatusAction(
                    DisplayStatus.FloatLittle(viewModel.pageStore.state.value.screenOrientation, false),
                    null
                )
            )
        }
    }

    fun restoreBrightness() {
        if (originalBrightness != 0.0f) {
            DisplayUtil2.setBrightness(context as Activity, originalBrightness)
            // Resetting to zero makes repeated calls do nothing until a brightness is saved again.
            originalBrightness = 0.0f
        }
    }

    fun resetPlay() {
        viewModel.resetPlayInfo()
    }

    fun showTips(tipsData: Any, showClsBtn: Boolean) {
        viewModel.pageStore.sendEffect(PlayerEvent2.UpdateCurFullPlayerBottomBarTips(tipsData, showClsBtn))
    }

    /**
     * Hiding the panel also closes any open panels and tells the current item to hide its Wi-Fi
     * tip view.
     */
    fun updateExtendPanelVisible(visible: Boolean) {
        viewModel.pageStore.dispatch(UpdatePlayerStateAction(extendPanelVisible = visible))
        if (!visible) {
            extendLayerHelper.hidePanels()
            viewModel.currentItemStore.value?.sendEffect(PlayerItemEvent.OnShowWifiTipViewEvent(false))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Records the touch position before normal dispatch so the overscroll listener can tell
        // which way a swipe at the edge went.
        scrollerListener.recordTouchY(ev)
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        const val NO_FLAG: Int = 0

        /**
         * Kept in the companion object, so once set it is shared by every instance in the process
         * and the one-time tip is not repeated on a later page.
         */
        private var wasNetworkTipShown = false
    }

    /** override ------------------------------------------------------------------------------------ */
    override fun onResult(eventType: Int, event: Any?) {
        super.onResult(eventType, event)
        // An event value of 2 maps to landscape; any other value, null included, maps to portrait.
        if (eventType == NotificationIds.SCREEN_ORIENTATION_CHANGED) {
            val orientation = if (event == 2)
                ScreenOrientation.LANDSCAPE
            else
                ScreenOrientation.PORTRAIT
            viewModel.pageStore.dispatch(UpdatePlayerStateAction(screenOrientation = orientation))
        }
    }

    override fun onBack() {
        // Back handling is sent as an effect to the page store rather than done here.
        viewModel.pageStore.sendEffect(PageEffect.OnBackPressed(true))
    }

    /**
     * Lifecycle calls go to the base class only in full screen; in every other display status the
     * float manager receives them.
     */
    override fun onPause2() {
        if (viewModel.stateValue.displayStatus is DisplayStatus.FullScreen) {
            super.onPause2()
        } else {
            floatViewManager.onPause()
        }
    }

    override fun onResume2() {
        if (viewModel.stateValue.displayStatus is DisplayStatus.FullScreen) {
            super.onResume2()
        } else {
            floatViewManager.onResume()
        }
    }

    /**
     * Pending posts are removed before the view model is cleared, so a delayed playNext cannot
     * dispatch to cleared stores. Status and navigation bars are restored and both listeners from
     * init are removed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        playHandler.removeCallbacksAndMessages(null)
        viewModel.onClear()
        NetStateManager.getInstance().removeListener(this)
        setStatusBarVisible(true)
        NavigationBarManager.getInstance().restoreNavigationBar(AppContextHolder.getContext() as Activity)
        EventDispatcher.getInstance()
            .dispatch("VideoPlay_onClose",  HashMap(), null)
        ObserverRegistry.getInstance().removeObserver(this)
    }

    /**
     * Runs the check only when the current item is known and not local; a missing store gives
     * null, which is not false, so it is skipped.
     */
    override fun onNetStateChanged(isConnected: Boolean, isWifiNetwork: Boolean) {
        val currentItemStore = viewModel.currentItemStore.value
        val onLine = currentItemStore?.state?.value?.isLocalVideo == false
        if (onLine) {
            checkNetworkForPlay(CheckNetWorkFrom.NET_CHANGED)
        }
    }

    /**
     * This page reports empty statistics values and an empty extras map.
     */
    override fun getSpm(): String {
        return ""
    }

    override fun getPageName(): String {
        return ""
    }

    override fun getExtras(): MutableMap<String, String> {
        return LinkedHashMap()
    }

    /**
     * Detaches the function layer without full teardown and remembers that it did, so
     * restoreFullScreen can reattach it.
     */
    fun pauseForFloat() {
        val state = viewModel.pageStore.state.value
        if (state.displayStatus is DisplayStatus.FullScreen) {
            functionLayerPauseFlag = true
            detachFunctionLayer(false)
        }
    }

    /**
     * Warns when playing a non-local item on an available network that is not Wi-Fi. A play click
     * while not playing, or the prepared point, shows the tip only once per process; a network
     * change shows it every time the Wi-Fi state has flipped while playing.
     */
    fun checkNetworkForPlay(from: CheckNetWorkFrom) {
        // Despite the names, this holds whether the network is Wi-Fi, and the Wi-Fi state is what
        // the change detection below compares.
        val isNetworkConnected: Boolean = NetworkUtil.isWifiNetwork()
        // Example: the last call saw Wi-Fi and this one sees mobile, so the state is stored as
        // false and counted as a change; the next call with mobile again counts as no change.
        // Every call updates the stored state, so a prepared-point call can use up a change before
        // a network-change call sees it.
        val isNetworkChanged: Boolean = if (this.lastNetworkConnected == null) {
            this.lastNetworkConnected = isNetworkConnected
            true
        } else if (this.lastNetworkConnected == isNetworkConnected) {
            false
        } else {
            this.lastNetworkConnected = isNetworkConnected
            true
        }
        val currentItemState = viewModel.currentItemStore.value?.state?.value
        if (currentItemState != null && !currentItemState.isLocalVideo) {
            if (NetworkUtil.isNetworkAvailable() && !isNetworkConnected) {
                if (from == CheckNetWorkFrom.VIDEO_PLAY_CLICKED && currentItemState.playStatus != PlayStatus.PLAYING ||
                    from == CheckNetWorkFrom.ON_PREPARED
                ) {
                    if (!wasNetworkTipShown) {
                        wasNetworkTipShown = true
                        showMobileNetworkTip()
                    }
                } else if (from == CheckNetWorkFrom.NET_CHANGED && currentItemState.playStatus == PlayStatus.PLAYING && isNetworkChanged) {
                    wasNetworkTipShown = true
                    showMobileNetworkTip()
                }
            }
        }
    }
}
