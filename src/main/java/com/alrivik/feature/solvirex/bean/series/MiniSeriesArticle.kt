/*
 * Wraps one playable episode as a QkVideoPlayArticle. The companion factory copies an episode's
 * info, play info and content from a MiniSeriesItem and fills in the metadata and entry. It then
 * builds the play URL from a remotely configurable base plus query parameters. Identity comes only
 * from episodeInfo, so articles for the same series and episode count as equal. This holds
 * whatever their content or URL, which lets sets and maps merge them.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

import cms.CmsUtil as RemoteConfig
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.feature.setting.developer.customize.MiniSeriesEnvConfig
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle
import com.ucweb.common.util.network.URLUtil

@Keep
class MiniSeriesArticle : QkVideoPlayArticle() {

    var contentObj: MiniSeriesContent? = null
    var series: MiniSeries? = null

    @JSONField(name = "episode_info")
    var episodeInfo: MiniSeriesEpisodeInfo = MiniSeriesEpisodeInfo()

    @JSONField(name = "metadata")
    var metadata: MiniSeriesMetadata = MiniSeriesMetadata()

    var entry = ""

    /**
     * Checks that the classes match exactly, then defers to MiniSeriesEpisodeInfo, which compares
     * only seriesId and episodeId. hashCode below uses the same field, so equal articles hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MiniSeriesArticle
        return episodeInfo == other.episodeInfo
    }

    override fun hashCode(): Int {
        return episodeInfo.hashCode()
    }

    /**
     * Uses series when it is set, even if its name is empty. Otherwise it falls back to the series
     * inside contentObj, and gives "" when both are null.
     */
    fun getSeriesName() = series?.name ?: contentObj?.series?.name.orEmpty()

    override fun toString(): String {
        return "MiniSeriesArticle(${getSeriesName()}-${episodeInfo.episodeNo})"
    }

    companion object MiniSeriesArticleFactory {
        /**
         * Keeps the item's episodeInfo, playInfo and contentObj as they are and sets series from
         * contentObj. A null contentObj leaves series null, so getSeriesName then returns "".
         */
        fun createArticle(item: MiniSeriesItem, metadata: MiniSeriesMetadata, videoMode: String, entry: String, sessionId: String): MiniSeriesArticle {
            val article = MiniSeriesArticle()
            val playUrl = buildPlayUrl(videoMode, entry, sessionId)

            with(article) {
                episodeInfo = item.episodeInfo
                this.entry = entry
                this.metadata = metadata
                this.playUrl = playUrl
                playInfo = item.playInfo
                content = item.content
                contentObj = item.contentObj
                series = item.contentObj?.series
            }

            return article
        }

        fun buildPlayUrl(videoMode: String, entry: String, sessionId: String): String {
            val config = MiniSeriesEnvConfig
            // env 1 is the pre-release environment
            val defaultUrl = if (config.env == 1) {
                "https://b.solvirex.example/apps/5srhIX2Ia/routes/3zTO2n0z8?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&uc_param_str=dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true"
            } else {
                "https://b.solvirex.example/apps/l1N34t3GE/routes/feed?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&uc_param_str=dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true"
            }

            // Remote config can replace the whole base URL. The hard-coded URL for the current env
            // is used only when no value is configured.
            val baseUrl = RemoteConfig.getConfig("cms_qk_vf_mini_series_play_url", defaultUrl)
            // video_mode is always added. The entry and session_id parameters are added only when
            // they are non-empty. For example, an empty entry with sessionId "s1" adds video_mode
            // and session_id only.
            var url = URLUtil.appendParamSingle(baseUrl, "video_mode", videoMode, true)
            if (entry.isNotEmpty()) {
                url = URLUtil.appendParamSingle(url, "entry", entry, true)
            }
            if (sessionId.isNotEmpty()) {
                url = URLUtil.appendParamSingle(url, "session_id", sessionId, true)
            }

            // In the pre-release env, env=pre is added last, also when the base URL comes from
            // remote config.
            if (config.env == 1) {
                url = URLUtil.appendParamSingle(url, "env", "pre", true)
            }

            return url
        }
    }
}
