/*
 * Loads the subtitle files of one cloud folder page by page for the player. initSubList resets the
 * paging state and starts an initial load, and onListResponse parses each reply and appends the
 * new entries. For an initial load, checkLoadMore then keeps requesting pages until a cap is met,
 * while loadMore fetches one further page on demand. currentPage, total and the subtitles list are
 * shared across these steps, and requestGen ties each reply to the folder it was sent for.
 */
package app.cloud.subtitle

import app.cloudvideo.CloudPlayerServiceProxy
import app.config2.ServiceLazyHolder
import app.logging2.Logger2
import app.logging2.UcLogger
import app.subtitle2.SubtitleConfigProxy
import app.subtitle2.SubtitleListCallback
import app.subtitle2.SubtitlePlayerController
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.request.CloudDriveRequest
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.math.min

/**
 * Pages through the external subtitle files under one parent folder and reports each page and the
 * merged list to registered callbacks. State is plain mutable fields; the subtitle list is locked
 * and callbacks get a copy, since responses arrive on the HTTP thread.
 */
class CloudExtSubtitleRepoKmp : SubtitlePlayerController {

    /**
     * Evaluated on the first request and then reused; its value is the first argument of every
     * CloudDriveRequest call.
     */
    private val listPath: Lazy<String> = lazy {
        SubtitleHistoryProvider().invoke() as String
    }

    private val subtitles = mutableListOf<SubtitleInfo>()
    private val listCallbacks = mutableListOf<SubtitleListCallback>()

    private var currentPage: Int = 0
    private var total: Int = 0
    private var parentFid: String? = null
    /**
     * Bumped by initSubList on each folder change; each request keeps the value it was sent with,
     * so replies for an older folder can be told apart.
     */
    private var requestGen: Int = 0

    /**
     * Volatile so that a value written on the HTTP callback thread is seen by isLoading callers on
     * other threads.
     */
    @Volatile
    private var loading: Boolean = false

    private fun onListResponse(resp: String, forInit: Boolean) {
        Logger2.debug(
            UcLogger, "CloudExtSubtitleRepoKmp",
            "$parentFid request external subtitle list complete forInit=$forInit : resp is $resp"
        )
        val newSubs = mutableListOf<SubtitleInfo>()
        try {
            // A body that cannot be parsed is reported like a request error.
            val json = ServiceLazyHolder.primaryStore.parseToJsonElement(resp)
            if (json is JsonObject) {
                val code = (json["code"] as? JsonPrimitive)?.content
                // Only code 0 is accepted. A non-numeric code throws and is reported like a parse
                // error.
                if (code?.toInt() == 0) {
                    val data = json["data"] as? JsonObject
                    val list = data?.get("list") as? JsonArray
                    list?.forEach { item ->
                        val element = item as? JsonObject
                        if (null != element) {
                            val subtitleInfo = try {
                                // Every decoded entry is tagged subtitleType 3; an entry that
                                // fails to decode is logged and skipped without failing the rest
                                // of the page.
                                ServiceLazyHolder.primaryStore.decodeFromJsonElement(
                                    SubtitleInfo.serializer().nullable, element
                                )?.also { it.subtitleType = 3 }
                            } catch (e: Exception) {
                                Logger2.warn(
                                    UcLogger,
                                    "CloudExtSubtitleRepoKmp",
                                    "parse subtitle error ${e.message}"
                                )
                                null
                            }
                            if (null != subtitleInfo) {
                                // skip subtitles whose non-empty fid is already loaded
                                val filter = !this.subtitles.any {
                                    // Only entries already in the list are compared, not earlier
                                    // entries of the same page, and an entry with a null or empty
                                    // fid is always kept.
                                    subtitleInfo.fid == it.fid
                                            && it.fid.isNullOrEmpty().not()
                                            && subtitleInfo.fid.isNullOrEmpty().not()
                                }
                                if (filter) {
                                    newSubs.add(subtitleInfo)
                                }
                            }
                        }
                    }
                    val metadata = json["metadata"] as? JsonObject
                    if (null != metadata) {
                        // The total comes from the first reply that reports one and is kept until
                        // initSubList resets it to 0.
                        if (this.total == 0) {
                            val totalStr = (metadata["_total"] as? JsonPrimitive)?.content
                            this.total = totalStr?.toInt() ?: 0
                        }
                        // The page number is replaced on every reply: a reply with _page 2 makes
                        // the next request ask for page 3, and a missing _page sets it to 0 so the
                        // next request asks for page 1.
                        this.currentPage = (metadata["_page"] as? JsonPrimitive)?.content?.toInt() ?: 0
                    }
                }
            }
        } catch (e: Exception) {
            // This also covers a non-numeric _total or _page, after which nothing from the page is
            // added and loading is cleared by onListError.
            onListError(-1, e.message ?: "")
            return
        }
        if (newSubs.isNotEmpty()) {
            // Appended under the same lock that notifyUpdated copies under, so a snapshot never
            // holds half a page.
            synchronized(subtitles) { subtitles.addAll(newSubs) }
        }
        loading = false
        // An initial load keeps requesting pages until the cap is reached or a page adds nothing,
        // and only then sends onUpdated. A user-driven load reports just this page's new entries
        // through onLoaded.
        if (forInit && newSubs.isEmpty()) {
            notifyUpdated()
        } else if (forInit) {
            checkLoadMore()
        } else {
            // The first argument is true on this success path and false on the error paths.
            notifyLoaded(true, newSubs)
        }
    }

