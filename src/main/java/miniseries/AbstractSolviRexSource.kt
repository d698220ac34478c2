/*
 * Keeps an in-memory list of QkVideoPlayArticle items and answers controller calls about it, using
 * one MiniSeriesApi instance to fetch play urls. saveArticle and requestPermissions both take
 * umsId, seriesId and episodeId from a MiniSeriesArticle and pass them to fetchPlayUrlAsync with a
 * wrapper callback. Any other article type gets an immediate empty or false answer. Subclasses
 * reach the same list and API through articleList and api, so their entries are what getArticles
 * and requestPermissions see.
 */
package miniseries

import android.text.TextUtils
import android.webkit.ValueCallback
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import org.json.JSONObject
import solvirex.callback.SolviRexController

abstract class AbstractSolviRexSource : SolviRexController {

    private val articles: MutableList<QkVideoPlayArticle> = ArrayList()
    private val miniSeriesApi: MiniSeriesApi = MiniSeriesApi()

    var sourceName: String = "unknown"
    var channelName: String = "unknown"

    override fun getArticles(): MutableList<QkVideoPlayArticle> = articles

    override fun saveArticle(
        article: QkVideoPlayArticle,
        callback: ValueCallback<String>?,
    ) {
        // Only mini-series articles carry the ids the play-url request needs; any other type
        // answers an empty string at once.
        if (article !is MiniSeriesArticle) {
            callback?.onReceiveValue("")
            return
        }
        val umsId = article.playInfo.umsId
        val seriesId = article.episodeInfo.seriesId
        val episodeId = article.episodeInfo.episodeId
        val tempCallback = PlayUrlCallback(callback)
        miniSeriesApi.fetchPlayUrlAsync(
            umsId,
            seriesId,
            episodeId,
            tempCallback
        )
    }

    override fun requestPermissions(
        index: Int,
        permissionCallback: ValueCallback<Boolean>?,
        infoCallback: ValueCallback<Boolean>?,
    ) {
        // An index at or past the end of the list answers false without any request.
        if (index >= articles.size) {
            permissionCallback?.onReceiveValue(false)
            return
        }
        val videoArticle = articles[index]
        if (videoArticle is MiniSeriesArticle) {
            val playInfo = videoArticle.playInfo
            // A refresh is considered only with a positive expiry time and a non-empty umsId;
            // otherwise the answer falls through to false.
            if (playInfo != null && playInfo.expireDate > 0 && !TextUtils.isEmpty(playInfo.umsId)) {
                // Example: with expireDate 90000 ms ahead, 90000 > 60000 so false is sent; with
                // 30000 ms left, true is sent and a new play url is fetched.
                if (videoArticle.playInfo.expireDate - System.currentTimeMillis() > NET_REQUEST_THRESHOLD) {
                    //还没过期
                    permissionCallback?.onReceiveValue(false)
                    return
                }
                // True goes out before the fetch starts; the fetch result reaches infoCallback
                // through PlayInfoUpdater, which also holds the article.
                permissionCallback?.onReceiveValue(true)
                val umsId = videoArticle.playInfo.umsId
                val seriesId = videoArticle.episodeInfo.seriesId
                val episodeId = videoArticle.episodeInfo.episodeId
                val tempCallback = PlayInfoUpdater(videoArticle, infoCallback)
                miniSeriesApi.fetchPlayUrlAsync(umsId, seriesId, episodeId, tempCallback)
                return
            }
        }
        permissionCallback?.onReceiveValue(false)
    }

    override fun getCurrentUrl(): String? = ""

    override fun getExtraInfo(): JSONObject? = null

    protected val api: MiniSeriesApi get() = miniSeriesApi

    protected val articleList: MutableList<QkVideoPlayArticle> get() = articles

    companion object {
        // The play url is refreshed once it expires within this many milliseconds
        private const val NET_REQUEST_THRESHOLD = 60000L
    }
}
