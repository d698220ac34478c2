/*
 * Converts player state to and from JSON for reporting. buildReportJson reads a PlayerCallBackData
 * and assembles the top-level series_info, file, ext_player_state, flt_biz_data, optional
 * scene_data and toTab keys, using private helpers for window style, subtitles, video list and
 * audio list. Any exception is swallowed, and whatever was added by then is returned.
 * parseReportJson goes the other way: it reads a flat state object into MessageData entries under
 * fixed numeric keys, and maps window and audio-quality strings back to ShellMode and AudioEffect
 * values.
 */
package app.player.report;

import android.text.TextUtils;

import util.pool2.MessageData;
import app.subtitle.SubtitleAiInfo;
import app.subtitle.SubtitleSettings;
import app.subtitle.SubtitleUtils;
import app.util5.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatsReporter {

    /**
     * 构造上报的json格式
     */
    public static String buildReportJson(PlayerCallBackData callBackData, boolean needJump) {
        // Most top-level keys are added only near the end. An exception thrown while building the
        // parts, such as a null current resolution at the name lookup, leaves at most series_info
        // in the returned string.
        JSONObject jsonObject = new JSONObject();
        try {
            String seriesId = callBackData.getSeriesId();
            JSONObject seriesInfo = new JSONObject();
            if (!TextUtils.isEmpty(seriesId)) {
                seriesInfo.put("series_id", seriesId);
                seriesInfo.put("source", callBackData.getSeriesSource());
                seriesInfo.put("series_name", callBackData.getSeriesName());
                jsonObject.put("series_info", seriesInfo);
            }

            JSONObject file = new JSONObject();
            VideoAnthologyInfo anthologyInfo = callBackData.getAnthologyInfo();
            if (anthologyInfo != null) {
                // With anthology info present, the whole object is round-tripped through fastjson
                // into a JSONObject, so its serialized fields replace the fid and file_name fields
                // built in the else branch.
                file = JSON.parseObject(JSON.toJSONString(anthologyInfo));
            } else {
                file.put("fid", callBackData.getSourceTitle());
                file.put("file_name", callBackData.getTitle());
                file.put("pdir_fid", callBackData.getParentDirFid());
                file.put("l_shot_at", callBackData.getFileLastShotAt());
                // Duration is written only when positive and is divided by 1000, e.g. 125000
                // becomes 125.
                if (callBackData.getDurationSec() > 0) {
                    file.put("duration", callBackData.getDurationSec() / 1000);
                }
                file.put("file_source", callBackData.getEpisodeTitle());
            }
            // Applies after both branches, so the local path is also added on top of serialized
            // anthology data.
            if (callBackData.isVideoUrlSupported()) {
                file.put("file_local_path", callBackData.getVideoUrl());
            }

            JSONObject ext = new JSONObject();
            ext.put("video_id", PlayerConfigUtil.toVideoId(callBackData.getPlayerId()));
            ext.put("player_id", callBackData.getPlayerId());
            ext.put("play_status", callBackData.isPlayStatusPlaying() ? "play" : "pause");
            ext.put("play_time", callBackData.getPlayPosition());

            // 播放倍速
            ext.put("play_rate", callBackData.getResolutionListener().getPlaybackRate());
            // 当前分辨率
            Resolution resolution = callBackData.getCurrentResolution();
            // AI resolutions report their origin name instead: an entry named ai with origin 1080p
            // reports 1080p, while a plain 720p entry reports 720p.
            String resolutionName = (resolution.isSupportAI() || "ai".equals(resolution.getName())) ? resolution.getOriginName() : resolution.getName();
            ext.put("play_resolution", resolutionName);
            ext.put("ai_vision", resolution.isSupportAI() ? "1" : "0");
            // 音频音效
            AudioEffect audioEffect = callBackData.getAudioEffect();
            String audioQuality = null;
            // A null effect throws here and is swallowed by the catch below. Any effect not
            // listed, including INTELLIGENT_NONE, is reported as common.
            switch (audioEffect) {
                case INTELLIGENT_DOLBY:
                    audioQuality = "dolby_eac3";
                    break;
                case INTELLIGENT_BINGO:
                    audioQuality = "surround";
                    break;
                case INTELLIGENT_VOICE:
                    audioQuality = "clear_voice";
                    break;
                case INTELLIGENT_BASS:
                    audioQuality = "mega_bass";
                    break;
                default:
                    audioQuality = "common";
                    break;
            }
            ext.put("audio_quality", audioQuality);
            // The current window is always written as normal; the configured shell mode goes into
            // origin_win instead.
            ext.put("play_win", "normal");
            ext.put("origin_win", getDefaultPlayerStyle(callBackData));

            // Plugin audio tracks and a missing track leave audio_track_index out of the report.
            if (callBackData.getAudioTrack() != null && !callBackData.getAudioTrack().isPlugin) {
                ext.put("audio_track_index", callBackData.getAudioTrack().index);
            }

            JSONObject subtitleInfo = buildSubtitleInfo(callBackData.getSubtitleInfo());
            if (subtitleInfo != null) {
                ext.put("subtitle_info", subtitleInfo);
            }
            // video_list is omitted only when the helper returns null; an empty list is still
            // written.
            List<VideoAnthologyVideoInfo.Video> videoList = buildVideoList(callBackData);
            if (videoList != null) {
                ext.put("video_list", videoList);
            }
            List<VideoAnthologyVideoInfo.Audio> audioList = buildAudioList(callBackData.getAudioInfo());
            if (audioList != null) {
                ext.put("audio_list", audioList);
            }
            jsonObject.put("flt_biz_data", callBackData.getExtraPayload());
            // Written unconditionally, so series_info is present even without a series id, then
            // holding an empty object.
            jsonObject.put("series_info", seriesInfo);
            jsonObject.put("file", file);
            jsonObject.put("ext_player_state", ext);
            // scene_data is parsed from the extra JSON string. A parse failure is caught below and
            // drops scene_data and toTab, while the keys already added stay.
            if (!TextUtils.isEmpty(callBackData.getExtraJson())) {
                jsonObject.put("scene_data", JSON.parseObject(callBackData.getExtraJson()));
            }
            if (needJump) {
                jsonObject.put("toTab", 1);
            }
        } catch (Throwable t) {

        }
        return jsonObject.toJSONString();
    }

    /**
     * Maps the effective shell mode to origin_win: Little to small, FullScreen to fullscreen and
     * Audio to audio. Any other mode, such as Cast, stays normal.
     */
    private static String getDefaultPlayerStyle(PlayerCallBackData callBackData) {
        String originWin = "normal";
        ShellMode shellMode = callBackData.getEffectiveShellMode();
        switch (shellMode) {
            case Little:
                originWin = "small";
                break;
            case FullScreen:
                originWin = "fullscreen";
                break;
            case Audio:
                originWin = "audio";
                break;
        }
        return originWin;
    }

    private static JSONObject buildSubtitleInfo(VideoSubtitleInfo subtitleInfo) {
        if (subtitleInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        String type = "embed";
        // Subtitle type 3 is reported as file and type 4 as ai; any other type stays embed.
        switch (subtitleInfo.subtitleType) {
            case 3:
                type = "file";
                break;
            case 4:
                type = "ai";
                break;
        }
        jsonObject.put("type", type);
        // The on flag, and the delay and font size below, come from global subtitle settings
        // rather than from the passed info.
        jsonObject.put("on", SubtitleUtils.isSubtitleSwitchEnabled() ? "1" : "0");
        jsonObject.put("index", subtitleInfo.index);
        jsonObject.put("fid", subtitleInfo.fid);
        jsonObject.put("file_name", subtitleInfo.fileName);
        jsonObject.put("file_path", subtitleInfo.filePath);
        SubtitleAiInfo aiInfo = subtitleInfo.aiInfo;
        if (aiInfo != null) {
            jsonObject.put("ai_task_id", aiInfo.getTaskId());
        }
        jsonObject.put("diff_ms", SubtitleSettings.getInstance().getSetting().delayTime);
        jsonObject.put("font_size", SubtitleSettings.getInstance().getSetting().textSize);
        return jsonObject;
    }

    /**
     * The anthology's own video list is returned as is and may be null; otherwise one entry is
     * built per resolution.
     */
    private static List<VideoAnthologyVideoInfo.Video> buildVideoList(PlayerCallBackData callBackData) {
        List<VideoAnthologyVideoInfo.Video> videoList = null;
        VideoAnthologyInfo anthologyInfo = callBackData.getAnthologyInfo();
        if (anthologyInfo != null && anthologyInfo.videoInfo != null) {
            videoList = anthologyInfo.videoInfo.video;
        } else {
            List<Resolution> list = callBackData.getResolutionList();
            // Returns null for a missing or empty list, so the caller omits video_list. A list
            // holding only nulls yields an empty list instead.
            if (list == null || list.isEmpty()) {
                return null;
            }
            videoList = new ArrayList<>();
            for (Resolution one : list) {
                if (one != null) {
                    VideoAnthologyVideoInfo.Video video = new VideoAnthologyVideoInfo.Video();
                    video.resolution = one.getName();
                    video.right = one.getRight();
                    video.memberRight = one.getLabel();
                    video.transStatus = one.getTransStatus();
                    video.supportsFormat = one.getSourceTag();
                    video.accessAble = one.isAccessAble();

                    VideoAnthologyVideoInfo.Video.VideoInfo videoInfo = new VideoAnthologyVideoInfo.Video.VideoInfo();
                    videoInfo.url = one.getVideoUrl();
                    videoInfo.audioUrl = one.getAudioUrl();
                    // Numeric resolution fields are stored as strings, e.g. a width of 1920
                    // becomes "1920".
                    videoInfo.rotate = String.valueOf(one.getRotate());
                    videoInfo.width = String.valueOf(one.getWidth());
                    videoInfo.height = String.valueOf(one.getHeight());
                    videoInfo.duration = String.valueOf(one.getDuration());
                    videoInfo.format = one.getFormat();
                    video.videoInfo = videoInfo;

                    videoList.add(video);
                }
            }
        }
        return videoList;
    }

    /**
     * Wraps the single audio info in a one-element list so it serializes as a JSON array; a null
     * info gives null and the key is omitted.
     */
    private static List<VideoAnthologyVideoInfo.Audio> buildAudioList(VideoAnthologyVideoInfo.Audio audioInfo) {
        if (audioInfo == null) {
            return null;
        }
        ArrayList<VideoAnthologyVideoInfo.Audio> audioList = new ArrayList<>();
        audioList.add(audioInfo);
        return audioList;
    }

    /**
     * Reads a state JSON into message data by numeric key; missing or non-positive numbers (except
     * a negative subtitle delay) and empty strings are left unset.
     */
    public static void parseReportJson(String json, MessageData messageData) {
        // Malformed JSON throws from the parser and is not caught here. A null or empty result
        // leaves messageData untouched.
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        // Keys are read from the top level, while buildReportJson nests most of these same names
        // under ext_player_state.
        String videoId = jsonObject.getString("video_id");
        if (!TextUtils.isEmpty(videoId)) {
            messageData.put(29, videoId);
        }
        int playerId = jsonObject.getIntValue("player_id");
        if (playerId > 0) {
            messageData.put(23, playerId);
        }
        String playWin = jsonObject.getString("play_win");
        if (!TextUtils.isEmpty(playWin)) {
            // Any non-empty window value not listed, including normal and fullscreen, maps to
            // FullScreen.
            ShellMode shellMode = ShellMode.FullScreen;
            switch (playWin) {
                case "small":
                case "pip":
                    shellMode = ShellMode.Little;
                    break;
                case "cast":
                    shellMode = ShellMode.Cast;
                    break;
                case "audio":
                    shellMode = ShellMode.Audio;
                    break;
            }
            messageData.put(33, shellMode);
        }
        String originWin = jsonObject.getString("origin_win");
        if (!TextUtils.isEmpty(originWin)) {
            messageData.put(117, originWin);
        }
        String playState = jsonObject.getString("play_state");
        // Only the exact value play counts as playing; any other non-empty state stores false.
        if (StringUtils2.isNotEmpty(playState)) {
            messageData.put(47, TextUtils.equals(playState, "play"));
        }
        // Stored unconditionally, so a missing ai_vision key writes false; disable_rotate below
        // behaves the same way.
        boolean aiVision = jsonObject.getBooleanValue("ai_vision");
        messageData.put(49, aiVision);
        String audioQuality = jsonObject.getString("audio_quality");
        if (!TextUtils.isEmpty(audioQuality)) {
            // Mirrors the names buildReportJson writes. Unrecognised values, such as common, map
            // to INTELLIGENT_NONE.
            AudioEffect audioEffect = AudioEffect.INTELLIGENT_NONE;
            switch (audioQuality) {
                case "dolby_eac3":
                    audioEffect = AudioEffect.INTELLIGENT_DOLBY;
                    break;
                case "surround":
                    audioEffect = AudioEffect.INTELLIGENT_BINGO;
                    break;
                case "clear_voice":
                    audioEffect = AudioEffect.INTELLIGENT_VOICE;
                    break;
                case "mega_bass":
                    audioEffect = AudioEffect.INTELLIGENT_BASS;
                    break;
            }
            messageData.put(58, audioEffect);
        }
        int index = jsonObject.getIntValue("audio_track_index");
        // A track index of 0 is not passed on, because only positive values are kept.
        if (index > 0) {
            messageData.put(114, index);
        }
        float rate = jsonObject.getFloatValue("play_rate");
        if (rate > 0) {
            messageData.put(50, rate);
        }
        int position = jsonObject.getIntValue("play_time");
        if (position > 0) {
            messageData.put(24, position);
        }
        JSONObject subtitleInfo = jsonObject.getJSONObject("subtitle_info");
        if (subtitleInfo != null) {
            int diffMs = subtitleInfo.getIntValue("diff_ms");
            // Non-zero delays are passed on, so negative offsets are kept and zero is dropped.
            if (diffMs != 0) {
                messageData.put(94, diffMs);
            }
        }
        boolean disableRotate = jsonObject.getBooleanValue("disable_rotate");
        messageData.put(118, disableRotate);
        // flt_biz_data is always stored, as null when the key is absent.
        JSONObject extra = jsonObject.getJSONObject("flt_biz_data");
        messageData.put(119, extra);
    }
}