    /**
     * Callbacks get both a failed page result and the full list so far, whether the load was
     * initial or user-driven.
     */
    private fun onListError(errorId: Int, errorMsg: String) {
        Logger2.info(UcLogger, "CloudExtSubtitleRepoKmp", "$parentFid request external subtitle list onError: errorId is $errorId, errorMsg is $errorMsg")
        notifyLoaded(false, null)
        loading = false
        notifyUpdated()
    }

    private fun checkLoadMore() {
        // The cap is the smaller of SubtitleConfigProxy.getVersionCode() and total: with 50 and
        // 120, a list of 40 triggers another page and a list of 50 stops; a total of 0 gives a cap
        // of 0 and ends the load at once.
        if (subtitles.size < min(SubtitleConfigProxy.getVersionCode().toDouble(), total.toDouble()).toInt()) {
            Logger2.info(UcLogger, "CloudExtSubtitleRepoKmp", "$parentFid auto load more external subtitle")
            requestPage(true)
        } else {
            notifyUpdated()
        }
    }

    private fun notifyLoaded(forInit: Boolean, newSubs: List<SubtitleInfo>?) {
        listCallbacks.forEach {
            // The !! requires initSubList to have set a folder before any page result is reported.
            it.loadChildSubtitles(forInit, parentFid!!, newSubs)
        }
    }

    private fun notifyUpdated() {
        // Copied under the lock so callbacks can keep the list while later pages are appended to
        // the original.
        val list = synchronized(subtitles) { ArrayList(subtitles) }
        listCallbacks.forEach {
            it.replaceSubtitleList(list, hasMore())
        }
    }

