/*
 * Builds flat string-to-string parameter maps for video playback statistics and sends each one
 * through a single StatAgent click, exposure or custom-event call. Most reporters start from
 * buildPlayerParams, which lays player fields over the shared fields of buildBaseParams, then add
 * their own keys. A static map keyed by player id holds one PlaybackStatState per player.
 * onPlayStart or onSpeedUpSuccess creates that state; the seek, buffer and play-time callbacks add
 * counters to it; reportPlayFinish and reportPlayEnd read it back into summary events. Reporters
 * that look the state up return without sending while no state exists for the player id, and
 * several of them send at most once per state.
 */
package com.alrivik.feature.video.stat;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.subtitle.SubtitleStats;
import app.subtitle.SubtitleUtils;

import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveReporter;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.ImageLoadTask;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.subtitle.VideoSubtitleAISubmitData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.main.ActivityStateHelper;
import com.ucweb.common.util.network.URLUtil;

import app.search3.SearchParamHelper;
import app.projection.ProjUtil;
import app.video.NetworkStateMonitor;
import app.video.VideoUtil;
import ai.resolution.tip.ResolutionStatsUtils;
import app.util5.StringUtils2;
import app.stat4.StatEvent;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import video.effect.AiEnhanceManager;
import video.effect.VideoEffectManager;
import app.video2.PlayerParamMapper;
import audio.AudioTrackStats;
import btype.BType2;
import preview.PreviewCallback;
import preview.PreviewSupport;
import app.sysinfo.ScreenUtil;
import settings.SettingsManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share the one playbackStates map and the singletons it
 * reads; the class holds no per-instance state.
 */
public class VideoStatReporter {
    public static final int DEFAULT_VALUE = 0;
    public static final int ZERO_CODE = 0;
    /**
     * Holds one stats state per player id. Entries are created only by onPlayStart and
     * onSpeedUpSuccess, and removed only by onSpeedUpSuccess when the page URL changes. An entry
     * therefore outlives its playback until that player id starts a different page.
     */
    private static ConcurrentHashMap<Integer, PlaybackStatState> playbackStates= new ConcurrentHashMap<>();

    /**
     * Produces a map with one "tips" entry. SVIP or ZVIP members get "svip". Other users get
     * "free" when the settings counter under "ai_resolution_remain_times" plus the account uid
     * from AiEnhanceManager is above zero, and "high" otherwise. The counter defaults to 0 when no
     * value is stored, so a new account reports "high". reportSpeedSwitch merges this map into its
     * parameters.
     */
    public static HashMap<String, String> buildMemberTips() {
        HashMap<String, String> params = new HashMap<>();
        if (MemberModel.getInstance().isSvipOrZVip()) {
            params.put("tips", "svip");
        }
        else {
            AiEnhanceManager aiEnhanceManager = AiEnhanceManager.getInstance();
            if (MemberModel.getInstance().isSvipOrZVip()
                    || SettingsManager.getInstance().getInt("ai_resolution_remain_times" + aiEnhanceManager.syncAccountUid(), 0) > 0) {
                params.put("tips", "free");
            }
            else {
                params.put("tips", "high");
            }
        }
        return params;
    }

    /**
     * Unlike most reporters here, a null data still sends the click, carrying only the base
     * parameters plus btn_name. The fid argument goes in as the button name.
     */
    public static void reportButtonClick(PlayerCallBackData data, String fid) {
        HashMap<String, String> params;
        if (data != null) {
            params = buildPlayerParams(data);
        } else {
            params = buildBaseParams();
        }
        params.put("btn_name", fid);
        StatAgent.onClick(VideoStatKeys.SystemButton, params);
    }

    /**
     * Scans every live state for one whose stored videoUrl matches resUrl and returns that state's
     * weakly held data. The result can be null even when a state matched, because the reference
     * may already be cleared. ConcurrentHashMap iteration order is unspecified, so if two players
     * hold the same URL, either one may be picked.
     */
    private static PlayerCallBackData findDataByUrl(String resUrl) {
        for (PlaybackStatState state : playbackStates.values()) {
            if (StringUtils2.equalsNullSafe(resUrl, state.videoUrl)) {
                return state.getData();
            }
        }
        return null;
    }

