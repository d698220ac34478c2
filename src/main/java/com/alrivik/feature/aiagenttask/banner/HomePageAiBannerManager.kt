/*
 * Shows a pushed AI task banner on the home page. An RMB channel message is parsed into
 * receivedBanner. A check on a background thread then confirms that the current WebWindow is on
 * the home page and shows no banner, and showBannerIfAllowed applies the enable switches and the
 * duplicate, platform, time-window and daily-count rules before copying the message to
 * currentBanner. The banner is loaded at once or after responseTime seconds through mainHandler:
 * Glide fetches a title drawable and an optional picture, an AiBannerView is added to the home
 * page layer, and the display is stored in preferences. A non-null currentBanner marks a banner
 * still being prepared, so showBannerIfAllowed refuses new ones until it is shown, fails to load
 * or is cleared by leaving home.
 */
package com.alrivik.feature.aiagenttask.banner

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.uc.base.net.rmbsdk.RmbManager
import com.uc.base.net.rmbsdk.RmbMessageData
import com.uc.base.net.rmbsdk.RmbMessageListener
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.aiagenttask.cms.AiTaskBannerConfigData
import com.alrivik.feature.aiagenttask.cms.BannerConfigManager
import com.alrivik.feature.homepage.HomePageStatKeys
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import media.util.DateUtils2
import app.prefs2.PrefsUtil
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import settings.SettingsManager
import message.EventDispatcher
import message.MessageIds
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Singleton, so all banner state is shared process-wide; view work runs inside window callbacks,
 * while delayed displays run on mainHandler.
 */
object HomePageAiBannerManager {

    /** 本地存储的数据 */
    private var localData: AiBannerLocalData? = null

    /** 收到的AI Banner推送消息 */
    private var receivedBanner: AiBannerData? = null

    /** 当前展示的Banner */
    private var currentBanner: AiBannerData? = null

    /** 当前显示的bannerView */
    private var bannerViewRef: WeakReference<AiBannerView>? = null

    /**
     * Kept so that a new load or onLeaveHomePage can cancel downloads still in flight before
     * another banner starts.
     */
    private var titleFuture: FutureTarget<Drawable>? = null
    private var picFuture: FutureTarget<Drawable>? = null


    /**
     * 应用在首页退到后台时设置为true, 此时离开首页的回调只重置该标记, 不取消当前banner
     */

    private var isLeaveHome = false


    /**
     * Guards against registering the RMB channel and the app-state listener twice; it is cleared
     * only by unregisterListeners.
     */
    private val registered = AtomicBoolean(false)

    /**
     * 上一次显示过的itemId，用于测试数据的防重复展示
     */
    private var lastDisplayedItemId: String? = ""

    /** 延迟展示已开始(startShowingBanner 已被调用)的标记 */
    private val bannerShowing = AtomicBoolean(false)