    private fun requestPage(forInit: Boolean) {
        // When every reported file is already loaded, no request is sent, loading is left as it
        // was, and callbacks get a successful page result with no entries.
        if (subtitles.isNotEmpty() && subtitles.size == total) {
            Logger2.debug(UcLogger, "CloudExtSubtitleRepoKmp", "$parentFid all subtitle has loaded finish ${subtitles.size}")
            notifyLoaded(true, null)
            return
        }
        loading = true
        // The CMS switch, true by default, chooses between the two list endpoints.
        val userSubDir = getCMSService().getParamBoolean("cloud_video_subtitle_request_subdir_enable", true)
        val url = if (userSubDir) {
            "/1/clouddrive/file/sort/extension"
        } else {
            "/1/clouddrive/file/sort"
        }
        // The sup extension is only requested when both the global feature and the CMS switch are
        // on.
        val subtitleTypeEnable =
            CloudPlayerServiceProxy.hasFeature("ro.global.feature.subtitle_format_sup") &&
                getCMSService().getParamBoolean("cloud_video_subtitle_type_sup_enable", true)
        // Asks for the page after currentPage, sized by SubtitleConfigProxy.getMode(), sorted by
        // name, with the total included so onListResponse can fill it.
        val queryParam = mapOf(
            "pdir_fid" to (parentFid ?: ""),
            "_sort" to "file_name:asc",
            "_page" to (this.currentPage + 1).toString(),
            "_size" to SubtitleConfigProxy.getMode().toString(),
            "_fetch_total" to "1",
            "_fetch_full_path" to "0",
            "_fetch_sub_dirs" to "0",
            "cat" to "subtitle",
            "file_ext" to if (subtitleTypeEnable)
                "srt,ass,vtt,ssa,sub,sup" else "srt,ass,vtt,ssa,sub"
        )
        Logger2.debug(
            UcLogger, "CloudExtSubtitleRepoKmp",
            "$parentFid start loading external subtitle ${subtitles.size}/${total} forInit=$forInit, queryParam: $queryParam "
        )
        // Checked in both callbacks; once initSubList has moved to another folder, a late reply
        // changes no state and notifies nobody.
        val gen = requestGen
        CloudDriveRequest.requestWithCallback(
            listPath.value,
            url,
            queryParam,
            callback = object : HttpCallback2 {
                override fun onFailure(errorId: Int, errorMsg: String?) {
                    if (gen != requestGen) return
                    onListError(errorId, errorMsg ?: "")
                }

                override fun onResponse(response: HttpResponse) {
                    if (gen != requestGen) return
                    val jsonData = response.jsonData
                    // A response without a JSON body clears loading and is reported like a failure.
                    if (jsonData != null) {
                        onListResponse(jsonData, forInit)
                    } else {
                        loading = false
                        if (forInit) notifyUpdated() else notifyLoaded(false, null)
                    }
                }
            }
        )
    }

    override fun addCallback(listCallback: SubtitleListCallback) {
        // Adding the same callback twice has no effect.
        if (!listCallbacks.contains(listCallback)) {
            listCallbacks.add(listCallback)
        }
    }

    override fun loadMore() {
        requestPage(false)
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun hasMore(): Boolean {
        // True only with a folder set, at least one entry loaded and a known total above the
        // loaded count, e.g. 50 loaded of 120.
        return subtitles.isNotEmpty()
                && total > 0
                && parentFid.isNullOrEmpty().not()
                && total > subtitles.size
    }

    override fun removeCallback(listCallback: SubtitleListCallback?) {
        // A null callback is ignored.
        listCallbacks.remove(listCallback ?: return)
    }

    override fun initSubList(parentFid: String) {
        if (parentFid.isEmpty()) {
            return
        }
        Logger2.info(UcLogger, "CloudExtSubtitleRepoKmp", "initSubList: parentFid is $parentFid")
        // Selecting the current folder again sends no request and only repeats the current list to
        // callbacks.
        if (this.parentFid == parentFid) {
            notifyUpdated()
            return
        }
        synchronized(subtitles) { subtitles.clear() }
        // The state is reset before the new folder is set, and a response still in flight for the
        // old folder is ignored.
        requestGen++
        this.parentFid = null
        currentPage = 0
        total = 0
        loading = false
        this.parentFid = parentFid
        requestPage(true)
    }

    override fun release() {
        // Only callbacks are dropped; the loaded list and paging state stay, so a later
        // initSubList for the same folder repeats the list without a request.
        listCallbacks.clear()
    }

}
