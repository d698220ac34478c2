/*
 * Pages through the subtitle files of one cloud-drive folder, keeps them in a list, and reports
 * them to registered SubtitleListCallback objects. initForParent resets the state and starts the
 * initial load. During that load, loadMoreIfNeeded keeps requesting pages until the auto-load cap
 * or the server total is reached, or until a page adds nothing, and then reports the whole list
 * through replaceSubtitleList. loadNextPage fetches one more page and reports only that page
 * through loadChildSubtitles. Each request captures requestGen, so responses for a folder that has
 * since been replaced are dropped. Appends to and copies of subtitles synchronize on the list
 * itself.
 */
package subtitle

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.RequestCallback
import com.alrivik.feature.player.subtitle.VideoSubtitleRequestData
import com.ucweb.common.util.thread.ThreadManager
import app.config2.ServiceLazyHolder
import kotlinx.serialization.decodeFromString
import app.subtitle2.SubtitleListCallback
import org.json.JSONArray
import org.json.JSONObject
import app.video.VideoUtil
import java.net.URLEncoder

class SubtitleListLoader {
    /**
     * Accumulates entries across pages for the current parentFid. It is appended to in
     * onListResponse and copied under its own lock before callbacks see it.
     */
    private val subtitles: MutableList<SubtitleInfo> = ArrayList()
    /**
     * Holds the last page number the server reported in metadata "_page". The next request asks
     * for currentPage + 1, so 0 means page 1 comes next.
     */
    private var currentPage = 0
    /**
     * Holds the server's "_total", taken from the first response with metadata while this is still
     * 0. Later pages never change it, and 0 means not yet known.
     */
    private var totalCount = 0
    private var parentFid: String? = null
    /**
     * Incremented on each folder switch and compared with the value each request captured when it
     * was sent.
     */
    private var requestGen = 0
    @Volatile
    private var loading = false
    private val callbacks: MutableList<SubtitleListCallback> = ArrayList()

    private fun loadMoreIfNeeded() {
        // Example: with a cap of 50 and a total of 30, maxCount is 30, so loading stops once 30
        // are held. With totalCount 0 (no metadata), maxCount is 0 and the initial load ends after
        // one page.
        val maxCount = SubtitleConfigs.getAutoLoadMaxCount().coerceAtMost(totalCount)
        if (subtitles.size >= maxCount) {
            ThreadManager.post(2) { notifyCallbacksChanged(this) }
        } else {
            ULog.d("VideoSubtitle", "$parentFid auto load more external subtitle")
            requestSubtitlePage(true)
        }
    }

