/*
 * Classifies a web video by the host of its URL into KY, DY or Default by hashing the host and
 * checking the hash against two keyword tries. It then picks the apollo string for that type,
 * either from values pushed from the edge or from the CMS config. The first type detection calls
 * ensureInitialized, which loads the CMS entry, builds the tries from locally saved data and
 * starts the remote request; the results of that request arrive later through onConfigUpdate.
 * Until then cmsData is null and getApolloStr reports NOT_CMS. The chosen type and the outcome are
 * written into the player data's page params, so later calls and recordApolloStrResult can reuse
 * them.
 */
package com.uc.wamafeature.remotefeature

import android.net.Uri
import app.cms.PelreTo
import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import search.keyword.Trie
import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.stat.VideoStatKeys
import java.security.MessageDigest

/**
 * @Description: Edge CMS 特性管理器
 * 按视频域名识别内容类型，并提供对应的 Apollo 字符串
 */
object EdgeCmsFeatureManager {

    // Java callers reach the object as EdgeCmsFeatureManager.instance.
    @JvmField
    val instance: EdgeCmsFeatureManager = this

    /**
     * Unknown means neither trie has been built yet; Default covers a blank URL or host, and also
     * a host that matches neither list.
     */
    enum class ContentType {
        KY, DY, Default, Unknown
    }

    /**
     * First entry of the CMS config, set at init and replaced by ConfigChangeListener; while it is
     * null, getApolloStr returns null with NOT_CMS and cacheApolloStr drops incoming values.
     */
    private var cmsData: WebPlayerApolloStrCmsData? = null

    // 标识是否已经初始化过（控制只触发一次）
    private var initialized = false

    // emb1 和 emb4 的 Trie 匹配器（volatile 保证多线程可见性）
    @Volatile
    private var kyMatcher: Trie? = null

    @Volatile
    private var dyMatcher: Trie? = null

    // 缓存的 Edge 远端 apollo 字符串数据
    @Volatile
    private var cachedStrData: WebPlayerApolloStrData? = null

    /**
     * Maps a host to its type and stores only KY, DY and Default, so a cached host keeps its type
     * even after the tries are rebuilt.
     */
    private var contentTypeCache = HashMap<String, ContentType>()
    /**
     * One digest object is reused for every host; digest() resets it after each call, so no input
     * carries over from one host to the next.
     */
    private val md5Digest = MessageDigest.getInstance("MD5")

    /**
     * Unknown shares the default string, so an unclassified video still gets a value when
     * defaultApolloStr is set.
     */
    private fun getApolloStrByType(data: WebPlayerApolloStrData?, type: ContentType) : String? {
        if (data == null) return null
        return when(type) {
            ContentType.KY -> data.kyApolloStr
            ContentType.DY -> data.dyApolloStr
            ContentType.Default -> data.defaultApolloStr
            ContentType.Unknown -> data.defaultApolloStr
        }
    }

    /**
     * 识别内容类型
     */
    private fun detectContentType(url: String?): ContentType {
        ensureInitialized()
        if (url.isNullOrBlank()) return ContentType.Default
        // Returns before anything is cached, so the host is classified again once a trie exists.
        if (kyMatcher == null && dyMatcher == null) return ContentType.Unknown
        val host = Uri.parse(url).host
        if (host.isNullOrBlank()) return ContentType.Default
        // On a cache miss, each of the first 8 digest bytes becomes two lowercase hex digits,
        // giving 16 characters; the 0xF masks keep negative bytes in range, e.g. byte 0xAB (-85)
        // gives 'a' then 'b'.
        contentTypeCache[host]?.let {
            return it
        }
        // 取 host 的 MD5 前 8 字节转为十六进制串
        val hostMd5 = md5Digest.digest(host.toByteArray()).take(8)
            .joinToString("") { "0123456789abcdef"[it.toInt() shr 4 and 0xF].toString() + "0123456789abcdef"[it.toInt() and 0xF] }
        // 优先匹配 ky，再匹配 dy，最后 Default
        val type = if (kyMatcher?.firstMatch(hostMd5) != null) {
            // KY is tested first, so a hash hit by both tries counts as KY; a null trie counts as
            // no hit.
            ContentType.KY
        } else if (dyMatcher?.firstMatch(hostMd5) != null) {
            ContentType.DY
        } else {
            ContentType.Default
        }
        contentTypeCache[host] = type
        return type
    }