    /**
     * Every delayed display is posted here, so removeCallbacksAndMessages(null) on this handler
     * drops all pending displays at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 应用前后台情况监听
     */
    private val mAppStateListener = object : ActivityTracker.AppStateListener {
        override fun onTopActivityChanged(topActivity: Activity?) {

        }

        // Going to background only matters when the home page is in front; returning to foreground
        // retries the latest received banner.
        override fun onForegroundStateChanged(isForeground: Boolean) {
            if (!isForeground) {
                // The home-page check is answered asynchronously through the callback, so the
                // state below changes only once the dispatcher replies.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CHECK_IN_HOME_PAGE, 0, 0, object : ValueCallback<Boolean> {
                    override fun onReceiveValue(inHome: Boolean?) {
                        if (inHome == true) {
                            isLeaveHome = true
                            // A banner still waiting for its delay is dropped here, while one
                            // whose delayed load has already begun keeps currentBanner.
                            if (!bannerShowing.get()) currentBanner = null
                            // Cancels any scheduled startShowingBanner so a delayed banner cannot
                            // appear while the app is in background.
                            mainHandler.removeCallbacksAndMessages(null)
                        }
                    }
                })
            } else {
                isLeaveHome = false
                if (isBannerEnabled()) {
                    // Re-runs the full check, so a banner received earlier can appear now if it is
                    // still valid and allowed.
                    showTaskBannerIfInHomePage()
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {

        }
    }

    /**
     * Forwards every message pushed on the registered channel to onRmbMessage.
     */
    private val rmbListener = RmbMessageListener { rmbMessageData ->
        onRmbMessage(rmbMessageData)
    }

    /**
     * Registration still depends on isBannerEnabled, so passing true has no effect while the
     * banner is switched off.
     */
    fun setListening(listen: Boolean) {
        if (listen) {
            registerListeners()
        } else {
            unregisterListeners()
        }
    }

    /**
     * Both the user setting (default true when unset) and the CMS switch must be on.
     */
    private fun isBannerEnabled(): Boolean {
        if (!SettingsManager.getInstance().getBoolean("setting_ai_banner_setting", true)) {
            return false
        }
        return BannerConfigManager.getInstance().isEnabled()
    }

    private fun registerListeners() {
        if (isBannerEnabled()) {
            if (registered.get()) {
                return
            }
            registered.set(true)
            // The channel is registered by device id, so pushes addressed to this device arrive
            // through rmbListener.
            RmbManager.getInstance().registerChannelByUtdid("upush_sender_persistence_mobile_pop_up", rmbListener)
            ActivityTracker.getInstance().addAppStateListener(mAppStateListener)
        }
    }

    private fun unregisterListeners() {
        if (registered.get()) {
            registered.set(false)
            RmbManager.getInstance().unregisterChannel("upush_sender_persistence_mobile_pop_up", rmbListener)
            ActivityTracker.getInstance().removeAppStateListener(mAppStateListener)
        }
    }

    /**
     * The passed config is not read; the enable state is re-read through isBannerEnabled and
     * registration follows it.
     */
    fun onConfigChanged(aiTaskCmsData: AiTaskBannerConfigData?) {
        if (isBannerEnabled()) {
            registerListeners()
        } else {
            unregisterListeners()
        }
    }

    /**
     * Empty or null payloads are ignored; any parse or display exception is swallowed, and the
     * previous receivedBanner is kept only if parsing itself threw.
     */
    fun onRmbMessage(rmbMessageData: RmbMessageData?) {
        if (rmbMessageData != null && !StringUtils2.isEmpty(rmbMessageData.getData())) {
            try {
                BannerLogger.log("RMB消息: " + rmbMessageData.getData())
                receivedBanner = JSON.parseObject(rmbMessageData.getData(), AiBannerData::class.java)
                // A test push clears the last displayed id so the same test item can be shown
                // again.
                if (receivedBanner?.test == true) {
                    BannerLogger.log("测试数据返回，重置mLastDisplayItemId")
                    lastDisplayedItemId = ""
                }
                showTaskBannerIfInHomePage()
                BannerLogger.reportReceived(receivedBanner)
            } catch (e: Exception) {
            }
        }
    }

    private fun showTaskBannerIfInHomePage() {
        // The window check is done off the caller's thread through ThreadManager, which then asks
        // the dispatcher for the current window.
        ThreadManager.post(2, ShowTaskBannerRunnable())
    }

    private class ShowTaskBannerRunnable : Runnable {
        override fun run() {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, ShowTaskBannerCallback())
        }
    }

    /**
     * Continues only when the front window is a WebWindow on its home page with a layer and no
     * banner view is alive, so an on-screen banner is never replaced by a push.
     */
    class ShowTaskBannerCallback : ValueCallback<AbsWindow?> {
        override fun onReceiveValue(value: AbsWindow?) {
            if (value is WebWindow) {
                if (!value.isInHomePage || value.getHomePageLayer() == null) {
                    return
                }
                if (bannerViewRef != null && bannerViewRef!!.get() != null) {
                    return
                }
                showBannerIfAllowed()
            }
        }
    }

