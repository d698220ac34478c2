/*
 * Builds parameter maps for user actions on the AI video player page and hands them to StatAgent
 * together with prebuilt StatEvent descriptors. Click reports go through StatAgent.q, while save
 * success and failure go through StatAgent.s with the number 19999. Most reports start from
 * buildBaseParams, which pulls fields out of a SpaceItem. The caller's extra map is merged last,
 * so an extra key replaces any computed key with the same name. The object holds only immutable
 * event and SPM constants, so its methods can be called in any order.
 */
package app.mellazo.stats

import android.os.Build
import android.text.Html
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alibaba.fastjson.JSON
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.business.stat.StatAgent

/**
 * AI 视频播放页统计上报。
 * 页面标识 page_ai_video_player，业务 ai_mobile_video。
 */
object AiVideoPlayerStats {
    private val PAGE_SPM_0 = SpmUtils.withPrefixAndTwoParts("ai_video_player", "0", "0")
    private val PAGE_SPM_1 = SpmUtils.withPrefixAndTwoParts("ai_video_player", "0", "0")

    private val VIDEO_SCREEN_CLICK: StatEvent =
        StatEvent.of("page_ai_video_player", "video_screen_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_player", "video_screen", "click"),
            "ai_mobile_video")

    private val SAVE_LOCAL_CLICK: StatEvent =
        StatEvent.of("page_ai_video_player", "save_local_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_player", "save_local", "click"),
            "ai_mobile_video")

    private val PUBLISH_CLICK: StatEvent =
        StatEvent.of("page_ai_video_player", "publish_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_player", "publish", "click"),
            "ai_mobile_video")

    private val SAVE_CLOUD_DRIVE_CLICK =
        SpmUtils.withPrefixAndTwoParts("ai_video_player", "save_clouddrive", "click")

    private val SAVE_SUCCESS: StatEvent =
        StatEvent.of("page_ai_video_player", "page_ai_video_player_save_success",
            SpmUtils.withPrefixAndTwoParts("ai_video_player", "save_success", "0"),
            "ai_mobile_video")

    private val SAVE_FAILURE: StatEvent =
        StatEvent.of("page_ai_video_player", "page_ai_video_player_save_failure",
            SpmUtils.withPrefixAndTwoParts("ai_video_player", "save_failure", "0"),
            "ai_mobile_video")

    private val MORE_LIST_EXPOSE =
        SpmUtils.withPrefixAndTwoParts("ai_video_player", "more_list", "expose")

    private val MORE_LIST_CLICK =
        SpmUtils.withPrefixAndTwoParts("ai_video_player", "more_list", "click")

    @JvmStatic
    fun reportVideoScreenClick(fpFrom: String?, play: Boolean, extra: Map<String, String>?) {
        val params = hashMapOf<String, String>()
        params["fp_from"] = fpFrom ?: ""
        // A true play flag is recorded as "play" and false as "stop".
        params["click_type"] = if (play) "play" else "stop"
        extra?.let { params.putAll(it) }
        StatAgent.q(VIDEO_SCREEN_CLICK, params)
    }

    @JvmStatic
    fun reportSaveLocalClick(spaceItem: SpaceItem?, fpFrom: String?, extra: Map<String, String>?) {
        val params = buildBaseParams(spaceItem, fpFrom)
        extra?.let { params.putAll(it) }
        StatAgent.q(SAVE_LOCAL_CLICK, params)
    }

    @JvmStatic
    fun reportPublishClick(spaceItem: SpaceItem?, fpFrom: String?, extra: Map<String, String>?) {
        val params = buildBaseParams(spaceItem, fpFrom)
        extra?.let { params.putAll(it) }
        StatAgent.q(PUBLISH_CLICK, params)
    }

    @JvmStatic
    fun reportSaveSuccess(spaceItem: SpaceItem?, fpFrom: String, extra: Map<String, String>?) {
        val params = buildBaseParams(spaceItem, fpFrom)
        extra?.let { params.putAll(it) }
        StatAgent.s(19999, SAVE_SUCCESS, params)
    }

    @JvmStatic
    fun reportSaveFailure(spaceItem: SpaceItem?, fpFrom: String, errMsg: String, extra: Map<String, String>?) {
        val params = buildBaseParams(spaceItem, fpFrom)
        // This is set before extra is merged, so an extra entry named failure_reason overrides
        // errMsg.
        params["failure_reason"] = errMsg
        extra?.let { params.putAll(it) }
        StatAgent.s(19999, SAVE_FAILURE, params)
    }

    /**
     * Starts by writing fp_from, with null mapped to an empty string. Every step runs inside the
     * try, so a throw partway keeps only the keys written before it.
     */
    fun buildBaseParams(spaceItem: SpaceItem?, fpFrom: String?): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        try {
            params["fp_from"] = fpFrom ?: ""
            // Only the first result video is read. A null anywhere in the chain, or an empty list,
            // skips the resolution key; a cover of width 720 and height 1280 gives "720x1280".
            val resultVideo = spaceItem?.content?.extra?.resultVideos?.firstOrNull()
            val cover = resultVideo?.cover
            if (cover != null) {
                val width = cover.width
                val height = cover.height
                params["picture_resolution"] = "${width}x$height"
            }
            // The context field may carry HTML, so it is turned into plain text before JSON
            // parsing. API 24 and up use FROM_HTML_MODE_LEGACY, and older releases use the
            // deprecated one-argument form.
            val contextStr = spaceItem?.content?.extra?.params?.context
            val plainText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contextStr?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
            } else {
                @Suppress("DEPRECATION")
                contextStr?.let { Html.fromHtml(it).toString() }
            }
            // A missing context parses "{}" and gives an empty generate_id. Text that is not JSON
            // throws, and the throw is swallowed below, so generate_id and like_or_dislike are
            // then absent.
            val generateId = JSON.parseObject(plainText ?: "{}").getString("generate_id")
            params["generate_id"] = generateId ?: ""
            // Written as an empty string whenever this line is reached.
            params["like_or_dislike"] = ""
        } catch (ignore: Throwable) {
            /* ignore */
        }
        return params
    }

}
