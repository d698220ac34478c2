/*
 * Reads the video player's cloud-config switches through CMSService and PelreTo. Several methods
 * parse their result on first use and cache it in the object's private fields, so later calls skip
 * the lookup. The most involved path is the Apollo-string path: setConditionApolloStr applies a
 * default string, every matching condition model, one web or edge layer and a live-source string,
 * passes each to the adapter through VideoUtil.trySetOption, and records a merged key/value view
 * as page params. getConditionApolloStr walks a shorter chain of the same sources and returns a
 * single string. Host-list helpers decide pre-cloud, referer and condition matches by suffix
 * rules, and the nested models hold fastjson-mapped CMS payloads with their defaults.
 */
package com.alrivik.feature.video.player

import android.os.Build
import android.text.TextUtils
import android.util.Pair
import btype.BType2
import app.entryblock.ZenvaDexEntryManager
import app.theme.injector.VelteFenChecker
import cms.PelreTo
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.ulog.ULog
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager
import com.alrivik.feature.clouddrive.saveto.smart.apollostr.ConditionApolloSmartManager
import com.alrivik.feature.video.VideoViewAdapter
import com.alrivik.feature.video.web.ScVideoApolloResolver
import com.ucweb.common.util.network.URLUtil
import math.random.NumberParser
import app.util5.StringUtils2
import app.video.VideoUtil

object FunctionSwitch {

    /**
     * These private fields are lazily filled caches, where null means not loaded yet. No code in
     * this object resets them once they are set, so these getters do not see later config changes
     * during the process lifetime.
     */
    private var speedUpModel: CmsVideoSpeedUpModel? = null

    /**
     * This field stays null while CMS returns no list, so both Apollo methods repeat the CMS
     * lookup on every call until a non-empty list arrives.
     */
    private var conditionApolloStrModels: List<CmsConditionApolloStrModel>? = null

    private var negativeExperienceGuideModel: CmsNegativeExperienceCloudGuideModel? = null

    private var videoPauseDiscountGuideModel: CmsVideoPauseDiscountGuideModel? = null

    private var fixRefererBlockHosts: MutableSet<String>? = null

    private var fixRefererWhitePageHosts: MutableSet<String>? = null

    private var fixRefererWhiteVideoHosts: MutableSet<String>? = null

    /**
     * Maps player type to its delay and is built once by getBufferDelayMs from whatever playerType
     * the first call passes.
     */
    private var bufferDelayMap: HashMap<Int, Long>? = null

    private var windowCutoutBrands: Array<String>? = null

    /**
     * Returns the first entry of the video_ne_cloud_guide_config list. It falls back to a
     * default-constructed model when the config or its list is null, the list is empty, or the
     * first entry is null. Either result is cached, so the method never returns null, and a cached
     * default is kept even if CMS data arrives later.
     */
    @JvmStatic
    fun getNegativeExperienceGuideModel(): CmsNegativeExperienceCloudGuideModel {
        if (negativeExperienceGuideModel == null) {
            var data = CMSService.getInstance().getDataConfig(
                "video_ne_cloud_guide_config",
                CmsNegativeExperienceCloudGuideModel::class.java
            )
            data?.let {
                val configList: List<CmsNegativeExperienceCloudGuideModel?>? = it.bizDataList
                if (configList != null && configList.size > 0) {
                    negativeExperienceGuideModel = configList[0]
                }
            }
            if (negativeExperienceGuideModel == null) {
                negativeExperienceGuideModel = CmsNegativeExperienceCloudGuideModel()
            }
        }
        return negativeExperienceGuideModel!!
    }

    /**
     * Follows the same first-entry-or-default and caching rule as getNegativeExperienceGuideModel,
     * reading video_paused_cloud_guide_config.
     */
    @JvmStatic
    fun getVideoPauseDiscountGuideModel(): CmsVideoPauseDiscountGuideModel {
        if (videoPauseDiscountGuideModel == null) {
            var data = CMSService.getInstance().getDataConfig(
                "video_paused_cloud_guide_config",
                CmsVideoPauseDiscountGuideModel::class.java
            )
            data?.let {
                val configList: List<CmsVideoPauseDiscountGuideModel?>? = it.bizDataList
                if (configList != null && configList.size > 0) {
                    videoPauseDiscountGuideModel = configList[0]
                }
            }
            if (videoPauseDiscountGuideModel == null) {
                videoPauseDiscountGuideModel = CmsVideoPauseDiscountGuideModel()
            }
        }
        return videoPauseDiscountGuideModel!!
    }

    /**
     * Follows the same first-entry-or-default and caching rule as getNegativeExperienceGuideModel,
     * reading media_speed_up_config.
     */
    @JvmStatic
    fun getVideoSpeedUpModel(): CmsVideoSpeedUpModel {
        if (speedUpModel == null) {
            var data = CMSService.getInstance().getDataConfig(
                "media_speed_up_config",
                CmsVideoSpeedUpModel::class.java
            )
            data?.let {
                val configList: List<CmsVideoSpeedUpModel?>? = it.bizDataList
                if (configList != null && configList.size > 0) {
                    speedUpModel = configList[0]
                }
            }
            if (speedUpModel == null) {
                speedUpModel = CmsVideoSpeedUpModel()
            }
        }
        return speedUpModel!!
    }

