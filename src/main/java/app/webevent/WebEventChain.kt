/*
 * Keeps one WebEventRecorder per page, oldest first, and files incoming page events into them.
 * startNewPage appends a recorder, built either from a LoadWebPageEvent or from the last
 * recorder's ShouldOverrideUrl and TouchUp events. addEvent then places each event in the before,
 * during or after list of the recorder that matchChain picks. triggerPageChain validates a
 * recorder and parks it in pendingChains, and a delayed task on the main looper then removes it
 * from both lists. updatePageData and updateChain attach maps to the recorder whose current url
 * matches.
 */
package app.webevent

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.ValueCallback
import com.alrivik.feature.video.web.WebMediaPlayer
import com.alrivik.feature.video.web.WebMediaPlayerManager
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import java.lang.ref.WeakReference
import org.json.JSONObject

class WebEventChain {
    /**
     * Ordered by creation; several lookups scan it from the end, so newer recorders are preferred.
     */
    private val pageChains = ArrayList<WebEventRecorder>() // 按页面划分的chain集合
    /**
     * Recorders already triggered and waiting for their delayed removal; membership blocks a
     * second trigger.
     */
    private val pendingChains = ArrayList<WebEventRecorder>() // 待结束的chain集合
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read by triggerPageChain through a recorder's chain back-reference: when true, a recorder
     * with two or fewer before-events can still pass validation.
     */
    private var enabled = false
    private var extras: JSONObject? = null
    private var webWindowRef: WeakReference<WebWindow>? = null
    private var windowConfig: WebWindowParams? = null

    companion object {
        private const val TAG = "WebEventChain"
    }

    fun updatePageData(data: HashMap<String, String>) {
        // A missing key gives an empty url, which findChainByUrl never matches, so the data is
        // then dropped.
        val url = data["an_pg_url"] ?: ""
        val chain = findChainByUrl(url) ?: return
        chain.extras = data
    }
    
    fun triggerPageChain(url: String, newStartTimestamp: Int, chainState: ValueCallback<WebEventRecorder>?): WebEventRecorder? {
        val chains = pageChains
        if (chains.isEmpty()) {
            Log.e(TAG, "triggerPageChainIfNeeded error: no page chain!")
            return null
        }
        // When no recorder's current url matches, the newest recorder is used.
        val recorder = findChainByUrl(url) ?: chains.last()
        // 已在待结束集合中的链路不再重复触发
        if (pendingChains.contains(recorder)) {
            return null
        }
        // 校验链路的正确性
        val beforeEvents = recorder.beforeEvents
        var isValid: Boolean
        // A recorder passes when it has more than two before-events (or its chain is enabled) and
        // the first one is a LoadWebPageEvent; for example three before-events starting with a
        // LoadWebPageEvent pass, while two fail unless enabled.
        if (beforeEvents.size > 2 || recorder.chain?.enabled == true) {
            if (beforeEvents[0] is LoadWebPageEvent) {
                isValid = true
            } else {
                Log.e(TAG, "page chain is invalid: first event(${beforeEvents[0].name}) is unexpected!")
                isValid = false
            }
        } else {
            Log.e(TAG, "page chain web event size(${beforeEvents.size}) is invalid!")
            isValid = false
        }
        if (!isValid) {
            Log.e(TAG, "triggerPageChainIfNeeded error: page chain is invalid!")
            return null
        }
        // -1 leaves the recorder's flags unchanged.
        if (newStartTimestamp != -1) {
            recorder.flags = newStartTimestamp
        }
        var hasT2Trace = false
        if (recorder.headers.isNotEmpty()) {
            if (recorder.statusCode < 0 || recorder.extras.isNotEmpty()) {
                // The full trace needs non-empty headers from updateChain, and either no player id
                // or non-empty extras from updatePageData. Its before-events must hold a
                // T2TraceEvent, a WebViewEvent whose getType2() is 8, and a PageFinish or
                // PageError event, and its after-events a TranscodeFinishedEvent.
                hasT2Trace = recorder.beforeEvents.any { it is T2TraceEvent }
                        && recorder.beforeEvents.any { it is WebViewEvent && it.getType2() == 8 }
                        && (
                            recorder.beforeEvents.any { it is PageFinishEvent || it is PageErrorEvent }
                        )
                        && recorder.afterEvents.any { it is TranscodeFinishedEvent }
            }
        }
        // Without the full trace the player whose id is the status code is refreshed, and the
        // chain waits 1000 ms before removal; a complete trace is removed after only 50 ms, and
        // both wait in pendingChains until removal.
        if (!hasT2Trace) {
            var selector: WebMediaPlayer? = null
            // statusCode holds the player id taken from a VideoPreparingEvent in addEvent; a
            // negative value means no player lookup.
            if (recorder.statusCode >= 0) {
                selector = WebMediaPlayerManager.getInstance().getPlayer(recorder.statusCode)
            }
            selector?.refreshPresenter()
            // Added before posting, so a second trigger during the delay returns null at the
            // pendingChains check.
            pendingChains.add(recorder)
            mainHandler.postDelayed(Runnable{
                pendingChains.remove(recorder)
                pageChains.remove(recorder)
                // The callback receives the recorder only after it has left both lists.
                chainState?.onReceiveValue(recorder)
            }, 1000L)
        } else {
            pendingChains.add(recorder)
            mainHandler.postDelayed(Runnable {
                pendingChains.remove(recorder)
                pageChains.remove(recorder)
                chainState?.onReceiveValue(recorder)
            }, 50L)
        }
        // Returned at once, before the delayed removal has run.
        return recorder
    }

