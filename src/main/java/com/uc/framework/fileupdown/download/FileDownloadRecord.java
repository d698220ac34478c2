/*
 * Holds the state of one download task as a Parcelable object. Identity and lifecycle values sit
 * in plain fields. Most descriptive and accounting data is stored as keys in two JSON objects,
 * metaInfo and bizExtra. The JSON-backed accessors create their object on first write and return a
 * fixed default when the object or key is missing. Their setters swallow JSONException, so a
 * rejected write fails silently. Records cross component boundaries through writeToParcel and the
 * Parcel constructor, which must agree on field order, and folder records carry their child
 * records in the same parcel.
 */
package com.uc.framework.fileupdown.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.model.DlVideoTransStatus;
import com.uc.framework.fileupdown.download.model.FileScanState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadRecord implements Parcelable {
    /**
     * Download version from which the cached fileNameSuffix field is trusted. getFileNameSuffix
     * parses the stored download_version and compares it with this constant, recomputing the
     * suffix from the file name when the version is lower or unparsable.
     */
    public static final int VERSION = 2;
    /**
     * Stays -1 until setId or a parcel assigns it, and it is the first value in the parcel layout.
     */
    private long id = -1;
    private String recordId;
    private String sessionId;
    private String parentSessionId;
    /**
     * Null until set. writeToParcel calls state.code(). On the way back, State.parseFrom maps any
     * unknown code to Fail.
     */
    private State state;
    private String dlRefId;
    private String dlRefLib;
    /**
     * Serialized into the parcel as JSON text, so every key stored here survives a parcel round
     * trip.
     */
    private JSONObject metaInfo; // record的附加信息
    /**
     * Not written by writeToParcel. A record rebuilt from a parcel has this null, and its getters
     * return their defaults.
     */
    private JSONObject bizExtra; // 业务附加信息
    private long createTime; // 该下载记录的创建时间
    private long finishTime; // 该下载记录的终止时间（完成/失败）
    /**
     * isGroup tests this field for 1. isFolder instead reads the separate is_group key in
     * metaInfo, and setIsGroup changes only this field.
     */
    private int fileType = 0; //0:单文件，1：是文件夹
    private long fileSize; // 文件实际大小
    /**
     * Also written by setDownloadedSize, which keeps it in step with the downloaded_size key.
     */
    private long dlFileSize; //已经下载的文件大小，包含列表类型
    private FileScanState scanState; //扫描状态
    private String audioNoteType;
    private String fileNameSuffix; // 文件后缀名了
    private List<FileDownloadRecord> childRecords; //文件夹类型的子任务列表
    /**
     * downloadSpeed, resolution, originResolution and videoTransStatus are not written to the
     * parcel, so they return to their defaults on any record rebuilt from one.
     */
    private long downloadSpeed;//下载任务速度
    private String resolution; //视频清晰度
    private String originResolution;//用户选择下载的时候的清晰度
    private long progressByDownloader; //下载器进度
    private String videoTransStatus; //视频处理状态，如转码等

    public FileDownloadRecord() {
    }

    /** Same as {@link #getMD5()} (Kotlin callers read it as {@code record.md5}). */
    public String getMd5() {
        return getMD5();
    }

    //获取文件Hash值
    public String getMD5() {
        // optString with no default returns an empty string for a missing key, so a record without
        // a hash yields "" on both paths.
        if (metaInfo != null) {
            return metaInfo.optString("md5");
        }
        return "";
    }

    //设置文件最终md5
    public void setMD5(final String md5) {
        // The object is created on first write so later getters find the key. Android's
        // JSONObject.put with a null value removes the key, so setMD5(null) clears the hash and
        // getMD5 then returns "".
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        // The exception is swallowed. A rejected write leaves the previous value in place and the
        // caller is not told; every setter of this shape behaves the same way.
        try {
            metaInfo.put("md5", md5);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Returns a boxed Boolean, but both a missing metaInfo and a missing url_change key give false
     * rather than null.
     */
    public Boolean isDownloadUrlChange() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("url_change", false);
        }
        return false;
    }

    /**
     * A null argument reaches put as a null value, which removes the key, so isDownloadUrlChange
     * then reports false.
     */
    public void setDownloadUrlChange(Boolean urlChange) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("url_change", urlChange);
        } catch (JSONException ignored) {
        }
    }

    //获取文件URL地址
    public String getUrl() {
        if (metaInfo != null) {
            return metaInfo.optString("url");
        }
        return "";
    }

    //设置文件URL地址
    public void setUrl(final String url) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("url", url);
        } catch (JSONException ignored) {
        }
    }

    //是否允许边下边播，默认不开启
    public boolean isEnableVideoDownloadingPlay() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("enable_video_downloading_play", false);
        }
        return false;
    }

    //设置是否允许边下边播
    public void setEnableVideoDownloadingPlay(final boolean enableVideoDownloadingPlay) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("enable_video_downloading_play", enableVideoDownloadingPlay);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Goes through getMetaInfo, so calling it on a record with no metaInfo creates an empty object
     * as a side effect. It is true only when is_group holds true.
     */
    public boolean isFolder() {
        return getMetaInfo().optBoolean("is_group");
    }

    //获取文件ID
    public String getFid() {
        if (metaInfo != null) {
            return metaInfo.optString("fid");
        }
        return "";
    }

    //获取用于存储记录原有名称
    public String getOriginFileName() {
        // isFolder runs first and creates metaInfo if needed, so the null check after it always
        // passes. Non-folder records get "" here even when origin_file_name was stored by
        // setOriginFileName.
        if (isFolder() && metaInfo != null) {
            return metaInfo.optString("origin_file_name");
        }
        return "";
    }

    //存储记录原有名称
    public void setOriginFileName(final String originFileName) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("origin_file_name", originFileName);
        } catch (JSONException ignored) {
        }
    }

    //获取文件ID对应的token
    public String getFidToken() {
        if (bizExtra != null) {
            return bizExtra.optString("fid_token");
        }
        return "";
    }

    //设置文件ID对应的token
    public void setFidToken(final String fidToken) {
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("fid_token", fidToken);
        } catch (JSONException ignored) {
        }
    }

    //获取下载来源
    public String getDownloadSource() {
        // Uses getMetaInfo, which creates the object on demand, in place of a null check. The
        // explicit "" default gives the same result as optString's default for a missing key.
        return getMetaInfo().optString("download_source", "");
    }

    //设置下载来源
    public void setDownloadSource(final String downloadSource) {
        // getMetaInfo never returns null, so only the put can throw inside this block.
        try {
            getMetaInfo().put("download_source", downloadSource);
        } catch (Exception ignored) {
        }
    }

    //获取文件来源
    public String getFileSource() {
        // Has no setter in this class. The key is filled only by writes into the object returned
        // from getMetaInfo or passed to setMetaInfo.
        return getMetaInfo().optString("file_source", "");
    }

    public String getDownloadVersion() {
        // Stored as a string. getFileNameSuffix parses it as an integer, so a value such as "2"
        // enables the cached suffix, while "" or "v2" count as version 0.
        if (metaInfo != null) {
            return metaInfo.optString("download_version", "");
        }
        return "";
    }

    public void setDownloadVersion(final String downloadVersion) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("download_version", downloadVersion);
        } catch (JSONException ignored) {
        }
    }

    public long getProgressByDownloader() {
        if (metaInfo != null) {
            // Backed by the progress key in metaInfo, which travels in the parcel with the rest of
            // metaInfo. optLong gives 0 when the key is absent.
            return metaInfo.optLong("progress");
        }
        return 0;
    }

    public void setProgressByDownloader(final long progress) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("progress", progress);
        } catch (JSONException ignored) {
        }
    }

    public String getCookie() {
        if (metaInfo != null) {
            return metaInfo.optString("cookie");
        }
        return "";
    }

    public void setCookie(final String cookie) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("cookie", cookie);
        } catch (JSONException ignored) {
        }
    }

    public String getCustomCacheKey() {
        if (metaInfo != null) {
            return metaInfo.optString("custom_cache_key", "");
        }
        return "";
    }

    public void setCustomCacheKey(final String key) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("custom_cache_key", key);
        } catch (JSONException ignored) {
        }
    }

    //获取文件名称
    public String getFileName() {
        if (metaInfo != null) {
            return metaInfo.optString("file_name");
        }
        return "";
    }

    //真实本地文件文件名称
    public String getFileNameInReal() {
        // Reads file_name_modified, which is separate from file_name. A record can hold a display
        // name and a different on-disk name, and getFileNameSuffix uses only file_name.
        if (metaInfo != null) {
            return metaInfo.optString("file_name_modified");
        }
        return "";
    }

    //真实本地文件文件名称
    public void setFileNameLocalInReal(final String fileName) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("file_name_modified", fileName);
        } catch (JSONException ignored) {
        }
    }

    //设置文件名称
    public void setFileName(final String fileName) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("file_name", fileName);
        } catch (JSONException ignored) {
        }
    }

    //获取文件路径
    public String getFilePath() {
        if (metaInfo != null) {
            return metaInfo.optString("file_path");
        }
        return "";
    }

    //设置文件路径
    public void setFilePath(final String filePath) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("file_path", filePath);
        } catch (JSONException ignored) {
        }
    }

    //获取视频高度
    public String getVideoHeight() {
        // Stored as text. For example, setVideoHeight(1080) stores "1080", and a record without
        // the key returns "".
        return getMetaInfo().optString("video_height", "");
    }

    //设置视频高度
    public void setVideoHeight(final long videoHeight) {
        try {
            // String.valueOf turns the long into text, so the getter can return it unchanged as a
            // String.
            getMetaInfo().put("video_height", String.valueOf(videoHeight));
        } catch (Exception ignored) {
        }
    }

    //获取视频宽度
    public String getVideoWidth() {
        return getMetaInfo().optString("video_width", "");
    }

    //设置视频宽度
    public void setVideoWidth(final long videoWidth) {
        try {
            getMetaInfo().put("video_width", String.valueOf(videoWidth));
        } catch (Exception ignored) {
        }
    }

    //获取视频旋转角度
    public String getVideoRotate() {
        return getMetaInfo().optString("video_rotate", "");
    }

    //设置视频旋转角度
    public void setVideoRotate(final long videoRotate) {
        try {
            getMetaInfo().put("video_rotate", String.valueOf(videoRotate));
        } catch (Exception ignored) {
        }
    }

    //获取总大小
    public long getTotalSize() {
        // Returns 0 both when metaInfo is missing and when total_size was never written.
        if (metaInfo != null) {
            return metaInfo.optLong("total_size", 0);
        }

        return 0;
    }

    //设置总大小
    public void setTotalSize(final long totalSize) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("total_size", totalSize);
        } catch (JSONException ignored) {
        }
    }

    //获取错误码
    public int getFailCode() {
        // Returns -1 when metaInfo exists but fail_code is absent, yet 0 when metaInfo is null. A
        // 0 from this method alone therefore does not show whether a code was recorded.
        if (metaInfo != null) {
            return metaInfo.optInt("fail_code", -1);
        }
        return 0;
    }

    //设置错误码
    public void setFailCode(final int failCode) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("fail_code", failCode);
        } catch (JSONException ignored) {
        }
    }

    public long getDownloadedSize() {
        if (metaInfo != null) {
            return metaInfo.optLong("downloaded_size", 0);
        }
        return 0;
    }

    /**
     * Writes the same size to the dlFileSize field and to the downloaded_size key, so
     * getDlFileSize and getDownloadedSize agree afterwards. Calling setDlFileSize alone updates
     * only the field.
     */
    public void setDownloadedSize(final long size) {
        setDlFileSize(size);

        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("downloaded_size", size);
        } catch (JSONException ignored) {
        }
    }

    //获取缩略图链接
    public String getThumbnail() {
        if (metaInfo != null) {
            return metaInfo.optString("thumbnail");
        }
        return "";
    }

    public String getToken() {
        // Goes through getMetaInfo, so reading the token creates an empty metaInfo when none
        // exists.
        return getMetaInfo().optString("token", "");
    }
    public void setToken(final String token) {
        try {
            getMetaInfo().put("token", token);
        } catch (Exception ignored) {
        }
    }

    public long getTotalCount() {
        // total_count and finish_count both default to 0 when absent. Reading either one creates
        // metaInfo through getMetaInfo.
        return getMetaInfo().optLong("total_count", 0);
    }

    public void setTotalCount(final long totalCount) {
        try {
            getMetaInfo().put("total_count", totalCount);
        } catch (JSONException ignored) {
        }
    }

    public long getFinishCount() {
        return getMetaInfo().optLong("finish_count", 0);
    }

    public void setFinishCount(final long count) {
        try {
            getMetaInfo().put("finish_count", count);
        } catch (JSONException ignored) {
        }
    }

    public String getSessionType() {
        return getMetaInfo().optString("session_type", "");
    }

    public void setSessionType(final String sessionType) {
        try {
            getMetaInfo().put("session_type", sessionType);
        } catch (Exception ignored) {
        }
    }

    public String getTraceId() {
        return getMetaInfo().optString("trace_id", "");
    }

    public void setTraceId(final String traceId) {
        try {
            getMetaInfo().put("trace_id", traceId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stored as an int. getPartSize reports -1 until this is called, including when metaInfo is
     * null.
     */
    public void setPartSize(final int partSize) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("part_size", partSize);
        } catch (JSONException ignored) {
        }
    }

    public int getPartSize() {
        if (metaInfo != null) {
            return metaInfo.optInt("part_size", -1);
        }
        return -1;
    }

    public String getDlSuggestion() {
        return getMetaInfo().optString("dl_suggestion", "");
    }

    public void setDlSuggestion(final String suggestion) {
        try {
            getMetaInfo().put("dl_suggestion", suggestion);
        } catch (Exception ignored) {
        }
    }

    /**
     * -1 means no earlier size was recorded, for a missing object and a missing key alike.
     */
    public long getPreFileSize() {
        if (metaInfo != null) {
            return metaInfo.optLong("pre_file_size", -1);
        }
        return -1;
    }

    public void setPreFileSize(final long preFileSize) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("pre_file_size", preFileSize);
        } catch (JSONException ignored) {
        }
    }

    /**
     * One-way flag: no method in this class sets it back to false except replacing metaInfo
     * through setMetaInfo.
     */
    public void markVideoConvertSuccess() {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("is_video_convert_success", true);
        } catch (JSONException ignored) {
        }
    }

    public boolean isVideoHasBeenConvert() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("is_video_convert_success", false);
        }
        return false;
    }

    public void setVideoConvertError(final int errCode) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("video_convert_err_code", errCode);
        } catch (JSONException ignored) {
        }
    }

    /**
     * optInt with no default gives 0 when the key is absent, the same as the null-metaInfo path.
     */
    public int getVideoConvertErrorCode() {
        if (metaInfo != null) {
            return metaInfo.optInt("video_convert_err_code");
        }
        return 0;
    }

    public boolean isFileScanEnable() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("file_scan_enable", false);
        }
        return false;
    }

    public void setFileScanEnable(final boolean fileScanEnable) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("file_scan_enable", fileScanEnable);
        } catch (JSONException ignored) {
        }
    }

    /**
     * -1 until appendRetryCount stores a positive total, which lets callers tell "never retried"
     * apart from a count.
     */
    public int getRetryCount() {
        if (metaInfo != null) {
            return metaInfo.optInt("retry_counts", -1);
        }
        return -1;
    }

    public void appendRetryCount(final int retryCount) {
        // Counts of zero or less are ignored, so the key is never created holding 0. For example,
        // with no key, appending 3 and then 2 moves getRetryCount from -1 to 3 and then to 5.
        if (retryCount <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            // A missing key counts as 0 for the sum. The total is stored as a long but read back
            // with optInt both here and in getRetryCount.
            final long totalCounts = (metaInfo.optInt("retry_counts", 0) + retryCount);
            metaInfo.put("retry_counts", totalCounts);
        } catch (JSONException ignored) {
        }
    }

    public long getTotalTime() {
        if (metaInfo != null) {
            return metaInfo.optLong("total_time", -1);
        }
        return -1;
    }

    /**
     * Overwrites the accumulated value. appendTotalTime adds to it instead, and getTotalTime
     * reports -1 until either one has written.
     */
    public void setTotalTime(final long totalTime) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("total_time", totalTime);
        } catch (JSONException ignored) {
        }
    }

    public void appendTotalTime(final long totalTime) {
        // Zero or negative durations are ignored. Starting from no key, appendTotalTime(500) then
        // appendTotalTime(250) leaves total_time at 750.
        if (totalTime <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            final long totalCounts = (metaInfo.optLong("total_time", 0) + totalTime);
            metaInfo.put("total_time", totalCounts);
        } catch (JSONException ignored) {
        }
    }

    //获取引用页面
    public String getReferer() {
        if (metaInfo != null) {
            return metaInfo.optString("referer");
        }
        return "";
    }

    public void setReferer(final String referer) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }

        try {
            metaInfo.put("referer", referer);
        } catch (JSONException ignored) {
        }
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getAudioNoteType() {
        return audioNoteType;
    }

    public void setAudioNoteType(String audioNoteType) {
        this.audioNoteType = audioNoteType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(final int fileType) {
        this.fileType = fileType;
    }

    public String getTestType() {
        if (metaInfo != null) {
            return metaInfo.optString("test_type", "");
        }
        return "";
    }

    public void setTestType(final String testType) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("test_type", testType);
        } catch (JSONException ignored) {
        }
    }

    public String getContentType() {
        if (metaInfo != null) {
            return metaInfo.optString("content_type");
        }
        return "";
    }

    public void setContentType(final String contentType) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("content_type", contentType);
        } catch (JSONException ignored) {
        }
    }

    public boolean hasRetryByDlNoPermission() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("retry_by_no_permission", false);
        }
        return false;
    }

    /**
     * One-way marker read by hasRetryByDlNoPermission. It is stored in metaInfo, so it survives a
     * parcel round trip.
     */
    public void markRetryByDlNoPermission() {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("retry_by_no_permission", true);
        } catch (JSONException ignored) {
        }
    }

    //设置优先下载的flag
    public void setPriorityFlag(final boolean isPriority) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("priority", isPriority);
        } catch (JSONException ignored) {
        }
    }

    //获取优先级的flag，true表示高优先级，反之亦然
    public boolean getPriorityFlag() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("priority", false);
        }
        return false;
    }

    //是否需要弹toast提示用户
    public void setShowToastFlag(final boolean isShowToastFlag) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            // The key is the camel-case showToast, unlike the snake-case keys around it. A reader
            // of the raw JSON must use this exact spelling.
            metaInfo.put("showToast", isShowToastFlag);
        } catch (JSONException ignored) {
        }
    }

    //获取是否需要弹toast提示用户
    public boolean getShowToastFlag() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("showToast", false);
        }
        return false;
    }

    public void setAccRange(final String accRange) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("acc_range", accRange);
        } catch (JSONException ignored) {
        }
    }

    public String getAccRange() {
        if (metaInfo != null) {
            return metaInfo.optString("acc_range", "");
        }
        return "";
    }

    public void setSpeedBeforeRace(final long speedBeforeRace) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("speed_before_race", speedBeforeRace);
        } catch (JSONException ignored) {
        }
    }

    public long getSpeedBeforeRace() {
        if (metaInfo != null) {
            return metaInfo.optLong("speed_before_race", 0);
        }
        return 0;
    }

    //设置是否发生过速度竞赛
    public void setHasSpeedRace(final boolean hasSpeedRace) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("has_speed_race", hasSpeedRace);
        } catch (JSONException ignored) {
        }
    }

    //获取是否发生过速度竞赛
    public boolean getHasSpeedRace() {
        if (metaInfo != null) {
            return metaInfo.optBoolean("has_speed_race", false);
        }
        return false;
    }

    //获取metainfo信息(无需判空)
    public JSONObject getMetaInfo() {
        // Returns the live object, not a copy. A caller's put changes this record directly, and
        // writeToParcel serializes that change.
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        return metaInfo;
    }

    //设置metainfo信息，传入null时置为空对象
    public void setMetaInfo(JSONObject json) {
        // Keeps the caller's object by reference, so later setter calls on this record also mutate
        // the object the caller still holds.
        metaInfo = json == null ? new JSONObject() : json;
    }

    //设置任务总耗时
    public void setTotalRunTime(final long totalTime) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("total_run_time", totalTime);
        } catch (JSONException ignored) {
        }
    }

    //追加任务总耗时
    public void appendTotalRunTime(final long totalTime) {
        // Same accumulation rule as appendTotalTime, but on total_run_time. Non-positive input is
        // skipped and a missing key counts as 0, while getTotalRunTime reports -1 until something
        // is written.
        if (totalTime <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            final long totalCounts = (metaInfo.optLong("total_run_time", 0) + totalTime);
            metaInfo.put("total_run_time", totalCounts);
        } catch (JSONException ignored) {
        }
    }

    //获取任务总耗时
    public long getTotalRunTime() {
        if (metaInfo != null) {
            return metaInfo.optLong("total_run_time", -1);
        }
        return -1;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getParentSessionId() {
        return this.parentSessionId;
    }

    public void setParentSessionId(final String parentSessionId) {
        this.parentSessionId = parentSessionId;
    }

    public void setRecordId(final String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public String getDlRefLib() {
        return dlRefLib;
    }

    public void setDlRefLib(final String dlRefLib) {
        this.dlRefLib = dlRefLib;
    }

    public String getDlRefId() {
        return dlRefId;
    }

    public void setDlRefId(final String dlRefId) {
        this.dlRefId = dlRefId;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(final long finishTime) {
        this.finishTime = finishTime;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Only sets fileType to 1. No method here clears it except setFileType, and it does not touch
     * the is_group key that isFolder reads.
     */
    public void setIsGroup() {
        this.fileType = 1;
    }

    public boolean isGroup() {
        return fileType == 1;
    }

    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setDlFileSize(final long dlFileSize) {
        this.dlFileSize = dlFileSize;
    }

    public long getDlFileSize() {
        return dlFileSize;
    }

    public FileScanState getScanState() {
        return scanState;
    }

    public void setScanState(FileScanState scanState) {
        this.scanState = scanState;
    }

    public long getFailedCount() {
        // isFolder calls getMetaInfo, which guarantees metaInfo is non-null before the field is
        // dereferenced. Non-folder records always report 0, even if failed_count was stored.
        if (!isFolder()) {
            return 0;
        }

        return metaInfo.optLong("failed_count", 0);
    }

    /**
     * Writes regardless of folder status, but getFailedCount only reads the key back for folders.
     */
    public void setFailedCount(final long failedCount) {
        try {
            getMetaInfo().put("failed_count", failedCount);
        } catch (JSONException ignored) {
        }
    }

    public int getScanIndex() {
        // Returns -1 for non-folder records and for folders without scan_index. The metaInfo check
        // always passes once isFolder has run.
        if (isFolder() && metaInfo != null) {
            return metaInfo.optInt("scan_index", -1);
        }
        return -1;
    }

    public int getScanFilesCount() {
        if (isFolder() && metaInfo != null) {
            return metaInfo.optInt("scan_files_count", -1);
        }
        return -1;
    }

    public void appendScanFilesCount(final int scanFilesCount) {
        // Non-positive counts are ignored. A missing key counts as 0 in the sum, so a folder that
        // reads -1 from getScanFilesCount reads 4 after appendScanFilesCount(4), then 6 after
        // appending 2.
        if (scanFilesCount <= 0) {
            return;
        }
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            final long totalCounts = (metaInfo.optInt("scan_files_count", 0) + scanFilesCount);
            metaInfo.put("scan_files_count", totalCounts);
        } catch (JSONException ignored) {
        }
    }

    public void setScanIndex(final int scanIndex) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("scan_index", scanIndex);
        } catch (JSONException ignored) {
        }
    }

    public void setChildRecords(List<FileDownloadRecord> childRecord) {
        // Stores the list reference as given. writeToParcel writes it as a typed list, so each
        // child is serialized through its own writeToParcel.
        this.childRecords = childRecord;
    }

    public List<FileDownloadRecord> getChildRecords() {
        // Null until set, except on a record built by the Parcel constructor, which always creates
        // a list and fills it from the parcel.
        return childRecords;
    }

    public int getChildCount() {
        // Counts entries in the items array of metaInfo, not childRecords. A folder whose items
        // array has 3 entries reports 3, and non-folders or folders without the array report 0.
        if (!isFolder()) {
            return 0;
        }
        JSONArray items = getMetaInfo().optJSONArray("items");
        return items == null ? 0 : items.length();
    }

    public boolean isScanFinish() {
        // A null scanState, or any state other than success or failure, counts as unfinished.
        return scanState == FileScanState.SCAN_SUCCESS || scanState == FileScanState.SCAN_FAIL;
    }

    public boolean isScanSuccess() {
        return scanState == FileScanState.SCAN_SUCCESS;
    }

    //返回的文件扩展名是小写
    public String getFileNameSuffix() {
        //旧版本的下载记录没有缓存fileNameSuffix，需要根据文件名计算
        int dlVersion = 0;
        // An empty or non-numeric download_version throws NumberFormatException, which is
        // swallowed, so dlVersion stays 0 and the suffix is derived from the name.
        try {
            dlVersion = Integer.parseInt(getDownloadVersion());
        } catch (NumberFormatException ignored) {
        }
        // For example, a stored version "2" returns the cached field as is, even when it is null.
        // Version "1" falls through to computing the suffix from file_name.
        if (dlVersion >= VERSION) {
            return fileNameSuffix;
        }
        final String fileName = getFileName();
        // An empty or missing file_name gives "" rather than a suffix.
        if (!TextUtils.isEmpty(fileName)) {
            return getFileSuffix(fileName);
        }
        return "";
    }

    public void setFileNameSuffix(String fileNameSuffix) {
        this.fileNameSuffix = fileNameSuffix;
    }

    private String getFileSuffix(final String filePath) {
        // Takes the text after the last dot and lower-cases it. "Movie.MP4" gives "mp4" and
        // "a.tar.gz" gives "gz", while "README" (no dot) and "name." (trailing dot) both give "".
        int pos = filePath.lastIndexOf(".");
        if (pos == -1 || pos == filePath.length() - 1) {
            return "";
        }
        return filePath.substring(pos + 1).toLowerCase();
    }

    public void setSharePwdId(final String sharePwdId) {
        // bizExtra keys such as share_pwd_id live only in memory, because writeToParcel does not
        // serialize bizExtra.
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("share_pwd_id", sharePwdId);
        } catch (JSONException ignored) {
        }
    }

    public String getSharePwdId() {
        if (bizExtra != null) {
            return bizExtra.optString("share_pwd_id");
        }
        return "";
    }

    public void setStoken(final String stoken) {
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("stoken", stoken);
        } catch (JSONException ignored) {
        }
    }

    public String getStoken() {
        if (bizExtra != null) {
            return bizExtra.optString("stoken");
        }
        return "";
    }

    public JSONObject getBizExtra() {
        // Unlike getMetaInfo, this returns the raw field, which can be null on a record that has
        // never written a bizExtra key.
        return bizExtra;
    }

    public void setBizExtra(JSONObject bizExtra) {
        // Accepts null. The next bizExtra setter then creates a fresh object, and the getters
        // return their defaults in the meantime.
        this.bizExtra = bizExtra;
    }

    public void setMessageId(final String messageId) {
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("message_id", messageId);
        } catch (JSONException ignored) {
        }
    }

    public String getMessageId() {
        if (bizExtra != null) {
            return bizExtra.optString("message_id");
        }
        return "";
    }

    public void setConversationType(final String conversationType) {
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("conversation_type", conversationType);
        } catch (JSONException ignored) {
        }
    }

    public String getConversationType() {
        if (bizExtra != null) {
            return bizExtra.optString("conversation_type");
        }
        return "";
    }

    public void setConversationId(final String conversationId) {
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("conversation_id", conversationId);
        } catch (JSONException ignored) {
        }
    }

    public String getConversationId() {
        if (bizExtra != null) {
            return bizExtra.optString("conversation_id");
        }
        return "";
    }


    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOriginResolution() {
        return originResolution;
    }

    public void setOriginResolution(String originResolution) {
        this.originResolution = originResolution;
    }

    /**
     * 清晰度为super、high或low时视为多清晰度任务*/
    public boolean isMultiResolution() {
        // Exact, case-sensitive match against three tiers. "high" is true, while "HIGH", null, or
        // any other label is false.
        return (TextUtils.equals("super", getResolution())) || TextUtils.equals("high", getResolution())
                || (TextUtils.equals("low", getResolution()));
    }

    public String getVideoTransStatus() {
        return videoTransStatus;
    }

    public void setVideoTransStatus(String videoTransStatus) {
        this.videoTransStatus = videoTransStatus;
    }

    public boolean isVideoTransSuccess(){
        // Compares against the status string of the SUCCESS entry of DlVideoTransStatus. A null
        // videoTransStatus is false.
        return TextUtils.equals(DlVideoTransStatus.SUCCESS.getStatus(), videoTransStatus);
    }

    public boolean isVideoTransCoding(){
        // Compares with the literal "transcoding" rather than an entry of DlVideoTransStatus.
        return TextUtils.equals("transcoding", videoTransStatus);
    }

    public boolean isM3u8Dl(){
        // Case-sensitive: only the exact value "m3u8" in video_format counts, so "M3U8" or a
        // missing key gives false.
        return TextUtils.equals("m3u8", getVideoFormat());
    }

    public void setVideoFormat(String videoFormat) {
        if (metaInfo == null) {
            metaInfo = new JSONObject();
        }
        try {
            metaInfo.put("video_format", videoFormat);
        } catch (JSONException ignored) {
        }
    }

    public String getVideoFormat(){
        if (metaInfo != null) {
            return metaInfo.optString("video_format", "");
        }
        return "";
    }

    public void setGuestDl(boolean guestDl) {
        if (bizExtra == null) {
            bizExtra = new JSONObject();
        }
        try {
            bizExtra.put("guest", guestDl);
        } catch (JSONException ignored) {
        }
    }

    public boolean isGuestDl() {
        // optBoolean with no default gives false for a missing guest key, the same as the
        // null-bizExtra path.
        if (bizExtra != null) {
            return bizExtra.optBoolean("guest");
        }
        return false;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Prints the whole metaInfo JSON, but leaves out id, dlFileSize, bizExtra and
        // childRecords.
        return "FileDownloadRecord{" +
                "recordId='" + recordId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", parentSessionId='" + parentSessionId + '\'' +
                ", state=" + state +
                ", dlRefId='" + dlRefId + '\'' +
                ", dlRefLib='" + dlRefLib + '\'' +
                ", metaInfo=" + metaInfo +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                ", fileType=" + fileType +
                ", fileSize=" + fileSize +
                ", scanstate=" + scanState +
                ", fileNameSuffix=" + fileNameSuffix +
                ", audioNoteType='" + audioNoteType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout. The Parcel constructor and readFromParcel read
        // values back in exactly this order, so adding, removing or reordering a value means
        // changing all three together.
        dest.writeLong(this.id);
        dest.writeString(this.recordId);
        dest.writeString(this.sessionId);
        dest.writeString(this.parentSessionId);
        // The state is written as its integer code, and State.parseFrom maps it back, so the
        // codes, not the enum ordinals, must stay stable.
        dest.writeInt(this.state.code());
        dest.writeString(this.dlRefId);
        dest.writeString(this.dlRefLib);
        // Goes through getMetaInfo, so a record without metaInfo writes "{}", and the reader
        // always receives parsable text from this path.
        dest.writeString(getMetaInfo().toString());
        dest.writeLong(this.createTime);
        dest.writeLong(this.finishTime);
        dest.writeInt(this.fileType);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.dlFileSize);
        // The scan state is written as its integer via getState and restored with
        // FileScanState.Companion.fromCode.
        dest.writeInt(this.scanState.getState());
        dest.writeString(this.audioNoteType);
        dest.writeString(this.fileNameSuffix);
        // Children are written recursively, so nested folders carry their whole subtree in one
        // parcel.
        dest.writeTypedList(this.childRecords);
    }

    /**
     * Fills an existing record in the same order as writeToParcel. Unlike the constructor, it
     * keeps a non-null childRecords list and passes that list to readTypedList instead of creating
     * a new one.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.recordId = source.readString();
        this.sessionId = source.readString();
        this.parentSessionId = source.readString();
        this.state = State.parseFrom(source.readInt());
        this.dlRefId = source.readString();
        this.dlRefLib = source.readString();
        // If the text fails to parse, the exception is swallowed and metaInfo keeps its previous
        // value.
        try {
            this.metaInfo = new JSONObject(source.readString());
        } catch (Exception ignored) {
        }
        this.createTime = source.readLong();
        this.finishTime = source.readLong();
        this.fileType = source.readInt();
        this.fileSize = source.readLong();
        this.dlFileSize = source.readLong();
        this.scanState = FileScanState.Companion.fromCode(source.readInt());
        this.audioNoteType = source.readString();
        this.fileNameSuffix = source.readString();
        if (this.childRecords == null) {
            this.childRecords = new ArrayList<>();
        }
        source.readTypedList(this.childRecords, FileDownloadRecord.CREATOR);
    }

    /**
     * Used by CREATOR. If the metaInfo text fails to parse, the field stays null, and the getters
     * then fall back to their defaults.
     */
    protected FileDownloadRecord(Parcel in) {
        this.id = in.readLong();
        this.recordId = in.readString();
        this.sessionId = in.readString();
        this.parentSessionId = in.readString();
        this.state = State.parseFrom(in.readInt());
        this.dlRefId = in.readString();
        this.dlRefLib = in.readString();
        try {
            this.metaInfo = new JSONObject(in.readString());
        } catch (Exception ignored) {
        }
        this.createTime = in.readLong();
        this.finishTime = in.readLong();
        this.fileType = in.readInt();
        this.fileSize = in.readLong();
        this.dlFileSize = in.readLong();
        this.scanState = FileScanState.Companion.fromCode(in.readInt());
        this.audioNoteType = in.readString();
        this.fileNameSuffix = in.readString();
        // A new list is created every time, so the children come only from the parcel.
        this.childRecords = new ArrayList<>();
        in.readTypedList(this.childRecords, FileDownloadRecord.CREATOR);
    }

    /**
     * Required by Parcelable. It is also passed to readTypedList, so each child record is rebuilt
     * through the same protected constructor.
     */
    public static final Parcelable.Creator<FileDownloadRecord> CREATOR = new Parcelable.Creator<FileDownloadRecord>() {
        @Override
        public FileDownloadRecord createFromParcel(Parcel source) {
            return new FileDownloadRecord(source);
        }

        @Override
        public FileDownloadRecord[] newArray(int size) {
            return new FileDownloadRecord[size];
        }
    };

    /**
     * Codes are not contiguous: 0 to 4, then 10 and 11, and -1 for failure. Only the codes are
     * parcelled, so they must not change.
     */
    public enum State {
        Queueing(0),
        Downloading(1),
        Pause(2),
        Downloaded(3),
        Suspend(4),
        Transforming(10),//转码中
        Converting(11),//视频转换中
        Fail(-1);

        private final int code;

        State(int code) {
            this.code = code;
        }

        public static State parseFrom(int code) {
            // Linear scan over all values. An unknown code falls back to Fail, so parseFrom(10)
            // gives Transforming while parseFrom(5) gives Fail.
            for (State value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return Fail;
        }

        public int code() {
            return code;
        }
    }
}
