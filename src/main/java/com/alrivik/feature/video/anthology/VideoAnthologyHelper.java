/*
 * Static helpers for the video anthology feature: they turn a finished download record into a
 * locally playable anthology entry, parse request parameters into request data, build signed
 * headers and image URLs, assemble the player's MessageData for an episode, format durations and
 * publish times, and read the anthology CMS config. The config getters all go through one lazily
 * cached AnthologyConfigData, and getLoadPagePerCount sets the page size that parseRequestData
 * writes into each request. buildPlayParams also saves a play-history item before it reads the
 * history back by fid. So a server-side last-play position stored there is saved before the lookup
 * that supplies the start position.
 */
package com.alrivik.feature.video.anthology;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.video.cloudcms.anthology.AnthologyConfigData;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionApplyFrom;

import app.video.VideoUtil;

import account.AccountInfo;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.pool2.MessageData;

import org.json.JSONObject;

import app.playhistory.PlayHistoryManager;
import app.playhistory.PlayHistoryItem;

import app.util5.StringUtils2;

import collectionutil.CollectionUtils;

import settings.SettingsManager;

import pelreto.PelreTo;

public class VideoAnthologyHelper {

    /**
     * Null until the first loadConfig call. When CMS returns no data or an empty list, the
     * defaults are returned without being cached, so the next call queries CMS again.
     */
    private static AnthologyConfigData cachedConfig;

    /**
     * Falls back to true when the setting has never been stored.
     */
    public static boolean isAutoPodcastEnabled() {
        return SettingsManager.getInstance().getBoolean("video_anthology_auto_podcast_enable", true);
    }