    /**
     * 解析 cms_insight 配置
     */
    private fun parseCloudLikeConfig(jsonString: String?) {
        // A null parse result or a missing cloud_like object leaves both tries as they were, and a
        // missing or empty list keeps that list's previous trie.
        val json = JSON.parseObject(jsonString)
        val ky = json?.getJSONObject("cloud_like");
        ky?.getString("emb1_list_md5")?.let { ksString ->
            if (ksString.isNotEmpty()) {
                // Each comma-separated entry becomes a keyword that the hex string from
                // detectContentType is tested against.
                val ks = ksString.split(",")
                if (ks.isNotEmpty()) {
                    // 构建 Trie
                    val builder = Trie.builder()
                    builder.prepare()
                    builder.addKeywords(ks)
                    kyMatcher = builder.build()
                }
            }
        }
        ky?.getString("emb4_list_md5")?.let { dySring ->
            if (dySring.isNotEmpty()) {
                val dys = dySring.split(",")
                if (dys.isNotEmpty()) {
                    // 构建 Trie
                    val builder = Trie.builder()
                    builder.prepare()
                    builder.addKeywords(dys)
                    dyMatcher = builder.build()
                }
            }
        }
    }


    private fun cacheApolloStr(value: String?, type: ContentType) {
        val data = cmsData ?: return
        // An edge value is kept only if end-smart is on when it arrives; a value that comes while
        // end-smart is off, or before cmsData exists, is discarded and not saved for later.
        if (!data.isEnableEndSmart()) return
        if (cachedStrData == null) {
            cachedStrData = WebPlayerApolloStrData()
        }
        when (type) {
            ContentType.KY -> cachedStrData?.kyApolloStr = value
            ContentType.DY -> cachedStrData?.dyApolloStr = value
            ContentType.Default -> cachedStrData?.defaultApolloStr = value
            ContentType.Unknown -> { /* no-op */ }
        }
    }

    /**
     * Stores the type name under web_video_content_type, which getApolloStr and getContentType
     * read back; nothing is written when data is null.
     */
    fun recordContentType(data: PlayerCallBackData?) {
        val type = detectContentType(data?.videoUrl)
        data?.putPageParam("web_video_content_type", type.name)
    }

    /**
     * 初始化，只执行一次：读取 CMS 配置、按开关注册监听、解析本地缓存并发起远端请求
     */
    fun ensureInitialized() {
        if (initialized) return

        // The flag is set before the work, so a later call returns at once even if a step below
        // throws.
        initialized = true
        val data = CMSService.getInstance().getMultiDataConfig(
            "cms_webvideo_apollo_str_config", WebPlayerApolloStrCmsData::class.java
        );
        cmsData = data?.bizDataList?.firstOrNull()
        // Without this switch, cmsData stays as it was read here, because ConfigChangeListener is
        // the only other writer.
        val isLinstenOpen = PelreTo.getBoolean("cms_webvideo_apollo_str_config_listen_enable", false)
        if (isLinstenOpen) {
            // 监听配置更新
            CMSService.getInstance().addMultiDataConfigListener("cms_webvideo_apollo_str_config", ConfigChangeListener())
        }
        // 解析本地缓存的云控数据，并发起远端请求
        parseCloudLikeConfig(PrefsUtil.getStringIn(AppContextHolder.getAppContext(), "86a093d845058d365e8b0417e2d650d4", "cms_cms_insight_res", ""))
        // Local data is parsed before the request so the tries work at once; the response later
        // replaces them through onConfigUpdate under the same key, cms_cms_insight_res.
        EdgeRemoteRequestManager.requestData(null)
    }

    fun getApolloStr(data: PlayerCallBackData?): String? {
        val videoUrl = data?.videoUrl
        val apolloStrData = cmsData
        var resultType = "cms"
        var apolloStr: String? = null
        // Reasons are checked in order: missing data, then blank URL, then missing or disabled
        // CMS; e.g. data with URL "" gives NOT_VIDEO_URL even if CMS is off.
        if (data == null || apolloStrData == null || !apolloStrData.isEnable() || videoUrl.isNullOrBlank()) {
            val result = when {
                data == null -> "NOT_VIDEO_INFO"
                videoUrl.isNullOrBlank() -> "NOT_VIDEO_URL"
                else -> "NOT_CMS"
            }
            data?.putPageParam("web_video_apollo_str_result", result)
            return null
        }
        // 确定内容类型：优先从 pageParams 获取，若不存在则识别
        val contentTypeName = data.pageParams["web_video_content_type"]
        // A stored name that matches no enum constant falls through to fresh detection.
        val contentType = contentTypeName?.let { storedType ->
            ContentType.values().find { it.name == storedType }
        } ?: detectContentType(videoUrl)

        // 记录内容类型到 pageParams
        data.putPageParam("web_video_content_type", contentType.name)

        val strData = cachedStrData
        // The edge value is used only when end-smart is on, edge data exists and the type's edge
        // string is non-blank; e.g. Unknown with edge defaultApolloStr "x" returns "x" with type
        // edge, while a blank edge string falls back to the CMS string with type cms.
        if (cmsData?.isEnableEndSmart() == true && strData != null) {
            val edgeApolloStr = getApolloStrByType(strData, contentType)
            if (edgeApolloStr.isNullOrBlank()) {
                // edge 数据为空，降级到 CMS 配置
                apolloStr = getApolloStrByType(cmsData?.apolloStrData, contentType)
            } else {
                apolloStr = edgeApolloStr
                resultType = "edge"
            }
        } else {
            // 未开启端侧智能或无 edge 数据：直接读 CMS 配置
            apolloStr = getApolloStrByType(cmsData?.apolloStrData, contentType)
        }
        // Writing this key is what makes recordApolloStrResult report SUCCESS, because the success
        // path never writes web_video_apollo_str_result itself.
        data.putPageParam("video_web_content_apollo_str_type", resultType)
        ULog.d("EdgeCmsFeatureManager", "[getApolloStr], contentType: $contentType, result: $apolloStr")
        return apolloStr
    }