    fun addEvent(event: PageEvent) {
        var preferred: WebEventRecorder? = null
        var prev: WebEventRecorder? = null
        for (chain in pageChains) {
            // Scans oldest to newest: the first full match (same url) wins and stops the scan,
            // otherwise the last partial match is used; -1 results are skipped.
            when (matchChain(event, chain)) {
                1 -> {
                    preferred = chain
                    break
                }
                0 -> {
                    prev = chain
                }
            }
        }
        val target = preferred ?: prev
        // With no matching recorder the event is not stored anywhere.
        if (target != null) {
            var shouldAdd = true
            // 离开页面事件与视频开始事件在同一链路中只记录一次
            if (event is LeavePageEvent && target.beforeEvents.any { it is LeavePageEvent }) {
                shouldAdd = false
            } else if (event is VideoStartEvent && target.duringEvents.any { it is VideoStartEvent }) {
                shouldAdd = false
            }
            if (shouldAdd){
                // 根据事件类型按序添加到正确的集合中
                when (event.type) {
                    // Type 0 goes to beforeEvents and type 1 to duringEvents, and a priority other
                    // than -1 raises phase or depth; since matchChain only admits priorities at or
                    // above these, they never decrease. Every other type goes to afterEvents.
                    0 -> {
                        if (event.priority != -1) {
                            target.phase = event.priority
                        }
                        target.beforeEvents.add(event)
                    }
                    1 -> {
                        if (event.priority != -1) {
                            target.depth = event.priority
                        }
                        target.duringEvents.add(event)
                    }
                    else -> {
                        target.afterEvents.add(event)
                    }
                }
                // 更新链路状态
                var url: String? = null
                // Only these event types carry a url into the recorder; all others leave
                // currentUrl and names unchanged.
                if (event is LoadWebPageEvent || event is LoadUrlEvent|| event is PageStartEvent || event is PageFinishEvent) {
                    url = event.url
                } else if (event is WebViewEvent || event is T2TraceEvent) {
                    url = event.url
                }
                if (!url.isNullOrEmpty()) {
                    // referrer keeps the first non-empty url ever seen, while currentUrl follows
                    // the latest one and names gets each url added.
                    if (target.referrer.isEmpty()) {
                        target.referrer = url
                    }
                    target.currentUrl = url
                    target.names.add(url)
                }

                when (event) {
                    is VideoPreparingEvent -> {
                        // Stores the player id that triggerPageChain later uses to find the
                        // WebMediaPlayer.
                        target.statusCode = event.getPlayerId()
                    }
                    else -> {}
                }
            }

        } else {
            val tail = getLastChain()
            if (tail != null) {
                event.toString()
            } else {
                // Only logged when there are no recorders at all.
                Log.e(TAG, "addEvent error: there are no page chain! event: $event")
            }
        }
    }

    private fun findChainByUrl(url: String): WebEventRecorder? {
        // Searches newest first; an empty currentUrl never matches, so an empty url finds nothing.
        return pageChains.reversed().firstOrNull { chain ->
            chain.currentUrl.isNotEmpty() && chain.currentUrl == url
        }
    }

    /**
     * 判断事件与链路关系
     * @return 1: 完全匹配  0: 部分匹配  -1: 不匹配
     */
    private fun matchChain(event: PageEvent, chain: WebEventRecorder): Int {
        // 阶段校验
        val isPhaseMatch = when (event.type) {
            // A type 0 event needs priority -1 or at least the recorder's phase; for example
            // priority 1 against phase 2 gives -1.
            0 -> event.priority == -1 || event.priority >= chain.phase
            // Type 1 events follow the same rule against depth.
            1 -> event.type != 1 ||
                    event.priority == -1 ||
                    event.priority >= chain.depth
            else -> true
        }
        if (!isPhaseMatch) return -1
        // 特殊事件处理
        if (event is PageFinishEvent && !chain.beforeEvents.any { it is PageStartEvent }) return -1
        if (event is PageStartEvent && chain.beforeEvents.any { it is PageFinishEvent }) return -1

        // 事件存在性检查
        val beforeMatch = chain.beforeEvents.any { it.name == event.name }
        val duringMatch = chain.duringEvents.any { it.name == event.name }
        val afterMatch = chain.afterEvents.any { it.name == event.name }
        // 同名事件已存在时，只有以下事件允许重复加入
        val finalMatch = (!beforeMatch && !duringMatch && !afterMatch) ||
                ((!beforeMatch || event.type != 0 || chain.beforeEvents.isEmpty()
                        || event is PageStartEvent || event is LoadUrlEvent || event is LeavePageEvent
                        || event is VideoStartEvent || event is TouchUpEvent || event is ShouldOverrideUrlEvent) &&
                        (!duringMatch || event.type != 1 || chain.duringEvents.isEmpty()
                                || event is VideoStartEvent) &&
                        (!afterMatch || event.type != -1 || chain.afterEvents.isEmpty()
                                || event is RepeatableAfterEvent))
        // A name new to the recorder always passes. Otherwise, for each list that already holds
        // the name, the event must either not belong to that list by type or be one of the listed
        // repeatable kinds; for example a second type 0 event whose name is already in
        // beforeEvents is refused unless it is a PageStart, LoadUrl, LeavePage, VideoStart,
        // TouchUp or ShouldOverrideUrl event.
        if (!finalMatch) return -1
        // url匹配
        return if (event.url == chain.currentUrl) 1 else 0
    }

