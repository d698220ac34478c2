/*
 * Keeps a per-URL record of video player state and publishes it as JSON for other code to read.
 * Player callbacks create a VideoPlayerState, either through onPlayerStateChanged then
 * startPlayerState on a worker, or through onPlayerKeyChanged then createPlayerState for
 * configured keys. The state is stored in an LRU cache keyed by the raw video URL, tagged with a
 * content type matched from the page host, and written to ExpiringCache2 under "player_state".
 * onPlayerTimeUpdate later retags a cached state as "type_dj" and republishes it. Content-type
 * rules load once, under a lock, from two remote configs.
 */
package app.video

import android.util.LruCache
import androidx.core.net.toUri
import app.cms.CmsUtil
import app.state.ExpiringCache2
import app.util5.Md5Utils
import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.CMSService
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager
import com.uc.wamafeature.remotefeature.EdgeRemoteRequestManager
import com.alrivik.feature.operations.saveto.SaveToRewardManager
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.util.WebContentTypeConfig
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

object PlayerStateManager {

    // player状态缓存 <videoUrl, VideoPlayerState>
    private val stateCache by lazy {
        // Holds at most 10 states, since each entry counts as one; the least recently used URL is
        // evicted and from then on looks untracked to every lookup.
        LruCache<String, VideoPlayerState>(10)
    }

    /**
     * Pairs of (8-character MD5 prefixes of hosts, content type), built once by applyContentType;
     * it stays null when the remote config has no cloud_like object, and then no type is ever
     * applied.
     */
    private var contentTypeRules: MutableSet<Pair<Set<String>, String>>? = null
    /**
     * Set after the first load attempt whether or not rules were built; nothing here resets it, so
     * a missing config is not retried.
     */
    private var contentTypeLoaded: Boolean = false

    /**
     * Each lazy reads its config on first access and keeps that value for the life of the process.
     */
    private val defaultStateKeysLazy = lazy { getPlayerStateConfigKeys() }
    private val stateEnabledLazy = lazy { EdgeCmsFeatureManager.videoPlayerStateEnabled }
    private val dyRewardEnabledLazy = lazy { EdgeCmsFeatureManager.isDYRewardEnabled }
    private val defaultContentKeysLazy = lazy(VideoFeatureKeywords())

    /**
     * 播放器状态变化时回调
     */
    fun onPlayerStateChanged(data: PlayerCallBackData?) {
        val videoUrl = data?.videoUrl
        // 提前读取，结果在此不使用
        data?.isAiEffectAvailable
        isStateEnabled()
        if (data != null && !videoUrl.isNullOrBlank() && data.isAiEffectAvailable) {
            ThreadManager.execute {
                startPlayerState(videoUrl, data)
            }
        }
    }

    /**
     * 视频开始时长变化回调
     */
    fun onPlayerTimeUpdate(data: PlayerCallBackData?) {
        val videoUrl = data?.videoUrl
        if (data == null || videoUrl.isNullOrBlank() || !dyRewardEnabledLazy.value) {
            // 需要开关开启才执行
            return
        }
        val url = data.videoUrl

        // 是否是DY的视频
        val contentType = EdgeCmsFeatureManager.getContentType(data)
        // duration is read from videoIndex and start from videoType; with "DY", duration 30 and
        // start 10 the play counts, while a start of 0 or a start equal to duration does not.
        val duration = data.videoIndex.toInt()
        val start = data.videoType.toInt()

        // content_type是DY且两个值都大于0且前者更大
        val isDYPlay = "DY" == contentType && duration > 0 && start > 0 && duration > start
        if (isDYPlay) {
            // Only a state already made by startPlayerState or createPlayerState is retagged, and
            // an unknown or evicted URL is ignored. The new type overwrites any host-based one
            // before the republish runs on a worker.
            val playerState = stateCache.get(url)
            if (playerState != null) {
                // 设置内容为DJ
                playerState.contentType = "type_dj"

                ThreadManager.execute {
                    sendPlayerStateSafely(playerState)
                }

                ThreadManager.post(2, ShowDjPriceTask(data))
            }
        }
    }

