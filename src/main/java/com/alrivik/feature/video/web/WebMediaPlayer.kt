/*
 * Connects a media element in a web page to the app's native video player. The web view's media
 * API gets a controller and a core media player from this class, and their callbacks send sniff
 * results, release and lifecycle events into the shared callback data and message flow. Page
 * details come from a WebPlayerParams object, which keeps a back-reference to this player so a
 * later title change can reach it. Play start and finish drive a helper that moves the controller
 * view into a full-screen container on the activity's decor view and back again. The player
 * releases itself once both the core player and the media controller are gone.
 */
package com.alrivik.feature.video.web

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import android.widget.FrameLayout
import app.cms.CmsUtil
import message.EventDispatcher
import message.MessageIds
import app.floatvideo.FloatingVideoHelper
import incognito.IncognitoHelper
import util.pool2.MessageData
import settings.SettingsManager
import app.util5.StringUtils2
import app.video.VideoUtil
import app.video2.SnifferValueCallback
import app.video2.WebWindowSourceNames
import app.video3.BlackMarginDetector
import app.telvovan.CompassLogger
import app.webevent.WebEventTracer
import app.webplayer.WebViewMediaPlayer
import app.webplayer.WebVideoPlayerController
import com.uc.apollo.media.widget.SurfaceListener
import com.uc.apollo.media.widget.SurfaceProvider
import com.uc.apollo.media.widget.SurfaceProviderAdapter
import com.uc.apollo.widget.VideoView
import com.uc.sdk.ulog.ULog
import com.uc.webview.export.WebView
import com.uc.webview.export.media.MediaController
import com.uc.webview.export.media.Settings
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.PlayerConfigUtil
import com.alrivik.feature.video.VideoPlayerView
import com.alrivik.feature.video.VideoViewAdapter
import com.alrivik.feature.video.VideoViewFactory
import com.alrivik.feature.video.VideoViewPresenter
import com.alrivik.feature.video.constant.VideoConstant
import com.alrivik.feature.video.player.MediaPlayer
import com.alrivik.feature.video.player.MediaControllerView
import com.alrivik.feature.video.player.MediaControllerFactoryImpl
import com.alrivik.feature.video.stat.VideoCommonStatHelper
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.feature.video.stat.VideoStatReporter
import com.alrivik.feature.video.web.impl.WebVideoViewAdapter
import com.alrivik.feature.video.web.remote.bridge.MediaPlayerMessenger
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.thread.ThreadManager
import java.lang.ref.WeakReference
import java.util.Objects

/**
 * Adds web-specific state to MediaPlayer. The base constructor always gets false as its last
 * argument; hybrid only chooses the player module and whether the page's H5 controls are used.
 */