    fun getContentType(data: PlayerCallBackData?): String? {
        if (data == null) return null
        // Unlike getApolloStr, this returns any stored value as it is, even one that names no enum
        // constant.
        return if (data.pageParams.containsKey("web_video_content_type")) {
            data.pageParams["web_video_content_type"]
        } else {
            val type = detectContentType(data.videoUrl)
            data.putPageParam("web_video_content_type", type.name)
            type.name
        }
    }

    /**
     * CMS switch: player states are built and reported for web videos. Off by default.
     */
    val videoPlayerStateEnabled: Boolean
        get() = PelreTo.getBoolean("cms_video_player_state_enable", false)

    /**
     * CMS switch: the DY video reward check runs on player time updates. Off by default.
     */
    val isDYRewardEnabled: Boolean
        get() = PelreTo.getBoolean("cms_video_dy_reward_enable", false)

    /**
     * 是否 ky 类型视频
     */
    fun isKyVideo(videoUrl: String): Boolean {
        return detectContentType(videoUrl) == ContentType.KY
    }

    /**
     * 判断是否适用于 Edge 智能结束
     */
    fun isEnabledFor(data: PlayerCallBackData?): Boolean {
        // Needs both the CMS enable switch and AI effect availability; a null cmsData or a null
        // data gives false.
        val enabled = cmsData?.isEnable() == true;
        val available = data?.isAiEffectAvailable == true;
        return enabled && available;
    }

    /**
     * Keys are cms_ plus a group name from the response parsed by EdgeRemoteRequestManager; any
     * other key is ignored.
     */
    fun onConfigUpdate(key: String, value: String?) {
        when (key) {
            "cms_edge_web_dy_apollo_str" -> cacheApolloStr(value, ContentType.DY)
            "cms_edge_web_default_apollo_str" -> cacheApolloStr(value, ContentType.Default)
            "cms_edge_web_ky_apollo_str" -> cacheApolloStr(value, ContentType.KY)
            "cms_cms_insight_res" -> parseCloudLikeConfig(value)
        }
    }

    /**
     * 记录 Apollo 字符串获取结果（语义化原因）
     */
    fun recordApolloStrResult(data: PlayerCallBackData?) {
        if (data == null) return
        // A result written earlier, such as a reason set by getApolloStr, is never overwritten.
        if (data.pageParams.containsKey("web_video_apollo_str_result")) {
            return
        }
        if (data.pageParams.containsKey("video_web_content_apollo_str_type")) {
            data.putPageParam("web_video_apollo_str_result", "SUCCESS")
            return
        }
        val enabled = cmsData?.isEnable() == true
        // The first true check wins; e.g. CMS on, title not blocked and AI effect unavailable with
        // playerType X gives PLAY_FROM_X.
        val result = when {
            !enabled -> "NOT_CMS"
            data.isTitleBlocked -> "TITLE_BLOCKED"
            !data.isAiEffectAvailable -> "PLAY_FROM_${data.playerType}"
            data.isUseH5Controls() -> "USE_H5_CONTROLS"
            !data.isAutoPlayEnabled -> "IS_AUDIO_ONLY"
            else -> "NOT_HANDLED"
        }
        data.putPageParam("web_video_apollo_str_result", result)
    }

    /**
     * 监听方，监听配置变更
     */
    private class ConfigChangeListener : MultiDataConfigListener<WebPlayerApolloStrCmsData> {
        override fun onMultiDataChanged(
            key: String?,
            newValue: CMSMultiData<WebPlayerApolloStrCmsData>?,
            isChanged: Boolean
        ) {
            if (key == "cms_webvideo_apollo_str_config") {
                // The new first entry may be null, which makes getApolloStr report NOT_CMS;
                // cachedStrData is left as it is.
                val data = newValue?.bizDataList?.firstOrNull()
                val params = HashMap<String, String>().apply {
                    // Missing mids are reported as empty strings.
                    put("old_config_mid", cmsData?.mid ?: "")
                    put("new_config_mid", data?.mid ?: "")
                }
                cmsData = data
                StatAgent.onEvent(
                    19999,
                    VideoStatKeys.VideoStartApolloStrCmsUpdate,
                    params
                )
            }
        }
    }
}
