/*
 * Connects a series-video window to its video stores: it turns window and activity lifecycle
 * callbacks, device orientation readings and outside requests into effects and actions on the page
 * store and current item store of a SeriesVideoStoreManager. bind must run first, because every
 * method that reads videoManager or windowPresenter does nothing while they are null, and release
 * clears them again. Window inactive and activity pause drop the OrientationEventListener, and
 * window active and activity resume rebuild it; its readings feed handleOrientation. pendingResume
 * carries a pause made by window inactivation over to the next activation. registerVideoPageEvent
 * and registerVideoItemEvent launch flow collectors in the presenter owner's lifecycle scopes,
 * with guards against duplicate registration.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import android.provider.Settings
import android.view.OrientationEventListener
import androidx.lifecycle.LifecycleOwner
import app.cloudplayer.DisplayStatusReducer
import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.findTabById
import app.cloudvideo.PlayerEvent
import app.cloudvideo.PlayerEvent2
import playerstore.PageEffect
import app.cloudvideo.PlayerEvent as PlayerItemEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.kmp.kmp_clouddrive.video.Load
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSeekEndMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadVideoListMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.RequestTabInfoMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchTabMiddlewareAction
import com.uc.sdk.ulog.ULog
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.SeriesVideoStoreManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import message.EventDispatcher
import message.MessageIds
import window.WindowListener

/**
 * 短剧视频播放状态码
 * 0 | PlayStatus.INIT, PlayStatus.PRELOAD
 * 1 | PlayStatus.PREPARE, PlayStatus.WAITING -> 视频开始准备
 * 2 | PlayStatus.PLAYING -> 视频开始播放
 * 3 | PlayStatus.PAUSED -> 视频暂停播放
 * 4 | PlayStatus.STOP -> 视频播放停止
 * 5 | PlayStatus.COMPLETE -> 视频播放完成
 */
object CloudVideoSeriesAdapter : WindowListener {
    private const val TAG = "CloudVideoSeriesAdapter"

    // 传感器方向：竖屏 / 横屏 / 反向横屏
    private const val ORIENTATION_PORTRAIT = 1
    private const val ORIENTATION_LANDSCAPE = 2
    private const val ORIENTATION_REVERSE_LANDSCAPE = 3

    /**
     * Set by bind and cleared by release; while null, the playback, request and orientation
     * handlers have nothing to act on and return.
     */
    private var videoManager: SeriesVideoStoreManager? = null
    private var windowPresenter: CloudVideoSeriesPresenter? = null
    /**
     * Guards registerVideoPageEvent so its collectors launch once per manager; it is reset when
     * bind receives a different manager and on release.
     */
    private var pageEventsRegistered: Boolean = false
    /**
     * While non-null, enableOrientationListener creates nothing; the inactive and pause paths set
     * it to null after scheduling disable.
     */
    private var orientationListener: OrientationEventListener? = null
    /**
     * -1 means no reading has been accepted since the listener was rebuilt; handleOrientation
     * treats the first accepted reading only as a baseline.
     */
    private var lastOrientation = -1
    /**
     * The three collectors for the current item store; they are cancelled and replaced together
     * when registerVideoItemEvent sees a different item store.
     */
    private var itemEventJob1: Job? = null
    private var itemEventJob2: Job? = null
    private var itemEventJob3: Job? = null
    /**
     * hashCode of the item store whose collectors are running, or -1 when none is registered.
     */
    private var lastItemHash: Int = -1
    /**
     * True only when onWindowInactive itself requested a pause; the next onWindowActive clears it
     * and resumes.
     */
    private var pendingResume: Boolean = false

    /**
     * If any link in the chain is null, toStatusCode receives null and the code is -1.
     */
    val playStatusCode: Int get() = toStatusCode(videoManager?.currentItemStore?.value?.state?.value?.playStatus)

    /**
     * 短剧窗口创建
     */
    override fun onWindowCreate() {
    }