    /**
     * Returns null both when no state exists for the id and when the bound data has been
     * garbage-collected.
     */
    public static PlayerCallBackData getDataById(int playerId) {
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return null;
        }
        return state.getData();
    }


    /**
     * Builds a fresh map of fields shared by every video event, read from global singletons at
     * call time, so two calls a moment apart can differ. Callers own the returned map and add to
     * it freely.
     */
    public static HashMap<String, String> buildBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "video");
        params.put("proj_style", ProjUtil.isNewCastPageEnabled()?"1":"0");
        params.put("pl_ver", ApolloInitializer.playerVersion);
        if (!TextUtils.isEmpty(ApolloInitializer.playerVersion) && !"0.0.0.0".equals(ApolloInitializer.playerVersion)) {
            params.put("pl_type", "1");
        }
        else {
            params.put("pl_type", "0");
        }
        PageIdentity pageIdentity = StatAgent2.getCurrentPage();
        // With no current page known, play_page is an empty string rather than missing.
        params.put("play_page", pageIdentity != null ? pageIdentity.getPageName(): "");
        params.put("net_type", String.valueOf(NetworkStateMonitor.getInstance().getNetworkType()));
        params.put("foreground", ScreenMetrics.INSTANCE.isForeground() ? "1" : "0");
        params.put("colortype", VideoEffectManager.getInstance().getCurrentStat());
        params.put("login_type", AccountManager.getInstance().isLogin() ? "1" : "0");
        params.put("user_type", String.valueOf(MemberModel.getInstance().getMemberType()));
        params.put("user_identity", MemberModel.getInstance().getIdentity());
        params.put("cpu_alias_name", ScreenUtil.getCpuAliasName());
        params.put("cpu_full_name", ScreenUtil.getCpuFullName());
        return params;
    }

    /**
     * 公共参数加上播放器相关参数
     * @param data 播放器数据
     * @return 统计参数
     */
    public static HashMap<String, String> buildPlayerParams(PlayerCallBackData data) {
        // Starts from a new base map, so each call returns an independent map. With null data the
        // result equals buildBaseParams.
        HashMap<String, String> params = buildBaseParams();

        // 有数据时添加播放器相关参数
        if (data == null) return params;

        int playerId = data.getPlayerId();
        String id = ImageLoadTask.getVideoId(playerId);
        // A null display status is mapped to "normal" before the switch, because switching on a
        // null enum throws. FullScreen, FloatingLittle and FloatingAudio get their own labels.
        // Every other status, MiniScreen and FloatingMini included, falls into default.
        String modeType = data.getDisplayStatus() != null ? switch (data.getDisplayStatus()) {
            case FullScreen -> "fullscreen";
            case FloatingLittle -> "littlewindow";
            case FloatingAudio -> "audio";
            default -> "normal";
        } : "normal";
        params.put("mode", modeType);
        // Both speed and the later play_speed read getResolutionListener().getSpeed(), so the
        // resolution listener must be non-null whenever data is.
        params.put("speed", String.valueOf(data.getResolutionListener().getSpeed()));
        // The reported video URL falls back to the cloud path when the direct URL is blank. The
        // page URL likewise falls back to the default play URL. pre_show marks the first fallback:
        // it is "1" exactly when the direct URL was blank.
        String videoUrl;
        if (StringUtils2.isNotBlank(data.getVideoUrl())) {
            videoUrl = data.getVideoUrl();
        }
        else {
            videoUrl = data.getCloudPath();
        }
        String webUrl;
        if (StringUtils2.isNotBlank(data.getPageUrl())) {
            webUrl = data.getPageUrl();
        }
        else {
            webUrl = data.getDefaultPlayUrl();
        }
        params.put("pre_show", StringUtils2.isBlank(data.getVideoUrl()) ? "1" : "0");
        params.put("videourl", videoUrl);
        params.put("pageurl", webUrl);
        // Several player-type codes share the "cache" label, and any code not listed reports
        // "web".
        params.put("video_page", switch (data.getPlayerType()) {
            case 100002, 100012, 100011 -> "cache";
            case 100001 -> "clouddrive";
            case 100003 -> "jingxuan";
            case 100005 -> "search";
            case 100006 -> "quality";
            case 100007 -> "flutter";
            case 100008 -> "p2pdling";
            default -> "web";
        });
        params.put("custom_id", data.getSessionId());
        // mse is decided on the raw video URL, not on the cloud-path fallback chosen above.
        params.put("mse", VideoUtil.isBlobUrl(data.getVideoUrl()) ? "1" : "0");
        params.put("web_audio", data.isAiEffectAvailable() && !data.isAutoPlayEnabled() ? "1" : "0");
        params.put("fid", TextUtils.isEmpty(data.getSourceTitle()) ? "" : data.getSourceTitle());
        params.put("width", String.valueOf(data.getVideoType()));
        params.put("height", String.valueOf(data.getVideoIndex()));
        params.put("video_rotate", String.valueOf(data.getSpeedUpLevel()));
        params.put("core_float", data.isSdkMediaSession() ? "1" : "0");
        params.put("extend_float", data.isMute() ? "1" : "0");
        // The two entry fields, and the search parameters merged near the end, are only present
        // when the AI effect is available, so consumers must treat them as optional.
        if (data.isAiEffectAvailable()) {
            params.put("b_web_entry", data.getPlayFromSource());
            params.put("b_web_sentry", data.getPlaySource());
        }
        params.put("reuse_count", String.valueOf(data.getSeekCount()));

        // When the object is null, the literal "-1" is used. String.valueOf then turns each value
        // into text, so every key ends up as the code or type as a string, or "-1".
        params.put("b_from", String.valueOf(data.getDecodeType() != null ? data.getDecodeType().getCode() : "-1"));
        params.put("b_type", String.valueOf(data.getBusinessType() != null ? data.getBusinessType().getType() : "-1"));
        params.put("b_stype", String.valueOf(data.getBusinessType() != null ? data.getBusinessType().getSubType() : "-1"));
        params.put("b_module", String.valueOf(data.getPlayerModule() != null ? data.getPlayerModule().getValue() : "-1"));

        params.put("video_id", id);
        String pageHost = URLUtil.getHost(webUrl);
        String videoHost;
        // For a blob URL, the host comes from whatever follows the first "blob:" prefix. The
        // offset 5 is that prefix's length, so "blob:" followed by an http URL yields that inner
        // URL's host. If the prefix is missing or is the last text, v_host stays empty.
        if (VideoUtil.isBlobUrl(videoUrl)) {
            // blob: 地址取其后的真实地址的 host
            videoHost = "";
            if (!TextUtils.isEmpty(videoUrl)) {
                int i = videoUrl.indexOf("blob:");
                if (i >= 0) {
                    int j = i + 5;
                    if (j < videoUrl.length()) {
                        videoHost = URLUtil.getHost(videoUrl.substring(j));
                    }
                }
            }
        }
        else {
            videoHost = URLUtil.getHost(videoUrl);
        }

        params.put("v_title", data.getTitle());
        params.put("v_host", videoHost);
        params.put("v_de_type", "0");
        params.put("v_dr", String.valueOf(data.getDurationSec()));
        params.put("v_cloud_sr", data.getEpisodeTitle());
        params.put("pg_host", pageHost);
        params.put("h5_ctrl", data.isUseH5Controls() ? "1" : "0");
        params.put("play_mode", displayModeCode(data.getDisplayStatus()));
        params.put("play_speed", String.valueOf(data.getResolutionListener().getSpeed()));
        // play_percent is written only for a positive duration, which avoids dividing by zero.
        // Float division gives a fraction; for example, a position of 30 against a duration of 120
        // gives "0.25".
        if (data.getDurationSec() > 0) {
            params.put("play_percent", String.valueOf(((float) data.getPlayPosition()/ data.getDurationSec())));
        }
        params.put("audio_effect", data.getAudioEffect().getDesc());
        params.put("prepared", data.isPlaying() ? "1" : "0");
        params.put("t3_happened", data.isLowLatency() ? "1" : "0");

        params.put("kuying", data.isNativeFullscreen() ? "1" : "0");
        // Reports "1" whenever the player is in native fullscreen, even if an AI effect entry is
        // also present. It reports "2" when only the AI entry exists, and "0" when neither is
        // true.
        params.put("uc_custom_page", (data.isNativeFullscreen() || data.hasAiEffectEntry()) ?
            (data.isNativeFullscreen() ? "1" : "2") : "0");
        String transType = data.getSceneLabel();
        params.put("uc_trans_type", transType == null ? "" : transType);

        // Page parameters are merged after every key computed above, so a page parameter with the
        // same name replaces it. The keys written after this line override page parameters in
        // turn.
        params.putAll(data.getPageParams());

        params.put("is_block", data.isTitleBlocked() ? "1" : "0");
        // Null tag, title and keyword strings from the save callback are written as empty strings,
        // so these keys always carry a value while a callback exists.
        if (data.getSaveCallback() != null) {
            String s;
            s = data.getSaveCallback().tag == null ? "" : data.getSaveCallback().tag;
            params.put("block_tag", s);
            s = data.getSaveCallback().title == null ? "" : data.getSaveCallback().title;
            params.put("block_title", s);
            s = data.getSaveCallback().keyword == null ? "" : data.getSaveCallback().keyword;
            params.put("block_query", s);
            params.put("block_time", String.valueOf(data.getSaveCallback().useTime));
            params.put("block_ret", String.valueOf(data.getSaveCallback().retStatus));
        }
        params.put("is_multi_thread_play_on", data.isSpeedUpFallback() ? "1" : "0");

        // The same AI-effect condition as the entry fields above gates the search parameters,
        // which are built from the source type.
        if (data.isAiEffectAvailable()) {
            params.putAll(SearchParamHelper.buildStatParams(data.getSourceType()));
        }

        return params;
    }

    /**
     * Maps a display status to a numeric mode code. MiniScreen, any unlisted status, and null all
     * give "0". FullScreen is split by orientation: "3" in landscape, "4" otherwise.
     * reportDisplayModeChange uses this for both the old and the new mode.
     */
    private static String displayModeCode(MediaPlayerStateData.DisplayStatus status) {
        String code = "0";
        if (status != MediaPlayerStateData.DisplayStatus.MiniScreen) {
            if (status == MediaPlayerStateData.DisplayStatus.FloatingMini) {
                code = "1";
            }
            else if (status == MediaPlayerStateData.DisplayStatus.FloatingLittle) {
                code = "2";
            }
            else if (status == MediaPlayerStateData.DisplayStatus.FullScreen) {
                code = ActivityStateHelper.isLandscape() ? "3" : "4";
            }
            else if (status == MediaPlayerStateData.DisplayStatus.FloatingAudio) {
                code = "5";
            }
        }
        return code;
    }

    // 清晰度档位code，未知档位按 normal 处理
    private static String resolutionCode(String name) {
        // The comparison is case-sensitive, and name must be non-null because equals is called on
        // it. For example, "super" gives "4", "ai" gives "6" and "HIGH" gives "2".
        String ret = "2";
        if (name.equals("ai")) {
            ret = "6";
        }
        else if (name.equals("ultra_low")) {
            ret = "7";
        }
        else if (name.equals("low")) {
            ret = "1";
        }
        else if (name.equals("normal")) {
            ret = "2";
        }
        else if (name.equals("high")) {
            ret = "3";
        }
        else if (name.equals("super")) {
            ret = "4";
        }
        else if (name.equals("raw")) {
            ret = "5";
        }
        return ret;
    }

    /**
     * 智能音效对应的统计名称
     */
    private static String soundCode(String name) {
        // The constant's effect string is on the left of each equals, so a null name is allowed
        // and falls through to the fallback label.
        if (AudioEffect.INTELLIGENT_VOICE.getEffect().equals(name)) {
            return "clear";
        }
        if (AudioEffect.INTELLIGENT_BASS.getEffect().equals(name)) {
            return "bass";
        }
        if (AudioEffect.INTELLIGENT_BINGO.getEffect().equals(name)) {
            return "3D";
        }
        if (AudioEffect.INTELLIGENT_DOLBY.getEffect().equals(name)) {
            return "dolby";
        }
        return "nomal";
    }

    //播放 过程中 app进到 前台/后台
    public static void reportPlayState(boolean inOrOut, PlayerCallBackData data) {
        // Loading takes priority over play state. With the loading view shown, status is "loading"
        // even while playing; otherwise it is "playing" or "pause". The app key is "out" when
        // inOrOut is true.
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        int status = (data.isLoadingShown()) ? 0 : (data.isPlayStatusPlaying() ? 1 : 2);
        String state = (status == 0) ? "loading" : ((status == 1) ? "playing" : "pause");
        params.put("status", state);
        params.put("app", inOrOut ? "out" : "in");
        StatAgent.onClick(VideoStatKeys.FloatingInOut, params);
    }

    /**
     * before_mode is read from data's current display status. Call this before data is switched to
     * newStatus; otherwise before and after report the same code. The inherited mode key also
     * reflects the old status.
     */
    public static void reportDisplayModeChange(MediaPlayerStateData.DisplayStatus newStatus, String type, PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("before_mode", displayModeCode(data.getDisplayStatus()));
        params.put("after_mode", displayModeCode(newStatus));
        params.put("type", type);
        params.put("app", ScreenMetrics.INSTANCE.isForeground() ? "in" : "out");
        StatAgent.onClick(VideoStatKeys.DisplayModeChange, params);
    }

    /**
     * Resolves player data by URL. When no state matches, buildPlayerParams falls back to base
     * parameters, so the exposure is still sent. vip_type is "SVIP_PLUS" only when SVIP-plus is
     * enabled and the user is SVIP or ZVIP. Caller entries are merged last and can override any
     * key.
     */
    public static void reportVipResourceAsync(String resurl, Map<String, String> para) {
        PlayerCallBackData data = findDataByUrl(resurl);
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("vip_type", MemberModel.getInstance().isSvipPlusEnabled() &&
                               MemberModel.getInstance().isSvipOrZVip() ? "SVIP_PLUS" : "SVIP");
        params.put("resurl", resurl);
        if (para != null) {
            params.putAll(para);
        }
        StatAgent.onExposure(VideoStatKeys.VideoShow, params);
    }

    /**
     * Same parameters as reportVipResourceAsync, sent on the same key as a click instead of an
     * exposure.
     */
    public static void reportVipResource(String resurl, Map<String, String> para) {
        PlayerCallBackData data = findDataByUrl(resurl);
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("vip_type", MemberModel.getInstance().isSvipPlusEnabled() &&
                               MemberModel.getInstance().isSvipOrZVip() ? "SVIP_PLUS" : "SVIP");
        params.put("resurl", resurl);
        if (para != null) {
            params.putAll(para);
        }
        StatAgent.onClick(VideoStatKeys.VideoShow, params);
    }

    /**
     * The event is created on every call, and its spm embeds videoSrc. data may be null, in which
     * case only base parameters come along. extra is merged after scene and can override it.
     */
    public static void reportCloudDriveSave(PlayerCallBackData data, String videoSrc, Map<String, String> extra) {
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("video_src", videoSrc);
        params.put("scene", "video");
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.onClick(StatEvent.create("Page_quark_video", "clouddrive_savefile",
            SpmUtils.withPrefixAndTwoParts("12674040", "video_play", videoSrc), "video"), params);
    }

    /**
     * Same parameters and event as reportCloudDriveSave, sent as an exposure instead of a click.
     */
    public static void reportCloudDriveSaveAsync(PlayerCallBackData data, String videoSrc, Map<String, String> extra) {
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("video_src", videoSrc);
        params.put("scene", "video");
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.onExposure(StatEvent.create("Page_quark_video", "clouddrive_savefile",
            SpmUtils.withPrefixAndTwoParts("12674040", "video_play", videoSrc), "video"), params);
    }

    /**
     * Uses the same SVIP_PLUS rule as the VIP resource reporters: both the plus switch and the
     * SVIP or ZVIP check must hold.
     */
    public static void reportVipItemClick(PlayerCallBackData data, String item) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        boolean isPlusMemberPri = MemberModel.getInstance().isSvipPlusEnabled() &&
                                MemberModel.getInstance().isSvipOrZVip();
        params.put("item", item);
        params.put("vip_type", isPlusMemberPri ? "SVIP_PLUS" : "SVIP");
        params.put("scene", "video");
        StatAgent.onClick(VideoStatKeys.VideoToolSvipPanel, params);
    }

    public static void reportPageStay(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> param = buildPlayerParams(data);
        StatAgent.onClick(VideoStatKeys.ScreenPlay, param);
    }

    /**
     * Each call sends a click. By contrast, reportPlayStartAsync sends an exposure on the same key
     * at most once per state.
     */
    public static void reportPlayShow(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> param = buildPlayerParams(data);
        StatAgent.onClick(VideoStatKeys.VideoToolRefresh, param);
    }

    public static void reportRotate(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("change", String.valueOf(data.getPlaybackRate()));
        params.put("rotate", data.isSdkRetry() ? "yes" : "no");
        StatAgent.onClick(VideoStatKeys.AiFullscreenCancel, params);
    }

    /**
     * Only downloadInfo is null-checked. data is dereferenced for its flags, and paras is passed
     * to putAll, so both must be non-null. Hash and type fields are added only when non-blank, and
     * sizes only when positive, so a missing key means unknown rather than zero.
     */
    public static void reportDownloadInfo(PlayerCallBackData data, ZenleViaDefines.ResourceInfo downloadInfo, Map<String, String> paras) {
        if (downloadInfo == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.putAll(paras);
        map.put("type", MemberModel.getInstance().getMemberType());
        map.put("playable", data.getFlags().playable ? "1" : "0");// 视频是否可播 1表示可播 0表示不可播
        if (StringUtils2.isNotBlank(downloadInfo.getDownloadHash())) {
            map.put("download_hash", downloadInfo.getDownloadHash());
        }
        if (StringUtils2.isNotBlank(downloadInfo.getHashConditions())) {
            map.put("download_hash_conditions", downloadInfo.getHashConditions());
        }
        if (StringUtils2.isNotBlank(downloadInfo.getDownloadHashV2())) {
            map.put("download_hash_v2", downloadInfo.getDownloadHashV2());
        }
        if (StringUtils2.isNotBlank(downloadInfo.getContentType())) {
            map.put("download_type", downloadInfo.getContentType());
        }
        if (downloadInfo.getTotalBytes() > 0) {
            map.put("file_size", String.valueOf(downloadInfo.getTotalBytes()));
        }
        if (downloadInfo.getFileSize() > 0) {
            map.put("ts_size", String.valueOf(downloadInfo.getFileSize()));
        }
        StatAgent.onCustomEvent(19999, VideoStatKeys.HashInfo, map);
    }

    /**
     * Shares the SaveFileEntryIcon key with reportSaveTo and reportPlayRequest; pre_loading is
     * always "1" here, which tells the preload path apart.
     */
    public static void reportPreLoad(PlayerCallBackData data, boolean isPreload) {
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.put("url", data.getPageUrl());
        map.put("local", data.isSdcardUrl() ? "1" : "0");
        map.put("kuying", data.isNativeFullscreen() ? "1" : "0");
        map.put("call_type", data.getPlayCallType());
        map.put("mem_type", MemberModel.getInstance().getMemberType());
        map.put("pre_loading", "1");
        map.put("pre_view", isPreload ? "1" : "0");
        StatAgent.onClick(VideoStatKeys.SaveFileEntryIcon, map);
    }

    /**
     * Sent at most once per playback state. The event key's hashCode is the dedupe id, and it is
     * marked only after the click is sent. With no state for the player, nothing is sent.
     */
    public static void reportPermissionStatus(boolean isPermissionOpen, PlayerCallBackData data) {
        if (data == null) {
            return;
        }

        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }

        // 检查是否已上报，如果已上报则直接返回
        if (state.isEventReported(VideoStatKeys.PermissionStatus.hashCode())) {
            return;
        }

        HashMap<String, String> params = buildPlayerParams(data);
        params.put("permission_status", isPermissionOpen ? "open" : "close");
        StatAgent.onClick(VideoStatKeys.PermissionStatus, params);

        // 标记为已上报
        state.markEventReported(VideoStatKeys.PermissionStatus.hashCode());
    }

    /**
     * 保存
     * @param data
     * @param src
     * @param scetype
     */
    public static void reportSaveTo(PlayerCallBackData data, String src, String scetype, boolean isPreload, PlayerCallBackData.SaveToStatus status) {
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.put("url", data.getPageUrl());
        map.put("src", src);
        map.put("local", data.isSdcardUrl() ? "1" : "0");
        map.put("scenetype", scetype);
        map.put("kuying", data.isNativeFullscreen() ? "1" : "0");
        map.put("call_type", data.getPlayCallType());
        map.put("mem_type", MemberModel.getInstance().getMemberType());
        map.put("pre_view", isPreload ? "1" : "0");
        map.put("save_status", String.valueOf(status.ordinal()));
        StatAgent.onClick(VideoStatKeys.SaveFileEntryIcon, map);
    }

    public static void reportClickEvent(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        StatAgent.onClick(VideoStatKeys.VideoToolRotate, map);
    }

    /**
     * Exposure of a second-level interface (panel, intro) opened from the player; name tells which.
     */
    public static void interfaceSecondReport(PlayerCallBackData data, String name, Map<String, String> extra) {
        // extra is merged after the interface name and can replace it. A null extra is allowed.
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.put("interface", name);
        if (extra != null) {
            map.putAll(extra);
        }
        StatAgent.onEvent(19999, VideoStatKeys.InterfaceSecond, map);
    }

    public static void reportToolPanelClick(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        StatAgent.onClick(VideoStatKeys.VideoToolPanelClick, map);
    }

    /**
     * 倍速切换明细
     * @param data
     * @param speedData
     */
    public static void reportSpeedChange(PlayerCallBackData data, PlaySpeedHelper.PlaySpeedStatData speedData) {
        // A null source suppresses the report. initialSpeed and selectedSpeed are used without
        // checks and must be non-null. The speed key inherited from buildPlayerParams is
        // overwritten with the initial speed.
        if (data == null || speedData == null || speedData.source == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.put("speed", String.valueOf(speedData.initialSpeed.getSpeed()));
        map.put("speed_new", String.valueOf(speedData.selectedSpeed.getSpeed()));
        map.put("type", speedData.source);
        map.put("need_to_pay", PlaySpeedHelper.isPaymentEnabled() ? "1" : "0");
        StatAgent.onClick(VideoStatKeys.VideoToolSpeed, map);
    }

    /**
     * Starts from an empty map, so a null data still sends free and speed_scene, but then without
     * base parameters. reportButtonClick differs here: it falls back to base parameters.
     */
    public static void reportSpeedLayout(PlayerCallBackData data, boolean free_svip, String speed_scene) {
        HashMap<String, String> params = new HashMap<>();
        if (data != null) {
            params.putAll(buildPlayerParams(data));
            params.put("layout", data.isSpeedUpFallback() ? "speeding" : "normal");
        }
        params.put("free", free_svip ? "1" : "0");
        params.put("speed_scene", speed_scene);
        StatAgent.onClick(VideoStatKeys.OnlineSpeedClick, params);
    }

    /**
     * Same parameters as reportSpeedLayout, sent as an exposure on a different key.
     */
    public static void reportSpeedLayoutAsync(PlayerCallBackData data, boolean free_svip, String speed_scene) {
        HashMap<String, String> params = new HashMap<>();
        if (data != null) {
            params.putAll(buildPlayerParams(data));
            params.put("layout", data.isSpeedUpFallback() ? "speeding" : "normal");
        }
        params.put("free", free_svip ? "1" : "0");
        params.put("speed_scene", speed_scene);
        StatAgent.onExposure(VideoStatKeys.VideoOnlineSpeed, params);
    }

    /**
     * The error code is sent even on success, and a null data leaves out all player and base
     * fields.
     */
    public static void reportSvipSpeedResult(PlayerCallBackData data, boolean free_svip, String svipEntry, boolean success, int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        if (data != null) {
            params.putAll(buildPlayerParams(data));
        }
        params.put("free", free_svip ? "1" : "0");
        params.put("svip_entry", svipEntry);
        params.put("suc", success ? "1" : "0");
        params.put("error_code", String.valueOf(errorCode));
        StatAgent.onCustomEvent(19999, VideoStatKeys.OnlineSpeedSvipResult, params);
    }

    public static void reportSpeedPayNotice(PlayerCallBackData data, boolean isSvipNotice) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("need_to_pay", PlaySpeedHelper.isPaymentEnabled() ? "1" : "0");
        params.put("svip_notice", isSvipNotice ? "1" : "0");
        StatAgent.onExposure(VideoStatKeys.VideoToolSpeedShow, params);
    }

    /**
     * The current resolution must be non-null. For example, switching from "high" to "super"
     * reports old "3" and new "4". The membership tips from buildMemberTips are merged in as well.
     */
    public static void reportSpeedSwitch(PlayerCallBackData data, String newResolution) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.putAll(buildMemberTips());
        params.put("old", resolutionCode(data.getCurrentResolution().getName()));
        params.put("new", resolutionCode(newResolution));
        StatAgent.onClick(VideoStatKeys.VideoToolHDChange, params);
    }

    /**
     * Sent at most once per playback state and only once a state exists. subtitle_tips follows the
     * bubble setting, which defaults to enabled.
     */
    public static void reportSubtitleBubble(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        if (state != null) {
            if (state.isEventReported(VideoStatKeys.VideoToolSubtitle.hashCode())) {
                return;// 避免重复上报
            }
        } else {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        Map<String, String> params = SubtitleStats.buildBaseStats(data);
        params.put("subtitle_tips",SettingsManager.getInstance().getBoolean("VIDEO_SUBTITLE_BUBBLE_SHOW_ENABLE",true)?"1":"0");
        map.putAll(params);
        StatAgent.onExposure(VideoStatKeys.VideoToolSubtitle, map);
        state.markEventReported(VideoStatKeys.VideoToolSubtitle.hashCode());
    }

    public static void reportSubtitleLoad(PlayerCallBackData data, VideoSubtitleInfo subtitle) {
        if (data == null || subtitle == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.putAll(SubtitleStats.buildBaseStats(data));
        map.put("subtitle_name", subtitle.fileName);
        map.put("subtitle_format", SubtitleUtils.getSubtitleFormat(subtitle));
        StatAgent.onClick(VideoStatKeys.VideoToolSubtitleAddManullySelect, map);
    }

    public static void reportSubtitleDisplay(PlayerCallBackData data, boolean isLocal) {
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.putAll(SubtitleStats.buildLoadStats(data, isLocal));
        StatAgent.onClick(VideoStatKeys.VideoToolPanelSubtitleChange, map);
    }

    /**
     * 质量切换明细
     * @param data
     */
    public static void reportResolutionDetail(PlayerCallBackData data, int resVersion) {
        // A blank display title also suppresses the report. resVersion is passed straight through
        // as the custom event id.
        if (data == null || data.getCurrentResolution() == null ||
            data.getAudioEffect() == null ||
            TextUtils.isEmpty(data.getCurrentResolution().getDisplayTitle())) {
            return;
        }
        Resolution resolution = data.getCurrentResolution();
        AudioEffect audioEffect = data.getAudioEffect();
        if (resolution == null || audioEffect == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("user_type", String.valueOf(MemberModel.getInstance().getMemberType()));
        String title = data.getEpisodeTitle();
        String url = data.getVideoUrl();
        params.put("v_cloud_sr", title);
        params.put("video_source_page", url);
        // 切换档位
        params.put("quality", resolution.getName());
        // 档位 + 音效描述拼接
        params.put("resolution_name", resolution.getDisplayTitle() + audioEffect.getDesc());
        StatAgent.onCustomEvent(resVersion, VideoStatKeys.VideoToolResolution, params);
    }

    public static void reportAudioEffectTime(PlayerCallBackData data, long time) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        // A zero or negative duration is reported as -1. reportPlayFinish also calls this at stop
        // for any effect time still open.
        params.put("audio_effect_t", String.valueOf(time <= 0 ? -1 : time));
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolAudioEffectTime, params);
    }

    /**
     * Sent at most once per state. It is keyed on the VideoToolResolution hash, the same key
     * reportResolutionDetail sends under without any dedupe.
     */
    public static void reportAudioEffectAsync(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }
        int eventCode = VideoStatKeys.VideoToolResolution.hashCode();
        if (state.isEventReported(eventCode)) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        Map<String, String> audioEt = ResolutionStatsUtils.getResolutionStatsWithList(data);
        params.putAll(audioEt);
        StatAgent.onExposure(VideoStatKeys.VideoToolResolution, params);
        state.markEventReported(eventCode);
    }

    /**
     * old and newAf are used without checks and must be non-null. If the resolution list or the
     * current resolution is null, nothing is sent, though player parameters have already been
     * built.
     */
    public static void reportSoundChange(PlayerCallBackData data, AudioEffect old, AudioEffect newAf, String buquan, String soundEffectSource) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);

        List<Resolution> list = data.getResolutionList();
        Resolution cur = data.getCurrentResolution();
        if (list == null || cur == null) {
            return;
        }

        StringBuilder resolutionList = new StringBuilder();
        // Joins resolution names with "|" and no trailing separator. For example, low, high and
        // super give "low|high|super" with resolution_num "3"; an empty list gives "" and "0".
        for (int i = 0, size = list.size(); i < size; ++i) {
            resolutionList.append(list.get(i).getName());
            if (i < size - 1) {
                resolutionList.append("|");
            }
        }
        params.put("resolution_list", resolutionList.toString());
        params.put("resolution_num", String.valueOf(list.size()));
        params.put("resolution_name", cur.getDisplayTitle());
        params.put("right", buquan);
        params.put("change_result", soundEffectSource);
        String top = soundCode(old.getEffect());
        String topNew = soundCode(newAf.getEffect());
        params.put("sound", top);
        params.put("sound_change_name", topNew);
        StatAgent.onClick(VideoStatKeys.VideoToolResolutionPanelChange, params);

    }


    public static void reportSubtitleSource(PlayerCallBackData data, boolean fromIndependent, String language) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("source_entry", fromIndependent?"reselect":"first");
        params.put("source_language", language);
        StatAgent.onClick(VideoStatKeys.VideoToolIxvaTecSourceLanguage, params);
    }
    /**
     * How long an episode of the core player ran (ms) before the next one took over: sent as a
     * video event with the episode name, source and video id (GUESS: same page/spm as the
     * other episode stats of this class).
     */
    public static void statEpisodePlayDuration(PlayerCallBackData data, boolean isCore, String name, String source, String videoId, long duration) {
        // A null data falls back to base parameters, so the duration is always sent.
        HashMap<String, String> params = data != null ? buildPlayerParams(data) : buildBaseParams();
        params.put("is_core", isCore ? "1" : "0");
        params.put("episode_name", name);
        params.put("episode_source", source);
        params.put("episode_video_id", videoId);
        params.put("play_duration", String.valueOf(duration));
        // Only the page name is taken from SystemButton; the event name and spm are built right
        // here.
        StatEvent base = VideoStatKeys.SystemButton;
        StatAgent.onEvent(StatEvent.create(base.getPageName(), "episode_play_duration",
                SpmUtils.withPrefixAndTwoParts("12674040", "episode", "play_duration")), params);
    }

    /**
     * Sent as an exposure at most once per state, and only once a state exists for the player.
     */
    public static void reportPlayTimeEvent(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        int eventCode = VideoStatKeys.VideoToolIxvaTec.hashCode();
        if (state != null) {
            if (state.isEventReported(eventCode)) {
                return;
            }
        } else {
            return;
        }

        HashMap<String, String> params = buildPlayerParams(data);
        StatAgent.onExposure(VideoStatKeys.VideoToolIxvaTec, params);

        state.markEventReported(eventCode);
    }

    public static void reportIxvaTecResult(PlayerCallBackData data, VideoSubtitleInfo info, boolean isSuccess) {
        if (data == null || info == null ||info.aiInfo == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        // A screen type of 1 means "bilingual"; any other value reports "monolingual".
        final String display = info.aiInfo.getScreenType() == 1 ? "bilingual":"monolingual";
        params.put("source_language", info.aiInfo.getSourceLanguage());
        params.put("translate_language", info.aiInfo.getTranslateLanguage());
        params.put("subtitles_status", display);
        // Both times are whole seconds by integer division. For example, 2500 ms gives 2, and
        // anything under 1000 ms gives 0.
        params.put("user_wait_time", String.valueOf((System.currentTimeMillis()-info.loadStartTime)/1000));// 用户等待时长
        params.put("predict_wait_time", String.valueOf(info.aiInfo.getPredictTime()/1000));// 预测耗时
        params.put("show_type", info.aiInfo.getShowType());
        params.put("task_id", info.aiInfo.getTaskId());
        params.put("task_success", isSuccess?"1":"0");
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolIxvaTecAutochange, params);
    }

    /**
     * Wraps the failure fields and delegates; the null check on data happens inside
     * reportSubtitleSubmit.
     */
    public static void reportSubtitleSubmitFailed(PlayerCallBackData data, int errCode, String sourceLanguage, String targetLanguage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("submit_result", "failed");
        params.put("error_code", String.valueOf(errCode));
        reportSubtitleSubmit(data, sourceLanguage, targetLanguage, params);
    }

    /**
     * sourceLanguage must be non-null because equals is called on it. translate is "0" when source
     * and target match. extra is merged last and can override any key.
     */
    private static void reportSubtitleSubmit(PlayerCallBackData data, String sourceLanguage, String targetLanguage, HashMap<String, String> extra) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("source_language", sourceLanguage);
        params.put("translate_language", targetLanguage);
        params.put("translate", sourceLanguage.equals(targetLanguage)?"0":"1");
        params.putAll(extra);
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolIxvaTecSubmitResult, params);
    }
    /**
     * A status of 1 is reported as "wait"; every other value is reported as "complete". The
     * predicted completion time is turned into whole seconds.
     */
    public static void reportSubtitleSubmitResult(PlayerCallBackData data, VideoSubtitleAISubmitData result, String sourceLanguage, String targetLanguage) {
        if (result == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("predict_wait_time", String.valueOf(result.getPredictCompleteTime()/1000));
        params.put("task_id", result.getTaskId());
        params.put("submit_result", result.getStatus() == 1 ? "wait" : "complete");
        reportSubtitleSubmit(data, sourceLanguage, targetLanguage, params);
    }


    /**
     * Null name and line are sent as empty strings, so both keys are always present.
     */
    public static void reportNameLine(PlayerCallBackData data, String name, String line, int from) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("name", name == null ? "" : name);
        params.put("line", line == null ? "" : line);
        params.put("from", String.valueOf(from));
        StatAgent.onClick(VideoStatKeys.VideoToolTvPlayChange, params);

    }

    /**
     * Sent at most once per state. With no state, nothing is sent and nothing is marked.
     */
    public static void reportTvPlayPanelShow(PlayerCallBackData data, int from) {
        if (data == null) {
            return;
        }
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        int eventCode = VideoStatKeys.VideoToolTvPlay.hashCode();
        if (state != null && !state.isEventReported(eventCode)) {
            HashMap<String, String> params = buildPlayerParams(data);
            params.put("from", String.valueOf(from));
            StatAgent.onExposure(VideoStatKeys.VideoToolTvPlay, params);
            state.markEventReported(eventCode);
        }
    }

    /**
     * 选集
     * @param data
     * @param item
     */
    public static void reportAnthologyItem(PlayerCallBackData data, VideoAnthologyInfo item) {
        if (data == null) {
            return;
        }
        // The source parameters are merged after the player parameters and override any shared
        // keys. A null item sends only what buildSourceParams returns.
        HashMap<String, String> params = buildPlayerParams(data);
        Map<String, String> source = VideoAnthologyHelper.buildSourceParams();
        if (item != null) {
            final String name = item.fileName;
            source.put("name", name);
            source.put("video_size", String.valueOf(item.size));
            source.put("video_time", String.valueOf(item.duration));
            // update_time uses updatedAt, falling back to createdAt when updatedAt is 0. sceneType
            // 3 replaces both with taskUpdatedAt. For example, updatedAt 0, createdAt 100 and
            // sceneType 1 give "100".
            long updateTm = item.updatedAt;
            if (updateTm == 0) {
                updateTm = item.createdAt;
            }
            if(item.sceneType==3){
                updateTm = item.taskUpdatedAt;
            }
            source.put("update_time", String.valueOf(updateTm));
        }
        params.putAll(source);
        StatAgent.onClick(VideoStatKeys.VideoToolTvPlayChangeTag, params);
    }

    /**
     * The name key carries the line argument and the line key carries nextIndex. Nulls become
     * empty strings.
     */
    public static void reportLineSwitchResult(PlayerCallBackData data, boolean suc, String line, String nextIndex, int from, long time) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("name", line == null ? "" : line);
        params.put("line", nextIndex == null ? "" : nextIndex);
        params.put("from", String.valueOf(from));
        params.put("success", suc ? "1" : "0");
        params.put("time_cost", String.valueOf(time));
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoToolTvPlayChangeResult, params);
    }

    /**
     * Sent at most once per state, keyed on VideoToolLanguage, and only once a state exists for
     * the player.
     */
    public static void reportClouddriveEntry(PlayerCallBackData data) {
        if (data == null) {
            return;
        }

        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        int eventCode = VideoStatKeys.VideoToolLanguage.hashCode();
        if (state != null) {
            if (state.isEventReported(eventCode)) {
                return;
            }
        }
        else {
            return;
        }

        HashMap<String, String> params = buildPlayerParams(data);
        // 上报音轨 & 字幕轨道数据
        Map<String, String> tracks = AudioTrackStats.buildTrackStats(data);
        params.putAll(tracks);
        StatAgent.onExposure(VideoStatKeys.VideoToolLanguage, params);

        state.markEventReported(eventCode);
    }

    public static void reportResizeMode(PlayerCallBackData data, VideoConstant.ResizeMode mode, String type) {
        if (data == null || mode == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);

        params.put("url", data.getPageUrl());
        // The scale factor is multiplied by a float, so 0.75 is sent as "75.0%".
        params.put("screensize", (mode.getValue() * 100f) + "%");
        params.put("type", type);
        StatAgent.onClick(VideoStatKeys.VideoToolScreenSize, params);
    }

    public static void reportScaleMode(PlayerCallBackData data, VideoConstant.VideoScaleMode mode, String type) {
        if (data == null || mode == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);

        params.put("url", data.getPageUrl());
        // FIT_WITH_CROPPING is reported as "enlarge" and FIT_WITH_STRETCH as "stretching"; every
        // other mode reports "default".
        params.put("scale", mode == VideoConstant.VideoScaleMode.FIT_WITH_CROPPING? "enlarge" : (mode == VideoConstant.VideoScaleMode.FIT_WITH_STRETCH? "stretching":"default"));
        params.put("type", type);
        StatAgent.onClick(VideoStatKeys.VideoToolScale, params);
    }

    /**
     * No dedupe here: each call sends another exposure, using the subtitle list's format stats.
     */
    public static void reportPageExtra(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        Map<String, String> subtitleStats = SubtitleStats.buildFormatStats(data, data.getSubtitleList());
        params.putAll(subtitleStats);

        StatAgent.onExposure(VideoStatKeys.VideoToolSubtitlePanel, params);
    }
    /**
     * 播放结束时的汇总统计
     */
    public static void reportPlayEnd(int playerId, HashMap<String, String> _params) {
        // _params seeds the result. While a state with live data exists, the map is rebuilt
        // instead: player parameters first, then _params, then quality parameters, so quality keys
        // win over caller keys. Otherwise _params is used as is and is only replaced by an empty
        // map inside the state branch.
        PlaybackStatState state = playbackStates.get(playerId);
        HashMap<String, String> params = _params;
        if (state != null) {
            PlayerCallBackData data = state.getData();
            if (data != null) {
                params = buildPlayerParams(data);
                params.putAll(_params);
                params.putAll(buildQualityParams(data));

                // Speed-up info is refreshed before its averages are read. Both speed keys appear
                // only when the speed-up average is positive.
                data.updateSpeedUpInfo();
                if (data.getSpeedUpAverageSpeed() > 0) {
                    params.put("speed_before_speedup", String.valueOf(data.getAverageSpeed()));
                    params.put("speed_when_speedup", String.valueOf(data.getSpeedUpAverageSpeed()));
                }
            }
            if (params == null) {
                params = new HashMap<>();
            }
            // -1 means not measured. Both times are measured from the preview enable time; for
            // example, enable at 1000 and ts at 1600 give 600.
            long seekPreviewTsTime = -1;
            long seekPreviewReadyTime = -1;
            if (state.seekPreviewEnableTime > 0) {
                if (state.seekPreviewTsTime > 0) {
                    seekPreviewTsTime = state.seekPreviewTsTime - state.seekPreviewEnableTime;
                }
                if (state.seekPreviewReadyTime > 0) {
                    seekPreviewReadyTime = state.seekPreviewReadyTime - state.seekPreviewEnableTime;
                }
            }
            params.put("seek_pre_enable", state.seekPreEnable ? "1" : "0");
            params.put("seek_pre_active", state.seekPreActive ? "1" : "0");
            params.put("seek_pre_ready", state.seekPreReady ? "1" : "0");
            params.put("seek_pre_shown", state.seekPreShown ? "1" : "0");
            params.put("seek_pre_active_tms", String.valueOf(seekPreviewTsTime));
            params.put("seek_pre_ready_tms", String.valueOf(seekPreviewReadyTime));
        }

        // 增加账号相关的参数
        params.put("mem_type", MemberModel.getInstance().getMemberType());

        // b_t3_loading 为空且 an_t3 存在时，用 an_t3 补齐
        String bType = params.get("b_type");
        String w_t3 = params.get("an_t3");
        String b_loading = params.get("b_t3_loading");
        // b_type is compared as text, matching how buildPlayerParams turns it into a string, so
        // TYPE_300's type must be compared through String.valueOf too.
        if(TextUtils.equals(String.valueOf(BType2.TYPE_300.getType()),bType) && TextUtils.isEmpty(b_loading) && !TextUtils.isEmpty(w_t3)){
            params.put("b_t3_loading", w_t3);
        }
        // The cloud-drive reporter appends its play parameters after everything else, so its keys
        // come last.
        CloudDriveReporter.getInstance().appendPlayParams(params);

        StatAgent.onCustomEvent("", 12009, "apollo_stat", "", "", "", params);
    }

    /**
     * Returns an empty map when no resolution is selected. quality prefers the origin name and
     * falls back to the plain name. quality_use_ai is "1" only when the name is exactly "ai". The
     * effect and extra quality parameters are added only inside the non-null branch.
     */
    public static HashMap<String, String> buildQualityParams(PlayerCallBackData data) {
        HashMap<String, String> paras = new HashMap<>();

        Resolution currentResolution = data.getCurrentResolution();
        if (currentResolution != null) {
            paras.put("quality", !TextUtils.isEmpty(currentResolution.getOriginName()) ?
                                            currentResolution.getOriginName() : currentResolution.getName());

            String currentVideoUrl = currentResolution.getVideoUrl();

            paras.put("quality_url", currentVideoUrl);
            paras.put("quality_trans", currentResolution.getTransStatus());
            // 是否使用 AI 增强，0 不增强，1 增强
            paras.put("quality_use_ai", TextUtils.equals(currentResolution.getName(), "ai") ? "1" : "0");
            String videoAudioSupportType = currentResolution.getSourceTag();
            paras.put("supports_format", videoAudioSupportType == null ? "" : videoAudioSupportType);

            // 算法效果信息
            paras.putAll(VideoEffectManager.getInstance().getConditionParams());
            paras.putAll(ResolutionStatsUtils.buildQualityExtraParams(data));
        }

        return paras;
    }

    /**
     * Only an existing state is updated. The resume time is set only when no interval is open, so
     * repeated attaches don't restart the span that accumulatePlayTime closes. The weak reference
     * is then pointed at the new data.
     */
    public static void onDataAttach(int playerId, PlayerCallBackData data) {
        PlaybackStatState state = playbackStates.get(playerId);
        if (state != null) {
            if (state.playResumeTime <= 0) {
                state.playResumeTime = System.currentTimeMillis();
            }
            state.bindData(data);
        }
    }

    /**
     * Sent as an exposure at most once per state. reportPlayShow sends a click on the same key
     * without this dedupe.
     */
    public static void reportPlayStartAsync(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        if (state == null) {
            return;
        }
        // 检查是否已上报，如果已上报则直接返回
        if (state.isEventReported(VideoStatKeys.VideoToolRefresh.hashCode())) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        StatAgent.onExposure(VideoStatKeys.VideoToolRefresh, params);
        state.markEventReported(VideoStatKeys.VideoToolRefresh.hashCode());
    }
    /**
     * 首帧耗时，只记录第一次
     */
    public static void setFirstFrameTime(int playerId, long t3) {
        // This has no effect until onPlayStart or onSpeedUpSuccess has created a state for the
        // player id.
        PlaybackStatState state = playbackStates.get(playerId);
        if (state != null && state.firstFrameTime <= 0) {
            state.firstFrameTime = t3;
        }
    }

    public static void reportPlayRequest(PlayerCallBackData data, String from, String type) {
        if (data == null) {
            return;
        }
        HashMap<String, String> map = buildPlayerParams(data);
        map.put("url", data.getPageUrl());
        map.put("src", from);
        map.put("local", data.isSdcardUrl() ? "1" : "0");
        map.put("scenetype", type);
        map.put("mem_type", MemberModel.getInstance().getMemberType());
        StatAgent.onExposure(VideoStatKeys.SaveFileEntryIcon, map);
    }

    /**
     * Sends only these four keys, with no base or player parameters.
     */
    public static void reportVideoUrl(String videoUrl, String pageUrl, String mode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("videourl", videoUrl);
        map.put("pageurl", pageUrl);
        map.put("mode", mode);
        map.put("ev_ct", "video");
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoUrlReport, map);
    }

    /**
     * 播放开始时创建统计状态并上报
     * @param data
     * @param reportType
     */
    public static void onPlayStart(PlayerCallBackData data, int reportType) {
        if (data == null) {
            return;
        }
        int playerId = data.getPlayerId();
        // For an existing state, reportType is added to the pending set on every call, including
        // when the URL is unchanged and nothing is sent. For example, a first call with type 1
        // creates the state with pending {1}; a second call with type 2 and the same URL leaves
        // pending {1, 2} and sends nothing.
        PlaybackStatState state = playbackStates.get(playerId);
        if (state != null) {
            state.pendingEventIds.add(reportType);
            if (StringUtils2.equalsNullSafe(state.videoUrl, data.getVideoUrl())) {
                // 之前的链接与这次相同，不再上报
                return;
            }
            state.videoUrl = data.getVideoUrl();
        }
        else {
            // A new state records the URLs, binds the data weakly and starts the load clock that
            // reportPlayFinish turns into loadingtime.
            PlaybackStatState newState = new PlaybackStatState(data.getPlayerId(), reportType);
            newState.videoUrl = data.getVideoUrl();
            newState.pageUrl = data.getPageUrl();
            newState.bindData(data);
            newState.loadStartTime = System.currentTimeMillis();
            playbackStates.put(playerId, newState);
        }

        HashMap<String, String> params = buildPlayerParams(data);
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoPlayStarting, params);
    }

    /**
     * 播放停止
     */
    public static void reportPlayFinish(PlayerCallBackData data, int reportType) {
        // Finishing is skipped unless the data says it is playing and not completed.
        if (data == null || !data.isPlaying()) {
            return;
        }
        if (data.isCompleted()) {
            return;
        }

        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }
        // 使用 Set 存储待处理的事件 ID，并移除当前事件
        state.pendingEventIds.remove(reportType);

        if (state.pendingEventIds.size() > 0) {
            return;
        }

        // The stop event is sent at most once per state, and only when load or play timing was
        // ever started. The same number serves as the dedupe key and as the custom event id.
        if (!state.isEventReported(12003)) {
            if (state.loadStartTime == 0 && state.playStartTime == 0) {
                return;
            }
        } else {
            return;
        }
        state.markEventReported(12003);

        HashMap<String, String> params = buildPlayerParams(data);
        // Both durations run from their start to now, and each start is cleared so a later summary
        // cannot reuse it.
        if (state.loadStartTime != 0) {
            params.put("loadingtime", String.valueOf(System.currentTimeMillis() - state.loadStartTime));
            state.loadStartTime = 0;
        }
        if (state.playStartTime != 0) {
            params.put("play_tm", String.valueOf(System.currentTimeMillis() - state.playStartTime));
            state.playStartTime = 0;
        }
        params.put("video_dur", String.valueOf(data.getDurationSec()));
        HashMap<String, String> android_stat = new HashMap<>();

        // play_prepared reflects whether a play request time was recorded. A buffer still open at
        // stop is reported through end_buffering, with its running duration.
        boolean playPre = state.playRequestTime > 0;
        boolean endBuffering = state.bufferStartTime > 0;
        long endBufferingDur = 0;
        if (state.bufferStartTime > 0) {
            endBufferingDur = (System.currentTimeMillis() - state.bufferStartTime);
        }

        android_stat.put("play_prepared", playPre ? "1" : "0");
        android_stat.put("end_buffering", endBuffering ? "1" : "0");
        android_stat.put("end_buffering_dur", String.valueOf(endBufferingDur));

        android_stat.put("play_dur", String.valueOf(state.playDuration));
        android_stat.put("play_t3", String.valueOf(state.firstFrameTime));

        android_stat.put("buffer_count", String.valueOf(state.bufferStartCount));
        // The average divides total buffer time by completed buffers only, using integer division;
        // for example, 1000 ms over 3 buffers gives 333. Zero completed buffers gives 0.
        // buffer_count counts starts, so it can be one more than the completed buffers.
        long avgBufferDur = state.bufferEndCount > 0 ? state.bufferDuration / state.bufferEndCount : 0;
        android_stat.put("buffer_av_dur", String.valueOf(avgBufferDur));

        long seekPreViewTms = -1;
        long seekPreViewReadyTms = -1;
        if (state.seekPreviewEnableTime > 0) {
            if (state.seekPreviewTsTime > 0) {
                seekPreViewTms = state.seekPreviewTsTime - state.seekPreviewEnableTime;
            }
            if (state.seekPreviewReadyTime > 0) {
                seekPreViewReadyTms = state.seekPreviewReadyTime - state.seekPreviewEnableTime;
            }
        }

        android_stat.put("seek_pre_enable", state.seekPreEnable ? "1" : "0");
        android_stat.put("seek_pre_active", state.seekPreActive ? "1" : "0");
        android_stat.put("seek_pre_ready", state.seekPreReady ? "1" : "0");
        android_stat.put("seek_pre_shown", state.seekPreShown ? "1" : "0");
        android_stat.put("seek_pre_active_tms", String.valueOf(seekPreViewTms));
        android_stat.put("seek_pre_ready_tms", String.valueOf(seekPreViewReadyTms));

        android_stat.put("u_seek_count", String.valueOf(state.seekCount));
        android_stat.put("u_seekp_count", String.valueOf(state.seekWhilePlayingCount));

        android_stat.put("u_seek_buffer_count", String.valueOf(state.seekBufferStartCount));
        long seekAvgBufferDur = state.seekBufferEndCount > 0 ? state.seekBufferDuration / state.seekBufferEndCount : 0;
        android_stat.put("u_seek_av_dur", String.valueOf(seekAvgBufferDur));

        params.putAll(android_stat);

        // Web subtitle bundles go into a JSON object whose "data" array holds language, url and
        // label for each one, skipping null bundles. With no bundles, web_sub is "{}" and
        // web_sub_size is "0". JSON errors are swallowed, keeping whatever was added so far.
        Map<String, String> web_stats = new HashMap<>();
        List<Bundle> list = data.getBundleList();
        JSONArray webSubs = new JSONArray();
        JSONObject webSub = new JSONObject();
        if (list != null && !list.isEmpty()) {
            try {
                for (Bundle b : list) {
                    if (b == null) {
                        continue;
                    }
                    JSONObject my = new JSONObject();
                    my.put("web_sub_lang", b.getString("language"));
                    my.put("web_sub_url", b.getString("url"));
                    my.put("web_sub_label", b.getString("label"));
                    webSubs.put(my);
                }
                webSub.put("data", webSubs);
            } catch (Exception ignored) {}
        }
        web_stats.put("web_sub", webSub.toString());
        web_stats.put("web_sub_size", String.valueOf(webSubs.length()));

        params.putAll(web_stats);

        // Quality and extra player parameters are merged last and override any earlier key with
        // the same name.
        Map<String, String> qualityParams = buildQualityParams(data);
        params.putAll(qualityParams);
        params.putAll(PlayerParamMapper.toPlayerParams(data.getExtraParams()));

        StatAgent.onCustomEvent(12003, VideoStatKeys.VideoStop, params);

        // 未发出去的音效时长在结束时补发
        if (data.getAudioEffect() != AudioEffect.NONE && data.getAudioEffectTimeMs() > 0) {
            // getAudioEffectTimeMs is treated as a start timestamp; for example, a start of 10000
            // with now at 70000 sends 60000.
            long now = System.currentTimeMillis();
            long long_ = now - data.getAudioEffectTimeMs();
            reportAudioEffectTime(data, long_);
        }
    }

    public static void onSeekPreviewState(PlayerCallBackData data, boolean drag, long startTime) {
        if (data == null) {
            return;
        }
        // Records when and where a seek began, and whether it came from a drag; onSeekEnd later
        // uses this. seekPreReady is only updated when a preview callback is available.
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        if (state != null) {
            state.seekPreEnable = data.isCacheEnabled();
            PreviewCallback previewCallback = data.getSpeedUpInfo();
            if (previewCallback != null) {
                state.seekPreReady = previewCallback.isPreviewResourceReady();
            }
            state.gestureSeek = drag;
            state.seekStartPos = startTime;
            state.seekStartTime = System.currentTimeMillis();
        }
    }

    // 以下各事件在同一次播放中只上报一次
    public static void reportSeekPreviewGenerate(PlayerCallBackData data, Map<String, String> extra) {
        if (data == null) {
            return;
        }
        // Marked before sending. extra must be non-null for putAll. The fixed integer shares the
        // reported-id set with the hash-based keys.
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        if (state != null && !state.isEventReported(1105030703)) {
            state.markEventReported(1105030703);
            HashMap<String, String> params = buildPlayerParams(data);
            params.putAll(extra);
            StatAgent.onEvent("video_seek_preview_generate", params);
        }
    }

    public static void reportSeekPreviewReady(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        // The first call stamps the ready time. The finish and end summaries measure it against
        // the preview enable time.
        if (state != null && !state.isEventReported(-2043950295)) {
            state.seekPreviewReadyTime = System.currentTimeMillis();
            StatAgent.onEvent("video_seek_preview_ready", buildPlayerParams(data));
            state.markEventReported(-2043950295);
        }
    }

    public static void reportSeekPreviewActive(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        // The first call stamps the active time and sets seekPreActive, which every later seek and
        // summary event reports.
        if (state != null && !state.isEventReported(1814887097)) {
            state.seekPreviewTsTime = System.currentTimeMillis();
            state.seekPreActive = true;
            StatAgent.onEvent("video_seek_preview_ts", buildPlayerParams(data));
            state.markEventReported(1814887097);
        }
    }

    public static void reportSeekPreviewEnable(PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        // The enable time is the baseline for the active and ready durations. If it is never
        // recorded, both durations stay -1.
        if (state != null && !state.isEventReported(698180797)) {
            state.seekPreviewEnableTime = System.currentTimeMillis();
            StatAgent.onEvent("video_seek_preview_enable", buildPlayerParams(data));
            state.markEventReported(698180797);
        }
    }

    public static void reportSeekGesture(PlayerCallBackData data, int start, int finish) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("start", String.valueOf(start));
        params.put("finish", String.valueOf(finish));
        params.put("cloud_seekframe", PreviewSupport.isCloudSeekFrameEnabled(data) ? "yes" : "no");
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoSeekGesture, params);
    }

    public static void reportSeekProgress(PlayerCallBackData data, int start) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("start", String.valueOf(start));
        // finish is read from the player's position at call time, not passed in.
        params.put("finish", String.valueOf(data.getPlayPosition()));
        params.put("cloud_seekframe", PreviewSupport.isCloudSeekFrameEnabled(data) ? "yes" : "no");
        StatAgent.onCustomEvent(19999, VideoStatKeys.VideoSeekProgress, params);
    }

    public static void onSeekEnd(PlayerCallBackData data, long position) {
        if (data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        PlaybackStatState state = playbackStates.get(data.getPlayerId());
        if (state != null) {
            long curTime = System.currentTimeMillis();
            // absTime is the gap since the previous seek end, or -1 for the first seek.
            // seek_fastrp is "1" when that gap is positive and under 1500 ms; for example, seeks
            // ending at 10000 and 11200 give 1200, which counts as fast.
            long absTime = state.lastSeekTime > 0 ? curTime - state.lastSeekTime : -1;
            boolean fastRp = (absTime > 0) && (absTime < 1500);
            state.lastSeekTime = curTime;
            ++state.seekCount;
            // The seek-while-playing count only rises in fullscreen mode, and seekPreShown becomes
            // true the first time a seek ends in fullscreen.
            boolean fullscreenMode = data.isFullscreenMode();
            if (fullscreenMode) {
                ++state.seekWhilePlayingCount;
            }
            state.seekPreShown |= fullscreenMode;
            long time = -1;
            long diff = -1;
            // Without a preceding onSeekPreviewState, duration and time stay -1. The start values
            // are then reset to -1, so a second end without a new start also reports -1.
            if (state.seekStartTime > 0) {
                time = System.currentTimeMillis() - state.seekStartTime;
                diff = position - state.seekStartPos;
            }

            state.seekStartTime = -1;
            state.seekStartPos = -1;

            HashMap<String, String> params = buildPlayerParams(data);
            params.put("gesture", state.gestureSeek ? "1" : "0");
            params.put("seek_dur", String.valueOf(diff));// 拖动起始位置和结束位置的差
            params.put("seek_pos", String.valueOf(position));// 拖动后的播放位置
            params.put("seek_t", String.valueOf(time));// 拖动的耗时
            params.put("seek_pre_enable", state.seekPreEnable ? "1" : "0");
            params.put("seek_pre_active", state.seekPreActive ? "1" : "0");
            params.put("seek_pre_ready", state.seekPreReady ? "1" : "0");
            params.put("seek_pre_shown", state.seekPreShown ? "1" : "0");
            params.put("seek_fastrp", fastRp ? "1" : "0");
            params.put("seek_last", String.valueOf(absTime));

            StatAgent.onEvent("video_user_seek_end", params);
        }
    }

    /**
     * Adds the open interval to the total and closes it, so a second call without a new resume
     * adds nothing. For example, a resume at 5000 with now at 8000 adds 3000. onDataAttach reopens
     * the interval.
     */
    public static void accumulatePlayTime(int playerId) {
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }
        if (state.playResumeTime > 0) {
            long now = System.currentTimeMillis();
            long diff = now - state.playResumeTime;
            state.playDuration += diff;
            state.playResumeTime = 0;
        }
    }

    public static void onBufferStart(PlayerCallBackData data, int playerId) {
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }
        // 播放尚未开始时的缓冲不统计
        if (state.playRequestTime <= 0) {
            return;
        }

        // A start while a buffer is already open is ignored, so each buffer is counted once.
        if (state.bufferStartTime > 0) {
            // 已经在缓冲了，不用重复了
            return;
        }

        long now = System.currentTimeMillis();
        ++ state.bufferStartCount;
        state.bufferStartTime = now;

        // 拖动后 500ms 内开始的缓冲算作拖动缓冲
        state.seekBuffering = now - state.lastSeekTime > 0 && now - state.lastSeekTime < 500;
        if (state.seekBuffering) {
            ++ state.seekBufferStartCount;
        }

        HashMap<String, String> params = buildPlayerParams(data);
        params.put("seek_buffer", state.seekBuffering ? "1" : "0");
        StatAgent.onEvent("video_buffer_start", params);
    }

    public static void onBufferEnd(int playerId) {
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }

        // An end without a matching start is ignored, so counts and totals only grow from paired
        // events.
        if (state.bufferStartTime <= 0) {
            return;
        }

        long now = System.currentTimeMillis();
        long duration = now - state.bufferStartTime;

        ++ state.bufferEndCount;
        state.bufferDuration += duration;

        // Seek buffers are totalled separately as well as in the overall totals. The flag is
        // cleared with the start time so the next buffer is classified afresh.
        if (state.seekBuffering) {
            ++ state.seekBufferEndCount;
            state.seekBufferDuration += duration;
        }

        state.bufferStartTime = 0;
        state.seekBuffering = false;
    }

    public static void onSpeedUpSuccess(PlayerCallBackData data, int reportType) {
        if (data == null) {
            return;
        }
        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);

        // The page URLs are compared with StringUtils2.equalsIgnoreCaseLength. On a mismatch, the
        // previous playback is summarized with the new data object. The two-argument remove
        // deletes the entry only if it still maps to this state.
        if (state != null && StringUtils2.isNotBlank(state.pageUrl) && StringUtils2.isNotBlank(data.getPageUrl()) && !StringUtils2.equalsIgnoreCaseLength(state.pageUrl, data.getPageUrl())) {
            // 页面地址变了，先结束上一次播放的统计
            reportPlayFinish(data, reportType);
            playbackStates.remove(playerId, state);
            state = null;
        }
        if (state != null) {
            if (StringUtils2.isBlank(state.videoUrl)) {
                state.videoUrl = data.getVideoUrl();
                state.pageUrl = data.getPageUrl();
            }
            // The first success on an existing state stamps the play request time, which opens the
            // gate onBufferStart checks.
            if (state.playRequestTime <= 0) {
                state.playRequestTime = System.currentTimeMillis();
            }
        }
        if (state == null) {
            // A state created here sets both the load and request clocks to now, so buffering
            // counts from this point.
            state = new PlaybackStatState(data.getPlayerId(), reportType);
            state.videoUrl = data.getVideoUrl();
            state.pageUrl = data.getPageUrl();
            state.bindData(data);
            state.loadStartTime = System.currentTimeMillis();
            state.playRequestTime = System.currentTimeMillis();
            playbackStates.put(playerId, state);
        }
        state.seekPreEnable = data.isCacheEnabled();

        // 检查是否已上报，如果已上报则直接返回
        if (state.isEventReported(12002)) {
            return;
        }
        state.markEventReported(12002);
        if (state.loadStartTime != 0) {
            state.playStartTime = System.currentTimeMillis();
        }
        EdgeCmsFeatureManager.instance.recordApolloStrResult(data);

        // The page parameter is stored before buildPlayerParams runs, so it reaches the map
        // through the page-parameter merge.
        data.putPageParam("extend_float_play", data.isMute() ? "1" : "0");
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("result", "1");
        if (data.getSpeedUpStatus() == PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD) {
            params.put("cloud_speedup", "1");
        }
        params.putAll(PlayerParamMapper.toPlayerParams(data.getExtraParams()));

        StatAgent.onCustomEvent(12002, VideoStatKeys.VideoPlay, params);
    }

    public static void reportPlayError(PlayerCallBackData data, int errType, int errCode, int reportType) {
        if (data == null) {
            return;
        }
        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }
        // The report type is removed from pending even when the error was already reported. A
        // later finish for the remaining types can still send the stop summary.
        state.pendingEventIds.remove(reportType);
        if (state.isEventReported(12010)) {
            return;
        }
        state.markEventReported(12010);
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("result", "0");
        params.put("err_type", String.valueOf(errType));
        params.put("err_code", String.valueOf(errCode));
        StatAgent.onCustomEvent(12010, VideoStatKeys.VideoError, params);
    }

    public static void reportRecommendShow(PlayerCallBackData data) {
        if (data == null) {
            return;
        }

        int playerId = data.getPlayerId();
        PlaybackStatState state = playbackStates.get(playerId);
        if (state == null) {
            return;
        }
        // Sent at most once per state, keyed on VideoToolResolutionAi, and only once a state
        // exists.
        int eventCode = VideoStatKeys.VideoToolResolutionAi.hashCode();
        if (state.isEventReported(eventCode)) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        StatAgent.onExposure(VideoStatKeys.VideoToolResolutionAi, params);

        state.markEventReported(eventCode);
    }

    public static void reportSceneSelect(String scene, boolean setOrGiveUp, PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("scene", scene);
        params.put("select", setOrGiveUp ? "toset" : "giveup");
        StatAgent.onClick(VideoStatKeys.PermissionRequest, params);
    }

    public static void reportPermissionResult(String scene, boolean isFinished, PlayerCallBackData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = buildPlayerParams(data);
        params.put("scene", scene);
        params.put("result", isFinished ? "granted" : "not");
        StatAgent.onClick(VideoStatKeys.PermissionRequestResult, params);
    }

    /**
     * Per-player counters and timestamps, read and written directly by the outer class. A
     * timestamp of 0 or less means not set; several seek fields use -1 after they are consumed.
     */
    private static class PlaybackStatState {
        // 报码状态标识，记录已上报的事件ID
        Set<Integer> reportedEventIds = new HashSet<>();
        /**
         * Report types started but not yet finished or errored. reportPlayFinish only proceeds
         * once this set is empty.
         */
        Set<Integer> pendingEventIds = new HashSet<>();
        /**
         * Start times for load and playback; reportPlayFinish turns them into durations and resets
         * them to 0.
         */
        long loadStartTime = 0L;
        long playStartTime = 0L;
        String videoUrl;
        String pageUrl;

        /**
         * Set by onSpeedUpSuccess. onBufferStart ignores buffering until this is positive.
         */
        long playRequestTime;
        /**
         * Start of the currently counted play interval, or 0 when none is open; accumulatePlayTime
         * adds it to playDuration.
         */
        long playResumeTime;
        long firstFrameTime;
        long playDuration;

        /**
         * End time of the previous seek. onSeekEnd uses it for the fast-repeat check and
         * onBufferStart for the 500 ms seek-buffer window.
         */
        long lastSeekTime;
        long seekCount;
        long seekWhilePlayingCount;

        long bufferDuration;
        /**
         * Non-zero while a buffer is open. Start and end counts are kept apart, so averages divide
         * only by completed buffers.
         */
        long bufferStartTime;
        long bufferEndCount;
        long bufferStartCount;
        boolean seekBuffering;
        long seekBufferDuration;
        long seekBufferEndCount;
        long seekBufferStartCount;

        /**
         * Seek start time and position from onSeekPreviewState, reset to -1 once onSeekEnd
         * consumes them.
         */
        long seekStartTime;
        long seekStartPos;
        boolean gestureSeek;

        /**
         * Preview timestamps, in ms. The active and ready times are reported relative to the
         * enable time.
         */
        long seekPreviewEnableTime;
        boolean seekPreEnable;
        boolean seekPreActive;
        boolean seekPreReady;
        long seekPreviewTsTime;
        boolean seekPreShown;
        long seekPreviewReadyTime;

        /**
         * A weak reference, so the state does not keep the player data alive; getData returns null
         * once it is collected.
         */
        private WeakReference<PlayerCallBackData> dataRef;

        /**
         * The player id is not stored. Only the initial report type is registered as pending.
         */
        public PlaybackStatState(int playerId, int eventId) {
            pendingEventIds.add(eventId);
        }

        public PlayerCallBackData getData() {
            return dataRef != null ? dataRef.get() : null;
        }

        // 检查事件是否已上报
        public boolean isEventReported(Integer eventId) {
            return reportedEventIds.contains(eventId);
        }

        // 标记事件已上报
        public void markEventReported(Integer eventId) {
            reportedEventIds.add(eventId);
        }

        // 绑定PlayerCallBackData
        public void bindData(PlayerCallBackData data) {
            this.dataRef = new WeakReference<>(data);
        }
    }

    public static void reportExternalEvmeZaToast(StatEvent registry, String fid, String fileType, boolean canSaveTo, String nameSpace, boolean playable, String sourceType, boolean showProgress,
                                                  boolean isSmooth, String videoEntryType, @Nullable long duration) {
        // Base parameters set ev_ct to "video", and the line after the merge replaces it with the
        // registry's category.
        HashMap<String, String> params = buildBaseParams();
        params.putAll(buildExternalWebParams(fid, fileType, canSaveTo, nameSpace, playable, sourceType, showProgress, isSmooth, videoEntryType, duration));
        params.put("ev_ct", registry.getEventCategory());

        StatAgent.onCustomEvent("Page_external_web", 2101, registry.getEventName(), null, null, SpmUtils.withPrefixAndTwoParts("9132271"
            , "saveto_toast", "action"), params);
    }

    public static void reportExternalWebStay(StatEvent registry, String fid, String fileType, boolean canSaveTo, String nameSpace, boolean playable, String sourceType, boolean showProgress,
                                             boolean isSmooth, String videoEntryType, @Nullable long duration) {
        // Built like the toast report, but sent as custom event 19999 with no page name, arg
        // fields or spm.
        HashMap<String, String> params = buildBaseParams();
        params.putAll(buildExternalWebParams(fid, fileType, canSaveTo, nameSpace, playable, sourceType, showProgress, isSmooth, videoEntryType, duration));
        params.put("ev_ct", registry.getEventCategory());
        StatAgent.onCustomEvent("", 19999, registry.getEventName(), null, null, null, params);
    }

    private static HashMap<String, String> buildExternalWebParams(String fid, String fileType, boolean canSaveTo, String nameSpace, boolean playable, String sourceType, boolean showProgress, boolean isSmooth,
                                                                  String videoEntryType, @NonNull long duration) {
        HashMap<String, String> params = new HashMap<>();
        // A blank fid becomes an empty string. A null videoEntryType passes through String.valueOf
        // and becomes "null", while the other string arguments go in unchanged.
        params.put("fid", StringUtils2.isBlank(fid) ? "" : fid);
        params.put("file_type", fileType);
        params.put("finished", canSaveTo ? "1" : "0");
        params.put("name_space", nameSpace);
        params.put("playable", playable ? "1" : "0");
        params.put("source_type", sourceType);
        params.put("support_progress", showProgress ? "1" : "0");
        params.put("use_smooth_progress", isSmooth ? "1" : "0");
        params.put("video_entry_type", String.valueOf(videoEntryType));
        params.put("stay_dur", String.valueOf(duration));
        return params;
    }

    /**
     * Save-to dialog stats (show and click share one set of params): the cloud task and its
     * state, the dialog's status, the page and resource URLs, whether playback started, the two
     * progress-dialog flags, the entry and how long the dialog has been shown.
     */
    public static void statSaveDialogShow(StatEvent event, String cloudTaskId, String state, boolean dialogStatus,
                                          String videoPageUrl, boolean startPlay, String url, boolean progressDialog,
                                          boolean progressVisible, String entry, long elapsedTime) {
        // Each call builds a new map, so the show and click stats never share a mutable map.
        StatAgent.onExposure(event, buildSaveDialogParams(cloudTaskId, state, dialogStatus, videoPageUrl, startPlay, url,
                progressDialog, progressVisible, entry, elapsedTime));
    }

    public static void statSaveDialogClick(StatEvent event, String cloudTaskId, String state, boolean dialogStatus,
                                           String videoPageUrl, boolean startPlay, String url, boolean progressDialog,
                                           boolean progressVisible, String entry, long elapsedTime) {
        StatAgent.onClick(event, buildSaveDialogParams(cloudTaskId, state, dialogStatus, videoPageUrl, startPlay, url,
                progressDialog, progressVisible, entry, elapsedTime));
    }

    private static HashMap<String, String> buildSaveDialogParams(String cloudTaskId, String state, boolean dialogStatus,
                                                                 String videoPageUrl, boolean startPlay, String url,
                                                                 boolean progressDialog, boolean progressVisible,
                                                                 String entry, long elapsedTime) {
        // Uses no base or player parameters; ev_ct is set to "video" here instead. show_time
        // carries elapsedTime as given, without conversion.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", cloudTaskId);
        params.put("task_status", state);
        params.put("dialog_status", dialogStatus ? "1" : "0");
        params.put("pageurl", videoPageUrl);
        params.put("start_play", startPlay ? "1" : "0");
        params.put("videourl", url);
        params.put("progress_dialog", progressDialog ? "1" : "0");
        params.put("progress_visible", progressVisible ? "1" : "0");
        params.put("entry", entry);
        params.put("show_time", String.valueOf(elapsedTime));
        params.put("ev_ct", "video");
        return params;
    }

    /** The "play" button of a save-success dialog. */
    public static void statPlayClick(String url, String pageUrl, String mode) {
        // Sends only the URLs, mode and ev_ct, with no base or player parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("videourl", url);
        params.put("pageurl", pageUrl);
        params.put("mode", mode);
        params.put("ev_ct", "video");
        StatAgent.onClick(VideoStatKeys.SAVE_SUCCESS_CLICK, params);
    }

    /**
     * The VIP header of a save dialog was shown; the url and VIP type go into params, which the
     * header's click listener shares.
     */
    public static void statVipHeaderShow(String url, HashMap<String, String> params) {
        // Writes into the caller's map, so the header's click listener that shares it later sends
        // these keys too. params must be non-null. vip_type is "SVIP" or "NORMAL" here, not the
        // SVIP_PLUS split used elsewhere.
        params.put("videourl", url);
        params.put("vip_type", MemberModel.getInstance().isSvipOrZVip() ? "SVIP" : "NORMAL");
        params.put("ev_ct", "video");
        StatAgent.onExposure(VideoStatKeys.SaveDialog, params);
    }

    /**
     * The "play" tap of the playable save toast switched the video to cloud playback; the same
     * videourl / pageurl / mode as the toast's display stat.
     */
    public static void reportVideoModeChange(String url, String pageUrl, String mode) {
        // Sends the same keys as statPlayClick, but through onEvent on the ModeChange key.
        HashMap<String, String> params = new HashMap<>();
        params.put("videourl", url);
        params.put("pageurl", pageUrl);
        params.put("mode", mode);
        params.put("ev_ct", "video");
        StatAgent.onEvent(VideoStatKeys.ModeChange, params);
    }
}
