/*
 * Drives a vertical video flow: it pushes the flow window, pages items from the source into the
 * container's adapter, and answers JS SDK events for the video on the current page. Page and
 * episode loads go through listener objects that call back into the companion bridges, which reach
 * the private handlers. Every per-video JS handler first checks the event's umsId against the
 * current article's playInfo and needs a current card before touching it. autoPlay is shared by
 * the pause, resume, showing and network paths. onWindowStyle and exitWindowStyle switch
 * orientation, paging and the card's landscape style together.
 */
package solvirex

import android.app.Activity
import android.text.TextUtils
import android.webkit.ValueCallback
import appenv.AppEnvironment
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.constant.VideoConstant.VideoScaleMode
import com.alrivik.feature.solvirex.QkSolviRexContainer
import com.alrivik.feature.solvirex.QkSolviRexWindow
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard
import com.alrivik.feature.solvirex.viewpager.QkSolviRexVerticalViewPager
import com.alrivik.main.ActivityStateHelper
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import solvirex.callback.SolviRexController as VideoFlowSource
import app.message.MessageDef
import message.EventDispatcher
import miniseries.SeriesEpisodeLoader
import org.json.JSONObject
import btype.BType2
import btype.BTypeCode
import app.player.CroppingPlayerConfig
import app.player.PlayerDisplayConfig
import presenter.BasePresenter
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.sysinfo.DimenUtil
import java.util.HashMap
import app.context2.ActivityTracker
import solvirex.preload.PreloadManager

/**
 * 竖屏视频流的业务控制：响应 JS 事件，管理翻页、选集、播放状态与横竖屏切换。
 */