    /**
     * 创建播放器状态
     */
    fun startPlayerState(url: String, data: PlayerCallBackData?) {
        // Each call builds a new state and replaces any cached one for the same URL, dropping its
        // earlier content type.
        val videoUrlHash = Md5Utils.stringMd5Hex(url)!!
        val videoPlayerState = VideoPlayerState(url, videoUrlHash)

        // 是否可以展示激励广告
        val isCanShowReward = data != null && SaveToRewardManager.instance.canShowReward(data)
        videoPlayerState.enableShowRewardAd = isCanShowReward
        stateCache.put(url, videoPlayerState)

        // Unlike createPlayerState, host matching is skipped when the flag is off, but the state
        // is still cached and published.
        if (isStateEnabled()) {
            // 应用内容类型
            applyContentType(videoPlayerState)
        }

        // 发送播放器状态
        sendPlayerStateStats(videoPlayerState)

        ThreadManager.post(2, ShowPriceTypeTask(videoPlayerState, data))
    }

    /**
     * 播放器状态key变化回调
     */
    fun onPlayerKeyChanged(videoUrl: String?, key: String?) {
        // 提前读取开关，结果在此不使用
        isStateEnabled()
        // Blank URLs, keys outside the configured set and URLs already cached all return early, so
        // each URL is tagged once while it stays in the cache.
        if (videoUrl.isNullOrBlank()) {
            return
        }

        // 需要保存的状态，其他状态不保存
        if (key !in defaultStateKeysLazy.value) {
            return
        }
        val videoPlayerState = stateCache[videoUrl]
        // 缓存中已经有了，不需要重复打标了
        if (videoPlayerState != null) {
            return
        }
        // 如果开启状态，创建播放器状态
        if (isStateEnabled()) {
            ThreadManager.execute {
                // 创建播放器状态
                createPlayerState(videoUrl)
            }
        }
    }

    /**
     * 创建播放器状态
     */
    private fun createPlayerState(url: String) {
        // Leaves enableShowRewardAd null, so the published JSON omits that key; the content type
        // is always applied because the caller already checked the flag.
        val videoUrlHash = Md5Utils.stringMd5Hex(url)!!
        val videoPlayerState = VideoPlayerState(url, videoUrlHash)
        stateCache.put(url, videoPlayerState)

        // 应用内容类型
        applyContentType(videoPlayerState)

        // 发送播放器状态
        sendPlayerStateStats(videoPlayerState)
    }

    private fun isStateEnabled(): Boolean = this.stateEnabledLazy.value

    // 定义json key常量
    private const val KEY_ENABLE_SHOW_REWARD_AD = "enable_show_reward_ad"
    private const val KEY_VIDEO_CONTENT_TYPE = "video_content_type"

    /**
     * 视频播放开关配置
     */
    fun getPlayerStateConfigKeys(): Set<String> {
        // A non-blank CMS value replaces the defaults entirely and is split on commas without
        // trimming, so "a, b" gives "a" and " b"; a blank or missing value falls back to
        // VideoFeatureKeywords.
        val configStr = CmsUtil.getStringParamConfig(
            "cms_video_player_state_config",
            null,
        )
        val playerStateKeys = if (configStr.isNullOrBlank()) {
            defaultContentKeysLazy.value
        } else {
            configStr.split(",").toSet()
        }
        return playerStateKeys
    }

    /**
     * 发送视频播放状态
     */
    fun sendPlayerStateSafely(videoPlayerState: VideoPlayerState) {
        sendPlayerStateStats(videoPlayerState)
    }

    /**
     * 发送视频播放状态
     */
    private fun sendPlayerStateStats(videoPlayerState: VideoPlayerState) {
        // Builds {hash: {enable_show_reward_ad: 1|0, video_content_type: type}}, leaving out a
        // null flag or a blank type. A reward-eligible state with no type gives {hash:
        // {enable_show_reward_ad: 1}}. Each call writes a fresh root holding only this video, and
        // any exception is caught and dropped.
        try {
            val root = JSONObject()
            val playerState = JSONObject()

            // 使用常量key
            val showRewardValue = videoPlayerState.enableShowRewardAd
            if (showRewardValue != null) {
                playerState.put(KEY_ENABLE_SHOW_REWARD_AD, if (showRewardValue) 1 else 0)
            }

            val contentType = videoPlayerState.contentType
            if (!contentType.isNullOrBlank()) {
                playerState.put(KEY_VIDEO_CONTENT_TYPE, contentType)
            }

            root.put(videoPlayerState.videoUrlHash, playerState)

            ExpiringCache2.getInstance().put("player_state", root)
        } catch (e: Exception) {
        }
    }