    /**
     * Returns the first usable source in this order: the clouddrive string for live sources (when
     * non-blank), then the refine result's non-blank loadingConfig, then the mApolloStr of the
     * first matching CMS condition model. Returns null when data is null or nothing matches. A
     * matching model is returned even when its mApolloStr is blank, and later models are not
     * tried.
     */
    @JvmStatic
    fun getConditionApolloStr(data: PlayerCallBackData?): String? {
        if (data == null) {
            return null
        }
        if (data.isLiveSource) {
            var liveApolloStr = PelreTo.getString("clouddrive_apollo_str", "")
            if (StringUtils2.isNotBlank(liveApolloStr)) {
                return liveApolloStr
            }
        }
        // 标题命中黑名单的资源不启用条件策略化
        if (!data.isTitleBlocked) {
            val refineResult = ConditionApolloSmartManager.getInstance().matchRefineResult(data)
            // DATA_GATHER 时不写参数、不采用该配置
            if (refineResult?.let {
                it.realtimeEnabled && "DATA_GATHER" != it.getExtra("edge_cmp_conf_reason")
            } == true) {
                // writeEdgeParams runs before loadingConfig is checked, so its effects on data
                // happen even when loadingConfig is blank and the method falls through to the CMS
                // models.
                ConditionApolloSmartManager.getInstance().writeEdgeParams(data, refineResult)
                val edgeApolloConfig = refineResult.loadingConfig
                if (StringUtils2.isNotBlank(edgeApolloConfig)) {
                    return edgeApolloConfig
                }
            }
        }
        if (conditionApolloStrModels == null) {
            val serviceData = CMSService.getInstance().getDataConfig(
                "condition_apollo_str",
                CmsConditionApolloStrModel::class.java
            )
            serviceData?.let {
                val configList: List<CmsConditionApolloStrModel>? = it.bizDataList
                if (configList != null && configList.size > 0) {
                    conditionApolloStrModels = configList
                }
            }
        }
        // Only the first matching model counts here, whereas setConditionApolloStr applies every
        // matching model.
        conditionApolloStrModels?.let {
            for (model in it) {
                if (matchesCondition(data, model)) {
                    return model.mApolloStr
                }
            }
        }
        return null
    }

    /**
     * Returns the delay stored for playerType, or 250 when the map has no entry. The map is filled
     * only on the first call, and the TYPE_300-specific config is read only if that first call
     * passes TYPE_300. Every later call just reads the map as built.
     */
    @JvmStatic
    fun getBufferDelayMs(playerType: Int): Long {
        if (bufferDelayMap == null) {
            bufferDelayMap = HashMap()
            // For TYPE_300, the cloud config is read as "key=ms" items joined by ";". Only the
            // "native" key is used, for example "native=400;x=1" gives 400. A found value is
            // stored under TYPE_300 and takes precedence over the general config.
            var nativeDelayMs = -1L
            if (playerType == BType2.TYPE_300.type) {
                var delayConfig =
                    PelreTo.getString("cms_cloud_video_notify_buffer_delay_config", null)
                var delayMs = if (StringUtils2.isNotBlank(delayConfig)) {
                    val configItems = delayConfig.split(";")
                    var ms = -1L
                    for (configItemStr in configItems) {
                        // dropLastWhile removes trailing empty pieces, so "native=400=" still
                        // gives two parts, while "native=" gives one part and is skipped. toLong
                        // throws NumberFormatException on non-numeric text, and that exception
                        // propagates out of this method.
                        val configItemList = configItemStr.split("=").dropLastWhile { it.isEmpty() }
                        if (configItemList.size == 2) {
                            val bTypeStrValue = configItemList[0]
                            val delayMsValue = configItemList[1].toLong()
                            if ("native" == bTypeStrValue) {
                                ms = delayMsValue
                                bufferDelayMap!![BType2.TYPE_300.type] = ms
                                break
                            }
                        }
                    }
                    ms
                } else {
                    -1L
                }
                // -1 is the not-found marker, so a configured native value of -1 counts as absent
                // at this step.
                if (delayMs != -1L) {
                    nativeDelayMs = delayMs
                }
            }
            var delayConfig =
                PelreTo.getString("cms_video_notify_buffer_delay_config", null)
            if (StringUtils2.isNotBlank(delayConfig)) {
                val configItems = delayConfig.split(";")
                configItems.forEach { configItemStr ->
                    val configItemList = configItemStr.split(",").dropLastWhile { it.isEmpty() }
                    if (configItemList.size == 2) {
                        val bTypeKeyValue = configItemList[0].toInt()
                        val delayMsValue = configItemList[1].toLong()
                        bufferDelayMap!![bTypeKeyValue] = delayMsValue
                    }
                }
            }
            if (nativeDelayMs != -1L) {
                bufferDelayMap!![BType2.TYPE_300.type] = nativeDelayMs
            }
        }
        return bufferDelayMap!![playerType] ?: 250L
    }

