package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.uc.mirror.ProjectionDevice;
import com.uc.mirror.ProjectionTransaction;

import app.projection4.VideoInfo2;
import app.stat4.StatEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stats of video projection (casting): the projection entry clicks, the device panel, the
 * enhanced mode switch, the projection lifecycle and the casting libraries' loading. Player params
 * come from {@link VideoStatReporter#buildPlayerParams}.
 */
public class PlayStatReporter {

    /** Adds the caller's own params to a projection stat before it is sent. */
    public interface StatCallback {
        void onStat(HashMap extraData);
    }

    /**
     * Sends a projection update: the given stats, the transaction's string attributes, its
     * device and biz, then whatever the callback adds.
     */
    public static void reportProjection(ProjectionTransaction transaction, HashMap<String, String> stats, StatCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        if (stats != null) {
            params.putAll(stats);
        }
        if (transaction != null) {
            for (Map.Entry<String, Serializable> entry : transaction.getAttrs().entrySet()) {
                // Only string attributes are reported.
                if (entry.getValue() instanceof String) {
                    params.put(entry.getKey(), (String) entry.getValue());
                }
            }
            ProjectionDevice device = transaction.getDevice();
            params.put("device", device.getName());
            params.put("device_model", device.getModel());
            params.put("engine", device.getEngine());
            params.put("biz", transaction.getFromFlutterBiz());
        }
        if (callback != null) {
            callback.onStat(params);
        }
        StatAgent.customEvent(19999, VideoStatKeys.ProjUpdate, params);
    }

    /** Adds the projected video's media info to {@code params}. */
    public static void putVideoInfo(VideoInfo2 videoInfo, HashMap params) {
        if (videoInfo == null || params == null) {
            return;
        }
        params.put("video_duration", String.valueOf(videoInfo.getDuration()));
        params.put("video_size", String.valueOf(videoInfo.getSize()));
        params.put("video_width", String.valueOf(videoInfo.getWidth()));
        params.put("video_height", String.valueOf(videoInfo.getHeight()));
        params.put("video_bitrate", String.valueOf(videoInfo.getBitrate()));
        params.put("video_fps", String.valueOf(videoInfo.getFps()));
        params.put("video_resolution", videoInfo.getResolution());
        params.put("video_format", videoInfo.getFormat());
        params.put("video_codec", videoInfo.getCodec());
        params.put("audio_codec", videoInfo.getAudioCodec());
        params.put("hls_type", videoInfo.getHlsType());
        params.put("trans_status", videoInfo.getTransStatus());
    }

    /** Click on a projection button; {@code from} names the button's place ("mini", "full", "side"). */
    public static void reportProjectionClick(PlayerCallBackData data, String playerType, String from) {
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        params.put("player_type", playerType);
        params.put("from", from);
        StatAgent.onClick(VideoStatKeys.ProjClick, params);
    }

    /** Same as {@link #reportProjectionClick}. */
    public static void statProjectionClick(PlayerCallBackData data, String playerType, String from) {
        reportProjectionClick(data, playerType, from);
    }

    /** Same as {@link #reportProjectionClick}. */
    public static void reportSideClick(PlayerCallBackData data, String playerType, String from) {
        reportProjectionClick(data, playerType, from);
    }

    /** Click on changing the projection device. */
    public static void statChangeDevice(PlayerCallBackData data, Object playerConfig) {
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        if (playerConfig != null) {
            params.put("player_config", String.valueOf(playerConfig));
        }
        StatAgent.onClick(VideoStatKeys.ProjChange, params);
    }

    /** The enhanced projection mode switched on or off from the player. */
    public static void statEnhanceModeSwitch(PlayerCallBackData data, boolean enabled, String from) {
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        params.put("state", enabled ? "1" : "0");
        params.put("from", from);
        StatAgent.onClick(VideoStatKeys.ProjEnhance, params);
    }

    /** The enhanced projection mode switched on or off from the device panel of a session. */
    public static void reportEnhanceSwitch(String sessionId, boolean enabled, String from) {
        HashMap<String, String> params = VideoStatReporter.buildBaseParams();
        params.put("custom_id", sessionId);
        params.put("state", enabled ? "1" : "0");
        params.put("from", from);
        StatAgent.onClick(VideoStatKeys.ProjEnhance, params);
    }

    /** Play/pause toggled by a double tap. */
    public static void reportPlayToggle(PlayerCallBackData data) {
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        StatAgent.onClick(VideoStatKeys.ScreenDoubleClick, params);
    }

    public static void statPanelShow(PlayerCallBackData data, String videoId, boolean large) {
        HashMap<String, String> params = panelParams(data, videoId);
        params.put("large", large ? "1" : "0");
        StatAgent.onExposure(VideoStatKeys.ProjPanelShow, params);
    }

    public static void statPanelHide(PlayerCallBackData data, String videoId, int deviceCount, boolean large) {
        HashMap<String, String> params = panelParams(data, videoId);
        params.put("device_count", String.valueOf(deviceCount));
        params.put("large", large ? "1" : "0");
        StatAgent.onClick(VideoStatKeys.ProjPanelHide, params);
    }

    public static void statClickSettings(PlayerCallBackData data, String videoId) {
        StatAgent.onClick(VideoStatKeys.ProjPanelSetting, panelParams(data, videoId));
    }

    public static void statClickSearch(PlayerCallBackData data, String videoId, boolean wifi, int deviceCount) {
        HashMap<String, String> params = panelParams(data, videoId);
        params.put("wifi", wifi ? "1" : "0");
        params.put("device_count", String.valueOf(deviceCount));
        StatAgent.onClick(VideoStatKeys.ProjPanelSearch, params);
    }

    /** The device search ended after {@code searchTime} ms with {@code deviceCount} devices found. */
    public static void statSearchStop(PlayerCallBackData data, String videoId, boolean wifi, long searchTime, int deviceCount) {
        HashMap<String, String> params = panelParams(data, videoId);
        params.put("wifi", wifi ? "1" : "0");
        params.put("search_time", String.valueOf(searchTime));
        params.put("device_count", String.valueOf(deviceCount));
        StatAgent.customEvent(19999, VideoStatKeys.ProjSearchRet, params);
    }

    /** Loading of the second casting library; {@code preloaded} tells whether it was preloaded. */
    public static void reportYouKuLoad(boolean preloaded, boolean success) {
        reportLibLoad(VideoStatKeys.ProjYkLibLoad, preloaded, success);
    }

    /** Creation of the first casting library's service. */
    public static void reportCreateService(boolean preloaded, boolean success) {
        reportLibLoad(VideoStatKeys.ProjLbLibLoad, preloaded, success);
    }

    public static void statProjStart(HashMap<String, String> params) {
        StatAgent.customEvent(19999, VideoStatKeys.ProjStart, params);
    }

    public static void statProjUpdate(HashMap<String, String> params) {
        StatAgent.customEvent(19999, VideoStatKeys.ProjUpdate, params);
    }

    public static void statProjError(HashMap<String, String> params) {
        StatAgent.customEvent(19999, VideoStatKeys.ProjError, params);
    }

    public static void statProjExit(HashMap<String, String> params) {
        StatAgent.customEvent(19999, VideoStatKeys.ProjExit, params);
    }

    public static void statProjSuccess(HashMap<String, String> params) {
        StatAgent.customEvent(19999, VideoStatKeys.ProjSuccess, params);
    }

    private static void reportLibLoad(StatEvent event, boolean preloaded, boolean success) {
        HashMap<String, String> params = VideoStatReporter.buildBaseParams();
        params.put("preload", preloaded ? "1" : "0");
        params.put("success", success ? "1" : "0");
        StatAgent.customEvent(19999, event, params);
    }

    private static HashMap<String, String> panelParams(PlayerCallBackData data, String videoId) {
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        params.put("video_id", videoId);
        return params;
    }
}
