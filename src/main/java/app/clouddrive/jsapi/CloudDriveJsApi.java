/*
 * Bridges JavaScript calls from cloud-drive web pages to native code: handleJsApi matches the call
 * path against a fixed set of names, runs the matching branch, and returns the outcome as a
 * JSApiResult through the callback. The main branch, "clouddrive.playVideo", either hands the raw
 * data to the cloud player for a logged-in user or builds a keyed MessageData from the JSON and
 * dispatches it as a play event. Other branches read and write local play history, start, cancel
 * or prune video preloads, report player capabilities, and read or store player settings. The
 * private helpers write history records, throttle member-info refreshes, assemble the Apollo
 * option string, and merge preview resolutions into the play message.
 */
package app.clouddrive.jsapi;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cms.PelreTo;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.MediaPlayer;
import com.alibaba.fastjson.JSON;
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorData;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.player.CloudPlayerHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.DisplayUtil2;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.seekpreview.cloud.CloudSeekPreviewInfo;

import app.video.VideoUtil;
import app.context2.AppContextHolder;
import app.jssdk.ResultCallback;
import app.playhistory.PlayHistoryItem;
import app.playhistory.PlayHistoryManager;
import app.clouddrive.preload.CloudDrivePreloadTips;
import app.clouddrive.preload.PreloadManager;
import app.player.report.PlayerStatsReporter;
import app.zenvadex.PreviewCloudSaver;
import app.telvovan.CompassLogger;
import video.config.VideoAnchorManager;
import btype.BType2;
import btype.BTypeCode;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import account.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.pool2.MessageData;

import settings.SettingsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single handler object; its only mutable state is the member-refresh timestamp, so branches
 * that refresh member info share that throttle across calls on the same instance.
 */
public class CloudDriveJsApi {

    /**
     * Elapsed-realtime milliseconds of the last member-info request; it starts at 0, so the first
     * check on a fresh instance is due as soon as the device has been up longer than the
     * configured gap.
     */
    private long lastMemberRefreshTime;

    /**
     * Shared status constants used by the branches that succeed or fail without a specific
     * parameter error.
     */
    private static final JSApiResult.JsResultStatus RESULT_STATUS_OK = JSApiResult.JsResultStatus.OK;

    private static final JSApiResult.JsResultStatus RESULT_UNKNOWN_ERROR = JSApiResult.JsResultStatus.UNKNOWN_ERROR;