    /**
     * 展示
     */
    fun showBannerIfAllowed() {
        // The checks below run in order: content, enable switch, stored state, banner in progress,
        // duplicate, platform, time window, test shortcut, then daily count.
        if (receivedBanner == null || receivedBanner!!.content == null) {
            return
        }
        if (!isBannerEnabled()) {
            return
        }
        // Stored state is read from preferences only once per process; a missing or unparseable
        // value falls back to zero count, zero time and no ids.
        if (localData == null) {
            try {
                val localDataString = PrefsUtil.getString("FE1717A56C5341A7", "")
                if (localDataString != null && localDataString.isNotEmpty()) {
                    localData = JSON.parseObject(localDataString, AiBannerLocalData::class.java)
                }
            } catch (_: Exception) {
            }
        }
        if (localData == null) {
            localData = AiBannerLocalData(0, 0, ArrayList<String>())
        }

        // 有进行中的任务时不再展示新的banner
        if (currentBanner != null) {
            val currentItemId = currentBanner!!.content?.itemId
            BannerLogger.log("有进行中的任务, itemId: $currentItemId")
            return
        }

        val itemId = receivedBanner!!.content?.itemId
        // A mutable copy is taken so that recordBannerDisplayed can prepend to it before writing
        // it back.
        val alreadyDisplayItemIds = localData?.itemIds?.toMutableList() ?: ArrayList()

        // Test pushes are checked only against the last shown id in memory, while real pushes are
        // checked against the stored list of up to 20 shown ids.
        if (receivedBanner!!.test) {
            val itemId1 = receivedBanner!!.content?.itemId
            if (itemId1 == this.lastDisplayedItemId) {
                BannerLogger.log("这个推送任务上一次已经展示过了，不展示banner")
                return
            }
        } else {
            // 非测试任务：已展示过的itemId不再展示
            if (!itemId.isNullOrEmpty()) {
                if (alreadyDisplayItemIds.contains(itemId)) {
                    return
                }
            }
        }

        val currentTime = System.currentTimeMillis()
        if (receivedBanner != null) {
            val system = receivedBanner!!.system
            // An empty or missing platform list allows all platforms; otherwise it must contain
            // "android".
            if (system != null && !system.isEmpty() && !system.contains("android")) {
                BannerLogger.log("该消息不支持Android平台")
                return
            }
        }

        // Times are compared in seconds. With showStartTime 1000 and showEndTime 2000, a time of
        // 1500 passes and 2001 is rejected; a missing end time counts as 0, so the banner is
        // rejected.
        val currentTimeStamp = currentTime / 1000
        if (currentTimeStamp < (receivedBanner?.showStartTime ?: 0L) || currentTimeStamp > (receivedBanner?.showEndTime ?: 0L)) {
            BannerLogger.log("该消息不在展示有效期内")
            return
        }

        // Test banners skip the daily limit and are scheduled with a count of 0 and no id list, so
        // they are never recorded.
        if (receivedBanner != null && receivedBanner!!.test) {
            BannerLogger.log("测试消息")
            currentBanner = receivedBanner
            scheduleDisplay(0, null)
            return
        }

        val displayTime = localData?.displayTime ?: 0L
        // The count is reset in memory only; it is saved again once a banner is actually
        // displayed.
        if (!DateUtils2.isSameDay(displayTime, currentTime)) {
            localData?.displayCount = 0
            BannerLogger.log("不是同一天，把展示次数清零")
        }

        val cmsDisplayCount = BannerConfigManager.getInstance().getDisplayCount()
        val alreadyDisplayCount = localData?.displayCount ?: 0

        BannerLogger.log("showBanner cmsDisplayCount = $cmsDisplayCount, alreadyDisplayCount = $alreadyDisplayCount")
        // Example: a CMS limit of 3 with 2 shown today passes, and after this display the stored
        // count becomes 3, so later pushes that day are refused.
        if (alreadyDisplayCount < cmsDisplayCount) {
            currentBanner = receivedBanner
            val responseTime = currentBanner?.responseTime!!
            // Zero or negative responseTime loads straight away, without the stat call and without
            // setting bannerShowing.
            if (responseTime <= 0) {
                loadTitleThenShow(alreadyDisplayCount, alreadyDisplayItemIds)
            } else {
                scheduleDisplay(alreadyDisplayCount, alreadyDisplayItemIds)
            }
        } else {
            BannerLogger.log("超出今天可展示次数, 不展示banner itemId: $itemId")
        }
    }

    /**
     * 延迟结束后开始加载并展示banner
     */
    private fun startShowingBanner(alreadyDisplayCount: Int, alreadyDisplayItemIds: MutableList<String>?) {
        // Runs when the delay expires; the stat runnable gets false here, while scheduleDisplay
        // sends true.
        val itemId1 = currentBanner?.content?.itemId
        if (itemId1 != null) {
            ThreadManager.execute(HomeNoticeStatRunnable(false, itemId1))
        }
        // From here on, going to background no longer clears currentBanner.
        bannerShowing.set(true)
        loadTitleThenShow(alreadyDisplayCount, alreadyDisplayItemIds)
    }