    class VideoPlayerState(
        // 视频地址
        val videoUrl: String,

        // 视频地址哈希
        val videoUrlHash: String,
    ) {
        // 是否启用显示激励广告
        // true是可以展示，false是不可以展示
        var enableShowRewardAd: Boolean? = null

        // 视频内容类型
        var contentType: String? = null

        override fun toString(): String {
            return "VideoPlayerState(videoUrl='$videoUrl', videoUrlHash='$videoUrlHash'" +
                ", enableShowRewardAd=$enableShowRewardAd" +
                ", contentType=$contentType" +
                ")"
        }
    }

    /**
     * The content type recognised for the video's page (set with its player state), or null when
     * the video has no state or none was recognised.
     */
    fun getVideoContentType(videoUrl: String?): String? {
        if (videoUrl.isNullOrBlank()) {
            return null
        }
        return stateCache[videoUrl]?.contentType
    }

    /**
     * 追加播放器状态参数
     */
    fun appendPlayerStateParams(
        videoUrl: String?,
        initialMap: MutableMap<String, String>?
    ): MutableMap<String, String>? {
        // For a cached URL this adds player_state_key (the URL hash) and, when set,
        // video_content_type. A null initialMap is replaced by a new HashMap; otherwise the given
        // map is changed and returned. A blank or uncached URL returns initialMap as it was,
        // possibly null.
        if (videoUrl.isNullOrBlank()) {
            return initialMap
        }
        val videoPlayerState = stateCache[videoUrl]
        if (!videoPlayerState?.videoUrlHash.isNullOrBlank()) {
            val playerStateMap = initialMap ?: HashMap<String, String>()
            playerStateMap["player_state_key"] = videoPlayerState!!.videoUrlHash
            val contentType = videoPlayerState.contentType
            if (!contentType.isNullOrBlank()) {
                playerStateMap[KEY_VIDEO_CONTENT_TYPE] = contentType
            }
            return playerStateMap
        }
        return initialMap
    }

    /**
     * 应用视频内容标识
     */
    private fun applyContentType(videoPlayerState: VideoPlayerState) {
        synchronized(this) {
            if (!this.contentTypeLoaded) {
                val cmsData = CMSService.getInstance().getMultiDataConfig(
                    "cms_web_content_type_price_config",
                    WebContentTypeConfig::class.java,
                )
                // Only the first business entry is used. Each item's cmsKey names a
                // comma-separated string inside cloud_like, and items with no keys or a blank type
                // are skipped.
                val businessData = cmsData?.bizDataList?.firstOrNull() as WebContentTypeConfig?
                val cloudConfig =
                    EdgeRemoteRequestManager.getCachedValue("cms_cms_insight_res")
                val cloudJson = JSON.parseObject(cloudConfig)
                val cloudLike = cloudJson?.getJSONObject("cloud_like")
                if (cloudLike != null) {
                    this.contentTypeRules = mutableSetOf()
                    businessData?.contentTypeList?.forEach { item ->
                        val keys = cloudLike.getString(item.cmsKey)?.split(",")
                        if (!keys.isNullOrEmpty()) {
                            val type = item.contentType
                            if (!type.isNullOrBlank()) {
                                contentTypeRules?.add(Pair(keys.toHashSet(), type))
                            }
                        }
                    }
                }
                this.contentTypeLoaded = true
            }
        }
        // Matching uses the host only: its MD5 hex cut to 8 characters must appear in a rule's
        // set. Rules keep insertion order, so the first loaded rule wins. No match, or a URL
        // without a host, leaves contentType unchanged.
        val host = videoPlayerState.videoUrl.toUri().host
        if (host.isNullOrBlank()) {
            return
        }
        val hostMD5 = Md5Utils.stringMd5Hex(host)?.substring(0, 8)
        val type = this.contentTypeRules?.firstOrNull { it.first.contains(hostMD5) }?.second
            ?: return
        videoPlayerState.contentType = type
    }

    fun getContentType(videoUrl: String?): String? {
        return if (videoUrl.isNullOrBlank()) {
            return null
        } else {
            return stateCache.get(videoUrl)?.contentType
        }
    }
}