    /**
     * Matches the URL's host against hostSet. An entry starting with "*" becomes a suffix rule
     * once every "*" is removed, so "*.foo.bar" matches "m.foo.bar" but not "foo.bar" itself. Any
     * other entry must equal the host exactly. A blank host or an empty entry never matches.
     */
    private fun isHostInList(pageUrl: String?, hostSet: MutableSet<String>): Boolean {
        var host = URLUtil.getHostFromUrl(pageUrl)
        if (StringUtils2.isBlank(host)) {
            return false
        }
        for (blockHost in hostSet) {
            if (TextUtils.isEmpty(blockHost)) {
                continue
            }
            if (blockHost.startsWith("*")) {
                if (host.endsWith(blockHost.replace("*", ""))) {
                    return true
                }
            } else {
                if (host == blockHost) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true when Build.BRAND equals, ignoring case, any comma-separated entry of
     * cms_use_window_cutout_api_brand_list (default "oneplus"). The list is split once and cached.
     * Entries are not trimmed, so "a, b" holds " b" with a leading space, which a brand without
     * that space does not match.
     */
    @JvmStatic
    fun isWindowCutoutApiBrand(): Boolean {
        if (windowCutoutBrands == null) {
            val cutoutBrandsConfigItemStr = PelreTo.getString(
                "cms_use_window_cutout_api_brand_list",
                "oneplus"
            )
            windowCutoutBrands = if (StringUtils2.isNotBlank(cutoutBrandsConfigItemStr)) {
                cutoutBrandsConfigItemStr.split(",").toTypedArray()
            } else {
                arrayOf()
            }
        }
        windowCutoutBrands?.let {
            for (cutoutBrandsConfigItem in it) {
                if (Build.BRAND.equals(cutoutBrandsConfigItem, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The entry-manager check runs first, and the run block is evaluated only if it passes. Inside
     * it, a blank videoUrl falls back to cloudPath and a blank pageUrl falls back to
     * defaultPlayUrl. The call is refused for a blank or blob video URL, when either URL fails the
     * pre-cloud host list, when playback is blocked, or when isBeforePreparedBlocked rejects the
     * page host.
     */
    @JvmStatic
    fun isPreCloudViewAllowed(data: PlayerCallBackData): Boolean {
        return ZenvaDexEntryManager.getInstance().isVideoPreCloudEntryEnabled(data) && run {
            var videoUrl = data.videoUrl
            if (StringUtils2.isBlank(videoUrl)) {
                videoUrl = data.cloudPath
            }
            var originPageUrl = data.pageUrl
            if (StringUtils2.isBlank(originPageUrl)) {
                originPageUrl = data.defaultPlayUrl
            }
            !(StringUtils2.isBlank(videoUrl) || VideoUtil.isBlobUrl(videoUrl))
                    && isPreCloudViewUrlAllowed(videoUrl)
                    && isPreCloudViewUrlAllowed(originPageUrl)
                    && !data.isPlaybackBlocked
                    && !VideoUtil.isBeforePreparedBlocked(URLUtil.getHostFromUrl(originPageUrl))
        }
    }

    /**
     * A model matches only when all three checks pass. For the source check, a blank mFroms
     * accepts any player; otherwise it is a ";"-list compared as strings, so "3;7" accepts type 7
     * but not 70. For the kuying check, a negative mIsKuYing ignores fullscreen, 1 requires native
     * fullscreen, and any other non-negative value requires it to be off.
     */
    private fun matchesCondition(data: PlayerCallBackData?, model: CmsConditionApolloStrModel?): Boolean {
        if (data == null || model == null) {
            return false
        }


        // 来源匹配
        var frmFlag = false
        val mFroms = model.mFroms
        if (StringUtils2.isBlank(mFroms)) {
            frmFlag = true
        } else {
            val froms = mFroms.split(";")
            if (froms.isNotEmpty() && froms.contains(data.getPlayerType().toString())) {
                frmFlag = true
            }
        }

        // 酷影相关
        var kyFlag = true
        if (model.mIsKuYing >= 0) {
            kyFlag = data.isNativeFullscreen == (model.mIsKuYing == 1)
        }

        //页面判断优先级 黑名单>白名单
        var pageFlag = false
        // Host lists are checked only after source and kuying both pass, and a blank list adds no
        // limit. Each list is handed to hostMatchesList, which splits it on "^^". A page matched
        // by the black list is refused even if the white list would accept it.
        if (frmFlag && kyFlag) {
            var pageUrl = data.pageUrl
            pageFlag = true
            if (StringUtils2.isNotBlank(model.mBlackHost)) {
                pageFlag = !hostMatchesList(pageUrl, model.mBlackHost)
            }

            if (pageFlag && StringUtils2.isNotBlank(model.mWhiteHost)) {
                pageFlag = hostMatchesList(pageUrl, model.mWhiteHost)
            }
        }
        return frmFlag && pageFlag && kyFlag
    }

    /**
     * When cms_cloud_save_fix_referer_enable is false (the default), returns true if the page host
     * is in the page white list or the video host is in the video white list. When the flag is
     * true, returns true unless the page host is in the block list, so a URL without a host also
     * gets true. Lists are ";"-separated, read once, cached, and use isHostInList's "*" suffix
     * rule; a blank config leaves an empty set.
     */
    @JvmStatic
    fun shouldFixReferer(pageUrl: String?, videoUrl: String?): Boolean {
        val useRefererBlockHostFlag = PelreTo.getBoolean(
            "cms_cloud_save_fix_referer_enable",
            false
        );
        if (!useRefererBlockHostFlag) {
            // Both white sets are rebuilt together when either is null, so they are always loaded
            // from config at the same moment.
            if (fixRefererWhitePageHosts == null || fixRefererWhiteVideoHosts == null) {
                val pageHostList = PelreTo.getString(
                    "cloud_save_fix_referer_white_page_host_list",
                    ""
                )
                fixRefererWhitePageHosts = HashSet()
                if (StringUtils2.isNotBlank(pageHostList)) {
                    fixRefererWhitePageHosts!!.addAll(pageHostList.split(";"))
                }
                val videoHostList = PelreTo.getString(
                    "cloud_save_fix_referer_white_video_host_list",
                    ""
                )
                fixRefererWhiteVideoHosts = HashSet()
                if (StringUtils2.isNotBlank(videoHostList)) {
                    fixRefererWhiteVideoHosts!!.addAll(videoHostList.split(";"))
                }
            }
            val inPageList = isHostInList(pageUrl, fixRefererWhitePageHosts!!);
            val inVideoList = isHostInList(videoUrl, fixRefererWhiteVideoHosts!!);
            return inPageList || inVideoList;
        } else {
            if (fixRefererBlockHosts == null) {
                val hostListStr = PelreTo.getString(
                    "cms_cloud_save_fix_referer_block_host_list",
                    ""
                )
                fixRefererBlockHosts = HashSet<String>()
                if (StringUtils2.isNotBlank(hostListStr)) {
                    fixRefererBlockHosts!!.addAll(hostListStr.split(";"))
                }
            }
            return !isHostInList(pageUrl, fixRefererBlockHosts!!)
        }
    }

    /**
     * hide_cloud_view_entry_when_mse set to "all" (the default) hides the entry for every reason,
     * and "none" hides it for none. Any other value hides it when the value contains reason as a
     * substring, so a config of "ab,cd" hides for "cd" and also for "b".
     */
    @JvmStatic
    fun shouldHideCloudViewEntry(reason: String): Boolean {
        var config = CMSService.getInstance()
            .getParamConfig("hide_cloud_view_entry_when_mse", "all")
        if ("all" == config) {
            return true
        }
        if ("none" == config) {
            return false
        }
        return config.contains(reason)
    }

    /**
     * @return true表示隐藏新的视频控制按钮，false表示不隐藏
     */
    @JvmStatic
    fun isNewVideoControlButtonsHidden(): Boolean {
        val result =
            CMSService.getInstance().getParamConfig("video_hide_new_video_control_buttons",
                "0")
        return "1" == result
    }

    /**
     * Returns true when the URL's host ends with an entry at a label boundary. Example: host
     * "m.foo.bar" (length 9) with entry "foo.bar" (length 7) ends with it, and index 9-7-1=1 holds
     * '.', so it matches. "xfoo.bar" also ends with it, but index 0 holds 'x', so it does not.
     * Blank entries are skipped.
     */
    @JvmStatic
    fun hostMatchesList(pageUrl: String?, hostListStr: String?): Boolean {
        val hostList = StringUtils2.split2(hostListStr, "^^")
        if (hostList.size > 0) {
            var host = URLUtil.getHostFromUrl(pageUrl)
            val hostLength = host.length
            for (blackHost in hostList) {
                if (StringUtils2.isNotBlank(blackHost) && host.endsWith(blackHost)) {
                    val blackHostLength = blackHost.length
                    // 仅匹配完整host或其子域名
                    if (hostLength == blackHostLength || host[hostLength - blackHostLength - 1] == '.') {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Blank URLs are refused. When media_pre_cloud_view_list_type is "1" (the default), the black
     * list only excludes hosts, so an empty black list allows every host. Any other value requires
     * a white-list hit, so an empty white list allows no host.
     */
    @JvmStatic
    fun isPreCloudViewUrlAllowed(videoUrl: String?): Boolean {
        if (StringUtils2.isBlank(videoUrl)) {
            return false
        }
        return if ("1" == CMSService.getInstance()
                .getParamConfig("media_pre_cloud_view_list_type", "1")
        ) {
            // 黑名单模式
            !hostMatchesList(
                videoUrl,
                CMSService.getInstance()
                    .getParamConfig("media_pre_cloud_view_black_list", "")
            )
        } else {
            // 白名单模式
            hostMatchesList(
                videoUrl,
                CMSService.getInstance()
                    .getParamConfig("media_pre_cloud_view_white_list", "")
            )
        }
    }

    /**
     * Returns true only when the business type supports the loading util, the player type is not
     * 100013, and media_loading_util_t3 is "1" (its default).
     */
    @JvmStatic
    fun shouldShowLoadingUtil(data: PlayerCallBackData): Boolean {
        return if (data.businessType.supportsLoadingUtil() && data.playerType != 100013) {
            "1" == CMSService.getInstance()
                .getParamConfig("media_loading_util_t3", "1")
        } else {
            false
        }

    }

    /**
     * playIndex caches the style decision on data: -1 means undecided, 1 means show, and any other
     * value means do not show. The decision is stored only when a page URL and a video URL (or
     * their fallbacks) both exist. If either is missing, the method returns false without storing
     * anything, so the check runs again on later calls.
     */
    @JvmStatic
    fun shouldShowPreCloudLoading(data: PlayerCallBackData): Boolean {
        var shouldShowPreCloudViewStyle: Boolean
        if (data.playIndex != -1) {
            shouldShowPreCloudViewStyle = 1 == data.playIndex
        } else {
            if ((StringUtils2.isBlank(data.pageUrl) && StringUtils2.isBlank(data.defaultPlayUrl))
                || (StringUtils2.isBlank(data.videoUrl) && StringUtils2.isBlank(data.cloudPath))
            ) {
                shouldShowPreCloudViewStyle = false
            } else {
                // The config integer is compared with enum ordinals, so "4" selects
                // PLAY_CLOUD_LOADING_VIEW (ordinal 4). A non-numeric value parses to 0, which is
                // ONLY_CLOUD and turns the style off.
                val preCloudUIStyle = NumberParser.parseIntOr(CMSService.getInstance()
                    .getParamConfig("media_pre_cloud_view_style", "0"), 0)
                shouldShowPreCloudViewStyle = PreCloudUIStyle.PLAY_CLOUD_LOADING_VIEW
                    .ordinal == preCloudUIStyle
                        && isPreCloudViewAllowed(data)
                data.setPlayIndex(if (shouldShowPreCloudViewStyle) 1 else 0)
            }
        }
        if (!shouldShowPreCloudViewStyle) {
            return false
        }
        // Once the style applies, the view shows while not yet playing. During playback it shows
        // only when low latency is off and shouldShowLoadingUtil is true.
        var shouldShowLoadingUtil = !data.isLowLatency && shouldShowLoadingUtil(data);
        return (shouldShowLoadingUtil || !data.isPlaying)
    }

    /**
     * A value of 0 (the config default) counts as the default guide type, and any other value does
     * not.
     */
    @JvmStatic
    fun isPausedGuideTypeDefault(): Boolean {
        val isPausedGuideTypeDefault = PelreTo.getInt("video_paused_cloud_guide_type_config", 0)
        return 0 == isPausedGuideTypeDefault
    }

    /**
     * Parses "k=v&k=v" into paramsMap and overwrites existing keys, so in the merged view a later
     * layer's value replaces an earlier one for the same key. Pieces without exactly two parts are
     * dropped: "a=1&b&c=" adds only a=1, while "d=2=" keeps d=2 because trailing empty parts are
     * removed first.
     */
    private fun parseApolloStrIntoMap(paramsMap: HashMap<String, String>?, apolloStr: String?) {
        apolloStr ?: return
        if (StringUtils2.isBlank(apolloStr)) return
        paramsMap ?: return
        val apolloStrList = apolloStr.split("&")
        apolloStrList.forEach { paramStr ->
            val paramList = paramStr.split("=").dropLastWhile { it.isEmpty() }
            if (paramList.size == 2) {
                val paramKey = paramList[0]
                val paramValue = paramList[1]
                paramsMap[paramKey] = paramValue
            }
        }
    }

    /**
     * Joins source tags with "^": "default" followed by "condition" gives "default^condition". A
     * blank new tag leaves the value unchanged, and a blank current value yields the new tag
     * alone.
     */
    private fun appendApolloStrType(apolloStrType: String, newApolloStrType: String): String {
        if (StringUtils2.isBlank(newApolloStrType)) {
            return apolloStrType
        } else {
            return if (!StringUtils2.isBlank(apolloStrType)) {
                "$apolloStrType^$newApolloStrType"
            } else {
                newApolloStrType
            }
        }
    }

    /**
     * Applies Apollo strings to the adapter in this order: default apollo_str, every matching
     * condition model, at most one web layer when data has no video source, and then clouddrive
     * for live sources. Each non-blank layer string is sent separately to trySetOption under
     * "rw.instance.apollo_str", its tag is appended to apolloStrType, and its pairs are merged for
     * the page params. Null data or a null adapter does nothing.
     */
    @JvmStatic
    fun setConditionApolloStr(data: PlayerCallBackData?, adapter: VideoViewAdapter?) {
        if (data == null || adapter == null) {
            return
        }
        val apolloStrParamsMap = HashMap<String, String>()
        var mergedApolloStr = ""
        var apolloStrType = ""
        val defaultApolloStr = PelreTo.getString("apollo_str", "")
        if (StringUtils2.isNotBlank(defaultApolloStr)) {
            parseApolloStrIntoMap(apolloStrParamsMap, defaultApolloStr)
            VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", defaultApolloStr)
            apolloStrType = "default"
        }
        // Uses the same lazy load of condition models as getConditionApolloStr and shares the same
        // cache field.
        if (conditionApolloStrModels == null) {
            val serviceData = CMSService.getInstance().getDataConfig(
                "condition_apollo_str",
                CmsConditionApolloStrModel::class.java
            )
            serviceData?.let {
                val configList: List<CmsConditionApolloStrModel>? = it.bizDataList
                if (configList != null && configList.isNotEmpty()) {
                    conditionApolloStrModels = configList
                }
            }
        }
        // Every matching model with a non-blank string is applied, not only the first. "condition"
        // is appended once per such model, so with a default present two matches give
        // "default^condition^condition".
        conditionApolloStrModels?.let {
            for (model in it) {
                if (matchesCondition(data, model)) {
                    if (StringUtils2.isNotBlank(model.mApolloStr)) {
                        apolloStrType = appendApolloStrType(apolloStrType, "condition")
                        parseApolloStrIntoMap(apolloStrParamsMap, model.mApolloStr)
                        VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", model.mApolloStr)
                    }
                }
            }
        }
        if (!data.hasVideoSource()) {
            val edgeCmsFeatureManager = EdgeCmsFeatureManager
            var contentType = edgeCmsFeatureManager.getContentType(data);
            // first says whether a web fallback reason applies, and second names it. The title,
            // host and H5-control reasons each pass their tag to setFallbackUrl. A matched member
            // config yields true even when disableEdge is false, but calls setFallbackUrl only
            // when disableEdge is true.
            val pair: Pair<Boolean, String> = if (data.isTitleBlocked()) {
                data.setFallbackUrl("title_b")
                Pair.create(true, "title_b")
            } else if (VelteFenChecker.getInstance().isEnabled(data.getPlayUrl())) {
                data.setFallbackUrl("host_b")
                Pair.create(true, "host_b")
            } else if (PelreTo.getBoolean("webvideo_h5ctrl_opt_enable", true)
                && data.isUseH5Controls()
            ) {
                var reason = if (data.isAutoPlayEnabled) "h5_ctrl" else "audio"
                data.setFallbackUrl(reason)
                Pair.create(true, reason)
            } else {
                var memberConfig = MemberConfigMatcher.matchMemberConfig(contentType)
                if (memberConfig == null) {
                    Pair.create(false, "none")
                } else {
                    if (memberConfig.disableEdge) {
                        data.setFallbackUrl("member_type")
                    }
                    Pair.create(true, "member_type")
                }
            }

            // A true pair applies web_hp_apollo_str and records the reason, and a blank string
            // leaves this layer empty. A false pair tries the sc resolver, then the edge CMS
            // feature, then the refine result, and only the first selected branch runs. An enabled
            // edge feature therefore blocks the refine path even when its own string is blank.
            if (pair.first) {
                val hpApolloStr = PelreTo.getString("web_hp_apollo_str", "")
                if (StringUtils2.isNotBlank(hpApolloStr)) {
                    apolloStrType = appendApolloStrType(apolloStrType, "web_hp")
                    parseApolloStrIntoMap(apolloStrParamsMap, hpApolloStr)
                    VideoUtil.trySetOption(
                        adapter,
                        "rw.instance.apollo_str",
                        hpApolloStr
                    )
                    data.putPageParam("web_hp_reason", pair.second)
                    data.putPageParam(
                        "web_video_apollo_str_result",
                        "web_hp_reason_" + pair.second
                    )
                }
            } else {
                val scApolloStr = ScVideoApolloResolver.resolveApolloStr(data)
                if (StringUtils2.isNotBlank(scApolloStr)) {
                    apolloStrType = appendApolloStrType(apolloStrType, "web_sc")
                    parseApolloStrIntoMap(apolloStrParamsMap, scApolloStr)
                    VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", scApolloStr)
                    data.putPageParam("web_video_apollo_str_result", "web_sc")
                } else if (edgeCmsFeatureManager.isEnabledFor(data)) {
                    val gcApolloStr = edgeCmsFeatureManager.getApolloStr(data)
                    if (StringUtils2.isNotBlank(gcApolloStr)) {
                        apolloStrType = appendApolloStrType(apolloStrType, "web_content")
                        parseApolloStrIntoMap(apolloStrParamsMap, gcApolloStr)
                        VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", gcApolloStr)
                    }
                } else {
                    val refineResult = ConditionApolloSmartManager.getInstance().matchRefineResult(data)
                    if (refineResult != null && refineResult.realtimeEnabled
                        && "DATA_GATHER" != refineResult.getExtra("edge_cmp_conf_reason")
                    ) {
                        // As in getConditionApolloStr, writeEdgeParams runs before loadingConfig
                        // is checked.
                        ConditionApolloSmartManager.getInstance().writeEdgeParams(data, refineResult)
                        val edgeApolloConfig = refineResult.loadingConfig
                        if (StringUtils2.isNotBlank(edgeApolloConfig)) {
                            apolloStrType = appendApolloStrType(apolloStrType, "edge")
                            parseApolloStrIntoMap(apolloStrParamsMap, edgeApolloConfig)
                            VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", edgeApolloConfig)
                        }
                    }
                }
            }
        }
        // The live-source string is applied last, after any web layer.
        if (data.isLiveSource) {
            var liveApolloStr = PelreTo.getString("clouddrive_apollo_str", "")
            if (StringUtils2.isNotBlank(liveApolloStr)) {
                apolloStrType = appendApolloStrType(apolloStrType, "clouddrive")
                parseApolloStrIntoMap(apolloStrParamsMap, liveApolloStr)
                VideoUtil.trySetOption(
                    adapter,
                    "rw.instance.apollo_str",
                    liveApolloStr
                )
            }
        }
        if (StringUtils2.isNotBlank(apolloStrType)) {
            data.putPageParam("video_start_apollo_str_type", apolloStrType)
        }
        // Pairs are joined with "^" in HashMap iteration order, which is unspecified, so {a=1,
        // b=2} may come out as "b=2^a=1". This merged string is only stored as a page param and
        // logged; it is never sent to the adapter.
        if (apolloStrParamsMap.isNotEmpty()) {
            val builder = StringBuilder()
            for ((key, value) in apolloStrParamsMap) {
                if (builder.length > 0) {
                    builder.append("^")
                }
                builder.append(key).append("=").append(value)
            }
            mergedApolloStr = builder.toString()
            data.putPageParam("video_start_merged_apollo_str", mergedApolloStr)
        }
        var logContent =
            "setConditionApolloStr videoUrl:${data.videoUrl} pageUrl:${data.pageUrl} apolloStrType: $apolloStrType , mergedApolloStr: $mergedApolloStr"
        // Logging is on by default and is switched off only when cms_video_compass_ulog_enable is
        // false.
        if (PelreTo.getBoolean("cms_video_compass_ulog_enable", true)) {
            ULog.i("TelvoVanLogger", logContent)
        }
    }

    /**
     * shouldShowPreCloudLoading compares the config media_pre_cloud_view_style with these
     * ordinals, so reordering the constants changes which style each config value selects.
     */
    enum class PreCloudUIStyle {
        ONLY_CLOUD,
        PLAY_CLOUD_CENTER_HORIZON,
        PLAY_CLOUD_CENTER_VERTICAL,
        PLAY_CENTER_CLOUD_RIGHT,
        PLAY_CLOUD_LOADING_VIEW;
    }

    enum class PlayCloudLoadingViewSideBarStyle {
        NONE,
        PRE,
        LOADING,
        ALL
    }

    /**
     * fastjson maps each JSONField name onto its field. The initializers are the values kept when
     * a key is absent, and also when getVideoSpeedUpModel falls back to a new instance.
     */
    class CmsVideoSpeedUpModel : BaseCMSBizData() {
        @JvmField
        @JSONField(name = "speed_up_switch")
        var mSpeedUpSwitch = true

        @JvmField
        @JSONField(name = "speed_up_method")
        var mSpeedUpMethod = 0

        @JvmField
        @JSONField(name = "ignore_save_to_remain_condition")
        var mIgnoreSaveToRemainCondition = false

        @JvmField
        @JSONField(name = "task_count")
        var mVideoPlayDlStrategyTaskCount = 5

        @JvmField
        @JSONField(name = "show_pay_panel_threshold")
        var mSpeedUpNeedShowPayPanelThreshold = 3

        @JvmField
        @JSONField(name = "exp_max_count")
        var mExpMaxCount = 5

        @JvmField
        @JSONField(name = "exp_max_time_sec")
        var mExpMaxTimeSec = 30

        @JvmField
        @JSONField(name = "black_list")
        var mBlackList = ""

        @JvmField
        @JSONField(name = "show_bottom_speed")
        var mShowBottomSpeed = true

        @JvmField
        @JSONField(name = "show_pay_panel_when_exp_finish")
        var mShowPayPanelWhenExpFinish = false

        @JvmField
        @JSONField(name = "guide_tip")
        var mGuideTip = "支持海量视频站点，平均加载速度\n提高\u00a020%\u00a0以上"

        @JvmField
        @JSONField(name = "only_show_when_cloud_file_exist")
        var mOnlyShowWhenCloudFileExist = false
    }

    enum class CmsNegativeExperienceCloudGuideMethod {
        GUIDE_METHOD_ONLY_SHOW_NORMAL_GUIDE,
        GUIDE_METHOD_ONLY_SHOW_COUPON_GUIDE,
        GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE;
    }

    enum class CmsNegativeExperienceCloudGuideType {
        GUIDE_TYPE_NONE,
        GUIDE_TYPE_NORMAL,
        GUIDE_TYPE_COUPON,
        GUIDE_TYPE_OPEN_RENEWAL;
    }

    /**
     * Filled by getNegativeExperienceGuideModel. mGuideSwitch starts false, so the default
     * instance used when CMS has no data carries a false switch.
     */
    class CmsNegativeExperienceCloudGuideModel : BaseCMSBizData() {
        @JvmField
        @JSONField(name = "guide_switch")
        var mGuideSwitch: Boolean = false

        /**
         * Holds the ordinal of a CmsNegativeExperienceCloudGuideMethod constant. The default is 2,
         * GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE, and reordering that enum changes what stored
         * CMS values mean.
         */
        @JvmField
        @JSONField(name = "guide_method")
        var mGuideMethod: Int = CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE.ordinal

        @JvmField
        @JSONField(name = "c_t3")
        var mCurrentT3Threshold: Int = 5_000

        @JvmField
        @JSONField(name = "c_buffer_count")
        var mCurrentBufferCount: Int = 1

        @JvmField
        @JSONField(name = "c_buffer_time_t")
        var mCurrentBufferTimeThreshold: Int = 5_000

        @JvmField
        @JSONField(name = "c_max_play_percent")
        var mCurrentPlayPercent: Int = 80

        @JvmField
        @JSONField(name = "h_m")
        var mHistoryMin: Int = 1_440

        @JvmField
        @JSONField(name = "h_bc")
        var mHistoryBufferCount: Int = 5

        @JvmField
        @JSONField(name = "h_bt_threshold ")
        var mHistoryBufferTimeThreshold: Int = 5_000

        @JvmField
        @JSONField(name = "black_hosts")
        var mBlackHost = "";

        @JvmField
        @JSONField(name = "min_show_interval")
        var mMinShowIntervalSec: Int = 600

        @JvmField
        @JSONField(name = "max_show_count")
        var mMaxShowCountInPeriod: Int = 5

        @JvmField
        @JSONField(name = "show_period")
        var mShowPeriodTimeMin: Int = 4320

        @JvmField
        @JSONField(name = "buffer_end_hide")
        var mHideWhenBufferEnd: Boolean = false

        @JvmField
        @JSONField(name = "title")
        var mTitle: String = "看视频告别卡顿"

        @JvmField
        @JSONField(name = "tip")
        var mTip: String = "收藏到网盘立即流畅播放"

        @JvmField
        @JSONField(name = "cancel_text")
        var mCancelText: String = "取消"

        @JvmField
        @JSONField(name = "action_text")
        var mActionText: String = "流畅播"

        @JvmField
        @JSONField(name = "discount_tip")
        var mDiscountGuideTip: String = "领劵开通网盘SVIP  立享视频流畅播"

        @JvmField
        @JSONField(name = "discount_fetch_mode")
        var mDiscountFetchMode: String = "fetch_only_empty"

        @JvmField
        @JSONField(name = "only_full_screen")
        var mOnlyShowWhenFullScreen: Boolean = false
    }

    /**
     * Filled by getVideoPauseDiscountGuideModel. Like the other guide model, mGuideSwitch starts
     * false, and toString prints all six fields.
     */
    class CmsVideoPauseDiscountGuideModel : BaseCMSBizData() {
        @JvmField
        @JSONField(name = "guide_switch")
        var mGuideSwitch: Boolean = false

        @JvmField
        @JSONField(name = "min_show_interval")
        var mMinShowIntervalSec: Int = 600

        @JvmField
        @JSONField(name = "max_show_count")
        var mMaxShowCountInPeriod: Int = 50

        @JvmField
        @JSONField(name = "show_period")
        var mShowPeriodTimeMin: Int = 4320

        @JvmField
        @JSONField(name = "black_hosts")
        var mBlackHost = "";

        @JvmField
        @JSONField(name = "need_no_remain_save_time")
        var mNeedNoRemainSaveTime: Boolean = false

        override fun toString(): String {
            return "CmsVideoPauseDiscountGuideModel{" +
                    "mGuideSwitch=" + mGuideSwitch +
                    ", mMinShowIntervalSec=" + mMinShowIntervalSec +
                    ", mMaxShowCountInPeriod=" + mMaxShowCountInPeriod +
                    ", mShowPeriodTimeMin=" + mShowPeriodTimeMin +
                    ", mBlackHost='" + mBlackHost + '\'' +
                    ", mNeedNoRemainSaveTime=" + mNeedNoRemainSaveTime +
                    '}'
        }
    }

    /**
     * One rule of the condition_apollo_str list, read by matchesCondition. froms is a ";"-list of
     * player types, and the host lists use "^^" separators with label-boundary suffix matching.
     * kuying -1 ignores fullscreen, and apollo_str is a "k=v&k=v" string.
     */
    class CmsConditionApolloStrModel : BaseCMSBizData() {
        @JvmField
        @JSONField(name = "froms")
        var mFroms: String = "";

        @JvmField
        @JSONField(name = "black_hosts")
        var mBlackHost: String = "";

        @JvmField
        @JSONField(name = "white_hosts")
        var mWhiteHost: String = "";

        @JvmField
        @JSONField(name = "kuying")
        var mIsKuYing: Int = -1;

        @JvmField
        @JSONField(name = "apollo_str")
        var mApolloStr: String = "";

    }
}