    /**
     * Title and picture are both loaded before the view is added; a load failure clears
     * currentBanner so that the next push can be tried.
     */
    private fun loadTitleThenShow(alreadyDisplayCount: Int, alreadyDisplayItemIds: MutableList<String>?) {
        val bizId = currentBanner?.content?.bizId

        if (bizId == null || bizId.isEmpty()) {
            BannerLogger.log("banner bizId == null")
            currentBanner = null
            return
        }

        // Cancels downloads left from an earlier banner so their callbacks cannot add a stale
        // view.
        if (titleFuture != null) {
            titleFuture!!.cancel(true)
        }
        if (picFuture != null) {
            picFuture!!.cancel(true)
        }

        val newPicUrl = currentBanner?.content?.picUrl
        val newItemId = currentBanner?.content?.itemId

        // A CMS icon path for the bizId takes priority; without one, only "hotspot" and "hotquest"
        // have bundled drawables, and any other bizId gets null and is dropped in loadBannerPic.
        val titleUrl: String? = BannerConfigManager.getInstance().getIconPath(bizId)
        if (titleUrl == null || titleUrl.isEmpty()) {
            var titleDrawable: Drawable? = null
            if (bizId == "hotspot") {
                titleDrawable = ResourceUtil.getDrawable("home_push_banner_hotspot.png")
            } else if (bizId == "hotquest") {
                titleDrawable = ResourceUtil.getDrawable("home_push_banner_hotquest.png")
            }
            loadBannerPic(
                alreadyDisplayCount,
                alreadyDisplayItemIds,
                titleDrawable,
                newItemId,
                newPicUrl
            )
            return
        }

        // The application context is used so that the download is not tied to an activity's
        // lifecycle.
        titleFuture = Glide.with(AppContextHolder.getApplicationContext())
            .load(titleUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    BannerLogger.log("title图片下载失败, 不展示banner")
                    currentBanner = null
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    BannerLogger.log("title图片下载成功")
                    // The next step is posted through ThreadManager rather than run inside Glide's
                    // callback.
                    ThreadManager.post(2) {
                        loadBannerPic(
                            alreadyDisplayCount,
                            alreadyDisplayItemIds,
                            resource,
                            newItemId,
                            newPicUrl
                        )
                    }
                    // Returning true marks the resource as handled by this listener; the future's
                    // result itself is not read.
                    return true
                }
            })
            .submit()
    }

    private fun loadBannerPic(
        alreadyShowCount: Int,
        alreadyShowItemIds: MutableList<String>?,
        titleDrawable: Drawable?,
        newItemId: String?,
        picUrl: String?
    ) {
        if (titleDrawable == null) {
            BannerLogger.log("title图片为null, 不展示banner")
            currentBanner = null
            return
        }

        // The picture is optional: without a URL the banner is added with only the title drawable.
        if (picUrl.isNullOrEmpty()) {
            dealWithAddBannerToHomePageLayer(null, titleDrawable, alreadyShowCount, alreadyShowItemIds, newItemId)
            return
        }
        // The picture is centre-cropped and given 6 dp rounded corners before it reaches the view.
        picFuture = Glide.with(AppContextHolder.getApplicationContext())
            .load(picUrl)
            .transform(
                CenterCrop(),
                RoundedCorners(
                    DimenUtil.dpToPxI(6.0f)
                )
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    BannerLogger.log("图标下载失败, 不展示banner")
                    currentBanner = null
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    ThreadManager.post(2) {
                        dealWithAddBannerToHomePageLayer(
                            resource,
                            titleDrawable,
                            alreadyShowCount,
                            alreadyShowItemIds,
                            newItemId
                        )
                    }
                    return true
                }
            })
            .submit()
    }

    /**
     * The stat runnable gets true here; bannerShowing is reset so that a background switch during
     * the wait drops the banner.
     */
    private fun scheduleDisplay(alreadyDisplayCount: Int, alreadyDisplayItemIds: MutableList<String>?) {
        val itemId = currentBanner?.content?.itemId
        if (itemId != null) {
            ThreadManager.execute(HomeNoticeStatRunnable(true, itemId))
        }
        bannerShowing.set(false)
        // postAtTime uses uptime, so a responseTime of 5 makes the run due at now + 5000 ms.
        val start = SystemClock.uptimeMillis() + ((currentBanner?.responseTime ?: 0) * 1000)
        mainHandler.postAtTime({
            startShowingBanner(alreadyDisplayCount, alreadyDisplayItemIds)
        }, start)
    }

    /**
     *  增加展示次数, 记录展示次数和时间
     */
    private fun recordBannerDisplayed(alreadyDisplayCount: Int, alreadyDisplayItemIds: MutableList<String>) {
        // Test banners and missing state are not counted; currentBanner is still cleared so that
        // later pushes can be processed.
        if (currentBanner == null || currentBanner!!.test || localData == null) {
            currentBanner = null
            return
        }
        localData?.displayCount = alreadyDisplayCount + 1
        localData?.displayTime = System.currentTimeMillis()
        //如果已经展示，则把itemId放到最前面
        if (currentBanner?.content?.itemId != null) {
            // Newest id first, so the trim below keeps the most recent ones.
            alreadyDisplayItemIds.add(0, currentBanner!!.content?.itemId!!)
        }
        currentBanner = null
        try {
            // Example: 20 stored ids plus the new one make 21, and subList(0, 20) drops the
            // oldest.
            if (alreadyDisplayItemIds.size > 20) {
                localData?.itemIds = alreadyDisplayItemIds.subList(0, 20)
            } else {
                localData?.itemIds = alreadyDisplayItemIds
            }
            // Stored under the same preference key that showBannerIfAllowed reads, as JSON of
            // count, time and ids.
            PrefsUtil.putString("FE1717A56C5341A7", JSON.toJSONString(localData))
        } catch (_: Exception) {
        }
    }

    private fun reportBannerClose(bizType: String?, itemId: String?) {
        val eventMap = HashMap<String, String>()
        eventMap["biz_type"] = bizType ?: ""
        eventMap["item_id"] = itemId ?: ""
        eventMap["is_close"] = "1"
        StatAgent.onEvent(HomePageStatKeys.AI_BANNER_CLICK, eventMap)
    }

    private fun dealWithAddBannerToHomePageLayer(
        iconDrawable: Drawable?,
        titleDrawable: Drawable?,
        alreadyDisplayCount: Int,
        itemIds: MutableList<String>?,
        itemId: String?
    ) {
        // Read as: no title, or a picture URL is configured but no picture was loaded; either case
        // stops before a window is requested.
        if (titleDrawable == null || currentBanner?.content?.picUrl.isNullOrEmpty() == false && iconDrawable == null) {
            BannerLogger.log(if (titleDrawable == null) "title的图标为null" else "icon图标配置了但是下载失败")
            return
        }
        // The window is checked again because the user may have left the home page while the
        // images were loading.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, object : ValueCallback<AbsWindow?> {
            override fun onReceiveValue(value: AbsWindow?) {
                if (value is WebWindow) {
                    val webWindow = value
                    if (!webWindow.isInHomePage || webWindow.getHomePageLayer() == null) {
                        BannerLogger.log("dealWithAddBannerToHomePageLayer 不在首页")
                        return
                    }
                    //先移除之前的，防止重复添加
                    bannerViewRef?.get()?.let { webWindow.getHomePageLayer().removeLayerView(it) }
                    bannerViewRef = null
                    // Set before the view is added so that the dismiss handler and later test
                    // pushes compare against this item.
                    lastDisplayedItemId = itemId

                    // Captured now because currentBanner is cleared by recordBannerDisplayed right
                    // after the view is added.
                    val deepLink = currentBanner?.content?.url
                    val bizId = currentBanner?.content?.bizId

                    val context = AppContextHolder.getContext()
                    val homeAiBannerView = AiBannerView(context)
                    homeAiBannerView.listener = object : BannerActionListener {
                        // After a dismiss, a push that arrived while this banner was visible is
                        // shown if its id differs from the one just displayed.
                        override fun onDismiss() {
                            webWindow.getHomePageLayer().removeLayerView(homeAiBannerView)
                            bannerViewRef = null

                            EventDispatcher.getInstance().sendMessage(
                                MessageIds.MSG_GET_CURRENT_WEB_WINDOW,
                                0,
                                0,
                                object : ValueCallback<WebWindow?> {
                                    override fun onReceiveValue(value: WebWindow?) {
                                        if (value == null || !value.isInHomePage) {
                                            return
                                        }
                                        val newItemId2 = receivedBanner?.content?.itemId ?: ""
                                        if (newItemId2 != lastDisplayedItemId) {
                                            showBannerIfAllowed()
                                        }
                                    }
                                })
                        }

                        override fun onBannerClick() {
                            webWindow.getHomePageLayer().removeLayerView(homeAiBannerView)
                            bannerViewRef = null
                            // A click without a link just removes the view and sends no click
                            // event.
                            if (deepLink != null) {
                                val windowCreateParams = WebWindowParams()
                                // The link is passed as the window channel and opened pinned
                                // through the dispatcher.
                                windowCreateParams.channel = deepLink
                                windowCreateParams.isPinned = true

                                EventDispatcher.getInstance()
                                    .sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, windowCreateParams)

                                // ------开始上报点击事件-------
                                val map = HashMap<String, String>()
                                map["biz_type"] = bizId ?: ""
                                map["item_id"] = itemId ?: ""
                                // "0" marks a click, as opposed to "1" sent by reportBannerClose
                                // for close and swipe.
                                map["is_close"] = "0"
                                StatAgent.onEvent(
                                    HomePageStatKeys.AI_BANNER_CLICK,
                                    map
                                )
                            }
                            currentBanner = null
                        }

                        // Only the stat is sent here; removing the view is left to the view's own
                        // dismiss flow.
                        override fun onCloseClick() {
                            reportBannerClose(bizId, itemId)
                        }

                        override fun onSwipeClose() {
                            reportBannerClose(bizId, itemId)
                        }
                    }
                    BannerLogger.log("添加banner")
                    webWindow.getHomePageLayer().addLayerView(homeAiBannerView)
                    // Content is bound after the view is in the layer, with the picture possibly
                    // null when none was configured.
                    homeAiBannerView.bindContent(
                        currentBanner?.content!!, iconDrawable, titleDrawable
                    )
                    bannerViewRef = WeakReference(homeAiBannerView)
                    //添加完成后记录展示次数
                    recordBannerDisplayed(
                        alreadyDisplayCount,
                        itemIds ?: ArrayList()
                    )
                }
            }
        })
    }

    /**
     * 注册监听并设置CMS配置监听
     */
    fun onStart() {
        // Registers only if the banner is enabled; the CMS listener set below is what calls
        // onConfigChanged when config changes.
        registerListeners()
        BannerConfigManager.getInstance().setListener(AiBannerListenerAdapter())
    }

    /**
     * Pending delayed displays are always dropped, even on the path that keeps the banner.
     */
    fun onLeaveHomePage() {
        mainHandler.removeCallbacksAndMessages(null)
        // The flag is consumed here: the next leave that is not caused by going to background does
        // a full cleanup.
        if (isLeaveHome) {
            isLeaveHome = false
            return
        }
        if (titleFuture != null) {
            titleFuture!!.cancel(true)
        }
        if (picFuture != null) {
            picFuture!!.cancel(true)
        }
        // Cleared before the view check so that a banner still loading is abandoned even when
        // nothing is on screen.
        currentBanner = null
        if (bannerViewRef == null || bannerViewRef!!.get() == null) {
            return
        }
        // The view is removed through the current web window's layer; if no window or layer is
        // returned, the weak reference stays set.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WEB_WINDOW, 0, 0, object : ValueCallback<WebWindow?> {
            override fun onReceiveValue(value: WebWindow?) {
                if (value == null || value.getHomePageLayer() == null) {
                    return
                }
                bannerViewRef?.get()?.let { value.getHomePageLayer().removeLayerView(it) }
                bannerViewRef = null
            }
        })
    }

    /**
     * Only a live banner view is updated; if the view has been collected or removed, nothing
     * happens.
     */
    fun notifyThemeChanged() {
        bannerViewRef?.get()?.onThemeChanged()
    }
}