    @SuppressLint("LongLogTag")
    private fun requestSubtitlePage(forInit: Boolean) {
        // When everything is already fetched, no request is sent, and callbacks get complete=true
        // with a null page list. The non-empty check lets the first request for a folder go out
        // while the total is still 0.
        if (subtitles.isNotEmpty() && subtitles.size == totalCount) {
            ULog.d("VideoSubtitle", "$parentFid all subtitle has loaded finish ${subtitles.size}")
            ThreadManager.post(2) { notifyCallbacksLoaded(this, true, null) }
            return
        }
        loading = true
        val requestData = VideoSubtitleRequestData()
        requestData.size = SubtitleConfigs.getLoadPagePerCount()
        requestData.parentDirFid = parentFid
        requestData.page = currentPage + 1
        val subtitleSub = VideoUtil.isGlobalOptionEnabled("ro.global.feature.subtitle_format_sup")
        // "sup" is requested only when both the global option and the remote switch (default true)
        // are on.
        if (subtitleSub && PelreTo.getBoolean("cloud_video_subtitle_type_sup_enable", true)) {
            requestData.fileExt = "srt,ass,vtt,ssa,sub,sup"
        } else {
            requestData.fileExt = "srt,ass,vtt,ssa,sub"
        }
        ULog.d("VideoSubtitle", "$parentFid start loading external subtitle ${subtitles.size}/$totalCount forInit=$forInit $requestData")
        // A remote switch, default true, chooses between the subtitle-list endpoint and the
        // file-sort-list endpoint.
        var listUrl = if (PelreTo.getBoolean("cloud_video_subtitle_request_subdir_enable", true)) CloudDriveUrls.getSubtitleListRequestUrl() else CloudDriveUrls.getFileSortListRequestUrl()
        listUrl = CloudDriveHelper.toEncodedUrl(listUrl)
        val builder = StringBuilder()
        try {
            // Serializes the request with fastjson and reparses it with org.json to walk its
            // fields as name=value pairs, URL-encoding each value and skipping empty ones. Any
            // exception is swallowed, and whatever was appended so far is sent.
            val objPage = JSONObject(JSON.toJSONString(requestData))
            val countParams: Int
            val paramNames = objPage.names()
            countParams = paramNames?.length() ?: 0
            for (i in 0 until countParams) {
                val name = paramNames!!.getString(i)
                val value = objPage.optString(name)
                if (!TextUtils.isEmpty(value)) {
                    builder.append(name).append("=").append(URLEncoder.encode(value))
                    if (i < countParams - 1) {
                        builder.append("&")
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
        var url: String? = null
        // With no base URL, the query string alone is used. Otherwise it is joined with "?" or
        // "&", depending on whether the base already has a query.
        url = if (TextUtils.isEmpty(listUrl)) {
            builder.toString()
        } else if (listUrl.indexOf("?") < 0) {
            "$listUrl?$builder"
        } else {
            "$listUrl&$builder"
        }
        val httpRequest = Http.get(url)
        CloudDriveHelper.addDriveSecretHeader(httpRequest)
        // The same millisecond timestamp goes into the VCODE header and into getSignWg, so the
        // signature and the header match.
        val vCode = System.currentTimeMillis().toString()
        val headMap: MutableMap<String, String> = HashMap()
        headMap["X-U-KPS-WG"] = AccountManager.getInstance().getKpsWg()
        headMap["X-U-VCODE"] = vCode
        headMap["X-U-SIGN-WG"] = AccountManager.getInstance().getSignWg(vCode)
        // Captured now and checked in both callbacks below.
        val gen = requestGen
        httpRequest.addHeaders(headMap).contentType("application/json").enqueue(object : RequestCallback() {
            override fun onSuccess(resp: String) {
                // A response for a folder replaced since sending is dropped without touching any
                // state.
                if (gen != requestGen) return
                onListResponse(this@SubtitleListLoader, resp, forInit)
            }

            override fun onError(errorId: Int, errorMsg: String) {
                if (gen != requestGen) return
                onListError(this@SubtitleListLoader, errorId, errorMsg)
            }
        })
    }

    fun addCallback(listCallback: SubtitleListCallback) {
        // A second registration of an equal callback is ignored.
        if (!callbacks.contains(listCallback)) {
            callbacks.add(listCallback)
        }
    }

    fun hasMoreSubtitles(): Boolean {
        // Example: 20 of 45 loaded gives true. Nothing loaded, an unknown total or no folder gives
        // false.
        return subtitles.isNotEmpty() && totalCount > 0 && !TextUtils.isEmpty(parentFid) && totalCount > subtitles.size
    }

    @SuppressLint("LongLogTag")
    fun initForParent(parentFidNew: String?) {
        // An empty id leaves the current folder and list untouched.
        if (TextUtils.isEmpty(parentFidNew)) {
            return
        }
        ULog.d("VideoSubtitle", "initSubList: parentFid is $parentFidNew")
        // For the same folder nothing is reloaded; callbacks just receive the current list again.
        if (TextUtils.equals(parentFid, parentFidNew)) {
            ThreadManager.post(2) { notifyCallbacksChanged(this) }
            return
        }
        synchronized(subtitles) { subtitles.clear() }
        // State is reset before the new fid is set, so responses for the new folder start from
        // page 1 with a fresh total, and a response still in flight for the old folder is ignored.
        requestGen++
        parentFid = null
        currentPage = 0
        totalCount = 0
        loading = false
        parentFid = parentFidNew
        // forInit=true, so the result arrives as one whole list after auto-loading.
        requestSubtitlePage(true)
    }

    val isLoading: Boolean
        get() = loading

    fun loadNextPage() {
        // forInit=false, so the page's result is reported on its own through loadChildSubtitles.
        requestSubtitlePage(false)
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    fun removeCallback(listCallback: SubtitleListCallback?) {
        if (listCallback != null) {
            callbacks.remove(listCallback)
        }
    }

    companion object {
        /**
         * parentFid must be set when this runs, because it is passed with !!.
         */
        private fun notifyCallbacksLoaded(
            loader: SubtitleListLoader,
            isLoadComplete: Boolean,
            pageList: List<SubtitleInfo>?
        ) {
            for (callback in loader.callbacks) {
                callback.loadChildSubtitles(isLoadComplete, loader.parentFid!!, pageList)
            }
        }

        private fun notifyCallbacksChanged(loader: SubtitleListLoader) {
            // Callbacks receive a snapshot, so later appends do not change the list they hold.
            val list = synchronized(loader.subtitles) { ArrayList(loader.subtitles) }
            for (callback in loader.callbacks) {
                callback.replaceSubtitleList(list, loader.hasMoreSubtitles())
            }
        }

        private fun onListResponse(loader: SubtitleListLoader, resultStr: String, forInit: Boolean) {
            ULog.d("VideoSubtitle", "${loader.parentFid} request external subtitle list complete forInit=$forInit : resp is $resultStr")
            val pageSubtitles = ArrayList<SubtitleInfo>()
            try {
                val resObj = JSONObject(resultStr)
                // A missing "code" throws and ends in onListError. A non-zero code yields no items
                // and no metadata update, so it is handled like an empty page.
                val resCode = resObj.getInt("code")
                if (resCode == 0) {
                    val objData = resObj.optJSONObject("data")
                    if (objData != null) {
                        val dataList = objData.optJSONArray("list")
                        if (dataList != null) {
                            val count = dataList.length()
                            for (i in 0 until count) {
                                val subObjStr = dataList.optString(i)
                                if (!TextUtils.isEmpty(subObjStr)) {
                                    var subInfo: SubtitleInfo? = null
                                    try {
                                        // Each entry is decoded separately, so one bad entry is
                                        // logged and skipped while the rest of the page survives.
                                        // Every decoded entry gets subtitleType 3.
                                        subInfo = ServiceLazyHolder.getPrimaryStore().decodeFromString<SubtitleInfo>(subObjStr)
                                        subInfo.subtitleType = 3
                                    } catch (e: Exception) {
                                        ULog.e("VideoSubtitle", "parse subtitle error " + Log.getStackTraceString(e))
                                    }
                                    if (subInfo != null) {
                                        // An entry is dropped only when its fid equals an already
                                        // loaded fid and both are non-empty. Entries with an empty
                                        // fid are always kept.
                                        val hasFid = loader.subtitles.any { TextUtils.equals(subInfo.fid, it.fid) && !TextUtils.isEmpty(it.fid) && !TextUtils.isEmpty(subInfo.fid) }
                                        if (!hasFid) {
                                            pageSubtitles.add(subInfo)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    val metaObj = resObj.optJSONObject("metadata")
                    if (metaObj != null) {
                        if (loader.totalCount == 0) {
                            loader.totalCount = metaObj.optInt("_total")
                        }
                        // optInt returns 0 when "_page" is missing, which makes the next request
                        // ask for page 1 again.
                        loader.currentPage = metaObj.optInt("_page")
                    }
                }
            } catch (e: Exception) {
                // Parse failures take the same path as network errors.
                onListError(loader, -1, "parse error " + Log.getStackTraceString(e))
                return
            }
            if (pageSubtitles.isNotEmpty()) {
                synchronized(loader.subtitles) { loader.subtitles.addAll(pageSubtitles) }
            }
            loader.loading = false
            // During the initial load, results are reported only once as a whole list through
            // onListChanged; a page that adds nothing ends it. Later pages report just that page
            // through onListLoaded.
            if (forInit && pageSubtitles.isEmpty()) {
                ThreadManager.post(2) { notifyCallbacksChanged(loader) }
            } else if (forInit) {
                // Either stops and reports the whole list, or chains another forInit request.
                loader.loadMoreIfNeeded()
            } else {
                ThreadManager.post(2) { notifyCallbacksLoaded(loader, true, pageSubtitles) }
            }
        }

        private fun onListError(loader: SubtitleListLoader, errorId: Int, errorMsg: String) {
            ULog.d("VideoSubtitle", "${loader.parentFid} request external subtitle list onError: errorId is $errorId, errorMsg is $errorMsg")
            // Reports the failure first, as complete=false with a null page, then rebroadcasts the
            // list accumulated so far.
            ThreadManager.post(2) { notifyCallbacksLoaded(loader, false, null) }
            loader.loading = false
            ThreadManager.post(2) { notifyCallbacksChanged(loader) }
        }
    }
}