    /**
     * 短剧窗口激活
     */
    override fun onWindowActive() {
        ULog.i(TAG, "onWindowActive")
        EventDispatcher.getInstance().send(MessageIds.MSG_CLOUD_VIDEO_SERIES_WINDOW_ACTIVE)
        enableOrientationListener()
        // A video the user had already paused stays paused, because pausePlayback returned false
        // then and this flag was never set.
        if (pendingResume) {
            pendingResume = false
            resumePlayback()
        }
    }

    /**
     * 短剧窗口失效
     */
    override fun onWindowInactive() {
        ULog.i(TAG, "onWindowInactive")
        orientationListener?.let { listener ->
            ThreadManager.l(1) {
                listener.disable()
            }
        }
        // Cleared at once, even though disable runs in a posted task, so the next activation
        // builds a fresh listener.
        orientationListener = null
        if (pausePlayback()) {
            pendingResume = true
        }
    }

    override fun onWindowDetach() {
    }

    fun onActivityPause() {
        ULog.i(TAG, "onActivityPause")
        orientationListener?.let { listener ->
            ThreadManager.l(1) {
                listener.disable()
            }
        }
        orientationListener = null
        // The result is ignored here, so an activity pause never sets pendingResume and
        // onActivityResume does not restart playback.
        pausePlayback()
    }

    fun onActivityResume() {
        ULog.i(TAG, "onActivityResume")
        enableOrientationListener()
    }

    fun bind(videoVM: SeriesVideoStoreManager, windowPresenter: CloudVideoSeriesPresenter) {
        // Comparing first avoids registering the listener with the same presenter twice; a new
        // manager resets the flag so registerVideoPageEvent attaches collectors to it.
        if (this.windowPresenter != windowPresenter) {
            this.windowPresenter = windowPresenter
            windowPresenter.setWindowListener(this)
        }
        if (videoManager != videoVM) {
            videoManager = videoVM
            pageEventsRegistered = false
        }
    }

    fun release() {
        ULog.i(TAG, "destroy")
        videoManager = null
        windowPresenter = null
        pageEventsRegistered = false
        // Reset so the next registerVideoItemEvent treats any item store as new.
        lastItemHash = -1
        pendingResume = false
    }

