/*
 * Shows study results in a Compass swiper of pages rather than in one web view. initWebView waits
 * for the prerender manager and builds the swiper with an injected script that carries the
 * response data. It then wires the page client and listeners and adds the swiper to the container.
 * After that, most getters resolve to the swiper's current page. onDestroy detaches every page,
 * destroys the swiper and hands prerendering back to the manager.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.page.CompassSwiper
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.prerender.CameraWebData
import com.alrivik.feature.study.result.prerender.CameraPrerenderManager
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import app.util5.StringUtils2
import viewutil.ViewUtils

@SuppressLint("ViewConstructor")
class CompassResultWebView(context: Context, presenter: AbsStudyResultPresenter<*>) : AbsStudyResultWebView(context, presenter) {

    /**
     * Null until initWebView resumes and again after onDestroy; callers below fall back to
     * defaults when it is null.
     */
    private var swiper: CompassSwiper? = null

    /**
     * Written by CompassResultPageClient on overscroll; it can hold a view that is no longer the
     * current page.
     */
    var compassWebView: ICompassWebView? = null

    /**
     * Prefers the web view last reported by an overscroll while it is still the current swiper
     * page, falling back to the current swiper page, then to 0.
     */
    private fun getActiveWebViewPageScrollY() : Int {
        val tmpWebView = compassWebView
        // Identity check: the stored view counts only if its wrapper is the very object behind the
        // current page.
        return if (tmpWebView is CompassWebView && tmpWebView.webViewWrapper === getCurrentPageWebView()) {
            tmpWebView.webViewWrapper.pageScrollY
        } else {
            getWebView()?.pageScrollY ?: DEFAULT_VALUE
        }
    }

    override fun checkTouchTarget(event: MotionEvent?): Int {
        return getActiveWebViewPageScrollY()
    }

    private fun getCurrentTabIndex(): Int {
        val swiper = swiper
        // 0 before the swiper exists or after destroy, so index-based callers default to the first
        // page.
        return swiper?.currentItem ?: 0
    }

    /**
     * Suspends until the prerender manager is ready, then builds the swiper and hands it back
     * through the continuation. If whenReady never fires, initWebView never returns; cancelling
     * the scope in onDestroy ends the wait.
     */
    private suspend fun createCompassSwiper(tabCount: Int, response: String) = suspendCancellableCoroutine { ctn ->
        CameraPrerenderManager.getInstance().whenReady { res ->
            val injectT0Script = String.format(
                "!function(){const e=new CustomEvent('prerenderdatachange',{detail:{url: '%1\$s',timestamp:%2\$s,data:%3\$s}});window.prerenderDataChangeEvent=e,document.dispatchEvent(e),window.ucweb&&window.ucweb.window.dispatchEvent(e)}();",
                res.resultPageUrl,
                System.currentTimeMillis(),
                response
            )
            // tabCount sets the page count in the config, and the script is injected before
            // resume, so it is in place before initWebView calls render.
            val compassSwiper = CompassSwiper(context, null, CameraPrerenderManager.buildCompassConfig(tabCount))
            compassSwiper.injectT0JS(injectT0Script)
            ctn.resume(compassSwiper)
        }
    }

    private fun getCurrentPageWebView(): WebViewWrapper? {
        // Only CompassWebView pages expose a WebViewWrapper; any other page type yields null.
        val webView = swiper?.currentPage()?.webView
        return if (webView is CompassWebView) {
            webView.webViewWrapper
        } else {
            null
        }
    }

    override suspend fun initWebView(conditionResult: ConditionResult?): WebViewWrapper? {
        val start = System.currentTimeMillis()
        // Without response data, the method returns null before waiting on the prerender manager.
        val rsp = conditionResult?.data ?: return null
        val jsonStr = JSON.toJSONString(rsp)
        val extraData = rsp.extra
        // Without extra the count is 0; otherwise the string is parsed with 0 as fallback, e.g.
        // "3" gives a three-page config.
        val questionsCounts = if (extraData != null) StringUtils2.parseIntOrDefault(extraData["questionsCounts"] as String?, 0) else 0
        swiper = createCompassSwiper(questionsCounts, jsonStr)
        // The field is assigned first so getters see it; this local gives the rest of the method a
        // non-null reference.
        val swiper = swiper!!
        // A count of 0, including missing data, hides the swiper bar.
        if (questionsCounts < 1) {
            swiper.setEnableSwiperBar(false)
        }
        // Pairs with unbindPrerender, which runs in onDestroy.
        CameraPrerenderManager.getInstance().attachResultWebView(this)
        swiper.setVerticalScrollBarEnabled(false)
        swiper.setEnableRestrict(true)
        // The page client feeds overscrolls and newly created web views back into this object.
        swiper.setClient(CompassResultPageClient(this))
        swiper.addOnPageChangeListener { index -> broadcastSwiperPageIndex(rsp, index) }
        swiper.setOffscreenPageLimit(5)
        swiper.render()

        // Read after render, so the retry count starts from the swiper's initial page;
        // broadcastSwiperPageIndex keeps it updated on later changes.
        val tabIndex = getCurrentTabIndex()
        if (presenter.resultContext is CameraResultBuilder.RequestResultBuilder) {
            (presenter.resultContext as CameraResultBuilder.RequestResultBuilder).setRetryCount(tabIndex)
        }

        // Readiness is signalled before the swiper is added to mWebViewContainer.
        onWebContainerReady()
        mWebViewContainer.addView(swiper, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        reportContainerCreate(System.currentTimeMillis() - start)
        // May be null if the current page is not a CompassWebView.
        return getCurrentPageWebView()
    }

    private fun broadcastSwiperPageIndex(data: CameraWebData, index: Int) {
        // Every page change writes the new index as the retry count when the result context is a
        // RequestResultBuilder.
        if (presenter.resultContext is CameraResultBuilder.RequestResultBuilder) {
            (presenter.resultContext as CameraResultBuilder.RequestResultBuilder).setRetryCount(index)
        }
        val currentTabId = data.session.tabName
        // Only the STUDY_TOPIC_WHOLE tab broadcasts; the intent names no target, so any receiver
        // registered for the action gets the index.
        if (TextUtils.equals(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId(), currentTabId)) {
            val intent = Intent()
            intent.action = "update_swiper_page_idx_action"
            intent.putExtra("select_swiper_key", index)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Follows the current page, so the id can change as the user swipes; -1 when there is no page
     * web view.
     */
    override val mJsCallbackId: Int
        get() = getWebView()?.jsCallBackId ?: -1

    override fun getTopBarHeight(): Int {
        return swiper?.topBar?.view?.height ?: 0
    }

    override fun getWebView(): WebViewWrapper? {
            // Refreshes mWebView on every call, so code reading the field sees the page from the
            // latest lookup.
            mWebView = getCurrentPageWebView()
            return mWebView
        }

    override fun getWebViewTop(): Int {
        // Adds the top bar height, e.g. a page top of 0 under a 120 px bar gives 120.
        return (getWebView()?.top ?: DEFAULT_VALUE) + (swiper?.topBar?.view?.height ?: 0)

    }

    override fun loadUrl(url: String, conditionResult: ConditionResult?) {
        val mFactor = conditionResult ?: ConditionResult(null, mutableMapOf())
        // Adds notLoadUrl=true before delegating; if params is null the flag is not added.
        mFactor.params?.put("notLoadUrl", true)
        super.loadUrl(url, mFactor)
    }

    override fun isWebViewReady(): Boolean =
        true

    override fun onDestroy() {
        super.onDestroy()
        // Walks pages from index 0 until getPage returns null, clearing the client and page
        // callback on each.
        var index = 0
        var page = swiper?.getPage(index)
        while (page != null) {
            index++
            page.setClient(null)
            page.setPageCallback(null)
            page = swiper?.getPage(index)
        }
        // The swiper's own client is cleared before destroy; it is then removed from its parent
        // and the field is dropped, so later getters return defaults.
        swiper?.setClient(null)
        swiper?.destroy()
        swiper?.let { ViewUtils.removeFromParent(it) }
        swiper = null
        // Unbinding this view and starting the next preload both wait until the manager reports
        // ready.
        CameraPrerenderManager.getInstance().whenReady { manager ->
            manager.unbindPrerender(this)
            manager.preload()
        }
    }

    override fun handleJsEvent(eventName: String, json: JSONObject?) {
        when (eventName) {
            "QuestionSearchSetEnableScroll" -> {
                // Events without a JSON body are ignored.
                json ?: return
                // A missing enableScroll defaults to true, so only an explicit false stops
                // swiping.
                val enableScroll = json.optBoolean("enableScroll", true)
                swiper?.let {
                    it.setScrollable(enableScroll)
                }
            }

            "QuestionSearchDataApply" -> {
                json ?: return
                // A missing index becomes 0, so the swiper slides to the first page.
                val index = json.optInt("index")
                swiper?.let {
                    it.onSlideTo(index, false)
                }
            }
        }
    }

    override fun sendWebEvent(eventName: String, json: JSONObject?) {
        // Stamps the current swiper index into the payload; a null payload is sent without it.
        json?.put("index", getCurrentTabIndex())
        getWebView()?.sendEvent(eventName, json)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