    /**
     * Builds an entry for a downloaded file with fixed category, type, status, sceneType 100 and
     * fileSource "DOWNLOAD", plus a single local Video pointing at the file on disk. The original
     * record is kept in originInfo.
     */
    public static VideoAnthologyInfo fromDownloadRecord(@NonNull FileDownloadRecord originInfo) {
        VideoAnthologyInfo info = new VideoAnthologyInfo();
        info.fid = originInfo.getFid();
        info.fileName = originInfo.getFileName();
        info.category = 1;
        info.fileType = 1;
        info.status = 1;
        info.size = originInfo.getTotalSize();
        long duration = 0;
        String path = originInfo.getFilePath() + File.separator + originInfo.getFileName();
        if (!TextUtils.isEmpty(path)) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Metadata duration is in milliseconds and is stored in seconds, e.g. "125400"
                // becomes 125. Any failure, including a missing file or a null duration making
                // parseLong throw, leaves duration at 0.
                duration = Long.parseLong(durationStr) / 1000;
            } catch (Exception ignored) {

            } finally {
                // Release runs in finally so the retriever is freed even when reading metadata
                // fails. A failing release is only logged and does not affect the result.
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Throwable throwable) {
                        Log.e("VideoAnthologyHelper", "computeVideoDuration: ", throwable);
                    }
                }
            }
        }
        info.duration = duration;
        info.thumbnail = originInfo.getThumbnail();
        info.updatedAt = originInfo.getFinishTime();

        info.sceneType = 100;
        info.fileSource = "DOWNLOAD";

        VideoAnthologyVideoInfo videoInfo = null;
        String filePath = originInfo.getFilePath();
        String fileNameInReal = originInfo.getFileName();

        // For m3u8 downloads the playable file is the playlist. A converted record uses its real
        // file name when one is recorded; otherwise the last extension is replaced, e.g.
        // "ep01.mp4" becomes "ep01.m3u8". A dot at index 0 is not treated as an extension, so
        // ".mp4" becomes ".mp4.m3u8".
        if (originInfo.isM3u8Dl()) {
            if (originInfo.isVideoHasBeenConvert()) {
                if (!TextUtils.isEmpty(originInfo.getFileNameInReal())) {
                    fileNameInReal = originInfo.getFileNameInReal();
                } else {
                    int pointIndex = fileNameInReal.lastIndexOf('.');
                    if (pointIndex > 0) {
                        fileNameInReal = fileNameInReal.substring(0, pointIndex);
                    }
                    fileNameInReal = fileNameInReal + ".m3u8";
                }
            } else {
                int pointIndex = fileNameInReal.lastIndexOf('.');
                if (pointIndex > 0) {
                    fileNameInReal = fileNameInReal.substring(0, pointIndex);
                }
                fileNameInReal = fileNameInReal + ".m3u8";
            }
        }

        // The single Video uses width and height "-1", which buildPlayParams parses to -1. Its
        // resolution and defaultResolution get the same value, the record's resolution or "local",
        // so buildPlayParams picks this entry as the default.
        String playPath = filePath + File.separator + fileNameInReal;
        if (!TextUtils.isEmpty(playPath)) {
            VideoAnthologyVideoInfo.Video video = new VideoAnthologyVideoInfo.Video();
            if (!TextUtils.isEmpty(originInfo.getResolution())) {
                video.resolution = originInfo.getResolution();
            } else {
                video.resolution = "local";
            }
            VideoAnthologyVideoInfo.Video.VideoInfo playVideoInfo = new VideoAnthologyVideoInfo.Video.VideoInfo();
            playVideoInfo.url = playPath;
            playVideoInfo.width = "-1";
            playVideoInfo.height = "-1";
            video.videoInfo = playVideoInfo;
            video.right = "normal";
            video.transStatus = "success";

            videoInfo = new VideoAnthologyVideoInfo();
            ArrayList<VideoAnthologyVideoInfo.Video> videoList = new ArrayList<>();
            videoList.add(video);
            videoInfo.video = videoList;
            if (!TextUtils.isEmpty(originInfo.getResolution())) {
                videoInfo.defaultResolution = originInfo.getResolution();
            } else {
                videoInfo.defaultResolution = "local";
            }
        }
        info.videoInfo = videoInfo;
        info.originInfo = originInfo;
        return info;
    }

    @NonNull
    public static Map<String, String> buildSourceParams() {
        Map<String, String> sourceParams = new HashMap<>();
        sourceParams.put("video_source_page", "cloud");
        return sourceParams;
    }

    /**
     * scene_type is the only key read with getInt: when it is absent or the JSON is invalid, the
     * exception is swallowed. The already created object is then returned with only the fields set
     * before the failure.
     */
    @Nullable
    public static VideoAnthologyRequestData parseRequestData(String requestParams) {
        VideoAnthologyRequestData dataInfo = null;
        try {
            dataInfo = new VideoAnthologyRequestData();
            JSONObject requestObj = new JSONObject(requestParams);
            dataInfo.sceneType = requestObj.getInt("scene_type");
            dataInfo.sceneEntry = requestObj.optString("scene_entry");
            dataInfo.sceneTitle = requestObj.optString("scene_title");
            // scene_sort is a comma-separated list, and the first item starting with one of the
            // three accepted prefixes is kept, e.g. "size:desc,file_name:asc" gives
            // "file_name:asc".
            String orderStr = requestObj.optString("scene_sort");
            String sort = null;
            if (!TextUtils.isEmpty(orderStr)) {
                String[] sortItemArray = orderStr.split(",");
                for (String sortItem : sortItemArray) {
                    if (!TextUtils.isEmpty(sortItem) && (
                            sortItem.startsWith("l_created_at") ||
                                    sortItem.startsWith("updated_at") ||
                                    sortItem.startsWith("file_name")
                    )) {
                        sort = sortItem;
                        break;
                    }
                }
            }
            dataInfo.sort = sort;
            dataInfo.currentPos = requestObj.optString("scene_pos");
            dataInfo.parentDirFid = requestObj.optString("scene_pdir_fid");
            dataInfo.nameSpace = requestObj.optInt("scene_name_space");
            dataInfo.currentFid = requestObj.optString("scene_fid");
            dataInfo.searchType = requestObj.optString("search_type");
            dataInfo.from = requestObj.optString("from");

            int sceneType = dataInfo.sceneType;
            // Page size comes from the CMS config (default 10). Scenes 1 to 4 ask for one extra
            // item, so a size of 10 becomes 11. Each parsed request starts in the "after"
            // direction with fetchTotal set.
            int size = getLoadPagePerCount();
            dataInfo.size = size;
            dataInfo.fetchTotal = true;
            dataInfo.cat = "video";
            dataInfo.direction = "after";
            if (sceneType == 1
                    || sceneType == 2
                    || sceneType == 3
                    || sceneType == 4) {
                dataInfo.entrySrc = sceneType;
                dataInfo.size = size + 1;
            }
            // entrySrc is set to the scene type for every scene, not only 1 to 4.
            dataInfo.entrySrc = sceneType;
            // Scene 3 clears the parent dir and sorts by task update time. Every other scene sorts
            // by file name and uses the title as the current position. Both branches replace the
            // sort chosen from scene_sort.
            if (sceneType == 3) {
                dataInfo.parentDirFid = "";
                dataInfo.taskType = "5,6";
                dataInfo.sort = "task_updated_at:asc";
            } else {
                dataInfo.sort = "file_name:asc";
                dataInfo.currentPos = dataInfo.sceneTitle;
            }
            // Scene 4 adds the series ids. When the remote switch (default true) is off,
            // parentDirFid becomes null so the request is not limited to the same folder.
            if (sceneType == 4) {
                dataInfo.seriesId = requestObj.optString("series_id");
                dataInfo.seriesTagId = requestObj.optString("series_tag_id");
                boolean showOnlySameDirAnthology = PelreTo.getBoolean("cms_show_anthology_only_same_dir", true);
                if (!showOnlySameDirAnthology) {
                    // 选集，只展示相同文件夹的剧集开关
                    dataInfo.parentDirFid = null;
                }
            }
        } catch (Exception ignore) {
        }


        return dataInfo;
    }

    /**
     * The sign is computed over the same vcode sent in X-U-VCODE, so the two headers always match.
     * Both are regenerated on each call from the current time in milliseconds.
     */
    @NonNull
    public static HashMap<String, String> buildAuthHeaders() {
        String vcode = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-U-KPS-WG", AccountManager.getInstance().getKps());
        headers.put("X-U-VCODE", vcode);
        headers.put("X-U-SIGN-WG", AccountManager.getInstance().getSign(vcode));
        return headers;
    }

    /**
     * Carries the same signed headers as buildAuthHeaders plus a Cookie built from the current
     * time in seconds, attached through LazyHeaders so Glide sends them with the image request. An
     * empty URL gives null.
     */
    @Nullable
    public static GlideUrl buildGlideUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String vcode = String.valueOf(System.currentTimeMillis());
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("X-U-KPS-WG", AccountManager.getInstance().getKps());
        builder.addHeader("X-U-VCODE", vcode);
        builder.addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSign(vcode));
        int currentSeconds = (int) (System.currentTimeMillis() / 1000);
        String cookie = CloudDriveCookieModel.getInstance().buildCookie(String.valueOf(currentSeconds), false);
        builder.addHeader("Cookie", cookie);
        return new GlideUrl(url, builder.build());
    }

    /**
     * Fills a pooled MessageData under the integer keys the player reads. anthologyInfo.videoInfo
     * and its video list are read without null checks, so both must be present.
     */
    public static MessageData buildPlayParams(@NonNull VideoAnthologyInfo anthologyInfo, @NonNull PlayerCallBackData playData) {
        MessageData messageData = MessageData.obtain();
        messageData.put(30, anthologyInfo.fid);
        messageData.put(19, anthologyInfo.fileName);
        messageData.put(20, playData.getPageUrl());
        messageData.put(79, anthologyInfo);
        messageData.put(78, playData.getLorlaLor());
        messageData.put(80, true);
        messageData.put(33, playData.getEffectiveShellMode());
        messageData.put(23, String.valueOf(PlayerConfigUtil.nextPlayerId()));
        messageData.put(77, anthologyInfo.fileSource);
        VideoAnthologyVideoInfo videoInfo = anthologyInfo.videoInfo;
        // Only the first audio track of type "dolby_eac3" is passed on; the loop stops at the
        // first match.
        if (videoInfo != null && videoInfo.audio != null) {
            for (VideoAnthologyVideoInfo.Audio audio : videoInfo.audio) {
                if ("dolby_eac3".equals(audio.getType())) {
                    // 使用杜比音轨播放
                    messageData.put(48, audio);
                    break;
                }
            }
        }
        int baseValue = VideoUtil.baseValue;
        // With the remote speed-memory switch on (default true), the current speed from the
        // resolution listener is carried into the new playback.
        if (PelreTo.getBoolean("cloud_video_play_speed_history", true)) {
            // 开启播放速度记忆
            messageData.put(50, playData.getResolutionListener().getPlaySpeed());
        }
        messageData.put(28, CloudDriveHelper.buildCookieHeaders(anthologyInfo.severCookie, null));
        if (playData.getExtraJson() != null) {
            messageData.put(81, playData.getExtraJson());
        }
        ArrayList<Resolution> playVideoInfoList = new ArrayList<>();
        VideoAnthologyVideoInfo playVideoInfo = anthologyInfo.videoInfo;
        List<VideoAnthologyVideoInfo.Video> videos = playVideoInfo.video;
        String defaultResolution = playVideoInfo.defaultResolution;
        if (TextUtils.isEmpty(defaultResolution)) {
            ULog.d("VideoAnthologyHelper", "addPlayInfoToVideoParams: defaultResolution is empty");
        }
        // Each Video becomes one Resolution, and entries that are null or have no videoInfo are
        // skipped. Blank width, height or duration strings become -1. A non-blank value that is
        // not an integer makes parseInt throw out of this method.
        for (VideoAnthologyVideoInfo.Video video : videos) {
            if (video == null) continue;
            VideoAnthologyVideoInfo.Video.VideoInfo videoInfo1 = video.videoInfo;
            if (videoInfo1 == null) continue;
            String videoQuality = video.resolution;
            String rightType = video.right;
            String transStatus = video.transStatus;
            boolean accessAble = video.accessAble;
            String resolutionUrl = videoInfo1.url;
            String audioUrl = videoInfo1.audioUrl;
            int width = StringUtils2.isNotBlank(videoInfo1.width) ? Integer.parseInt(video.videoInfo.width) : -1;
            int height = StringUtils2.isNotBlank(video.videoInfo.height) ? Integer.parseInt(video.videoInfo.height) : -1;
            int duration = StringUtils2.isNotBlank(video.videoInfo.duration) ? Integer.parseInt(video.videoInfo.duration) : -1;
            VideoAnthologyVideoInfo.Video.VideoInfo.DolbyVision dolbyVision = video.videoInfo.dolbyVision;
            // The value passed to setBitrate is the Dolby Vision profile, or -1 when the entry has
            // none.
            int bitRate = dolbyVision == null ? -1 : dolbyVision.profile;
            Resolution resolution = new Resolution(videoQuality, resolutionUrl, rightType, playData.isLiveSource());
            resolution.setLabel(video.memberRight);
            resolution.setAudioUrl(audioUrl);
            resolution.setTransStatus(transStatus);
            resolution.setAccessAble(accessAble);
            resolution.setWidth(width);
            resolution.setHeight(height);
            resolution.setDuration(duration);
            resolution.setSourceTag(video.supportsFormat);
            resolution.setFormat(video.videoInfo.format);
            resolution.setBitrate(bitRate);
            // The entry whose resolution equals defaultResolution fills the main URL, audio,
            // resolution and size keys. If several entries match, the last one wins because later
            // puts overwrite. If none matches, those keys stay unset.
            if (!TextUtils.isEmpty(defaultResolution) && TextUtils.equals(defaultResolution, videoQuality)) {
                messageData.put(18, resolutionUrl);
                messageData.put(54, audioUrl);
                messageData.put(22, resolution);
                messageData.put(56, width);
                messageData.put(57, height);
                messageData.put(9, duration);
            }
            playVideoInfoList.add(resolution);
        }
        messageData.put(83, ResolutionApplyFrom.AUTO);
        messageData.put(21, playVideoInfoList);
        messageData.put(105, anthologyInfo.videoInfo.fileRiskCheckDelay);
        // The default URL and resolution are read back only to log the entry when either is
        // missing; building continues either way.
        String url = (String) messageData.get(18);
        Resolution resolution = MessageData.getValue(messageData, 22, Resolution.class, null);
        if (TextUtils.isEmpty(url) || resolution == null || TextUtils.isEmpty(resolution.getVideoUrl())) {
            ULog.d("VideoAnthologyHelper", "addPlayInfoToVideoParams: anthologyInfo is " + (anthologyInfo != null ? anthologyInfo.toString() : null));
        }
        // Logged-in users get a history item for this file, using the cached account when the live
        // one is null. A server last-play time in seconds becomes milliseconds, e.g. 95 becomes
        // 95000. It is used only when the switch is on and the time is positive.
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getCachedAccountInfo();
            }
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                PlayHistoryItem playHistoryItem = new PlayHistoryItem();
                playHistoryItem.userId = accountInfo.getUid();
                playHistoryItem.fid = anthologyInfo.fid;
                playHistoryItem.thumbnail = anthologyInfo.thumbnail;
                playHistoryItem.title = anthologyInfo.fileName;
                playHistoryItem.visitTime = System.currentTimeMillis();
                playHistoryItem.type = 100001;
                boolean useServerHistory = PelreTo.getBoolean("cd_cloud_talroro_use_server_history", true);
                // 使用服务端历史进度
                if (useServerHistory && anthologyInfo.videoInfo != null && anthologyInfo.videoInfo.lastPlayInfo != null) {
                    int time = anthologyInfo.videoInfo.lastPlayInfo.time;
                    if (time > 0) {
                        playHistoryItem.position = time * 1000;
                    }
                }
                PlayHistoryManager.getInstance().saveItem(playHistoryItem);
            }
        }
        // A positive stored position for this fid becomes the start position. The lookup runs
        // after the save above, so the item just saved may be the one found.
        String fid = anthologyInfo.fid;
        if (!TextUtils.isEmpty(fid)) {
            PlayHistoryItem currentHistoryItem = PlayHistoryManager.getInstance().findByFid(fid);
            if (currentHistoryItem != null && currentHistoryItem.position > 0) {
                messageData.put(24, currentHistoryItem.position);
            }
        }
        // A non-empty referer is passed in a Bundle under "b_pg_orig_url".
        String referer = anthologyInfo.videoInfo != null ? anthologyInfo.videoInfo.referer : null;
        if (!TextUtils.isEmpty(referer)) {
            Bundle detailInfo = new Bundle();
            detailInfo.putString("b_pg_orig_url", referer);
            messageData.put(99, detailInfo);
        }
        return messageData;
    }

    /**
     * True only when the config's showEntry is "1", which is also the default when CMS gives
     * nothing.
     */
    public static boolean isEntryVisible() {
        AnthologyConfigData config = loadConfig();
        return TextUtils.equals("1", config.showEntry);
    }

    /**
     * Negative input is clamped to 0. Hours appear only when non-zero, e.g. 3725 gives "1:02:05"
     * and 125 gives "02:05". Minutes wrap at 60 because hours are split out.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /**
     * Compares the timestamp's calendar year, month and day with now, in the default time zone. A
     * different year gives a full date and a different month gives month and day. Within the
     * month, exactly one day earlier gives "昨天" plus the time, and other days give month, day and
     * time. On the same day the age in whole minutes is used: under 1 gives "刚刚", under 60 gives
     * minutes, otherwise hours, e.g. 150 minutes gives "2小时前". A later time on the same day also
     * counts as under 1. Negative timestamps give null.
     */
    @Nullable
    public static String formatPublishTime(long timestamp) {
        if (timestamp < 0) return null;
        @SuppressLint("SimpleDateFormat") Format yearFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        @SuppressLint("SimpleDateFormat") Format monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        @SuppressLint("SimpleDateFormat") Format dayTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1;
        int dayNow = calendar.get(Calendar.DATE);
        if (yearNow != year) {
            return yearFormat.format(timestamp);
        }
        if (monthNow != month) {
            return monthDayFormat.format(timestamp);
        }
        if (dayNow != day) {
            int dayLength = dayNow - day;
            if (dayLength == 1) {
                return "昨天" + dayTimeFormat.format(timestamp);
            } else {
                return monthDayFormat.format(timestamp) + dayTimeFormat.format(timestamp);
            }
        } else {
            long length = now - timestamp;
            long minLength = length / 60000;
            if (minLength < 1) {
                return "刚刚";
            } else if (minLength < 60) {
                return minLength + "分钟前";
            } else {
                return minLength / 60 + "小时前";
            }
        }
    }

    /**
     * The defaults match the fallbacks in the getters below. The first element of a non-empty CMS
     * list is cached. An exception leaves the cache null, and the defaults are then cached, unlike
     * the early returns for null data or an empty list.
     */
    @NonNull
    private static AnthologyConfigData loadConfig() {
        if (cachedConfig == null) {
            AnthologyConfigData defaultData = new AnthologyConfigData(
                    "1",
                    "3",
                    "10",
                    "50");
            try {
                // 获取 CMS 动态配置
                CMSData<AnthologyConfigData> dcCMSData = CMSService.getInstance().getDataConfig(
                        "cloud_drive_video_anthology_config",
                        AnthologyConfigData.class);
                if (dcCMSData == null) {
                    return defaultData;
                }
                List<AnthologyConfigData> dcBizData = dcCMSData.getBizDataList();
                if (dcBizData == null || dcBizData.isEmpty()) {
                    return defaultData;
                }
                cachedConfig = dcBizData.get(0);
            } catch (Exception ignore) {
            }
            if (cachedConfig == null) {
                cachedConfig = defaultData;
            }
        }
        cachedConfig.toString();
        return cachedConfig;
    }

    /**
     * Returns the configured maximum, keeping 50 when the config value is null or not an integer,
     * since parseInt throws NumberFormatException in both cases.
     */
    public static int getAutoLoadMaxCount() {
        int defValue = Integer.parseInt("50");
        AnthologyConfigData config = loadConfig();
        try {
            defValue = Integer.parseInt(config.autoLoadMaxCount);
        } catch (NumberFormatException ignore) {
        }
        return defValue;
    }

    /**
     * Same parsing rule as above, falling back to 3.
     */
    public static int getAutoPlayNextTipTime() {
        int defValue = Integer.parseInt("3");
        AnthologyConfigData config = loadConfig();
        try {
            defValue = Integer.parseInt(config.autoPlayNextTipTime);
        } catch (NumberFormatException ignore) {
        }
        return defValue;
    }

    /**
     * Same parsing rule, falling back to 10. parseRequestData uses this value as the page size.
     */
    public static int getLoadPagePerCount() {
        int defValue = Integer.parseInt("10");
        AnthologyConfigData config = loadConfig();
        try {
            defValue = Integer.parseInt(config.loadPagePerCount);
        } catch (NumberFormatException ignore) {
        }
        return defValue;
    }

    /**
     * Cuts at the last dot only, e.g. "a.b.mp4" gives "a.b" and ".hidden" gives "". Names without
     * a dot, and null or empty names, come back unchanged.
     */
    public static String stripExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex < 0 || dotIndex >= name.length()) {
            return name;
        }
        return name.substring(0, dotIndex);
    }

    /**
     * Needs at least two entries and a visible entry config. A null or single-item list gives
     * false.
     */
    public static boolean shouldShowMultiEntry(List<VideoAnthologyInfo> infoList) {
        return isEntryVisible() &&
                !CollectionUtils.isEmpty(infoList) &&
                infoList.size() > 1;
    }

}