    fun pausePlayback(): Boolean {
        val itemStore = videoManager?.currentItemStore?.value
        // Returns false when there is no item or it is already PAUSED, so callers can tell whether
        // this call requested the pause.
        if (itemStore == null || itemStore.currentState.playStatus == PlayStatus.PAUSED) {
            return false
        }
        itemStore.sendEffect(PlayerItemEvent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
        return true
    }

    fun resumePlayback() {
        val itemStore = videoManager?.currentItemStore?.value
        if (itemStore != null) {
            // Sends PLAY whatever the current status is.
            itemStore.sendEffect(PlayerItemEvent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
    }

    private fun enableOrientationListener() {
        if (orientationListener == null) {
            val context = windowPresenter?.getWindowContext()
            if (context != null) {
                val orientationListener = OrientationListener(context)
                // Reset so the first reading from the new listener only sets a baseline.
                lastOrientation = -1
                // The listener is stored even when the device cannot detect orientation, so it is
                // not recreated until the next inactive or pause clears it.
                if (orientationListener.canDetectOrientation()) {
                    ThreadManager.l(1) {
                        orientationListener.enable()
                    }
                }
                this.orientationListener = orientationListener
            }
        }
    }

    private fun handleOrientation(orientation: Int) {
        // Repeated readings in the same band are dropped, because the sensor reports continuously.
        if (lastOrientation == orientation) {
            return
        }
        val windowContext = windowPresenter?.getWindowContext()
        // Requires the system auto-rotate setting: a missing context, a value of 0 or any
        // exception counts as off, and the reading is then dropped without updating
        // lastOrientation.
        val isOrientationPortraitAllowed = windowContext != null && try {
            Settings.System.getInt(
                windowContext.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) != 0
        } catch (_: Throwable) {
            false
        }
        if (!isOrientationPortraitAllowed) {
            return
        }
        val lastOrientationTemp = lastOrientation
        lastOrientation = orientation
        // Example: after a rebuild, a first reading of 1 (portrait) only sets lastOrientation and
        // returns; a later 2 (landscape) differs and goes on.
        if (lastOrientationTemp == -1) {
            return
        }

        ULog.i(TAG, "onOrientationChanged: $orientation")
        val videoVM = videoManager ?: return
        val itemStore = videoVM.currentItemStore.value
        val itemState = itemStore?.state?.value
        // A locked item blocks any change, though lastOrientation has already moved to the new
        // reading.
        if (itemState != null && itemState.lockStatus == LockStatus.LOCKED) {
            return
        }
        // ORIENTATION_REVERSE_LANDSCAPE has no branch, so it only updates lastOrientation.
        when (orientation) {
            ORIENTATION_PORTRAIT -> {
                val displayStatus = videoVM.pageStore.state.value.displayStatus
                val pageOrientation = videoVM.pageStore.state.value.screenOrientation
                // Portrait exits fullscreen only when the page is fullscreen in landscape; other
                // states are left alone.
                if (displayStatus is DisplayStatus.FullScreen && pageOrientation == ScreenOrientation.LANDSCAPE) {
                    videoVM.pageStore.sendEffect(PlayerEvent.ExitFullscreen)
                }
            }

            ORIENTATION_LANDSCAPE -> {
                val displayStatus = videoVM.pageStore.state.value.displayStatus
                val pageOrientation = videoVM.pageStore.state.value.screenOrientation
                // Only a portrait page is switched: from SeriesPlay the landscape effect is sent
                // and a SeriesVideoStoreRunnable is posted on the window, while from FullScreen
                // only the effect is sent.
                if (pageOrientation == ScreenOrientation.PORTRAIT) {
                    when (displayStatus) {
                        is DisplayStatus.SeriesPlay -> {
                            windowPresenter?.let { presenter ->
                                videoManager?.let {
                                    it.pageStore.sendEffect(PlayerEvent2.ScreenOrientationEvent(ScreenOrientation.LANDSCAPE))
                                    presenter.postOnWindow(SeriesVideoStoreRunnable(it))
                                }
                            }
                        }

                        is DisplayStatus.FullScreen -> {
                            videoVM.pageStore.sendEffect(PlayerEvent2.ScreenOrientationEvent(ScreenOrientation.LANDSCAPE))
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    fun resetPlayerState() {
        // Dispatches an update that shows the manipulator on the current item; no item means
        // no-op.
        videoManager?.currentItemStore?.value?.dispatch(
            PlayerItemUpdate(
                showManipulator = true,
            )
        )
    }

    internal fun toStatusCode(playStatus: PlayStatus?): Int {
        return when (playStatus) {
            PlayStatus.INIT, PlayStatus.PRELOAD -> 0
            PlayStatus.PREPARE, PlayStatus.WAITING -> 1
            PlayStatus.PLAYING -> 2
            PlayStatus.PAUSED -> 3
            PlayStatus.STOP -> 4
            PlayStatus.COMPLETE -> 5
            else -> -1
        }
    }

    internal fun registerVideoItemEvent(
        videoVM: SeriesVideoStoreManager,
        owner: LifecycleOwner
    ) {
        videoVM.currentItemStore.value?.let {
            // Item identity is judged by hashCode: the same store does nothing, and a new one
            // cancels all three old jobs before launching replacements in separate logging scopes
            // of the owner.
            if (it.hashCode() != lastItemHash) {
                lastItemHash = it.hashCode()
                itemEventJob1?.cancel()
                itemEventJob2?.cancel()
                itemEventJob3?.cancel()
                ULog.i(TAG, "registerVideoItemEvent: $lastItemHash")
                itemEventJob1 = LifecycleScopes.createLoggingScope(owner).launch {
                    collectItemEvents(it)
                }
                itemEventJob2 = LifecycleScopes.createLoggingScope(owner).launch {
                    collectPlayStatus(it)
                }
                itemEventJob3 = LifecycleScopes.createLoggingScope(owner).launch {
                    saveProgress(it)
                }
            }
        }
    }

    fun registerVideoPageEvent() {
        // The flag is set only after both bind values are present, so a call before bind can be
        // retried later.
        if (pageEventsRegistered) return
        val videoVM = videoManager ?: return
        val presenter = windowPresenter ?: return
        pageEventsRegistered = true
        val owner = presenter.lifecycleOwner
        // Seven collectors are launched, each in its own logging scope tied to the presenter's
        // lifecycle owner.
        LifecycleScopes.createLoggingScope(owner).launch {
            registerPageEvents(videoVM)
        }
        LifecycleScopes.createLoggingScope(owner).launch {
            registerTabListEvents(videoVM)
        }
        LifecycleScopes.createLoggingScope(owner).launch {
            registerAnthologyPanelEvents(videoVM)
        }
        LifecycleScopes.createLoggingScope(owner).launch {
            collectPlayList(videoVM)
        }
        LifecycleScopes.createLoggingScope(owner).launch {
            collectPlayItem(videoVM, owner)
        }
        LifecycleScopes.createLoggingScope(owner).launch {
            registerVideoPageEvent6(videoVM)
        }
        LifecycleScopes.createLoggingScope(owner).launch {
            registerVideoPageEvent7(videoVM, presenter)
        }
    }

    internal fun handleWindowEvent(event: MviEvent) {
        when (event) {
            is PageEffect.OnBackPressed -> {
                videoManager?.let {
                    // A back press is forwarded to the presenter only while SeriesWindowUtil
                    // reports the series play state; otherwise it is ignored here.
                    if (SeriesWindowUtil.isSeriesPlayState(it)) {
                        windowPresenter?.handleKeyBack()
                    }
                }
            }

            is PlayerEvent.Dismiss -> {
                windowPresenter?.dismissWindow()
            }

            else -> {}
        }
    }

    fun requestSeriesSwitchTab(tabId: String) {
        ULog.i(TAG, "requestSeriesSwitchTab: $tabId")
        // An unknown tab id or missing state falls back to DEFAULT_TAB_INFO, so the switch is
        // still dispatched as long as a manager is bound.
        val tabInfo =
            videoManager?.pageStore?.state?.value?.playTabListState?.let { tabListState ->
                findTabById(tabListState, tabId)
            } ?: DEFAULT_TAB_INFO
        videoManager?.pageStore?.dispatch(SwitchTabMiddlewareAction(tabInfo, true))
    }

    fun requestSeriesSwitchVideo(fid: String, fileTitle: String?) {
        ULog.i(TAG, "requestSeriesSwitchVideo: $fid")
        videoManager?.let { videoManager ->
            val videoItem =
                videoManager.pageStore.state.value.playTabListState.anthologyPanelState.fileModels?.playList?.firstOrNull {
                    // With a non-empty title both fid and file name must match, otherwise fid
                    // alone; no match, or no playList, returns without switching.
                    if (!fileTitle.isNullOrEmpty()) it.fileModel.fid == fid && it.fileModel.fileName == fileTitle else it.fileModel.fid == fid
                } ?: return
            // The anthology tab data is also required; without it nothing changes.
            val tabItem =
                videoManager.pageStore.state.value.playTabListState.anthologyPanelState.fileModelTab?.data
                    ?: return
            videoManager.changePlayingVideo(videoItem, tabItem)
            // After the switch, the chosen item's store is given playFrom 103004 if findItemStore
            // finds one.
            videoManager.findItemStore(videoItem)?.dispatch(
                PlayerItemUpdate(
                    playFrom = 103004,
                )
            )
        }
    }

    fun requestSeriesTabInfo() {
        val store = videoManager?.pageStore ?: return
        // Skipped while the page is loading, so repeated calls do not stack requests.
        if (store.state.value.loadState == LoadState.LOADING) return
        store.dispatch(RequestTabInfoMiddlewareAction())
    }

    fun requestSeriesTabVideoList(position: Int, tabId: String) {
        ULog.i(TAG, "requestSeriesTabVideoList: $position, $tabId")
        videoManager?.let { store ->
            val tabInfo = store.pageStore.state.value.playTabListState.let { tabListState ->
                findTabById(tabListState, tabId)
            } ?: DEFAULT_TAB_INFO
            // Only position -1 loads before; any other value, such as 0 or 5, loads after.
            store.pageStore.dispatch(
                LoadVideoListMiddlewareAction(
                    tabInfo,
                    if (position == -1) Load.LOAD_BEFORE else Load.LOAD_AFTER
                )
            )
        }
    }

    fun requestSetFullScreen(isFullScreen: Boolean) {
        windowPresenter?.updateWindowHeight(isFullScreen, false)
    }

    fun requestSeriesSetPreciseSeekEnabled(isEnable: Boolean) {
        videoManager?.currentItemStore?.value?.let { itemStore ->
            val value = if (isEnable) "1" else "0"
            itemStore.sendEffect(
                PlayerItemEvent.SetApolloOption(
                    "rw.instance.enable_precise_seek",
                    value
                )
            )
            itemStore.sendEffect(PlayerItemEvent.SetApolloOption("rw.instance.precise_seek", value))
        }
    }

    fun requestSeek(timeMs: Int) {
        videoManager?.currentItemStore?.value?.let { itemStore ->
            itemStore.dispatch(PlayerItemUpdate(curPosition = timeMs))
            itemStore.dispatch(ItemSeekEndMiddlewareAction())
        }
    }

    fun requestSwitchPlayMode(mode: String): Boolean {
        // "pip" switches to FloatLittle and "audio" to FloatAudio, each keeping the current
        // orientation; any other mode changes nothing, and true is returned in every case.
        if (mode == "pip") {
            videoManager?.pageStore?.let { store ->
                store.dispatch(
                    DisplayStatusReducer(
                        newDisplayStatus = DisplayStatus.FloatLittle(
                            orientation = store.state.value.screenOrientation,
                            permission = false,
                        ),
                        null
                    )
                )
            }
        } else if (mode == "audio") {
            videoManager?.pageStore?.let { store ->
                store.dispatch(
                    DisplayStatusReducer(
                        newDisplayStatus = DisplayStatus.FloatAudio(
                            orientation = store.state.value.screenOrientation,
                        ),
                        null
                    )
                )
            }
        }
        return true
    }

    fun getPendingResume(): Boolean {
        return pendingResume
    }

    /**
     * Converts raw sensor degrees into the three orientation constants and passes each to the
     * adapter's handleOrientation, which shares the singleton's state.
     */
    class OrientationListener(context: Context?) : OrientationEventListener(context) {
        override fun onOrientationChanged(rotation: Int) {
            if (ORIENTATION_UNKNOWN == rotation) {
                return
            }
            // Bands in degrees: 0 to 45 and above 315 are portrait, 226 to 315 landscape, 136 to
            // 225 portrait again, 46 to 135 reverse landscape. Example: 270 gives LANDSCAPE, 180
            // gives PORTRAIT, 90 gives REVERSE_LANDSCAPE.
            val newRotation: Int = if ((rotation >= 0 && rotation <= 45) || rotation > 315) {
                ORIENTATION_PORTRAIT
            } else if (rotation > 225) {
                ORIENTATION_LANDSCAPE
            } else if (rotation > 135) {
                ORIENTATION_PORTRAIT
            } else {
                ORIENTATION_REVERSE_LANDSCAPE
            }
            handleOrientation(newRotation)
        }
    }
}