    fun updateChain(detail: HashMap<String, String>){
        val originUrl = detail["_furl"] ?: ""
        val targetUrl = detail["_rurl"] ?: ""

        // The origin url is tried first, then the target url; a match replaces the recorder's
        // headers wholesale.
        val chain = findChainByUrl(originUrl) ?: findChainByUrl(targetUrl) ?: return
        chain.headers = detail
    }

    fun startNewPage(event: PageEvent?) {
        var newPage : WebEventRecorder? = null
        val pagePre = pageChains
        // A LoadWebPageEvent always starts a new recorder, whatever the existing ones hold.
        if (event is LoadWebPageEvent) {
            newPage = WebEventRecorder()
            newPage.beforeEvents.add(event)
        } else{
            if (pagePre.isNotEmpty()) {
                val preRecord = pagePre.last()
                // 从事件链末尾向前查找最近的ShouldOverrideUrl事件及其之前的TouchUp事件
                var triggerLoadUrl: ShouldOverrideUrlEvent? = null
                var triggerTouch: TouchUpEvent? = null
                // Walking backwards, each ShouldOverrideUrl overwrites the candidate until a
                // TouchUp is met after one was found; with [TouchUp, SO1, SO2] the result is SO1
                // and that TouchUp.
                for (i in preRecord.beforeEvents.size - 1 downTo 0) {
                    val currentEvent = preRecord.beforeEvents[i]
                    when (currentEvent) {
                        is ShouldOverrideUrlEvent -> triggerLoadUrl = currentEvent
                        is TouchUpEvent -> {
                            if (triggerLoadUrl != null){
                                triggerTouch = currentEvent
                                break
                            }
                        }
                        else -> {}
                    }
                }
                if (triggerTouch != null && triggerLoadUrl != null){
                    // The previous recorder's timestamp moves back to the touch time, and the new
                    // page event takes its url from the ShouldOverrideUrl, its time and referrer
                    // from the TouchUp, and null params, so its mode is the default and its
                    // headers are empty.
                    preRecord.timestamp = triggerTouch.timestamp
                    newPage = WebEventRecorder()
                    val newPageEvent = LoadWebPageEvent(this.webWindowRef, triggerLoadUrl.url, null,triggerTouch.timestamp)
                    newPageEvent.setReferrer(triggerTouch.refer)
                    newPage.beforeEvents.add(newPageEvent)
                }
                if (newPage == null) {
                    // Without a TouchUp and ShouldOverrideUrl pair no recorder is added.
                    invalidateChain(pagePre.last(), "onNewPage error: cannot drive new page chain from pre chain!")
                }
            } else {
                Log.e(TAG, "onNewPage error: cannot found start point!")
            }
        }

        if (newPage != null) {
            // The back-reference lets triggerPageChain read this chain's enabled flag.
            newPage.chain = this
            // pagePre is the pageChains list itself, so this appends to it.
            pagePre.add(newPage)
        }
    }

    fun setExtras(extras: JSONObject?) {
        this.extras = extras
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setWindowConfig(windowConfig: WebWindowParams?) {
        this.windowConfig = windowConfig
    }

    fun setWebWindowRef(webWindowRef: WeakReference<WebWindow>?) {
        this.webWindowRef = webWindowRef
    }

    fun getExtras(): JSONObject? {
        return extras
    }

    fun getLastChain(): WebEventRecorder? {
        return pageChains.lastOrNull()
    }

    /**
     * Returns the internal list itself, so changes made by callers affect matching and triggering.
     */
    fun getPageChains(): MutableList<WebEventRecorder> {
        return pageChains
    }

    fun getWindowConfig(): WebWindowParams? {
        return windowConfig
    }

    fun getWebWindowRef(): WeakReference<WebWindow>? {
        return webWindowRef
    }
}