    /**
     * 保存历史
     */
    private void saveHistoryRecord(String fid, String thumbnail, String video_name, String metaInfo, int time) {
        // Writes a history entry only for a logged-in user whose account info, current or last
        // known, has a non-empty uid; otherwise the call does nothing.
        if (AccountManager.getInstance().isLogin()) {
            // The current account may be absent while still logged in, so the last known account
            // is used as a fallback before giving up.
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getLastAccountInfo();
            }
            if (accountInfo != null) {
                String uid = accountInfo.getUid();
                if (uid != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                    PlayHistoryItem playHistoryItem = new PlayHistoryItem();
                    playHistoryItem.userId = uid;
                    playHistoryItem.fid = fid;
                    playHistoryItem.thumbnail = thumbnail;
                    playHistoryItem.title = video_name;
                    playHistoryItem.visitTime = System.currentTimeMillis();
                    playHistoryItem.metaInfo = metaInfo;
                    // Every entry written here carries the same type code as the
                    // insertOrUpdatePlayRecord branch, so both paths write records of one kind.
                    playHistoryItem.type = 100001;
                    // A zero or negative time leaves position at its default, so a record can be
                    // saved without overwriting the resume point with a meaningless value.
                    if (time > 0) {
                        playHistoryItem.position = time;
                    }
                    PlayHistoryManager.getInstance().saveItem(playHistoryItem);
                }
            }
        }
    }

    /**
     * Requests fresh member info at most once per configured gap, measured on the monotonic clock
     * so wall-clock changes cannot shorten or stretch the wait.
     */
    private void refreshMemberInfoIfDue() {
        // The config value is in minutes; with the default of 5 the gap is 5 * 60 * 1000 = 300000
        // ms, and the multiply is done in long to avoid int overflow for large settings.
        long memberGapTime = PelreTo.getInt(
            "cloud_drive_member_type_request_interval", 5) * 60 * 1000L;
        // Example: last refresh at 1000000 ms, now 1250000 ms, gap 300000 ms; the difference
        // 250000 is below the gap, so no request is made.
        if (SystemClock.elapsedRealtime() - lastMemberRefreshTime >= memberGapTime) {
            MemberModel.getInstance().requestMemberInfo(true, null);
            // The timestamp is updated after the request is issued, not after it completes, so a
            // slow or failing request still blocks retries until the gap passes.
            lastMemberRefreshTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Builds the Apollo option string for the player settings reply by combining a configured
     * string with one derived from a callback data object filled from the current referer.
     */
    private String getApolloStr(String b_type, String b_stype) {
        PlayerCallBackData playerCallBackData = new PlayerCallBackData();
        // The business and player type set here feed FunctionSwitch.getConditionApolloStr, so
        // changing them changes which conditional options come back.
        playerCallBackData.setBusinessType(BType2.TYPE_301);
        playerCallBackData.setPlayerType(100001);
        String pageUrl = CloudDriveCookieModel.getReferer();
        CompassLogger.instance.log("getVideoPlayApolloStr() called with: referer = [" + pageUrl + "]");
        playerCallBackData.setPageUrl(pageUrl);
        // Both the page URL and the video URL are taken from the same referer value.
        String videoUrl = CloudDriveCookieModel.getReferer();
        playerCallBackData.setVideoUrl(videoUrl);
        String apolloStr = PelreTo.getString("apollo_str", "");
        String conditionApolloStr = FunctionSwitch.getConditionApolloStr(playerCallBackData);
        // Merge rule: both non-empty gives "a=1&b=2" for "a=1" and "b=2"; an empty configured
        // string yields the conditional one alone; an empty conditional string leaves the
        // configured one unchanged.
        if (!TextUtils.isEmpty(apolloStr) && !TextUtils.isEmpty(conditionApolloStr)) {
            apolloStr += "&" + conditionApolloStr;
        } else if (TextUtils.isEmpty(apolloStr)) {
            apolloStr = conditionApolloStr;
        }
        return apolloStr;
    }

    /**
     * Adds preview data to a play message: it rebuilds the resolution list under key 21 from the
     * preview JSON and stores the remaining preview JSON under key 115. It must run after key 21
     * has been filled so existing Resolution objects can be reused.
     */
    private void fillPreviewResolutions(JSONObject input, MessageData message) {
        // When previewing is disabled the message is left exactly as the caller built it.
        if (!PreviewCloudSaver.INSTANCE.isPreviewEnable()) {
            return;
        }
        try {
            // A missing "video_preview_data" object leaves both keys 21 and 115 untouched.
            final JSONObject videoPreviewData = input.optJSONObject("video_preview_data");
            if (videoPreviewData != null) {
                // remove takes the list out of the input object itself, so the JSON later stored
                // under key 115 no longer contains it, and the caller's data is changed by this
                // call.
                final Object remove = videoPreviewData.remove("support_resolution_list");
                if (remove instanceof JSONArray) {
                    // The list already in the message, built by playVideo from "video_list", is
                    // looked up so matching names keep their fully filled Resolution objects with
                    // URLs.
                    List<Resolution> videoResolutionList = MessageData.getValue(
                            message,
                            21,
                            List.class,
                            null);
                    List<Resolution> list = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) remove).length(); i++) {
                        final JSONObject optJSONObject = ((JSONArray) remove).optJSONObject(i);
                        if (optJSONObject != null) {
                            final String optString = optJSONObject.optString("resolution");
                            Resolution resolution = null;
                            // Example: the message holds "720p" and "1080p" and the preview list
                            // names "1080p" and "4k"; the result holds the existing 1080p object
                            // followed by a new 4k object built from the preview fields.
                            if (videoResolutionList != null && videoResolutionList.size() > 0) {
                                for (Resolution resolution2 : videoResolutionList) {
                                    if (resolution2.getName().equals(optString)) {
                                        resolution = resolution2;
                                        break;
                                    }
                                }
                            }

                            // A preview-only resolution gets just name, right, transcode status,
                            // label and access flag; it has no URL.
                            if (resolution == null) {
                                resolution = new Resolution();
                                resolution.setName(optString);
                                resolution.setRight(optJSONObject.optString("right"));
                                resolution.setTransStatus(optJSONObject.optString("trans_status"));
                                resolution.setLabel(optJSONObject.optString("member_right"));
                                resolution.setAccessAble(optJSONObject.optBoolean("accessable"));
                            }
                            // Entries that are not JSON objects are skipped, so the new list can
                            // be shorter than the preview array and keeps the preview order.
                            list.add(resolution);
                        }
                    }
                    // The rebuilt list replaces the original under key 21 entirely; resolutions
                    // present before but not named in the preview list are dropped.
                    message.put(21, list);
                }
                // Runs even when the resolution list was absent or not an array, so key 115 is set
                // whenever preview data exists.
                message.put(115, videoPreviewData.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true and delivers a result through the callback for every path it knows; an unknown
     * path returns false without invoking the callback, letting the caller try other handlers.
     */
    public boolean handleJsApi(String path, JSONObject data, ResultCallback callback) {

        JSApiResult jsApiResult = null;

        if ("clouddrive.playVideo".equals(path)) {
            final int b_stype = data.optInt("b_stype");
            // A logged-in user gets the cloud player opened directly with the raw JSON; the
            // message-building path below runs only when not logged in.
            if (AccountManager.getInstance().isLogin()) {
                refreshMemberInfoIfDue();
                CloudPlayerHelper.INSTANCE.openCloudPlayer(data);
                jsApiResult = new JSApiResult(RESULT_STATUS_OK, "");
            } else {
                // Builds the play message for the logged-out case; any exception inside, including
                // getString on a missing "vcode", "default_resolution" or video "url", sets the
                // message to null and ends with UNKNOWN_ERROR.
                MessageData message;
                try {
                    message = MessageData.obtain();
                    String json = data.toString();
                    BType2 bType = BType2.TYPE_301;
                    BTypeCode biz = BTypeCode.CODE_103002;
                    // Non-positive or missing "b_stype" and "b_from" keep the defaults, so only
                    // positive codes are converted through BType2.of and BTypeCode.of.
                    int stype = data.optInt("b_stype");
                    if (stype > 0) {
                        bType = BType2.of(stype);
                    }

                    int from = data.optInt("b_from");
                    if (from > 0) {
                        biz = BTypeCode.of(from);
                    }

                    message.put(97, bType);
                    message.put(98, biz);

                    String fid = data.optString("fid");
                    // Missing title and page URL fall back to fixed placeholder strings rather
                    // than empty ones; the name-space value falls back to -1.
                    String title = data.optString("title", "UNKNOW_TITLE");
                    String pageUrl = data.optString("page_url", "UNKNOW_PAGEURL");
                    String thumbnail = data.optString("thumbnail");
                    String metaInfo = data.optString("meta_info");
                    int video_unique_num = data.optInt("name_space", -1);
                    String vcode = data.getString("vcode");
                    String entry = data.optString("entry", null);
                    int cloud_guest = data.optInt("cloud_guest");
                    String resolution = data.getString("default_resolution");
                    String referer = data.optString("referer");
                    String ext_player_state = data.optString("ext_player_state");

                    // The resolution played last time, if recorded in "ext_player_state", takes
                    // priority over the page's "default_resolution".
                    com.alibaba.fastjson.JSONObject jsonObject =
                            JSON.parseObject(ext_player_state);
                    String preference_resolution = null;
                    if (jsonObject != null && !jsonObject.isEmpty()) {
                        preference_resolution = jsonObject.getString("play_resolution");
                    }
                    /**
                     * 使用之前播放的清晰度
                     */
                    if (TextUtils.isEmpty(preference_resolution)) {
                        preference_resolution = resolution;
                    }

                    // The chosen name is passed through formatResolution; an empty result makes
                    // the branch below fail with an error.
                    String video_url_old = DisplayUtil2.formatResolution(preference_resolution, false);
                    String meber_type = data.optString("member_type");
                    String file_source = data.optString("file_source");
                    String file_name = data.optString("file_name");
                    long size = data.optLong("size");
                    int risk_next_pull_gap = data.optInt("risk_next_pull_gap");

                    String cookie = data.optString("cookie");
                    JSONArray video_list = data.optJSONArray("video_list");

                    // Width and height stay -1 unless an entry in the video list matches the
                    // preferred resolution.
                    int w = -1;
                    int h = -1;
                    List<Resolution> resolutionList = new ArrayList<>();

                    // Requires both a formatted preferred resolution and a non-empty "video_list";
                    // otherwise the message is dropped and the call reports UNKNOWN_ERROR.
                    if (!TextUtils.isEmpty(video_url_old) && video_list != null && video_list.length() != 0) {
                        for (int i = 0; i < video_list.length(); i++) {
                            final JSONObject videoJson = video_list.getJSONObject(i);
                            String resolution_name = videoJson.optString("resolution");
                            String right = videoJson.optString("right");
                            String trans_status = videoJson.optString("trans_status");
                            boolean accessable = videoJson.optBoolean("accessable");
                            String member_right = videoJson.optString("member_right");
                            String support_format = videoJson.optString("supports_format");

                            // Without "video_info" the resolution keeps an empty URL and -1 for
                            // its size, duration and rotation fields.
                            final JSONObject vinfo = videoJson.optJSONObject("video_info");
                            String url = "";
                            String audio_url = "";
                            int width = -1;
                            int height = -1;
                            int bitrate = -1;
                            int duration = -1;
                            int rotate = -1;
                            String format = "";
                            if (vinfo != null) {
                                url = vinfo.getString("url");
                                audio_url = vinfo.optString("audio_url");
                                width = vinfo.optInt("width");
                                height = vinfo.optInt("height");
                                duration = vinfo.optInt("duration");
                                format = vinfo.optString("format");
                                rotate = vinfo.optInt("rotate");
                                final JSONObject dolbyVisionJson = vinfo.optJSONObject("dolby_vision");
                                // The "profile" field of an optional "dolby_vision" object is what
                                // goes into the bitrate slot; it is -1 when that object is absent.
                                bitrate = dolbyVisionJson != null ? dolbyVisionJson.optInt("profile") : -1;
                            }
                            Resolution resolution1 = new Resolution(resolution_name, url, right, true);
                            resolution1.setAudioUrl(audio_url);
                            resolution1.setWidth(width);
                            resolution1.setHeight(height);
                            resolution1.setRotate(rotate);
                            resolution1.setBitrate(bitrate);
                            resolution1.setDuration(duration);
                            resolution1.setTransStatus(trans_status);
                            resolution1.setAccessAble(accessable);
                            resolution1.setLabel(member_right);
                            resolution1.setSourceTag(support_format);
                            resolution1.setFormat(format);
                            // Every resolution built from the list is marked local and added,
                            // whether or not it matches the preference.
                            resolution1.markLocal();
                            // The match compares against the raw preferred name, not the formatted
                            // one; a later match overwrites keys 18, 54 and 22 and the width and
                            // height.
                            if (preference_resolution.equals(resolution_name)) {
                                message.put(18, url);
                                message.put(54, audio_url);
                                message.put(22, resolution1);
                                w = videoJson.optInt("width");
                                h = videoJson.optInt("height");
                            }
                            resolutionList.add(resolution1);
                        }
                        // Only the first "dolby_eac3" entry of "audio_list" is used; other types
                        // are skipped and the loop stops after the first match.
                        final JSONArray audio_list = data.optJSONArray("audio_list");
                        VideoAnthologyVideoInfo.Audio jsonDolbyAudio = null;
                        if (audio_list != null) {
                            for (int i = 0; i < audio_list.length(); i++) {
                                final JSONObject audioJson = audio_list.optJSONObject(i);
                                if (audioJson != null) {
                                    String type = audioJson.optString("type");
                                    if (!"dolby_eac3".equals(type)) {
                                        continue;
                                    }
                                    String right = audioJson.optString("right");
                                    String member_right = audioJson.optString("member_right");
                                    boolean accessable = audioJson.optBoolean("accessable");
                                    final JSONObject audioInfoJson = audioJson.optJSONObject("audio_info");
                                    jsonDolbyAudio = new VideoAnthologyVideoInfo.Audio();
                                    jsonDolbyAudio.setType(type);
                                    jsonDolbyAudio.setRight(right);
                                    jsonDolbyAudio.setMemberRight(member_right);
                                    jsonDolbyAudio.setAccessable(accessable);
                                    // The audio info is attached only when a non-empty URL exists,
                                    // so an entry without one still sets type and rights but no
                                    // audio info.
                                    if (audioInfoJson != null) {
                                        String audioUrl = audioInfoJson.optString("url");
                                        if (!TextUtils.isEmpty(audioUrl)) {
                                            VideoAnthologyVideoInfo.Audio.AudioInfo audioInfo = new VideoAnthologyVideoInfo.Audio.AudioInfo();
                                            audioInfo.setUrl(audioUrl);
                                            jsonDolbyAudio.setAudioInfo(audioInfo);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // No entry matched the preferred resolution, so there is no play URL and
                        // the call reports UNKNOWN_ERROR.
                        if (TextUtils.isEmpty((String) message.get(18))) {
                            message = null;
                        } else {
                            message.put(19, title);
                            message.put(20, pageUrl);
                            message.put(21, resolutionList);
                            // Cookie and vcode are turned into request headers for the player, the
                            // same way the preload branch builds its headers.
                            message.put(28, CloudDriveHelper.buildCookieHeaders(cookie, vcode));
                            message.put(30, fid);
                            message.put(55, entry);
                            message.put(56, w);
                            message.put(57, h);
                            message.put(77, file_source);
                            message.put(105, risk_next_pull_gap);
                            message.put(102, video_unique_num);
                            // Each play started here uses full-screen shell mode.
                            message.put(33, VideoConstant.ShellMode.FullScreen);
                            message.put(103, cloud_guest);
                            // Key 67 is set only for a non-empty member type, leaving it absent
                            // otherwise.
                            if (StringUtils2.isNotEmpty(meber_type)) {
                                message.put(67, meber_type);
                            }
                            if (jsonDolbyAudio != null) {
                                message.put(48, jsonDolbyAudio);
                            }
                            // File name, size and thumbnail travel together in one Bundle under
                            // key 101.
                            Bundle publicParams = new Bundle();
                            publicParams.putString("file_name", file_name);
                            publicParams.putLong("file_size", size);
                            publicParams.putString("thumbnail", thumbnail);

                            message.put(101, publicParams);

                            // Server-side history is on by default; when disabled or when
                            // "last_play_info" is missing, the position stays 0.
                            boolean serverHistory = PelreTo.getBoolean("cd_cloud_talroro_use_server_history", true);
                            int history_position = 0;
                            if (serverHistory) {
                                final JSONObject last_play_info = data.optJSONObject("last_play_info");

                                if (last_play_info != null) {
                                    history_position = last_play_info.optInt("time");
                                }
                            }

                            // The server time is in seconds and history positions are in
                            // milliseconds, so 90 seconds is stored as 90000.
                            saveHistoryRecord(fid, thumbnail, title, metaInfo,
                                    history_position * 1000);
                            // A positive server time is used directly, because the save above only
                            // records for a logged-in user. Otherwise the stored position is read;
                            // without a positive one, -1 is sent as the start position.
                            PlayHistoryItem playHistoryItem = PlayHistoryManager.getInstance().findByFid(fid);
                            int history_pos_declared = -1;
                            if (history_position > 0) {
                                history_pos_declared = history_position * 1000;
                            } else if (playHistoryItem != null && playHistoryItem.position > 0) {
                                history_pos_declared = playHistoryItem.position;
                            }
                            message.put(24, history_pos_declared);
                            // The remembered speed is stored as "fid:speed"; for "abc:1.5" it
                            // applies 1.5 only when the current fid is "abc", otherwise the speed
                            // stays 1.
                            if (PelreTo.getBoolean("cloud_video_play_speed_history", true)) {
                                float pspeed = 1;
                                try {
                                    String last_play_speed = SettingsManager.getInstance()
                                            .getString("user_last_cloud_play_speed", "");
                                    String[] last_play_speeds = last_play_speed.split(":");
                                    if (last_play_speeds.length == 2 && StringUtils2.isEqual(
                                            fid, last_play_speeds[0])) {
                                        pspeed = Float.parseFloat(last_play_speeds[1]);
                                    }
                                } catch (Throwable ignored) {

                                }
                                // A malformed stored string that fails to parse is ignored and
                                // leaves the speed at 1.
                                message.put(50, pspeed);
                            }
                            // Scene data is forwarded only with a scene type other than -1;
                            // missing scene fields are filled from this call without overwriting
                            // values the page already set.
                            JSONObject sceneJson = data.optJSONObject("scene_data");
                            if (sceneJson != null) {
                                int sceneType = sceneJson.optInt("scene_type", -1);
                                if (sceneType != -1) {
                                    if (!sceneJson.has("scene_fid")) {
                                        sceneJson.put("scene_fid", fid);
                                    }
                                    if (!sceneJson.has("scene_entry")) {
                                        sceneJson.put("scene_entry", entry);
                                    }
                                    if (!sceneJson.has("scene_name_space")) {
                                        sceneJson.put("scene_name_space", video_unique_num);
                                    }
                                    // The scene title prefers the file name and falls back to the
                                    // title, which may itself be the placeholder.
                                    if (!sceneJson.has("scene_title")) {
                                        if (!TextUtils.isEmpty(file_name)) {
                                            sceneJson.put("scene_title", file_name);
                                        } else {
                                            sceneJson.put("scene_title", title);
                                        }
                                    }
                                    message.put(81, sceneJson.toString());
                                }
                            }
                            /**
                             * 上报的统计参数扩展放到独立的地方
                             */
                            String playerStateString = data.optString("ext_player_state");
                            // Statistic fields from the same "ext_player_state" string are copied
                            // into the message by the reporter.
                            if (!TextUtils.isEmpty(playerStateString)) {
                                PlayerStatsReporter.parseReportJson(playerStateString, message);
                            }

                            // Seek-preview JSON is parsed with fastjson into a typed object; a
                            // parse failure throws and ends the call with UNKNOWN_ERROR.
                            String seekPreviewDataString = data.optString("seek_preview_data");
                            if (!TextUtils.isEmpty(seekPreviewDataString)) {
                                CloudSeekPreviewInfo info = JSON.parseObject(
                                        seekPreviewDataString,
                                        CloudSeekPreviewInfo.class);
                                message.put(31,
                                        info);
                            }

                            // A save task cached for this fid, if any, overrides values set above:
                            // save path, audio effect, speed, start position and the key 98 code.
                            SaveToManager.CachedSaveTask task = SaveToManager.removeCachedTask(fid);
                            if (task != null) {
                                message.put(59, task.savePath);
                                message.put(58, task.audioEffect);
                                // The task's speed replaces the remembered speed only under the
                                // same speed-history switch used above.
                                if (PelreTo.getBoolean("cloud_video_play_speed_history", true)) {
                                    message.put(50, task.playSpeed);
                                }
                                // Only a positive start position overrides key 24, so a task
                                // without one keeps the history-derived position.
                                if (task.startPos > 0) {
                                    message.put(24,
                                            task.startPos);
                                }
                                // The special "video_speed_up" save path also sets key 73 and
                                // carries the task's end position in key 74.
                                if ("video_speed_up".equals(task.savePath)) {
                                    message.put(73, Boolean.TRUE);
                                    message.put(74,
                                            task.endPos);
                                }
                                message.put(98,
                                        BTypeCode.FROM_SAVE_TO);
                                message.put(121, task.saveName);
                            }
                            // Stats entries with empty keys or empty values are skipped; the
                            // referer, when present, is added under "b_pg_orig_url".
                            Bundle stats = new Bundle();
                            final JSONObject jsonStats = data.optJSONObject("stats");
                            if (jsonStats != null) {
                                Iterator<String> it = jsonStats.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    if (TextUtils.isEmpty(key)) {
                                        continue;
                                    }
                                    String val = jsonStats.optString(key);
                                    if (TextUtils.isEmpty(val)) {
                                        continue;
                                    }
                                    stats.putString(key, val);
                                }
                            }
                            if (!TextUtils.isEmpty(referer)) {
                                stats.putString("b_pg_orig_url", referer);
                            }
                            message.put(99, stats);
                            // Runs last so it sees the resolution list already stored under key
                            // 21.
                            fillPreviewResolutions(data, message);
                        }
                    } else {
                        message = null;
                    }
                } catch (Exception e) {
                    message = null;
                }
                if (message == null) {
                    jsApiResult = new JSApiResult(RESULT_UNKNOWN_ERROR, "");
                } else {
                    // Adds a URL transformer under key 32 only when the new cache-key scheme is on
                    // and a play URL exists; it reduces a URL to the path given by extractUrlPath.
                    if (VideoUtil.isNewCacheKeyEnabled() && !TextUtils.isEmpty((String) message.get(18))) {
                        message.put(32,
                                (VideoUtil.StringTransformer) url -> {
                                    return VideoUtil.extractUrlPath(url);
                                });
                    }
                    // Member info is refreshed before the play event is sent, as in the logged-in
                    // case.
                    refreshMemberInfoIfDue();
                    // The message is handed to the dispatcher as the play event payload and is not
                    // used here again.
                    EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_CLOUD_VIDEO, 100001, 0, message);
                    jsApiResult = new JSApiResult(RESULT_STATUS_OK, "");
                }
            }
        } else if (StringUtils2.textEquals(path, "clouddrive.getVideoPlayHistoryList")) {
            // Returns an empty object when no usable uid exists; otherwise "total_count" plus the
            // page of items as JSON, still with OK status in either case.
            JSONObject resultJson = new JSONObject();
            AccountInfo accountInfo = null;
            if (AccountManager.getInstance().isLogin()) {
                accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    accountInfo = AccountManager.getInstance().getLastAccountInfo();
                }
            }
            if (accountInfo != null) {
                String uid = accountInfo.getUid();
                if (uid != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                    // Missing "last_visit_time" and "length" read as 0 and are passed to the query
                    // unchanged.
                    long lastVisitTime = data.optLong("last_visit_time");
                    int length = data.optInt("length");
                    List<PlayHistoryItem> list = PlayHistoryManager.getInstance().queryByUid(uid, lastVisitTime, length);
                    long totalCount = PlayHistoryManager.getInstance().countByUid(uid);
                    try {
                        resultJson.put("total_count", totalCount);
                        JSONArray jsonArray = new JSONArray();
                        // A null list from the query yields an empty "data" array while
                        // "total_count" still reports the full count.
                        if (list != null) {
                            for (PlayHistoryItem item : list) {
                                jsonArray.put(item.toJson());
                            }
                        }
                        resultJson.put("data", jsonArray);
                    } catch (JSONException e) {
                    }
                }
            }
            // Even when the history lookup fails, the reply status is OK; the page tells failure
            // apart by missing keys.
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.deleteVideoPlayHistoryList")) {
            // Deletes history for the current uid; "result":1 appears only when a uid was found,
            // and the status is OK either way.
            JSONObject resultJson = new JSONObject();
            if (AccountManager.getInstance().isLogin()) {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    accountInfo = AccountManager.getInstance().getLastAccountInfo();
                }
                if (accountInfo != null) {
                    String uid = accountInfo.getUid();
                    if (uid != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                        // Only an "exclude" value of exactly 1 turns the flag on, and empty fid
                        // strings are dropped from the list before the call.
                        boolean exclude = data.optInt("exclude") == 1;
                        ArrayList<String> items = new ArrayList<>();
                        JSONArray array = data.optJSONArray("fids");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                String item = array.optString(i);
                                if (!TextUtils.isEmpty(item)) {
                                    items.add(item);
                                }
                            }
                        }
                        PlayHistoryManager.getInstance().deleteVideos(uid, items, exclude);
                        try {
                            resultJson.put("result", 1);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.addPreloadVideo")) {
            // Checks run in order: vcode, then a resolvable video URL, then "pfrom"; the first
            // missing one ends the call with INVALID_PARAM and a message naming it.
            String vcode = data.optString("vcode");
            if (StringUtils2.isEmpty(vcode)) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "MISSING VCODE");
            } else {
                // The "isv2" flag selects how fillVideoUrls reads the video and audio URLs from
                // the data.
                boolean isv2 = data.optBoolean("isv2", false);
                CloudDrivePreloadTips.PreloadTip preloadTip = new CloudDrivePreloadTips.PreloadTip();
                CloudDrivePreloadTips.fillVideoUrls(data, preloadTip, isv2);
                if (StringUtils2.isEmpty(preloadTip.getVideoUrl())) {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "CAN`T FOUND VALID VIDEO URL");
                } else {
                    // A "pfrom" of -1, including when absent, counts as missing.
                    int pfrom = data.optInt("pfrom", -1);
                    if (pfrom == -1) {
                        jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "MISSING PFROM");
                    } else {
                        String cookie = data.optString("cookie");
                        // The preload uses the same cookie-based headers as playback so requests
                        // carry the same credentials.
                        preloadTip.setHeaders(CloudDriveHelper.buildCookieHeaders(cookie, vcode));
                        CloudDrivePreloadTips.startPreload(preloadTip, pfrom, null);
                        JSONObject resultJson = new JSONObject();
                        jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
                    }
                }
            }
        } else if (StringUtils2.textEquals(path, "clouddrive.clearPreloadVideo")) {
            // Cancels the preload for the video URL, and for the audio URL when one resolves to a
            // non-empty key, using the same path-based keys as playback.
            boolean isv2 = data.optBoolean("isv2", false);
            CloudDrivePreloadTips.PreloadTip preloadTip = new CloudDrivePreloadTips.PreloadTip();
            CloudDrivePreloadTips.fillVideoUrls(data, preloadTip, isv2);
            if (TextUtils.isEmpty(preloadTip.getVideoUrl())) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "CAN`T FOUND VALID VIDEO URL");
            } else {
                String videoUrlKey = VideoUtil.extractUrlPath(preloadTip.getVideoUrl());
                PreloadManager.cancel(videoUrlKey);
                // Audio is optional, so its cancel is skipped when the extracted key is empty.
                String audioUrlKey = VideoUtil.extractUrlPath(preloadTip.getAudioUrl());
                if (!TextUtils.isEmpty(audioUrlKey)) {
                    PreloadManager.cancel(audioUrlKey);
                }
                JSONObject resultJson = new JSONObject();
                jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
            }
        } else if (StringUtils2.textEquals(path, "clouddrive.removePreloadVideo")) {
            JSONObject resultJson = new JSONObject();
            ArrayList<String> keys = new ArrayList<>();
            // Keeps only the preloads for the video and audio named under "retain"; when nothing
            // usable is given, every preload is cancelled instead.
            JSONObject videoJson = data.optJSONObject("retain");
            boolean isv2 = data.optBoolean("isv2", false);
            if (videoJson != null) {
                CloudDrivePreloadTips.PreloadTip preloadTip = new CloudDrivePreloadTips.PreloadTip();
                CloudDrivePreloadTips.fillVideoUrls(videoJson, preloadTip, isv2);
                if (!TextUtils.isEmpty(preloadTip.getVideoUrl())) {
                    keys.add(VideoUtil.extractUrlPath(preloadTip.getVideoUrl()));
                    String audioUrlKey = VideoUtil.extractUrlPath(preloadTip.getAudioUrl());
                    if (!TextUtils.isEmpty(audioUrlKey)) {
                        keys.add(audioUrlKey);
                    }
                }
            }
            // Example: a retain object with a video URL but no audio URL gives one key, so only
            // that preload survives.
            if (keys.size() > 0) {
                PreloadManager.retainPreloads(keys);
            } else {
                PreloadManager.cancelAll();
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.getApolloFeatureSupport")) {
            JSONObject resultJson = new JSONObject();
            String feature = data.optString("feature");
            // An empty feature name fails with INVALID_PARAM; otherwise the player's global option
            // for that name is returned as "support".
            if (StringUtils2.isEmpty(feature)) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "feature is empty!!!");
            } else {
                try {
                    resultJson.put("result", 1);
                    resultJson.put("support", MediaPlayer.getGlobalOption(AppContextHolder.getContext(), feature));
                } catch (JSONException e) {
                }
                jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
            }
        } else if (StringUtils2.textEquals(path, "clouddrive.getVideoSupports")) {
            // Reports the video formats the cloud drive can play, as returned by VideoUtil.
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("result", 1);
                resultJson.put("video_supports", VideoUtil.getCloudDriveVideoSupports());
            } catch (JSONException e) {
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.getVideoPlayerSettings")) {
            JSONObject resultJson = new JSONObject();
            try {
                // The "b_type" and "b_stype" values are read and passed along to getApolloStr.
                String b_type = data.optString("b_type");
                String b_stype = data.optString("b_stype");
                // Replies with the long-press speed, the Apollo string and the auto-podcast flag
                // in one object.
                resultJson.put("forward_speed", VideoUtil.getLongPressSpeedState().getSpeed());
                resultJson.put("apollo_str", getApolloStr(b_type, b_stype));
                resultJson.put("is_auto_podcast_enable", VideoAnthologyHelper.isAutoPodcastEnabled());
            } catch (JSONException e) {
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.getVideoHeadTailAnchor")) {
            JSONObject resultJson = new JSONObject();
            try {
                // "enable" starts at 0 and switches to 1 only when anchor data exists for the
                // given source fid, in which case head and tail times follow in milliseconds.
                resultJson.put("enable", 0);
                String pfid = data.optString("pfid");//源文件的fid
                if (StringUtils2.isNotEmpty(pfid)) {
                    VideoAnchorManager videoAnchorManager = VideoAnchorManager.INSTANCE;
                    VideoAnchorData videoAnchorData = videoAnchorManager.findAnchorData(pfid);
                    if (videoAnchorData != null) {
                        resultJson.put("enable", 1);
                        resultJson.put("head_ms", videoAnchorData.getHead());
                        resultJson.put("tail_ms", videoAnchorData.getTail());
                    }
                }
            } catch (JSONException e) {
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.setVideoPlayerSettings")) {
            // Only keys present in the data are written, so a page can update one setting without
            // resetting the other.
            if (data.has("forward_speed")) {
                double val = data.optDouble("forward_speed");
                // The speed arrives as a double and is stored as a float setting.
                SettingsManager.getInstance().setFloat("video_long_press_play_speed", (float) val);
            }
            if (data.has("is_auto_podcast_enable")) {
                boolean enable = data.optBoolean("is_auto_podcast_enable");
                SettingsManager.getInstance().setBoolean("video_anthology_auto_podcast_enable", enable);
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, "");
        } else if (StringUtils2.textEquals(path, "clouddrive.exportAiDoc")) {
            // These three AI-related calls forward the whole JSON to Flutter views under the same
            // event name and report OK without waiting for any reply.
            FlutterViewRegistry.getInstance().dispatchJsEvent("clouddrive.exportAiDoc", data.toString());
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, "");
        } else if (StringUtils2.textEquals(path, "clouddrive.aiVideoSeek")) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("clouddrive.aiVideoSeek", data.toString());
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, "");
        } else if (StringUtils2.textEquals(path, "clouddrive.aiDocPreviewImage")) {
            FlutterViewRegistry.getInstance().dispatchJsEvent("clouddrive.aiDocPreviewImage", data.toString());
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, "");
        } else if (StringUtils2.textEquals(path, "clouddrive.getH265HwSupportInfo")) {
            // The H.265 hardware support info is serialized by the SDK into its server protocol
            // string before being returned.
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("result", 1);
                resultJson.put("support_info", ApolloSDK.getH265HwSupportInfo(AppContextHolder.getContext()).toServerProtocolJsonString());
            } catch (JSONException e) {
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.cdNativePlayerEnable")) {
            JSONObject resultJson = new JSONObject();
            try {
                // This path always answers "result": true.
                resultJson.put("result", true);
            } catch (JSONException e) {
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.isEnableRouteVideoCompilationPage")) {
            JSONObject resultJson = new JSONObject();
            try {
                // Compilation-page routing support is decided by CloudDriveHelper from the given
                // platform and source.
                String platform = data.optString("platform");
                String source = data.optString("source");
                resultJson.put("result", CloudDriveHelper.isCompilationSupported(platform, source));
            } catch (JSONException e) {
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        } else if (StringUtils2.textEquals(path, "clouddrive.insertOrUpdatePlayRecord")) {
            // Writes a history record much like saveHistoryRecord but without thumbnail, title or
            // meta info; the reply is an empty object with OK status in all cases.
            JSONObject resultJson = new JSONObject();
            String fid = data.optString("fid");
            // The position is taken as given, with no seconds-to-milliseconds conversion, and only
            // a positive value is stored.
            int time = data.optInt("position");
            if (AccountManager.getInstance().isLogin()) {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    accountInfo = AccountManager.getInstance().getLastAccountInfo();
                }
                if (accountInfo != null) {
                    String uid = accountInfo.getUid();
                    if (uid != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                        PlayHistoryItem playHistoryItem = new PlayHistoryItem();
                        playHistoryItem.userId = uid;
                        playHistoryItem.fid = fid;
                        playHistoryItem.visitTime = System.currentTimeMillis();
                        playHistoryItem.type = 100001;
                        if (time > 0) {
                            playHistoryItem.position = time;
                        }
                        PlayHistoryManager.getInstance().saveItem(playHistoryItem);
                    }
                }
            }
            jsApiResult = new JSApiResult(RESULT_STATUS_OK, resultJson);
        }

        // Every branch above sets a result, so reaching here with null means the path matched none
        // of them.
        if (jsApiResult != null) {
            callback.onResult(jsApiResult);
            return true;
        }

        return false;
    }
}