open class WebMediaPlayer(
    context: Context,
    presenter: VideoViewPresenter,
    playerId: Int,
    hybrid: Boolean,
    playerParams: WebPlayerParams
) : MediaPlayer(context, presenter, playerId, false) {

    /**
     * Created lazily by createCorePlayer and cleared in its onRelease2 callback. Together with
     * webMediaController, it decides when releaseIfUnused may release the player.
     */
    private var corePlayer: WebViewMediaPlayer? = null
    /**
     * Built on the first getMediaController call, and only when the video view is a
     * WebVideoViewAdapter. The controller's onDestroy callback clears it.
     */
    private var webMediaController: WebVideoPlayerController? = null
    /**
     * Built on the first play start and dropped in markReady, so the next start after markReady
     * builds a fresh one.
     */
    private var fullScreenController: CoreVideoFullScreenController? = null
    /**
     * True from onPlayStarted until onPlayFinished. During that span isFullScreen reports true
     * even if the view itself is not full screen.
     */
    private var started = false
    /**
     * Gates shouldShowPreview. It is set by getMediaController and markReady, and cleared by
     * stopWebPlayer.
     */
    private var webMediaEnabled = false
    private var logTag = "#MediaPlayer#"
    /**
     * After construction this only changes from false to true: updateMediaInfo and message 10015
     * re-read it from the params only while it is still false.
     */
    private var isDelegateWebPage = false
    /**
     * Lets updateMediaInfoOnce send its presenter message at most once per instance.
     */
    private var needsPrepare = true

    private lateinit var presenter: VideoViewPresenter
    private lateinit var playerParams: WebPlayerParams
    /**
     * The list the params returned at construction. It is handed to callback data as the play item
     * list on message 10012.
     */
    private lateinit var bundleList: List<Bundle>

    /**
     * The page details below are a snapshot taken from the params in init. For delegate pages,
     * updateMediaInfo refreshes them from the params. updateWebTitle and the params'
     * setVideoUrlAndTitle can also replace webTitle.
     */
    private var webUrl: String? = null
    private var windowType = -1
    private var referUrl: String? = null
    private var fullScreenCallback: WebFullScreenListener? = null
    private var playerBundle: Bundle? = null
    private var webTitle: String? = null

    /**
     * The base constructor has already run, so callbackData is usable here. The fields are copied
     * from playerParams before the source names and title are written into callback data.
     */
    init {
        callbackData.setPlayerModule(
            if (hybrid)
                VideoConstant.PlayerModule.PLAYER_MODULE_WEB_HYBIRD
            else
                VideoConstant.PlayerModule.PLAYER_MODULE_WEB_STANDARD
        )

        // SDK autoplay follows the incognito state at the time the player is built.
        callbackData.setSdkAutoPlay(IncognitoHelper.getInstance().isIncognito())

        callbackData.setUseH5Controls(!hybrid)

        this.presenter = presenter
        logTag = "$logTag@$playerId"

        this.playerParams = playerParams
        fullScreenCallback = playerParams.getFullScreenListener()
        webUrl = playerParams.getWebUrl()
        webTitle = playerParams.getWebTitle()
        bundleList = playerParams.getBundles()
        playerBundle = playerParams.getPlayerBundle()
        windowType = playerParams.getWindowType()
        isDelegateWebPage = playerParams.isDelegateWebPage()
        referUrl = playerParams.getReferUrl()

        // The window type maps to an array of source names. Its first two entries become the
        // play-source info, so the array must hold at least two values.
        val sourceNamePayload = WebWindowSourceNames.getSourceNames(windowType)
        callbackData.setPlaySourceInfo(sourceNamePayload[0], sourceNamePayload[1])
        callbackData.setTitleAndQuery(webTitle)

        // Gives the params a handle back to this player.
        // AbstractWebPlayerParams.setVideoUrlAndTitle uses it to push title changes in.
        playerParams.setCallback(ParamsCallback())

        CompassLogger.log(
            "WebMediaPlayer() called with: mWebUrl = [" + webUrl + "], " +
                    "mWebTitle = [" + webTitle + "], mReferUrl = [" + referUrl + "]"
        )
    }

    /**
     * Preview needs three things: web media enabled, a page URL for which the floating super
     * toolbar cannot show, and the base class's own checks.
     */
    override fun shouldShowPreview(): Boolean {
        return webMediaEnabled &&
                !FloatingVideoHelper.canShowSuperToolbar(webUrl) &&
                super.shouldShowPreview()
    }

    /**
     * Returns false while no core player exists.
     */
    fun isCorePlayerReady(): Boolean {
        return corePlayer?.isReady() ?: false
    }

    /**
     * Builds the controller lazily. When the video view is not a WebVideoViewAdapter, nothing is
     * built and null comes back on every call. Building it also attaches the manipulator to the
     * view and turns web media on.
     */
    fun getMediaController(): MediaController? {
        if (webMediaController == null) {
            val vp = videoPlayer
            if (vp is WebVideoViewAdapter) {
                val manip = manipulator
                (vp as WebVideoViewAdapter?)?.attachManipulator(manip)
                webMediaEnabled = true
                val videoView = videoPlayer as WebVideoViewAdapter
                webMediaController = WebVideoPlayerController(
                    playerId, videoView,
                    object : WebVideoPlayerController.PlayerLifecycleListener {
                        // The reference is cleared before releaseIfUnused runs, so that check sees
                        // the controller gone. The player is released only if the core player is
                        // gone as well.
                        override fun onDestroy() {
                            webMediaController = null
                            releaseIfUnused()
                        }

                        override fun onShow() {
                            handleEvent(33, null, null)
                        }
                    }
                )
            }
        }
        val `fun` = webMediaController
        Objects.toString(`fun`)
        return webMediaController
    }

    /**
     * Only the first call that finds a WebVideoViewAdapter view creates the core player. It first
     * configures the view with the parsed URL, or with null for a blank URL. Later calls reuse
     * that player and only update sync controls, sync fullscreen and the matching callback data
     * flags.
     */
    fun createCorePlayer(
        settings: Settings,
        url: String?,
        autoPlay: Boolean,
        useH5Controls: Boolean,
        syncFullscreen: Boolean
    ): com.uc.webview.export.media.MediaPlayer? {
        if (corePlayer == null && videoPlayer is WebVideoViewAdapter) {
            val uri = if (StringUtils2.isBlank(url)) null else Uri.parse(url)
            val videoView = videoPlayer as WebVideoViewAdapter
            videoView.configure(!autoPlay, uri)
            corePlayer = WebViewMediaPlayer(playerId, settings, videoView,
                object : WebViewMediaPlayer.PlayerCallback {
                    // A data source set on the core player is treated as a sniffed video. It is
                    // compared with the current URL and broadcast, then traced with empty strings
                    // standing in for null values.
                    override fun onDataSourceSet(videoUrl: String?, title: String?, pageUrl: String?) {
                        handleSniffResult(videoUrl, title, pageUrl)
                        WebEventTracer.onVideoDetected(title ?: "", videoUrl ?: "")
                    }

                    // Order matters here. The reference is cleared first so releaseIfUnused can
                    // see the core player gone, and the view is reset before the release check.
                    // Message 10305 is handled last.
                    override fun onRelease2(cp: WebViewMediaPlayer?) {
                        corePlayer = null
                        if (callbackData != null) {
                            callbackData.trackLoadingTime(false)
                        }
                        resetWebVideoView()
                        releaseIfUnused()
                        isWebPageChanged()
                        handleMessage(10305, null, null)
                    }

                    override fun onPreparing() {
                        WebEventTracer.onPrepare(callbackData.getPlaySessionId(), webUrl ?: "")
                    }
                })
        }
        Objects.toString(corePlayer)
        corePlayer!!.setSyncControls(useH5Controls)
        corePlayer!!.setSyncFullscreen(syncFullscreen)
        callbackData.setUseH5Controls(useH5Controls)
        callbackData.setAutoPlayEnabled(!autoPlay)
        return corePlayer
    }

    /**
     * Read-only access to the current page details. The values follow the fields as
     * updateMediaInfo, updateWebTitle and the params change them.
     */
    val webTitleValue: String?
        get() = webTitle

    val webUrlValue: String?
        get() = webUrl

    val playerBundleValue: Bundle?
        get() = playerBundle

    /** The page's player bundle (extra values the page passed for this video). */
    fun getExtras(): Bundle? = playerBundle

    fun isDelegatedPage(): Boolean = isDelegateWebPage

    fun getWebTitle(): String? = webTitle

    /** Same as updateMediaInfoOnce (the page reports it can play a video this player already has). */
    fun notifyPrepareOnce() = updateMediaInfoOnce()

    /**
     * Returns false when no web view is known for this player id, or when that web view has no
     * container. Otherwise it returns true, unless this player's web view is the current
     * container's web view and its URL equals the page URL in callback data. Example: same web
     * view, stored page a/x, web view now at a/y gives true; at a/x it gives false.
     */
    fun isWebPageChanged(): Boolean {
        val webView = WebMediaPlayerManager.getWebView(playerId)
        if (webView != null) {
            WebMediaPlayerManager.findContainer(webView) ?: return false
            val wrapper = WebMediaPlayerManager.getCurrentContainer()
            val currentWebView = wrapper?.webView?.let { it.browserWebView }
            val myWebView = WebMediaPlayerManager.getWebView(playerId)
            if (currentWebView === myWebView && currentWebView != null) {
                return !StringUtils2.equalsNullSafe(getCallbackData().getPageUrl(), currentWebView.url)
            }
            return true
        }
        return false
    }

    /**
     * The web controller takes the rate only while it is active; otherwise the base player applies
     * it.
     */
    override fun applyPlaybackSpeed(speed: Float) {
        if (webMediaController?.isActive() == true) {
            webMediaController!!.setPlaybackRate(speed)
        } else {
            super.applyPlaybackSpeed(speed)
        }
    }

    /**
     * needsPrepare is cleared before message 24007 goes to the presenter, so later or re-entrant
     * calls send nothing.
     */
    fun updateMediaInfoOnce() {
        if (needsPrepare) {
            needsPrepare = false
            presenter.handleMessage(24007, null, null)
        }
    }

    /**
     * Writes the window id and web view id into the bundle. For delegate pages it also refreshes
     * the page details from the params and writes pageUrl, referer and title. The bundle then goes
     * to handleNewBundle, the player is registered by instance id, and video_cps records 1 for
     * delegate pages and 0 otherwise.
     */
    fun updateMediaInfo(bundle: Bundle) {
        if (playerParams != null) {
            bundle.putInt("window_id", playerParams.getWindowId())
            bundle.putInt("webview_id", playerParams.getId())
            // The delegate flag is sticky: once true, it is not read from the params again.
            if (!isDelegateWebPage) {
                isDelegateWebPage = playerParams.isDelegateWebPage()
            }
            if (isDelegateWebPage) {
                webUrl = playerParams.getWebUrl()
                webTitle = playerParams.getWebTitle()
                referUrl = playerParams.getReferUrl()
                playerBundle = playerParams.getPlayerBundle()
                bundle.putString("pageUrl", webUrl)
                bundle.putString("referer", referUrl)
                bundle.putString("title", webTitle)
                val vp = videoPlayer
                vp?.setTitleAndPageURI(webTitle, webUrl)
                CompassLogger.log(
                    "updateMediaInfo() called with: mWebUrl = [" + webUrl + "], " +
                            "mWebTitle = [" + webTitle + "], mReferUrl = [" + referUrl + "]"
                )
            }
        }
        handleNewBundle(bundle)
        WebMediaPlayerManager.PlayerRegistry.getInstance().register(getInstanceId())
        callbackData.putPageParam("video_cps", if (isDelegateWebPage) "1" else "0")
    }

    /**
     * The argument becomes only the cloud path. The default play URL and the title cache come from
     * the stored page URL and title.
     */
    fun updateTitleAndUrl(url: String?) {
        if (callbackData != null) {
            callbackData.setCloudPath(url)
            callbackData.setDefaultPlayUrl(webUrl)
            callbackData.setVideoTitleCache(webTitle)
        }
        if (manipulator != null) {
            manipulator.dispatchMessage(80, null, null)
        }
    }

    /**
     * The base class applies the mode first. The controller then gets a numeric mode: cropping
     * maps to 2, stretch to 3, and every other mode to 1.
     */
    override fun applyScaleMode(mode: VideoConstant.VideoScaleMode) {
        super.applyScaleMode(mode)
        if (webMediaController != null) {
            val scaleMode = when (mode) {
                VideoConstant.VideoScaleMode.FIT_WITH_CROPPING -> 2
                VideoConstant.VideoScaleMode.FIT_WITH_STRETCH -> 3
                else -> 1
            }
            webMediaController!!.setVideoScalingMode(scaleMode)
        }
    }

    /**
     * Puts the bitmap under key 16 and dispatches message 91. Without a manipulator nothing is
     * sent; a null bitmap is passed on as it is.
     */
    fun sendCoverBitmap(bitmap: Bitmap?) {
        if (manipulator != null) {
            val pkg = MessageData.obtain()
            pkg.put(16, bitmap)
            manipulator.dispatchMessage(91, pkg, null)
        }
    }

    /**
     * When callback data already holds a video URL, message 10240 is handled if the sniffed URL
     * equals it and 10241 if it does not. With no current URL, neither is sent. The sniff
     * broadcast goes out when the CMS switch is on (default true), carrying the title and a
     * SnifferValueCallback.
     */
    protected fun handleSniffResult(videoUrl: String?, title: String?, pageUrl: String?) {
        val currentUrl = callbackData.getVideoUrlOrDefault()
        if (StringUtils2.isNotBlank(currentUrl)) {
            if (StringUtils2.equalsNullSafe(videoUrl, currentUrl)) {
                handleMessage(10240, null, null)
            } else {
                handleMessage(10241, null, null)
            }
        }

        if (CmsUtil.getBoolean("sniff_opt_from_web_video_player", true)) {
            val payload = arrayOf<Any?>(title, SnifferValueCallback(videoUrl, title, pageUrl))
            Message.obtain().what = MessageIds.MSG_WEB_VIDEO_SNIFFED
            EventDispatcher.getInstance().dispatch(MessageIds.MSG_WEB_VIDEO_SNIFFED, 0, 0, payload)
        }
    }

    /**
     * Callback data is reset before the view stops. Web media is switched off, so
     * shouldShowPreview returns false until a controller is built again or markReady runs.
     */
    fun stopWebPlayer() {
        resetCallbackData()
        (videoPlayer as VideoPlayerView?)?.stop()
        webMediaEnabled = false
    }

    fun setPresenterEnabled(enabled: Boolean) {
        presenter?.setReady(enabled)
    }

    fun setKeepPlaying(keepPlaying: Boolean) {
        if (callbackData != null) {
            callbackData.setKeepPlaying(keepPlaying)
        }
    }

    /**
     * Replaces the title with no page-URL check, unlike setVideoUrlAndTitle in the params.
     */
    fun updateWebTitle(title: String?) {
        webTitle = title
        callbackData.setVideoTitleCache(title)
        callbackData.setTitleAndQuery(title)
    }

    fun refreshPresenter() {
        presenter.collectStat()
    }

    /**
     * Detaches the manipulator from the web view and turns web media on. It also drops the
     * full-screen helper so the next play start builds a new one.
     */
    override fun markReady() {
        super.markReady()
        (videoPlayer as WebVideoViewAdapter?)?.attachManipulator(null)
        webMediaEnabled = true
        fullScreenController = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            handleMessage(24014, null, null)
        } else {
            handleMessage(221101, null, null)
        }
    }

    /**
     * started is set before the base call, so isFullScreen is already true while the base runs.
     * The page's full-screen listener is notified only when both a listener and a media controller
     * exist. The orientation comes from comparing video index with video type, and display info
     * may replace it when the AI full-screen setting and the black margin check both hold.
     */
    override fun onPlayStarted() {
        started = true
        super.onPlayStarted()

        if (fullScreenCallback != null && webMediaController != null) {
            val index = getCallbackData().getVideoIndex()
            val videoType = getCallbackData().getVideoType()
            var landscape = index <= videoType
            if (SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)
                && BlackMarginDetector.isFitAndUnscaled(getCallbackData())
            ) {
                val statsInfo = getCallbackData().getDisplayInfo()
                if (statsInfo != null && statsInfo.isVisible) {
                    landscape = (statsInfo.width - statsInfo.y) < (statsInfo.height - statsInfo.x)
                }
            }
            fullScreenCallback!!.updateFullScreenState(true, landscape)
        }

        // The native full-screen helper runs on every start, whether or not a listener exists.
        // enterFullScreen itself returns early if already full screen or not ready.
        if (fullScreenController == null) {
            fullScreenController = CoreVideoFullScreenController(this)
        }
        fullScreenController!!.enterFullScreen()
    }

    override fun onAudioStateChanged(audioOnly: Boolean) {
        if (audioOnly) {
            handleMessage(24015, null, null)
        } else {
            handleMessage(22104, null, null)
        }
    }

    /**
     * Mirrors onPlayStarted: clears started, tells the page listener to leave full screen and
     * sends 10306, and restores the views. The release check is posted through ThreadManager
     * instead of run inline.
     */
    override fun onPlayFinished() {
        started = false
        super.onPlayFinished()

        if (fullScreenCallback != null && webMediaController != null) {
            fullScreenCallback!!.updateFullScreenState(false, false)
            handleMessage(10306, null, null)
        }

        if (fullScreenController != null) {
            fullScreenController!!.exitFullScreen()
        }

        ThreadManager.post(2, Runnable { releaseIfUnused() })
    }

    /**
     * The release check is deferred here in the same way as in onPlayFinished.
     */
    override fun onHookStarted() {
        ThreadManager.post(2, Runnable { releaseIfUnused() })
    }

    override fun onEnterMiniMode() {
        super.onEnterMiniMode()
        // The overlay is hidden before the mini-mode flag is set, and the same happens on exit.
        webMediaController?.hideOverlay()
        webMediaController?.setInMiniMode(true)
    }

    override fun onExitMiniMode() {
        super.onExitMiniMode()
        webMediaController?.hideOverlay()
        webMediaController?.setInMiniMode(false)
        (videoPlayer as WebVideoViewAdapter).exitLittleWindow(null)
    }

    /**
     * Some ids get local handling, but every message is also passed to the base class afterwards.
     */
    override fun handleMessage(what: Int, data: MessageData?, item: MessageData?): Boolean {
        when (what) {
            10009 -> {
                ThreadManager.post(2, WebMediaPlayerTask(getInstanceId()))
            }

            10012 -> {
                // The video URL is taken from the view only when callback data has none yet, and
                // the page URL is set at that time. The play item list is set on every 10012 for a
                // WebVideoViewAdapter view.
                if (videoPlayer is WebVideoViewAdapter) {
                    if (StringUtils2.isBlank(getCallbackData().getVideoUrl())) {
                        val videoView = videoPlayer as WebVideoViewAdapter
                        getCallbackData().setVideoUrl(videoView.getVideoUrlString())
                        val msg = "OnPrepared() called with: mWebUrl = [" + webUrl + "], mWebTitle = [" + webTitle +
                                "], mReferUrl = [" + referUrl + "], mIsDelegateWebPage = [" + isDelegateWebPage + "]"
                        if (CmsUtil.getBoolean("cms_video_compass_ulog_enable", true)) {
                            ULog.i("TelvoVanLogger", msg)
                        }
                        getCallbackData().setPageUrl(webUrl)
                    }
                    getCallbackData().setPlayItemList(bundleList)
                }
            }

            21001 -> {
                if (getCallbackData().isSdkMediaSession()) {
                    webMediaController?.hideOverlay()
                }
            }

            24016 -> {
                leaveFullScreen()
            }

            10015 -> {
                val ctx = getCallbackData()
                // Same sticky re-read of the delegate flag as in updateMediaInfo.
                if (!isDelegateWebPage && playerParams != null) {
                    isDelegateWebPage = playerParams.isDelegateWebPage()
                }
                val msg = "OnVideoDataSet() called with: mWebUrl = [" + webUrl + "], mWebTitle = [" + webTitle +
                        "], mReferUrl = [" + referUrl + "], mIsDelegateWebPage = [" + isDelegateWebPage + "]"
                if (CmsUtil.getBoolean("cms_video_compass_ulog_enable", true)) {
                    ULog.i("TelvoVanLogger", msg)
                }
                // Only delegate pages overwrite the page URL and title. The source URL is
                // overwritten only when the referrer is non-empty.
                if (isDelegateWebPage) {
                    ctx.setPageUrl(webUrl)
                    ctx.setTitleAndQuery(webTitle)
                    if (!TextUtils.isEmpty(referUrl)) {
                        ctx.setSourceUrl(referUrl)
                    }
                }
            }

            // Full screen is left before 26007 is forwarded to the presenter.
            26007 -> {
                leaveFullScreen()
                presenter.handleMessage(26007, null, null)
            }
        }
        return super.handleMessage(what, data, item)
    }

    /**
     * Creates the video view and attaches a stat listener; the cast requires the factory to return
     * a WebVideoViewAdapter. It then wires the controller view to the manipulator, connects the
     * messenger, and arms a one-time exposure stat.
     */
    override fun initViews() {
        videoPlayer = VideoViewFactory.createVideoView(
            context, playerCallback, playerId, false
        )
        val statListener = PlayerStatListener()
        (videoPlayer as WebVideoViewAdapter).statListener = statListener
        val ctrl = MediaControllerFactoryImpl.getInstance()
            .getMediaController(videoPlayer.asView() as VideoView)
                as MediaControllerView
        ctrl.setManipulator(manipulator, false)
        MediaPlayerMessenger.getInstance().connect(context)
        reportStatOnLayout()
        WebEventTracer.onPageCommit(webUrl ?: "")
    }

    /**
     * True between play start and finish, or whenever the view itself reports full screen.
     */
    override fun isFullScreen(): Boolean {
        return started || (videoPlayer?.isFullScreen == true)
    }

    override fun onBufferingChanged() {
        webMediaController?.onBuffering()
    }

    /**
     * Waits for the first global layout in which the container is shown, then removes the listener
     * so the stat fires only once. needsRefresh, the native-fullscreen flag and the call type are
     * captured at that moment. The params are built and sent inside the task handed to
     * ThreadManager.execute. Without a manipulator or container, nothing is reported.
     */
    private fun reportStatOnLayout() {
        val manip = manipulator ?: return
        val container = manip.getContainerView() ?: return
        container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (container.isShown) {
                    container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val prepared = needsRefresh
                    val kuying = callbackData != null && callbackData.isNativeFullscreen()
                    val callType = if (callbackData != null) callbackData.getPlayCallType() else ""
                    ThreadManager.execute(Runnable {
                        val params = VideoStatReporter.buildBaseParams()
                        params.put("kuying", if (kuying) "1" else "0")
                        params.put("call_type", callType)
                        params.put("prepared", if (prepared) "1" else "0")
                        StatAgent.onExposure(VideoStatKeys.VideoShow, params)
                    })
                }
            }
        })
    }

    /**
     * After the base reset, an auto-float page showing video that is not a blob URL is unmuted,
     * sent 24000 and put in mini mode. In every other case the controller is restored. With no
     * view, the media counts as video.
     */
    override fun resetPendingFlags(url: String?) {
        super.resetPendingFlags(url)
        val isBlob = VideoUtil.isBlobUrl(url)
        val shouldFloat = FloatingVideoHelper.shouldAutoFloat(webUrl)
        val vp = videoPlayer
        val isVideo = if (vp != null) (vp as VideoPlayerView).isVideo() else true
        if (isVideo && !isBlob && shouldFloat) {
            setMute(false)
            handleMessage(24000, null, null)
            webMediaController?.setInMiniMode(true)
        } else {
            webMediaController?.restore()
        }
    }

    /**
     * Traces page events and handles float-related ids, then always forwards to the base
     * routeMessage.
     */
    override fun routeMessage(type: Int, data: MessageData?, item: MessageData?): Boolean {
        when (type) {
            10009 -> {
                WebEventTracer.onPageEnd(webUrl ?: "")
            }

            10011 -> {
                WebEventTracer.onPageReady(webUrl ?: "")
            }

            10012 -> {
                WebEventTracer.onPageTiming(webUrl ?: "", callbackData.getDurationSec().toLong())

                // Detection is requested only when the switch is on, a view exists, and the
                // duration is unknown (zero or less) or at least the minimum. Example: a 30 s
                // video gives 30000 ms; with a 20000 ms minimum it is requested, with 60000 ms it
                // is not.
                val aiFullScreen = BlackMarginDetector.isSwitchOn()
                val overLimit = getCallbackData().getDurationSec() <= 0 ||
                        getCallbackData().getDurationSec() * 1000L >= BlackMarginDetector.getMinDurationMs()
                if (aiFullScreen && overLimit && videoPlayer != null) {
                    // All detection settings go to the player as one string of key=value pairs
                    // joined by &.
                    val args = "start_time_ms=" + BlackMarginDetector.getStartTimeMs() +
                            "&interval_ms=" + BlackMarginDetector.getIntervalMs() +
                            "&detect_count=" + BlackMarginDetector.getDetectCount() +
                            "&line_non_black_threshold=" + BlackMarginDetector.getLineNonBlackThreshold() +
                            "&pixel_blackness_threshold=" + BlackMarginDetector.getPixelBlacknessThreshold()
                    videoPlayer.setOption("rw.instance.detect_black_margins", args)
                    Log.e("AIFullscreen", "rw.instance.detect_black_margins$args")
                }
            }

            10013 -> {
                // Without data the codes are 0 and the detail is empty. With data, keys 44 and 12
                // are read as ints and key 13 as a string.
                val errorCode = if (data != null) data.get(44) as Int else 0
                val error = if (data != null) data.get(12) as Int else 0
                val detail = if (data != null) data.get(13) as String? else ""
                WebEventTracer.onPageError(webUrl ?: "", errorCode, error, detail ?: "")
            }

            10083 -> {
                WebEventTracer.onCall(webUrl ?: "", callbackData.getPlayCallType())
            }

            // Entering the extended float mode mutes and logs the entry stat. 24021 below undoes
            // the mute, and both dispatch 124 to the manipulator.
            24020 -> {
                callbackData.setMute(true)
                val params = VideoStatReporter.buildPlayerParams(callbackData)
                StatAgent.onEvent("webvideo_extend_float_enter", params)
                manipulator.dispatchMessage(124, null, null)
            }

            24021 -> {
                // from_user is false when the data lacks key 26.
                val fromUser: Boolean =
                    MessageData.getOrDefault(data, 26, Boolean::class.javaObjectType, false)
                val params = VideoStatReporter.buildPlayerParams(callbackData)
                params.put("from_user", if (fromUser) "1" else "0")
                StatAgent.onEvent("webvideo_extend_float_exit", params)
                callbackData.setMute(false)
                manipulator.dispatchMessage(124, null, null)
            }

            30004 -> {
                // Auto-float pages enter float mode through 30005. Otherwise a known video URL
                // starts the native view, and with none the web controller starts playback.
                if (FloatingVideoHelper.shouldAutoFloat(getPageUrl())) {
                    messageHandler.handleMessage(30005, null, null)
                } else if (StringUtils2.isNotBlank(getVideoUrl())) {
                    videoPlayer?.start()
                } else {
                    webMediaController?.startPlayback()
                }
            }
        }
        return super.routeMessage(type, data, item)
    }

    /**
     * Does nothing while the core player or the web controller is alive. Both of their teardown
     * callbacks and the end of play call it, so a release can only follow the last of them. A
     * release also removes the player from the registry by player id.
     */
    private fun releaseIfUnused() {
        if (corePlayer == null && webMediaController == null) {
            val vp = videoPlayer
            val playing = vp != null && (vp as VideoPlayerView).isPlaying
            if (!playing && !isFullScreen() || !isWebPageChanged()) {
                release()
                WebMediaPlayerManager.PlayerRegistry.getInstance().remove(playerId)
            }
        }
    }

    /**
     * Only a WebVideoViewAdapter view is reset; any other view is left as it is.
     */
    private fun resetWebVideoView() {
        val vp = videoPlayer
        if (vp is WebVideoViewAdapter) {
            vp.reset()
        }
    }

    /**
     * The handle the params object keeps. AbstractWebPlayerParams casts its stored callback back
     * to this class to reach the player.
     */
    private inner class ParamsCallback : WebPlayerCallback {
        val player: WebMediaPlayer
            get() = this@WebMediaPlayer
    }

    /**
     * Has no members. Its only implementation here is ParamsCallback.
     */
    interface WebPlayerCallback

    /**
     * Implemented by WebFullScreenCallback. The player reads it from the params in init and calls
     * it on play start and finish.
     */
    interface WebFullScreenListener {
        fun updateFullScreenState(fullScreen: Boolean, landscape: Boolean)
        fun setValueCallback(show: Boolean, duration: Int, callback: ValueCallback<Any>?)
    }

    // --- Parameters ---

    interface WebPlayerParams {
        fun getId(): Int
        fun getWebUrl(): String?
        fun setWebUrl(url: String?)
        fun getWebTitle(): String?
        fun setVideoUrlAndTitle(url: String?, title: String?)
        /**
         * The player keeps the list returned at construction. Later addBundle or clearBundles
         * calls reach it only when the implementation returns its live list, as
         * AbstractWebPlayerParams does.
         */
        fun getBundles(): List<Bundle>
        fun addBundle(bundle: Bundle)
        fun clearBundles()
        fun getPlayerBundle(): Bundle?
        fun isDelegateWebPage(): Boolean
        fun getWindowType(): Int
        fun getWindowId(): Int
        fun setId(id: Int)
        fun getReferUrl(): String?
        fun getFullScreenListener(): WebFullScreenListener?
        fun setCallback(callback: WebPlayerCallback)
    }

    /**
     * Holds the URL, title, web view id, bundles and back-callback; subclasses supply getWindowId.
     * Page extras default to none: no player bundle, not a delegate page, the default window type
     * and an empty referrer.
     */
    abstract class AbstractWebPlayerParams(
        private val fullScreenCallback: WebFullScreenListener?
    ) : WebPlayerParams {
        private var webUrl: String? = null
        private var webTitle: String? = null
        private var webViewId: Int = 0
        private val bundles = mutableListOf<Bundle>()
        private var callback: WebPlayerCallback? = null

        override fun getWebUrl(): String? = webUrl
        override fun setWebUrl(url: String?) { webUrl = url }
        override fun getWebTitle(): String? = webTitle

        /**
         * The url argument is not stored; it only identifies the page. If a title was already set,
         * the player's title and callback data are updated too, provided a callback is registered,
         * the page is not a delegate page and the player's page URL equals url. The stored title
         * is replaced in every case, so a first call with a blank title only stores it.
         */
        override fun setVideoUrlAndTitle(url: String?, title: String?) {
            if (StringUtils2.isNotBlank(webTitle)) {
                val cb = callback
                if (cb != null) {
                    val player = (cb as ParamsCallback).player
                    if (!player.isDelegateWebPage
                        && StringUtils2.equalsNullSafe(player.callbackData.getPageUrl(), url)
                    ) {
                        player.webTitle = title
                        player.callbackData.setTitleAndQuery(title)
                    }
                }
            }
            webTitle = title
        }

        override fun getBundles(): List<Bundle> = bundles
        override fun addBundle(bundle: Bundle) { bundles.add(bundle) }
        /**
         * Empties the same list the player may hold, so the player sees the change.
         */
        override fun clearBundles() {
            if (bundles.isNotEmpty()) {
                bundles.clear()
            }
        }

        override fun getPlayerBundle(): Bundle? = null
        override fun isDelegateWebPage(): Boolean = false
        override fun getWindowType(): Int = WebWindowParams.SOURCE_DEFAULT_0
        override fun getId(): Int = webViewId
        override fun setId(id: Int) { webViewId = id }
        override fun getReferUrl(): String = ""
        override fun getFullScreenListener(): WebFullScreenListener? = fullScreenCallback
        override fun setCallback(callback: WebPlayerCallback) { this.callback = callback }
    }

    /**
     * Each instance takes the next window id from a counter shared by the class, so ids rise by
     * one per instance in creation order.
     */
    class IdentifiedWebPlayerParams(
        fullScreenCallback: WebFullScreenListener?
    ) : AbstractWebPlayerParams(fullScreenCallback) {

        companion object {
            private var nextWindowId = 1610612736
        }

        private val windowId: Int = nextWindowId++

        override fun getWindowId(): Int = windowId
    }

    // --- Full screen helper ---

    class CoreVideoFullScreenController(private val owner: WebMediaPlayer) {
        private var fullScreen = false
        private var fullScreenContainer: FrameLayout? = null
        private var parentView: ViewGroup? = null
        /**
         * The controller view's place in its old parent, saved so exitFullScreen can put it back.
         * -1 means there is nothing to restore.
         */
        private var originalIndex = -1
        private var originalLayoutParams: ViewGroup.LayoutParams? = null
        private var surfaceProvider: SurfaceProvider? = null
        private var surfaceListener: AdapterSurfaceListener? = null

        /**
         * Returns early when already full screen, when the view is not a WebVideoViewAdapter, when
         * its surface is not ready, or when there is no manipulator. Otherwise it moves the
         * controller view into a full-screen container over a new surface, and saves its old
         * parent, index and layout params.
         */
        fun enterFullScreen() {
            if (fullScreen) return
            if (owner.videoPlayer !is WebVideoViewAdapter) return
            val videoView = owner.videoPlayer as WebVideoViewAdapter
            if (!videoView.isSurfaceReady() || owner.manipulator == null) return

            fullScreen = true

            // A surface provider left from an earlier entry is detached from its parent and
            // cleared before a new one is made.
            if (surfaceProvider != null) {
                val parent = surfaceProvider!!.asView().parent
                if (parent is ViewGroup) {
                    parent.removeView(surfaceProvider!!.asView())
                }
                surfaceProvider!!.clear()
                surfaceProvider = null
            }

            val context = owner.context

            if (fullScreenContainer == null) {
                fullScreenContainer = FrameLayout(context)
                fullScreenContainer!!.setBackgroundColor(-16777216)
            }

            val manipView = owner.manipulator.getView()
            val parent = manipView.parent as ViewGroup?
            parentView = parent
            if (parent != null) {
                originalIndex = parent.indexOfChild(manipView)
                originalLayoutParams = manipView.layoutParams
                parent.removeView(manipView)
            }

            // The cast requires the player's context to be an Activity.
            val activity = context as Activity
            val decorView = activity.window.decorView as ViewGroup

            val currentParent = fullScreenContainer!!.parent
            if (currentParent != null) {
                (currentParent as ViewGroup).removeView(fullScreenContainer)
            }

            // The new provider is sized from callback data, and its listener routes created and
            // destroyed surfaces into the video view.
            surfaceProvider = SurfaceProviderAdapter.create(context, false)
            surfaceProvider!!.setVideoSize(owner.getCallbackData().getVideoType(), owner.getCallbackData().getVideoIndex())
            surfaceListener = AdapterSurfaceListener(videoView)
            surfaceProvider!!.addListener(surfaceListener)

            fullScreenContainer!!.addView(
                surfaceProvider!!.asView(),
                FrameLayout.LayoutParams(-1, -1, Gravity.CENTER)
            )
            // The controller view is added after the surface view, so it sits above it in the
            // container.
            fullScreenContainer!!.addView(manipView, -1, -1)

            // The container was detached just above, so it is normally added to the decor view
            // here.
            if (fullScreenContainer!!.parent == null) {
                decorView.addView(fullScreenContainer, -1, -1)
            }
        }

        /**
         * Needs a prior entry and a live surface provider. It clears the video view's surface,
         * shrinks the container to zero size at once and removes it from its parent two seconds
         * later. It then stops surface callbacks and restores the controller view. Playback is
         * paused if the page changed meanwhile.
         */
        fun exitFullScreen() {
            if (!fullScreen) return
            if (owner.videoPlayer !is WebVideoViewAdapter) return
            val videoView = owner.videoPlayer as WebVideoViewAdapter
            if (!videoView.isSurfaceReady() || surfaceProvider == null) return

            fullScreen = false

            videoView.setSurface(null)

            if (fullScreenContainer != null) {
                val lp = fullScreenContainer!!.layoutParams
                lp.width = 0
                lp.height = 0
                fullScreenContainer!!.layoutParams = lp
                val container = fullScreenContainer!!
                // Detach the shrunken container a little later
                ThreadManager.postDelayed(2, Runnable {
                    val parent = container.parent
                    if (parent != null) {
                        (parent as ViewGroup).removeView(container)
                    }
                }, 2000L)

                if (surfaceProvider != null && surfaceListener != null) {
                    surfaceProvider!!.removeListener(surfaceListener)
                    surfaceListener = null
                }

                fullScreenContainer = null
            }

            if (originalIndex != -1 && parentView != null) {
                val manipView = owner.manipulator.getView()
                val currentParent = manipView.parent as ViewGroup?
                currentParent?.removeView(manipView)

                // Clamps the index in case the parent lost children: a saved index 3 with only 2
                // children now inserts at 2, the end.
                val safeIndex = Math.min(originalIndex, parentView!!.childCount)
                parentView!!.addView(manipView, safeIndex, originalLayoutParams)
            }

            parentView = null
            originalIndex = -1
            originalLayoutParams = null

            if (owner.isWebPageChanged()) {
                owner.pausePlayback()
            }
        }

        /**
         * Holds the adapter weakly so the listener does not keep the video view alive. Creating or
         * destroying a surface sets or clears the adapter's surface; size changes are ignored.
         */
        private class AdapterSurfaceListener(adapter: WebVideoViewAdapter) : SurfaceListener {
            private val adapterRef = WeakReference(adapter)

            override fun getSibling(): Any? = null
            override fun setSibling(sibling: Any?) {}

            override fun surfaceChanged(surface: Surface?, format: Int, width: Int, height: Int) {}

            override fun surfaceCreated(surface: Surface?) {
                val adapter = adapterRef.get()
                adapter?.setSurface(surface)
            }

            override fun surfaceDestroyed(surface: Surface?) {
                val adapter = adapterRef.get()
                adapter?.setSurface(null)
            }
        }
    }

    // --- Fullscreen callback ---

    class WebFullScreenCallback(wv: WebView) : WebFullScreenListener {
        /**
         * Held weakly, so this listener does not keep the page's web view alive.
         */
        private val webViewRef = WeakReference(wv)
        private var videoCallback: ValueCallback<Any>? = null

        /** The page's web view while it is alive. */
        fun getWebView(): WebView? = webViewRef.get()

        /**
         * Does nothing once the web view is gone or has no container.
         */
        override fun updateFullScreenState(fullScreen: Boolean, landscape: Boolean) {
            val wv = webViewRef.get()
            if (wv != null) {
                val wrapper = WebMediaPlayerManager.findContainer(wv)
                if (wrapper != null) {
                    // 6 and 7 are the sensor landscape and sensor portrait orientations
                    wrapper.onFullScreenChanged(fullScreen, if (landscape) 6 else 7)
                }
            }
        }

        /**
         * Showing stores the callback. Hiding sends 3 to the stored callback, if any, and forgets
         * it, so each stored callback is answered at most once.
         */
        override fun setValueCallback(show: Boolean, duration: Int, callback: ValueCallback<Any>?) {
            if (show) {
                videoCallback = callback
            } else {
                videoCallback?.onReceiveValue(3)
                videoCallback = null
            }
        }
    }

    // --- Inner class for stat listener ---

    private inner class PlayerStatListener : VideoViewAdapter.StatCallback {
        /**
         * Ignores empty keys or values. For the listed keys, the pair goes into the common stat
         * params for this player's URL and into the callback data's extra params; all other keys
         * are dropped.
         */
        override fun onStat(key: String?, value: String?) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return
            when (key) {
                "rw.instance.has_controls",
                "rw.instance.set_ignore_detect_url",
                "rw.instance.set_dom_id",
                "rw.instance.set_play_begin_time_ms",
                "rw.instance.set_src_set_time_ms",
                "rw.instance.set_dom_create_time_ms",
                "rw.instance.set_muted",
                "rw.instance.set_play_call_type",
                "rw.instance.use_shell_ctrl" -> {
                    val params = PlayerConfigUtil.getUrl(playerId)
                    VideoCommonStatHelper
                        .getInstance()
                        .addParam(params, key, value)
                    callbackData.putExtraParam(key, value)
                }
            }
        }
    }
}