class SolviRexController(
    private val container: QkSolviRexContainer,
    private val windowManager: WindowManager2,
    /** 视频列表数据源。 */
    private val source: VideoFlowSource
) : SolviRexPresenter, BasePresenter {

    init {
        DimenUtil.dpToPx(70f)
    }

    /**
     * Reads the adapter's dataList at the pager's current index. It is null when the adapter, list
     * or pager is missing or the index is past the end; with 5 items and currentItem 5 it gives
     * null.
     */
    private val currentArticle: QkVideoPlayArticle?
        get() {
            val flowContainer = container
            if (flowContainer.adapter != null && flowContainer.adapter.dataList != null && flowContainer.flowVerticalViewPager != null && flowContainer.adapter.dataList.size > flowContainer.flowVerticalViewPager.currentItem) {
                return flowContainer.adapter.dataList[flowContainer.flowVerticalViewPager.currentItem] as QkVideoPlayArticle
            }
            return null
        }

    /** 在窗口管理器中展示当前窗口；带 seek 参数时稍作延迟。 */
    override fun showWindow(params: JSONObject?) {
        // A missing params object or seek reads as 0 and pushes at once. A positive seek posts the
        // push through ThreadManager with a 32 ms delay.
        if ((params?.optInt("seek", 0) ?: 0) > 0) {
            ThreadManager.postDelayed(2, {
                val window = container.window
                windowManager.pushWindow(window, true)
            }, 32L)
        } else {
            val window = container.window
            windowManager.pushWindow(window, true)
        }
        // The exposure stat is sent only for the non-series source (mode 0), and its params are
        // built from the source's extraInfo.
        if (episodeMode() == 0) {
            val map = VideoPlayStats.buildBaseParams(source.extraInfo)
            StatAgent.onEvent(
                StatEvent.build(
                    "page_video_detail", "videodetailpage_exposure", SpmUtils.buildSpm("vp_detail", "0", "0"), "solvirex"
                ), map
            )
        }
    }

    /** 当前窗口是否正在显示。 */
    override fun isShowing(): Boolean {
        return container.isShowing
    }

    override fun articles(): List<QkVideoPlayArticle> {
        return source.articles
    }

    override fun dataSource(): VideoFlowSource {
        return source
    }

    override fun isMiniSeries(): Boolean {
        return source is SeriesEpisodeLoader
    }

    /**
     * Passes the article and callback unchanged to the source's saveArticle; the result string
     * reaches the caller only through callback.
     */
    override fun requestPlayInfo(article: QkVideoPlayArticle, callback: ValueCallback<String>) {
        source.saveArticle(article, callback)
    }

    override fun queryState(index: Int, callback: ValueCallback<Boolean>, otherCallback: ValueCallback<Boolean>) {
        source.requestPermissions(index, callback, otherCallback)
    }

    /** 拉取首页列表。 */
    override fun loadFirstPage() {
        // The listener holds this controller; the response comes back through handleFirstPageItems
        // into onFirstPageLoaded.
        MiniSeriesKeyPointTracer.trace("net_first_req")
        source.addListener(FirstPageListener(this))
    }

    /**
     * Loading is hidden even for an empty list. The list itself is only checked for emptiness; the
     * range comes from start and count.
     */
    private fun onFirstPageLoaded(start: Int, count: Int, list: List<*>) {
        run {
            MiniSeriesKeyPointTracer.trace("net_first_resp")
            val flowContainer = container
            val window = flowContainer.window
            if (window is QkSolviRexWindow) {
                window.hideLoading()
            }
            val adapter = flowContainer.adapter
            if (adapter != null && !list.isEmpty()) {
                val currentSource = source
                // For an episode source, the pager is moved to the source's current episode before
                // the inserted range is announced. If that episode is not in the list, the
                // position is left as it is.
                if (currentSource is SeriesEpisodeLoader) {
                    val article = currentSource.currentArticle
                    if (article != null) {
                        val pos = indexOfEpisode(article.episodeInfo.episodeNo)
                        if (pos >= 0) {
                            flowContainer.flowVerticalViewPager.currentItem = pos
                        }
                    }
                }
                adapter.onItemsInserted(start, count)
            }
        }
    }

    /** 拉取下一页列表。 */
    override fun loadArticles(page: Int) {
        // The page value is passed unchanged; SecondPageListener routes the result to
        // onNextPageLoaded.
        source.loadArticles(page, SecondPageListener(this))
    }

    private fun onNextPageLoaded(start: Int, count: Int) {
        run {
            val window = container.window
            if (window is QkSolviRexWindow) {
                window.hideLoading()
            }
            val flowContainer = container
            // With count 0 the loading view is still hidden, but nothing is inserted.
            if (flowContainer.adapter != null && count > 0) {
                flowContainer.adapter.onItemsInserted(start, count)
            }
        }
    }

    /** 剧集数据源返回 2，其余返回 0。 */
    override fun episodeMode(): Int {
        return if (source is SeriesEpisodeLoader) 2 else 0
    }

    /** 在列表中查找指定集数的位置，找不到时返回 -1。 */
    private fun indexOfEpisode(episodeNo: Int): Int {
        val articles = source.articles
        for (i in articles.indices) {
            val article = articles[i]
            if (article is MiniSeriesArticle && article.episodeInfo.episodeNo == episodeNo) {
                return i
            }
        }
        return -1
    }

    /**
     * 跳到指定集数；列表中尚无该集时先加载，加载完成后再跳转。
     */
    override fun seekToEpisode(episodeNo: Int) {
        // Any other source returns here, before beforeEpisodeJump runs.
        val source = this.source as? SeriesEpisodeLoader ?: return
        val flowContainer = this.container
        // Runs before both branches, so it also runs when the episode still has to be loaded.
        flowContainer.beforeEpisodeJump()
        val viewPager: QkSolviRexVerticalViewPager =
            flowContainer.flowVerticalViewPager
        val articles = source.articles
        var pos = -1
        for (i in articles.indices) {
            val article = articles[i]
            if (article is MiniSeriesArticle
                && article.episodeInfo.episodeNo == episodeNo
            ) {
                pos = i
                break
            }
        }
        if (pos >= 0) {
            viewPager.currentItem = pos
        } else {
            // The listener carries the episode number and the pager; the result arrives through
            // handlePagerItems in onEpisodeLoaded.
            source.loadIfMissing(episodeNo, VerticalPagerListener(this, episodeNo, viewPager))
        }
    }

    /**
     * Inserts the new range, then searches again. If the episode is still absent, the pager stays
     * put. With no adapter, neither the insert nor the jump happens.
     */
    private fun onEpisodeLoaded(episodeNo: Int, viewPager: QkSolviRexVerticalViewPager, start: Int, count: Int) {
        run {
                if (container.adapter != null) {
                    container.adapter.onItemsInserted(start, count)
                    val position = indexOfEpisode(episodeNo)
                    if (position >= 0) {
                        viewPager.currentItem = position
                    }
                }
        }
    }

    // ---- JSSDK 事件处理 ----

    // 自动播放意图：JS 主动暂停时置 false，恢复或无网络提示时置 true。
    private var autoPlay = true

    /** JS 请求暂停：按 umsId 匹配当前视频后暂停，并关闭自动播放。 */
    override fun onPauseRequested(jObj: JSONObject?) {
        val article = currentArticle
        if (jObj == null || article == null) {
            return
        }
        // A missing umsId reads as an empty string, so it matches only a playInfo whose umsId is
        // also empty.
        val umsId = jObj.optString("umsId")
        val playInfo = article.playInfo
        if (playInfo != null && TextUtils.equals(
                umsId, playInfo.umsId
            ) && currentCard() != null
        ) {
            // Clearing autoPlay keeps onShowingChanged from restarting this video when the window
            // is shown again. manual "1" marks this pause as requested, while the hide path traces
            // "0".
            autoPlay = false
            currentCard()!!.pause()
            val objectMap = HashMap<String, String>()
            objectMap["manual"] = "1"
            MiniSeriesKeyPointTracer.traceWithArgs(
                "vid_pause", objectMap
            )
        }
    }

    /** JS 请求恢复：按 umsId 匹配当前视频后播放，并恢复自动播放。 */
    override fun onResumeRequested(jObj: JSONObject?) {
        if (jObj == null) {
            return
        }
        val article = currentArticle
        if (article == null) {
            return
        }
        val umsId = jObj.optString("umsId")
        if (article.playInfo != null && TextUtils.equals(
                umsId, article.playInfo.umsId
            ) && currentCard() != null
        ) {
            // Article, playInfo and card are read again right before playing, and autoPlay is set
            // back to true only once play has been called.
            val article = currentArticle
            val card = currentCard()
            if (article != null && article.playInfo != null && card != null) {
                card.play()
                autoPlay = true
            }
        }
    }

    /** JS 上报播放位置（秒）：更新当前卡片进度。 */
    override fun onPosition(jObj: JSONObject?) {
        if (jObj == null) {
            return
        }
        val article = currentArticle
        if (article == null) {
            return
        }
        val umsId = jObj.optString("umsId")
        // JS reports seconds and the card takes milliseconds: 12.5 becomes 12500. A missing
        // position gives 0.
        val position = jObj.optDouble("position", 0.0)
        if (article.playInfo != null && TextUtils.equals(
                umsId, article.playInfo.umsId
            ) && currentCard() != null
        ) {
            currentCard()!!.updateProgress((position * 1000).toInt())
        }
    }

    /** JS 上报倍速变化：更新当前卡片的倍速。 */
    override fun onPlayRate(jObj: JSONObject?) {
        if (jObj == null) {
            return
        }
        val article = currentArticle
        if (article == null) {
            return
        }
        val umsId = jObj.optString("umsId")
        // A missing playRate means normal speed, 1.0.
        val playRate = jObj.optDouble("playRate", 1.0)
        if (article.playInfo != null && TextUtils.equals(
                umsId, article.playInfo.umsId
            ) && currentCard() != null
        ) {
            currentCard()!!.setPlayRate(playRate.toFloat())
        }
    }

    /** JS 上报视频区域变化：应用到当前卡片。 */
    override fun onRectChanged(jObj: JSONObject?) {
        if (jObj == null) {
            return
        }
        val article = currentArticle
        if (article == null) {
            return
        }
        val umsId = jObj.optString("umsId")
        // Defaults are full size (100) with no margins. The card takes the start margin before the
        // top margin.
        val widthR = jObj.optInt("widthR", 100)
        val heightR = jObj.optInt("heightR", 100)
        val topMarginR = jObj.optInt("topMarginR", 0)
        val startMarginR = jObj.optInt("startMarginR", 0)
        if (article.playInfo != null && TextUtils.equals(
                umsId, article.playInfo.umsId
            ) && currentCard() != null
        ) {
            currentCard()!!.updateVideoRect(
                widthR, heightR, startMarginR, topMarginR
            )
        }
    }

    /** JS 上报播放状态变化：更新当前卡片的播放/暂停状态。 */
    override fun onPlayStatus(jObj: JSONObject?) {
        if (jObj == null) {
            return
        }
        val article = currentArticle
        if (article == null) {
            return
        }
        val umsId = jObj.optString("umsId")
        // Only "1" counts as playing. Any other value, including the default "0", passes false.
        val status = jObj.optString("status", "0")
        if (article.playInfo != null && TextUtils.equals(
                umsId, article.playInfo.umsId
            ) && currentCard() != null
        ) {
            currentCard()!!.updatePlayStatus(
                TextUtils.equals(status, "1")
            )
        }
    }

    /** JS 上报窗口样式变化：0 退回竖屏，其余切到横屏并禁用翻页。 */
    override fun onWindowStyle(jObj: JSONObject?) {
        if (jObj == null) {
            return
        }
        val article = currentArticle
        if (article == null) {
            return
        }
        val umsId = jObj.optString("umsId")
        // A style of 0 returns to portrait. A non-zero style only acts while not yet landscape, so
        // a repeated request changes nothing.
        val windowStyle = jObj.optInt("windowStyle", 0)
        if (article.playInfo != null && TextUtils.equals(
                umsId, article.playInfo.umsId
            ) && currentCard() != null
        ) {
            if (windowStyle == 0) {
                exitWindowStyle()
            } else if (!ActivityStateHelper.isLandscape()) {
                // 6 为横屏方向
                ActivityStateHelper.setScreenOrientation(
                    AppEnvironment.getTopActivity() as Activity, 6
                )
                val flowContainer = container
                if (flowContainer.flowVerticalViewPager != null) {
                    flowContainer.flowVerticalViewPager.setPagingEnabled(false)
                }
                // A failure while building or sending the event is swallowed, so the card below
                // still gets its landscape style.
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("windowStyle", 1)
                    JsSdkManager.getInstance()
                        .sendEvent("QKVF_EVT_OnWindowStyleChanged", jsonObject)
                } catch (ignore: Exception) {
                }
                currentCard()!!.setLandscapeStyle(true)
            }
        }
    }

    /** 当前展示的视频卡片（无则 null）。 */
    override fun currentCard(): QkSolviRexSingleCard? {
        val flowContainer = container
        // Null when the pager is missing or its current view is not a single card.
        return if (flowContainer.flowVerticalViewPager == null || (flowContainer.flowVerticalViewPager.currentView !is QkSolviRexSingleCard)) null else flowContainer.flowVerticalViewPager.currentView as QkSolviRexSingleCard
    }

    /**
     * 设置上下翻页是否可用：status 为 "0" 时禁用，其余（含缺省）启用；横屏时不处理。
     */
    override fun onPagingEnable(jObj: JSONObject?) {
        if (jObj == null || container.flowVerticalViewPager == null) {
            return
        }
        // Skipped in landscape, so a JS paging request cannot turn paging back on while
        // onWindowStyle holds it off.
        if (!ActivityStateHelper.isLandscape()) {
            val status = jObj.optString("status", "1")
            container.flowVerticalViewPager.setPagingEnabled(
                !TextUtils.equals(
                    "0", status
                )
            )
        }
    }

    /** 是否自动播放。 */
    override fun isAutoPlay(): Boolean {
        return autoPlay
    }

    /**
     * 暂停所有卡片。
     */
    override fun pauseAllCards() {
        val vp =
            container.flowVerticalViewPager
        // Only the pager's attached children are paused; cards not currently laid out as children
        // are not reached.
        for (i in 0 until vp.childCount) {
            val child = vp.getChildAt(i)
            if (child is QkSolviRexSingleCard) {
                child.pause()
            }
        }
    }

    /**
     * 窗口显隐变化：
     * - 隐藏（false）：暂停所有卡片，不改自动播放意图。
     * - 显示（true）：自动播放意图成立且当前项有播放信息时恢复播放。
     */
    override fun onShowingChanged(isShowing: Boolean) {
        val vp =
            container.flowVerticalViewPager
        // Every attached card learns the new state before the current card's web view is told its
        // visibility changed.
        for (i in 0 until vp.childCount) {
            val child = vp.getChildAt(i)
            if (child is QkSolviRexSingleCard) {
                child.setShowing(isShowing)
            }
        }
        val card: QkSolviRexSingleCard? = currentCard()
        if (card != null && card.webViewContainer != null) {
            card.webViewContainer.onVisibilityChanged()
        }

        // Resumes only if autoPlay is still true. After a JS pause it is false, so hiding and
        // showing the window again leaves the video paused.
        if (isShowing && autoPlay) {
            val article = currentArticle
            val card3 = currentCard()
            if (article != null && article.playInfo != null && card3 != null) {
                card3.play()
                autoPlay = true
            }
        } else if (!isShowing) {
            pauseAllCards()
            val objectMap = HashMap<String, String>()
            objectMap["manual"] = "0"
            MiniSeriesKeyPointTracer.traceWithArgs(
                "vid_pause", objectMap
            )
        }
    }

    /** 返回：非竖屏时先退回竖屏，否则关闭视频流窗口。 */
    override fun onBack() {
        // Leaving landscape takes priority. In portrait, the back message is sent before the pop,
        // and only when the flow window is on top; otherwise nothing happens.
        if (!ActivityStateHelper.isPortrait(
                AppEnvironment.getTopActivity() as Activity
            )
        ) {
            exitWindowStyle()
        } else {
            val mWindowManager = windowManager
            if (mWindowManager.getCurWindow() is QkSolviRexWindow) {
                EventDispatcher.getInstance().sendMessage(
                    MessageDef.MSG_QK_VIDEO_FLOW_BACK, 0, 0, this
                )
                mWindowManager.popWindow(true)
            }
        }
    }

    /** 退回竖屏：恢复方向与翻页，并通知 JS 窗口样式回到 0。 */
    override fun exitWindowStyle() {
        // Does nothing when already portrait, so JS is not told about a style change that did not
        // happen.
        if (!ActivityStateHelper.isPortrait(
                AppEnvironment.getTopActivity() as Activity
            )
        ) {
            // 1 为竖屏方向
            ActivityStateHelper.setScreenOrientation(
                AppEnvironment.getTopActivity() as Activity, 1
            )
            val flowContainer = container
            if (flowContainer.flowVerticalViewPager != null) {
                flowContainer.flowVerticalViewPager.setPagingEnabled(true)
            }
            // As in onWindowStyle, a failure in the JS notice is swallowed so the card still drops
            // its landscape style.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("windowStyle", 0)
                JsSdkManager.getInstance()
                    .sendEvent("QKVF_EVT_OnWindowStyleChanged", jsonObject)
            } catch (ignore: Exception) {
            }
            currentCard()!!.setLandscapeStyle(false)
        }
    }

    // ---- 网络 / 分发 ----

    /** 无网络时提示不可播放。 */
    override fun checkNetwork() {
        // When offline, autoPlay is set to true and the toast is shown with duration argument 1.
        if (!NetworkUtil.isNetworkConnected()) {
            autoPlay = true
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.text_qk_vf_no_net_play), 1
            )
            ThreadManager.postDelayed(
                2, {
                }, 3500L
            )
        }
    }

    /** 翻到下一项（若存在）。 */
    override fun playNext() {
        val flowContainer = container
        // Moves only when another item follows: with 10 items, currentItem 9 stays where it is and
        // 8 moves to 9.
        if (flowContainer.flowVerticalViewPager != null && flowContainer.adapter != null && flowContainer.flowVerticalViewPager.currentItem < flowContainer.adapter
                .articleCount() - 1
        ) {
            flowContainer.flowVerticalViewPager.setCurrentItem(
                flowContainer.flowVerticalViewPager.currentItem + 1, true, -1
            )
        }
    }

    /**
     * 下一项视频的信息：当前位置 index 与下一项的 content；没有下一项时返回空对象。
     */
    override fun nextArticleInfo(): com.alibaba.fastjson.JSONObject {
        val flowContainer = container
        try {
            // Needs an item after the current one. With currentItem 3, index is 3 and content is
            // item 4's. Any exception gives the empty object below.
            if (flowContainer.adapter != null && flowContainer.adapter.dataList != null && flowContainer.flowVerticalViewPager != null && flowContainer.adapter.dataList.size > flowContainer.flowVerticalViewPager.currentItem + 1) {
                val article = flowContainer.adapter.dataList[flowContainer.flowVerticalViewPager.currentItem + 1] as QkVideoPlayArticle
                val jsonObject = com.alibaba.fastjson.JSONObject()
                jsonObject.put("index", flowContainer.flowVerticalViewPager.currentItem)
                jsonObject.put("content", article.content)
                return jsonObject
            }
        } catch (e: Exception) {
        }
        return com.alibaba.fastjson.JSONObject()
    }

    /** 卡片的播放器展示配置；剧集视频使用裁切配置，其余使用默认配置。 */
    override fun displayConfigFor(article: QkVideoPlayArticle?): PlayerDisplayConfig {
        if (article is MiniSeriesArticle) {
            // 宽度的 1.2 倍不小于高度时按 FIT 展示，否则裁切
            var scaleMode: VideoScaleMode =
                VideoScaleMode.FIT_WITH_CROPPING
            val info = article.playInfo
            // A missing or zero size keeps cropping. For example, 720×864 gives 720 × 1.2 = 864 ≥
            // 864, so FIT; 720×1280 crops.
            if (info != null && info.videoWidth > 0 && info.videoHeight > 0 && info.videoWidth * 1.2 >= info.videoHeight) {
                scaleMode = VideoScaleMode.FIT
            }
            // The 70 dp bottom area is reserved only when the source is an episode loader; a
            // MiniSeriesArticle from any other source gets 0.
            val bottomHeight = DimenUtil.dpToPx(70f)
            return CroppingPlayerConfig(
                scaleMode, BTypeCode.MINI_SERIES!!, BType2.MINI_SERIES!!, if (source is SeriesEpisodeLoader) bottomHeight else 0
            )
        }
        return PlayerDisplayConfig()
    }

    // ---- 其他调用方使用的名称 ----

    /** GUESS: called once after the container gets this presenter; warns at once when offline. */
    fun initialize() {
        checkNetwork()
    }

    /** GUESS: QkSolviRexController starts a new flow this way: push the window, then load the first page. */
    fun start(params: JSONObject?) {
        // With a positive seek the window push is delayed, so the first-page request can start
        // before the window is on screen.
        showWindow(params)
        loadFirstPage()
    }

    fun onBackPressed() = onBack()

    /** Full screen is the landscape window style (what onBack leaves first). */
    fun isFullScreen(): Boolean = !ActivityStateHelper.isPortrait(AppEnvironment.getTopActivity() as Activity)

    /** 0: video detail page, 2: short drama page (QkSolviRexWindow's stats). */
    fun getPageType(): Int = episodeMode()

    /**
     * Returns the same value as getPageType.
     */
    fun getPlayMode(): Int = episodeMode()

    fun selectEpisode(episodeNo: Int) = seekToEpisode(episodeNo)

    fun getArticleList(): List<QkVideoPlayArticle> = articles()

    fun getCardConfig(article: QkVideoPlayArticle?): PlayerDisplayConfig = displayConfigFor(article)

    fun refreshPlayUrl(index: Int, callback: ValueCallback<Boolean>, otherCallback: ValueCallback<Boolean>) =
        queryState(index, callback, otherCallback)

    // ---- QkSolviRexController 的消息入口（MSG_VIDEO_FLOW_*） ----

    /** MSG_CLOSE_VIDEO_FLOW_WINDOW: stops the cards and pops the flow window when it is on top (onBack without the back message). */
    fun close() {
        // Pauses the cards even when another window is on top. Unlike onBack, it neither leaves
        // landscape nor sends the back message.
        pauseAllCards()
        if (windowManager.getCurWindow() is QkSolviRexWindow) {
            windowManager.popWindow(true)
        }
    }

    /** GUESS: the play state reported for a video (umsId + status). */
    fun updateState(jObj: JSONObject) = onPlayStatus(jObj)

    /** GUESS: more items for the flow; loads the page after the items shown. */
    fun appendData(jObj: JSONObject) {
        // Passes the adapter's item count as the page argument: with 20 items it calls
        // loadArticles(20). Without an adapter, nothing loads.
        val adapter = container.adapter ?: return
        loadArticles(adapter.articleCount())
    }

    /** Merges the given keys into the source's extra info (the one the stats read). */
    fun setExtra(jObj: JSONObject) {
        // Nothing happens without extraInfo. A key that fails to store is skipped, the other keys
        // still merge, and existing keys are overwritten.
        val extra = source.extraInfo ?: return
        val keys = jObj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                extra.put(key, jObj.opt(key))
            } catch (ignore: Exception) {
            }
        }
    }

    /** Plays the video named by umsId (the resume request). */
    fun play(jObj: JSONObject) = onResumeRequested(jObj)

    /** GUESS: passes an "event" with its "data" on to the page. */
    fun dispatchEvent(jObj: JSONObject) {
        // An empty or missing event is ignored; a missing data object is sent as an empty one.
        val event = jObj.optString("event")
        if (TextUtils.isEmpty(event)) {
            return
        }
        JsSdkManager.getInstance().dispatchEvent(event, jObj.optJSONObject("data") ?: JSONObject())
    }

    /** GUESS: flow config from the page; paging on/off. */
    fun updateConfig(jObj: JSONObject) = onPagingEnable(jObj)

    /** GUESS: the video's area on the card. */
    fun updateUi(jObj: JSONObject) = onRectChanged(jObj)

    /** Loads the first page again. */
    fun refresh() = loadFirstPage()

    /** The open params of this flow (from, cover switch, the open JSON). */
    fun getOpenParams(): SolviRexOpenParams = SolviRexOpenParams(source.extraInfo)

    /** The app is not in the foreground (a pause then was not the user's). */
    fun isInBackground(): Boolean = !ActivityTracker.getInstance().isForeground()

    /** GUESS: buffering without a network tells the user at once (checkNetwork's toast). */
    fun onBufferingStart() = checkNetwork()

    /** GUESS: once the card at index plays its first frame, the page after the loaded items is fetched. */
    fun startPreload(index: Int) {
        // Loads only when PreloadManager allows it and index is the last loaded item or beyond.
        // With 10 articles, index 9 gives 10 ≥ 10 and loads page 10; index 8 does nothing.
        if (PreloadManager.getInstance().shouldPreload() && index + 1 >= source.articles.size) {
            loadArticles(index + 1)
        }
    }

    /** Mute state of the current card; false when there is no card. */
    fun isMute(): Boolean = currentCard()?.isMuted() ?: false

    /**
     * Static bridges let the listener classes reach the private handlers. Only the first-page
     * bridge passes its list on.
     */
    companion object {
        /** FirstPageListener's target. */
        @JvmStatic
        fun handleFirstPageItems(controller: SolviRexController, start: Int, count: Int, list: List<*>) {
            controller.onFirstPageLoaded(start, count, list)
        }

        /** SecondPageListener's target. */
        @JvmStatic
        fun handleSecondPageItems(controller: SolviRexController, start: Int, count: Int, list: List<*>) {
            controller.onNextPageLoaded(start, count)
        }

        /** VerticalPagerListener's target; position is the episode number asked for. */
        @JvmStatic
        fun handlePagerItems(
            controller: SolviRexController, position: Int, viewPager: QkSolviRexVerticalViewPager,
            start: Int, count: Int, list: List<*>
        ) {
            // position is passed on as the episode number onEpisodeLoaded looks for, not as a
            // pager index.
            controller.onEpisodeLoaded(position, viewPager, start, count)
        }
    }
}
