/*
 * Computes fingerprints of a locally cached video and uploads them as a resource hint. Each
 * HintTask runs a small state machine. start() moves from idle to the V2 step when its switch is
 * on, otherwise to V1; V2 hashes the HLS index or the file head and then always hands over to V1,
 * which hashes sampled segments or byte ranges. On a first V1 sampling failure the task goes
 * pending, posts a PartHashSampleRunnable and hands itself to the listener through onHashReady,
 * and postHintTask later reruns V1 with that object. On success V1 posts the encrypted report, and
 * outside code can end the task through changeState, while every step writes diagnostics into one
 * params map guarded by the task's lock.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.uc.base.net.unet.quick.Http;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats;
import com.alrivik.feature.video.VideoViewAdapter;
import com.ucweb.common.util.network.URLUtil;

import cloud.zenlevia.CloudResourceSwitch;
import cms.PelreTo;
import codec3.Md5Util;
import app.fileio2.FileUtils2;
import app.hash.HexDigest;
import app.hash.HexDigest;
import app.io2.IoUtils2;
import math.random.NumberParser;
import app.util5.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类负责hint的具体实现，包含信息的更新，上传等操作
 * <pre>
 * 更新hash的流程
 * 第一步: 更新内部存储的ts切片或者字节流采样点信息
 * 第二步: 上传hash
 * </pre>
 */
public class ZenleViaHintHandler {

    /**
     * Callbacks for a task's life: onStarted when start() leaves idle, onHashReady once a
     * part-hash sample job has been posted, and onFinished on entering a finish state. The handler
     * argument of onHashReady is the task itself, which postHintTask accepts to rerun V1. Every
     * params map passed here is a copy, so a listener may keep or change it without touching the
     * task's own map.
     */
    public interface HintListener {
        void onStarted(ZenleViaDefines.ResourceInfo info, HashMap<String, String> params);
        void onHashReady(ZenleViaDefines.ResourceInfo info, HashMap<String, String> params, Object handler);
        void onFinished(ZenleViaDefines.ResourceInfo info, HashMap<String, String> params);
    }

    /**
     * States of a HintTask. Each name is the value written under the "step" key of the params map,
     * so renaming one changes what gets reported.
     */
    enum UpdateState {
        UPDATE_STATE_IDLE("idle"),
        UPDATE_STATE_UPDATE_RESOURCE_HINT_V2("update_resource_hint_v2"),
        UPDATE_STATE_UPDATE_RESOURCE_HINT_V1("update_resource_hint_v1"),
        UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING("update_resource_v1_pending"),
        UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1("report_resource_hint_v1"),
        UPDATE_STATE_UPDATE_FINISH_ERROR("update_finish_error"),
        UPDATE_STATE_UPDATE_FINISH_SUCCESS("update_finish_success"),
        ;
        UpdateState(String name) {
            mName = name;
        }
        public String getName() {
            return mName;
        }
        String mName;
    }

    /**
     * Outcome codes of a hint step. The V2 step stores the numeric value in the resource info as
     * its playable code, while the V1 step only uses the constant to pick the next state; only
     * UPDATE_ERROR_REQUEST_PART_HASH_SAMPLES allows a retry.
     */
    enum UpdateError {
        UPDATE_ERROR_NONE(0),                                 // 没有错误
        UPDATE_ERROR_CACHE_FILE_PATH_EMPTY(1),                // 缓存地址为空
        UPDATE_ERROR_M3U8_INDEX_NOT_COMPLETE(2),              // m3u8索引文件不完整
        UPDATE_ERROR_FILE_LENGTH_TOO_SMALL(3),                // 文件大小达不到检测的字节数，无法采样
        UPDATE_ERROR_FILE_NOT_EXIST(4),                       // 文件不存在
        UPDATE_ERROR_GET_FILE_LENGTH_FAILED(5),               // 获取的文件大小出现负数
        UPDATE_ERROR_M3U8_INDEX_INVALID(6),                   // m3u8文件非法
        UPDATE_ERROR_REQUEST_PART_HASH_SAMPLES(7),            // v1请求采样失败
        ;

        UpdateError(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        int mValue;
    }

    /**
     * Acts only when the handler is a HintTask, such as the object passed to onHashReady, and runs
     * its V1 step on ThreadManager queue 1 rather than on the caller's thread; any other object is
     * ignored.
     */
    public void postHintTask(Object handler) {
        if (handler instanceof HintTask) {
            ThreadManager.post(1, ((HintTask) handler)::runHintV1);
        }
    }

    /**
     * One hint job for one video URL. The constructor fills the fields, the listener and path
     * override are set before start(), and the state methods below then move the task forward,
     * putting results into hintParams and diagnostics into params.
     */
    static class HintTask {

        private String url;
        private String referer;
        private String sourceId;
        private String taskId;
        private ZenleViaDefines.ResourceInfo hintParams;
        private UpdateState state;
        /**
         * Counts V1 retries; the V1 step only retries while this is below 1, so at most one
         * pending-and-retry round happens.
         */
        private int retryCount = 0;
        /**
         * Set by start() and subtracted by finishWithState to give time_total; -1 until start()
         * runs.
         */
        private long startTime = -1;
        /**
         * Set when the task enters the pending state; the next V1 run reports the gap as
         * time_hint_v1_wait_ms.
         */
        private long waitStartTime = -1;
        private HintListener listener;
        private VideoViewAdapter instanceOptions;
        private String filePathOverride; // 非空时代替播放器的缓存文件路径
        /**
         * Segment indexes chosen by the caller. With three or more entries both the V1 step and
         * the pending step use them instead of the 25, 50 and 75 percent ranks.
         */
        private final ArrayList<Integer> sampleIndexes;
        private HashMap<String, String> params; // 上报参数集合

        /**
         * Stores the video dimensions, duration and detection data in a fresh ResourceInfo, starts
         * in idle and seeds params with the URL, the referer and both hint switches as "1" or "0",
         * so every report carries the switch values seen when the task was created.
         */
        HintTask(VideoViewAdapter instanceOptions, String url, String referer, String sourceId, String taskId,
                 int width, int height, int totalDuration, ArrayList<Integer> sampleIndex, String apolloDetectInfo) {
            this.instanceOptions = instanceOptions;
            this.url = url;
            this.referer = referer;
            this.sourceId = sourceId;
            this.taskId = taskId;
            this.hintParams = new ZenleViaDefines.ResourceInfo();
            this.state = UpdateState.UPDATE_STATE_IDLE;
            this.sampleIndexes = sampleIndex;
            this.hintParams.setDuration(totalDuration);
            this.hintParams.setWidth(width);
            this.hintParams.setHeight(height);
            this.hintParams.setApolloDetectInfo(apolloDetectInfo);//阿波罗探知数据
            this.params = new HashMap<>();
            putParam("url", this.url);
            putParam("referer", this.referer);
            putParam("resource_hint_v1", CloudResourceSwitch.isResourceHintV1Enabled() ? "1" : "0");
            putParam("resource_hint_v2", CloudResourceSwitch.isResourceHintV2Enabled() ? "1" : "0");
        }

        // 供外部回调切换状态
        static void changeState(HintTask task, UpdateState targetState) {
            // Goes through the same transition table as the internal steps, so a target not
            // allowed from the current state is ignored.
            task.handleState(targetState);
        }

        public void setListener(HintListener listener) {
            this.listener = listener;
        }

        public void setFilePathOverride(String path) {
            filePathOverride = path;
        }

        /**
         * Transition table: each outer case is the current state and each inner case an allowed
         * target; any other pair falls to a default and does nothing, so a late or repeated call
         * cannot move a finished task. Entering V2 or V1 runs updateResource on the calling
         * thread, so one call can run V2, V1 and the report send one inside another.
         */
        private void handleState(UpdateState targetState) {
            switch (state) {
                // From idle only the two hashing steps may be entered; state is set before
                // updateResource because that method switches on it.
                case UPDATE_STATE_IDLE: {
                    switch (targetState) {
                        case UPDATE_STATE_UPDATE_RESOURCE_HINT_V2:
                        case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                            state = targetState;
                            updateResource();
                        }
                        break;

                        default: {
                            // Currently not supported
                        }
                        break;
                    }
                }
                break;

                // After V2 the task may only move to V1, which the V2 branch of updateResource
                // requests itself when it ends.
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V2: {
                    switch (targetState) {
                        case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                            state = targetState;
                            updateResource();
                        }
                        break;

                        default: {
                            // Currently not supported
                        }
                        break;
                    }
                }
                break;

                // Pending waits for the sample job; a rerun of V1, as done by postHintTask, or an
                // error finish are the only exits.
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING: {
                    switch (targetState) {
                        case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                            state = targetState;
                            updateResource();
                        }
                        break;

                        case UPDATE_STATE_UPDATE_FINISH_ERROR: {
                            finishWithState(targetState);
                        }
                        break;

                        default: {
                            // Currently not supported
                        }
                        break;

                    }
                }
                break;

                // These targets do not set state here: updateResourcePending and
                // reportHintResource each require state to still be V1 and then set their own
                // state, and finishWithState sets the final one.
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                    switch (targetState) {
                        case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING: {
                            updateResourcePending();
                        }
                        break;

                        case UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1: {
                            reportHintResource();
                        }
                        break;

                        case UPDATE_STATE_UPDATE_FINISH_ERROR: {
                            finishWithState(targetState);
                        }
                        break;

                        default: {
                            // Currently not supported
                        }
                        break;
                    }
                }
                break;

                // A sent report stays in this state until outside code calls changeState with one
                // of the two finish states.
                case UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1: {
                    switch (targetState) {
                        case UPDATE_STATE_UPDATE_FINISH_ERROR:
                        case UPDATE_STATE_UPDATE_FINISH_SUCCESS: {
                            finishWithState(targetState);
                        }
                        break;

                        default: {
                            // Currently not supported
                        }
                        break;
                    }
                }
                break;

                // Finish states are terminal; nothing moves a task out of them.
                case UPDATE_STATE_UPDATE_FINISH_ERROR:
                case UPDATE_STATE_UPDATE_FINISH_SUCCESS: {
                    // Currently not supported
                }
                break;
            }
        }

        /**
         * Records the final state as the last "step" and the time since start() as time_total,
         * then tells the listener once.
         */
        private void finishWithState(UpdateState finalState) {
            state = finalState;
            putParam("step", state.getName());
            putParam("time_total", String.valueOf(SystemClock.elapsedRealtime() - startTime));
            notifyFinished(hintParams);
        }

        private void notifyFinished(ZenleViaDefines.ResourceInfo info) {
            // The listener field is read once into a local, so the null check and the call use the
            // same object.
            HintListener listener = this.listener;
            if (listener != null) {
                final HashMap<String, String> map;
                synchronized (HintTask.this) {
                    // 复制一份参数再回调
                    map = new HashMap<>(params);
                }
                // The copy is taken under the same lock as putParam and getParams, so the listener
                // gets a consistent snapshot even while other threads keep adding entries.
                listener.onFinished(info, map);
            }
        }

        /**
         * Returns a copy, so callers never hold the live map that other threads write into.
         */
        public synchronized HashMap<String, String> getParams() {
            return new HashMap<>(params);
        }

        /**
         * Only acts from idle, so a second call is ignored. V2 takes precedence when its switch is
         * on and hands over to V1 by itself; with only V1 on the task starts at V1; with both
         * switches off no step follows onStarted and the task stays idle.
         */
        public void start() {
            switch (state) {
                case UPDATE_STATE_IDLE: {
                    // Taken before the listener call and all hashing, so time_total covers the
                    // whole job.
                    startTime = SystemClock.elapsedRealtime();
                    putParam("step", state.getName());
                    HintListener listener = this.listener;
                    if (listener != null) {
                        listener.onStarted(hintParams, getParams());
                    }
                    if (CloudResourceSwitch.isResourceHintV2Enabled()) {
                        handleState(UpdateState.UPDATE_STATE_UPDATE_RESOURCE_HINT_V2);
                    } else if (CloudResourceSwitch.isResourceHintV1Enabled()) {
                        // 如果V1开关开了，才请求后续的哈希接口
                        handleState(UpdateState.UPDATE_STATE_UPDATE_RESOURCE_HINT_V1);
                    }
                }
                break;
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V2:
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING:
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1:
                case UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1:
                case UPDATE_STATE_UPDATE_FINISH_ERROR:
                case UPDATE_STATE_UPDATE_FINISH_SUCCESS: {
                    // These state should not be entered
                }
                break;
            }
        }

        /**
         * 更新数据源信息
         * 这里主要是更新的数据源的相关信息
         */
        private void updateResource() {
            // Runs the step named by the current state, so callers must set state first. Both
            // branches choose between HLS and a plain file by whether a playlist exists at the
            // path derived from the cache path.
            switch (state) {
                // V2 fingerprint: for HLS the MD5 of a complete index file, for a plain file the
                // MD5 of its first bytes. Errors go only into the playable code and hint_v2_err;
                // the branch always goes on to V1.
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V2: {
                    putParam("step", state.getName());
                    long startTime = SystemClock.elapsedRealtime();
                    final VideoViewAdapter instanceOptions = this.instanceOptions;
                    final ZenleViaDefines.ResourceInfo hintParams = this.hintParams;

                    // A non-empty override wins over the player's cache path option; V1 uses the
                    // same rule, so both steps read the same file.
                    String cacheFilePath = TextUtils.isEmpty(filePathOverride) ? instanceOptions.getOption("ro.instance.cache_file_path") : filePathOverride;
                    if (StringUtils2.isEmpty(cacheFilePath)) {
                        hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_CACHE_FILE_PATH_EMPTY.getValue());
                        putParam("hint_v2_err", "err_media_path_empty");
                    } else {
                        // If a playlist exists at the path derived from the cache path, the cache
                        // is treated as HLS; otherwise the cache path itself must be an existing
                        // file.
                        String m3u8Path = ContentsPathUtil.toContentsPath(cacheFilePath);
                        if (FileUtils2.fileExists(m3u8Path)) {
                            hintParams.setContentType("M3U8");
                            hintParams.setExtraTag("application/vnd.apple.mpegurl");
                            putParam("download_type", "m3u8");
                            File m3u8File = new File(m3u8Path);

                            // 检查索引文件是否完整
                            boolean isIndexComplete = false;
                            FileReader reader = null;
                            BufferedReader in = null;
                            try {
                                reader = new FileReader(m3u8File);
                                in = new BufferedReader(reader);
                                String line;
                                while ((line = in.readLine()) != null) {
                                    if (line.contains("#EXT-X-ENDLIST")) {
                                        isIndexComplete = true;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // do nothing
                            } finally {
                                IoUtils2.closeQuietly(reader);
                                IoUtils2.closeQuietly(in);
                            }
                            if (!isIndexComplete) {
                                hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_M3U8_INDEX_NOT_COMPLETE.getValue());
                                putParam("hint_v2_err", "err_hls_index_not_complete");
                            } else {
                                // 记录m3u8索引文件的md5
                                hintParams.setDownloadHashV2(Md5Util.fileMd5(m3u8File));
                                hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_NONE.getValue());
                                Pair<String, Integer> tsInfo = null;
                                if (StringUtils2.isEmpty(hintParams.getDownloadHash())) {
                                    // 如果播放资源的hash没获取到，才走前端自己的逻辑计算
                                    if ("1".equals(PelreTo.getString("cloud_resource_hint_v2_simple_v1_switch", "1"))) {
                                        // The playlist parser returns a hash string and a count,
                                        // stored below as download hash and file size; the cloud
                                        // setting defaults to "1", so this runs unless it is
                                        // turned off.
                                        tsInfo = PlaylistParser.parsePlaylist(m3u8Path);
                                    }
                                }
                                // tsInfo stays null when a download hash already exists or the
                                // switch is off, leaving the earlier values untouched.
                                if (tsInfo != null) {
                                    hintParams.setDownloadHash(tsInfo.first);
                                    hintParams.setFileSize(tsInfo.second);
                                }
                                putParam("hint_v2_err", "ok");
                            }

                        } else if (FileUtils2.fileExists(cacheFilePath)) {
                            File mediaFile = new File(cacheFilePath);
                            // 普通mp4文件
                            String contentLength = instanceOptions.getOption("ro.instance.content_length");
                            // Total bytes is -1 when the player gave no content length.
                            hintParams.setTotalBytes(TextUtils.isEmpty(contentLength) ? -1 : NumberParser.parseLong(contentLength));
                            hintParams.setContentType("WEB");
                            hintParams.setExtraTag("video/mp4");
                            putParam("download_type", "web");

                            // -1 means unknown. It stays -1 when the accurate-size switch is on
                            // but the option is missing, is not valid JSON or lacks
                            // header_wrote_bytes.
                            long currentFileTotalLength = -1;
                            // With the cloud setting at "1" the size comes from the
                            // header_wrote_bytes field of the data source size JSON; otherwise it
                            // is the cached file's current length on disk.
                            if ("1".equals(PelreTo.getString("cloud_resource_need_accurate_file_size", ""))) {
                                // 获取更准确的的文件大小
                                String dcSize = instanceOptions.getOption("ro.instance.datasouce_size");
                                if (!TextUtils.isEmpty(dcSize)) {
                                    try {
                                        JSONObject objDCSize = new JSONObject(dcSize);
                                        currentFileTotalLength = objDCSize.optLong("header_wrote_bytes", -1);
                                    } catch (Exception e) {
                                        // do nothing
                                    }
                                }
                            } else {
                                currentFileTotalLength = mediaFile.length();
                            }
                            // A negative size ends V2 with UPDATE_ERROR_GET_FILE_LENGTH_FAILED and
                            // no hash.
                            if (currentFileTotalLength < 0) {
                                hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_GET_FILE_LENGTH_FAILED.getValue());
                                putParam("hint_v2_err", "err_file_header_length_failed");
                            } else {
                                // 云端检测的字节数（默认64KB）
                                long detectMaxNSize = NumberParser.parseIntOr(PelreTo.getString("cloud_resource_hint_v2_detect_size", "65536"), 0);
                                // With a positive limit the file must hold at least that many
                                // bytes, so a 40000-byte file against the default 65536 is
                                // rejected; with a limit of 0 or less the check is skipped.
                                if (detectMaxNSize > 0 && currentFileTotalLength < detectMaxNSize) {
                                    hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_FILE_LENGTH_TOO_SMALL.getValue());
                                    putParam("hint_v2_err", "err_file_header_length_toosmall");
                                } else {
                                    // 计算文件前detectMaxNSize字节的md5，最大检测字节数不大于0时，计算整个文件的md5
                                    String dataSourceFileMd5 = null;
                                    FileInputStream fis = null;
                                    try {
                                        MessageDigest md = MessageDigest.getInstance("MD5");
                                        fis = new FileInputStream(mediaFile);
                                        byte[] buffer = new byte[8192];
                                        long totalLen = 0; // 文件长度检查过了，一定大于等于detectMaxNSize
                                        int len = -1;
                                        // Each read asks for at most the bytes still missing. With
                                        // 65536 the loop does eight reads of 8192, then asks for 0
                                        // bytes, which returns 0 rather than -1; the second test,
                                        // checked after that read, then stops at exactly 65536.
                                        // After a short read, e.g. 60000 bytes so far, the next
                                        // request shrinks to 5536.
                                        while ((len = fis.read(buffer, 0, ((detectMaxNSize > 0 && (totalLen + 8192) > detectMaxNSize) ? ((int)(detectMaxNSize - totalLen)) : 8192))) != -1 &&
                                                (detectMaxNSize > 0 ? totalLen < detectMaxNSize : true)) {
                                            totalLen += len;
                                            md.update(buffer, 0, len);
                                        }

                                        // Each digest byte becomes two lowercase hex digits, with
                                        // a leading zero below 16, so 0x0a gives "0a" and the
                                        // 16-byte MD5 becomes 32 characters.
                                        byte[] md5Bytes = md.digest();
                                        if (md5Bytes != null && md5Bytes.length > 0) {
                                            StringBuilder builder = new StringBuilder(2 * md5Bytes.length);
                                            for (byte b : md5Bytes) {
                                                int v = b & 0xFF;
                                                if (v < 16) {
                                                    builder.append("0");
                                                }

                                                builder.append(Long.toString(v, 16));
                                            }

                                            dataSourceFileMd5 = builder.toString();
                                        }
                                    } catch (Throwable e) {
                                        // do nothing
                                    } finally {
                                        com.alibaba.sdk.android.oss.common.utils.IOUtils.closeQuietly(fis);
                                    }

                                    // Any failure while reading or digesting leaves
                                    // dataSourceFileMd5 null, and that value is stored as it is.
                                    hintParams.setDownloadHashV2(dataSourceFileMd5);
                                    hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_NONE.getValue());
                                    putParam("hint_v2_err", "ok");
                                }
                            }
                        } else {
                            // 本地文件不存在
                            hintParams.setPlayableCode(UpdateError.UPDATE_ERROR_FILE_NOT_EXIST.getValue());
                            putParam("hint_v2_err", "err_media_file_not_exists");
                        }
                    }
                    // time_hint_v2 covers only this branch, measured with a local startTime that
                    // hides the field of the same name.
                    putParam("time_hint_v2", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                    // V2的结果不影响v1
                    handleState(UpdateState.UPDATE_STATE_UPDATE_RESOURCE_HINT_V1);
                }
                break;

                // V1 fingerprint: HLS gets the MD5s of sampled segment files, a plain file gets
                // SHA-1s of sampled byte ranges folded into one SHA-1. The result picks between
                // reporting, one pending retry and an error finish.
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                    putParam("step", state.getName());
                    // Only a rerun that follows the pending state finds waitStartTime positive, so
                    // only then is the wait recorded.
                    if (waitStartTime > 0) {
                        long waitTime = SystemClock.elapsedRealtime() - waitStartTime;
                        waitStartTime = 1L;
                        putParam("time_hint_v1_wait_ms", String.valueOf(waitTime));
                    }
                    long startTime = SystemClock.elapsedRealtime();
                    final VideoViewAdapter instanceOptions = this.instanceOptions;
                    final ZenleViaDefines.ResourceInfo hintParams = this.hintParams;
                    // Every branch below assigns error exactly once; being final, the compiler
                    // enforces that.
                    final UpdateError error;

                    String cacheFilePath = TextUtils.isEmpty(filePathOverride) ? instanceOptions.getOption("ro.instance.cache_file_path") : filePathOverride;
                    if (StringUtils2.isEmpty(cacheFilePath)) {
                        putParam("hint_v1_err", "err_media_path_empty");
                        error = UpdateError.UPDATE_ERROR_CACHE_FILE_PATH_EMPTY;
                    } else if (!CloudResourceSwitch.isResourceHintV1Enabled()) {
                        // 开关关闭了，不走后续流程
                        putParam("hint_v1_err", "err_ignore");
                        // This is reached when V2 ran with the V1 switch off; it counts as
                        // success, so the task still goes on to report.
                        error = UpdateError.UPDATE_ERROR_NONE;
                    } else {
                        String mediaFormat = instanceOptions.getOption("ro.instance.info_media_format");
                        // A missing format is stored as an empty string in the resource info,
                        // while params receives the raw value.
                        hintParams.setPlayableFormat(mediaFormat == null ? "" : mediaFormat);
                        putParam("media_format", mediaFormat);
                        putParam("media_path", cacheFilePath);

                        String m3u8Path = ContentsPathUtil.toContentsPath(cacheFilePath);
                        if (FileUtils2.fileExists(m3u8Path)) {
                            hintParams.setContentType("M3U8");
                            hintParams.setExtraTag("application/vnd.apple.mpegurl");
                            putParam("download_type", "m3u8");
                            // A null result means the index could not be parsed; this error leads
                            // to an error finish without retry.
                            Pair<String, Integer> tsInfo = PlaylistParser.parsePlaylist(m3u8Path);
                            if (tsInfo == null) {
                                putParam("hint_v1_err", "err_hls_index_error");
                                error = UpdateError.UPDATE_ERROR_M3U8_INDEX_INVALID;
                            } else {
                                int tsSize = tsInfo.second;
                                String downloadHash = tsInfo.first;
                                hintParams.setFileSize(tsSize);
                                hintParams.setDownloadHash(downloadHash);
                                putParam("ts_size", String.valueOf(tsSize));
                                putParam("download_hash", downloadHash);

                                // With three or more caller indexes, each index names a segment
                                // file beside the playlist; otherwise segments at 25, 50 and 75
                                // percent of the count are picked.
                                final boolean isV1UpdateAlgorithm = this.sampleIndexes != null && this.sampleIndexes.size() >= 3;
                                //请求ts分片切片的采样点
                                Pair<Boolean, String> partSamplePair = null;
                                if (isV1UpdateAlgorithm) {
                                    final ArrayList<Integer> sampleIndexesCopy = this.sampleIndexes;
                                    try {
                                        JSONObject jobj = new JSONObject();
                                        String folder = m3u8Path;
                                        // folder keeps the trailing slash, so "/c/v/index.m3u8"
                                        // with index 7 gives "/c/v/7"; a path without any slash
                                        // gives an empty folder.
                                        folder = folder.substring(0, folder.lastIndexOf("/") + 1);
                                        int successCount = 0;
                                        for (int i = 0; i < sampleIndexesCopy.size(); i++) {
                                            // key是文件编号，value是文件md5
                                            int sampleIdx = sampleIndexesCopy.get(i);
                                            String path = folder + sampleIdx;
                                            String md5 = Md5Util.fileMd5(new File(path));
                                            if (!TextUtils.isEmpty(md5)) {
                                                successCount++;
                                            }
                                            // Keys are the segment numbers as strings and values
                                            // their MD5s; an index listed twice keeps one key but
                                            // is counted twice toward the success total.
                                            jobj.put(String.valueOf(sampleIdx), md5);
                                        }

                                        // Success needs an MD5 for every listed index; one missing
                                        // segment file makes the pair false and leads to the retry
                                        // path.
                                        partSamplePair = new Pair<>(successCount == sampleIndexesCopy.size(), jobj.toString());
                                    } catch (JSONException e) {
                                        //到这里直接忽略吧
                                    }
                                } else {
                                    // 计算切片hash,使用整除法，向下取整
                                    try {
                                        JSONObject jobj = new JSONObject();
                                        String folder = m3u8Path;
                                        folder = folder.substring(0, folder.lastIndexOf("/") + 1);
                                        int[] rankArra = new int[]{25, 50, 75};
                                        int successCount = 0;
                                        // key是分片排序，value是分片编号
                                        final HashMap<Integer, Integer> workingMap = new HashMap<>();
                                        for (int i = 0; i < rankArra.length; i++) {
                                            int r = rankArra[i];
                                            // The clamp keeps every rank within 0 to 100, so the
                                            // computed index never passes the last segment.
                                            if (r > 100) {
                                                r = 100;
                                            }
                                            if (r < 0) {
                                                r = 0;
                                            }
                                            // 分片总数乘百分比，再除以100
                                            int idx = tsSize * r / 100;
                                            if (idx > 0) {
                                                idx -= 1;
                                            }
                                            // The map is keyed by rank, so three ranks give three
                                            // entries even when they point at the same segment,
                                            // and each entry is hashed on its own.
                                            workingMap.put(r, idx);
                                        }

                                        for (Map.Entry<Integer, Integer> entry : workingMap.entrySet()) {
                                            Integer tsRankId = entry.getKey();
                                            String path = folder + entry.getValue();
                                            String md5 = Md5Util.fileMd5(new File(path));
                                            if (!TextUtils.isEmpty(md5)) {
                                                successCount++;
                                            }
                                            // Keys look like frag_rank_50_hash, so the report
                                            // names the rank rather than the segment number.
                                            jobj.put("frag_rank_" + tsRankId + "_hash", md5);
                                        }

                                        partSamplePair = new Pair<>(successCount == workingMap.size(), jobj.toString());
                                    } catch (JSONException e) {
                                        //到这里直接忽略吧
                                    }
                                }

                                // A JSONException leaves the pair null and is treated like a
                                // failed sample.
                                if (partSamplePair == null || !partSamplePair.first) {
                                    error = UpdateError.UPDATE_ERROR_REQUEST_PART_HASH_SAMPLES;
                                } else {
                                    final String sampleResult = partSamplePair.second;
                                    hintParams.setHashConditions(sampleResult);
                                    // The same sample JSON goes into hintParams either way; only
                                    // the params key shows which algorithm made it.
                                    final String key = isV1UpdateAlgorithm ? "ts_index_hash" : "download_conditions";
                                    putParam(key, sampleResult);
                                    putParam("hint_v1_err", "ok");
                                    error = UpdateError.UPDATE_ERROR_NONE;
                                }
                            }
                        } else {
                            if (FileUtils2.fileExists(cacheFilePath)) {
                                hintParams.setContentType("WEB");
                                hintParams.setExtraTag("video/mp4");
                                putParam("download_type", "web");
                                String contentLengthStr = instanceOptions.getOption("ro.instance.content_length");
                                // -1 stands for an unknown length when the player gave no content
                                // length.
                                long contentLength = TextUtils.isEmpty(contentLengthStr) ? -1L
                                        : NumberParser.parseLong(contentLengthStr);
                                String url = this.url;
                                String downloadHash = null;
                                // Ranges come from PlaylistParser with the arguments 5 and 128;
                                // the pending step builds its list with the same call and the same
                                // parsed length, so both describe the same bytes.
                                List<Long[]> sampleRanges = PlaylistParser.buildSampleRanges(contentLength, 5, 128L);
                                File mediaFile = new File(cacheFilePath);
                                // 每个采样区间的sha1，以逗号拼接
                                String samplesHash = "";
                                int successCount = 0;
                                for (Long[] sampleRange : sampleRanges) {
                                    String sampleHash;
                                    FileInputStream fis = null;
                                    try {
                                        long offset = sampleRange[0];
                                        // Each range holds inclusive start and end offsets, so
                                        // [0,127] reads 128 bytes.
                                        int length = (int) (sampleRange[1] - sampleRange[0] + 1L);
                                        fis = new FileInputStream(mediaFile);
                                        fis.skip(offset);
                                        byte[] bytes = com.alibaba.sdk.android.oss.common.utils.IOUtils.readBytes(fis, length);
                                        MessageDigest md;
                                        try {
                                            md = MessageDigest.getInstance("SHA1");
                                        } catch (NoSuchAlgorithmException e) {
                                            throw new IllegalArgumentException(e);
                                        }
                                        sampleHash = HexDigest.toHexString(md.digest(bytes));
                                    } catch (Exception e) {
                                        // Any read or digest error, including the wrapped
                                        // missing-algorithm case, becomes an empty hash and so a
                                        // failed sample.
                                        sampleHash = "";
                                    } finally {
                                        IoUtils2.closeQuietly(fis);
                                    }
                                    successCount += !TextUtils.isEmpty(sampleHash) ? 1 : 0;
                                    // Each hash is appended with a leading comma, so two samples
                                    // give ",h1,h2", and an empty hash still leaves its comma.
                                    samplesHash = samplesHash + "," + sampleHash;
                                }

                                String urlPath = "";
                                if (url != null && url.length() != 0) {
                                    String processedUrl = url.indexOf("://") >= 0 ? url : "http://" + url;
                                    try {
                                        URL targetUrl = new URL(processedUrl);
                                        urlPath = targetUrl.getPath();
                                    } catch (Throwable e) {
                                        urlPath = "";
                                    }
                                }

                                // The hashed text joins path, length and samples, e.g.
                                // "/v/a.mp4,1000,h1,h2"; its SHA-1 becomes the download hash.
                                String totalStringResult = urlPath + "," + contentLength + samplesHash;
                                // Success needs every range to have a hash; a single empty sample
                                // makes the whole result a failed sample.
                                Pair<Boolean, String> samplesHashResult = new Pair<>(successCount == sampleRanges.size(),
                                        HexDigest.sha1(totalStringResult));

                                if (!samplesHashResult.first) {
                                    // 请求采样失败
                                    error = UpdateError.UPDATE_ERROR_REQUEST_PART_HASH_SAMPLES;
                                } else {
                                    downloadHash = samplesHashResult.second;
                                    hintParams.setTotalBytes(contentLength);
                                    hintParams.setDownloadHash(downloadHash);
                                    putParam("content_length", String.valueOf(contentLength));
                                    putParam("download_hash", downloadHash);
                                    putParam("hint_v1_err", "ok");
                                    error = UpdateError.UPDATE_ERROR_NONE;
                                }
                            } else {
                                // 本地文件不存在
                                putParam("download_type", "unknown");
                                putParam("hint_v1_err", "err_media_file_not_exists");
                                error = UpdateError.UPDATE_ERROR_FILE_NOT_EXIST;
                            }
                        }
                    }
                    // duration covers only this run of V1; the step is marked done before the next
                    // state is entered.
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    putParam("step", "update_resource_hint_v1_done");
                    putParam("time_hint_v1_ms", String.valueOf(duration));
                    // Success goes to reporting. A failed sample is retried once through the
                    // pending state, with retryCount raised first so a second failure ends in an
                    // error; every other error finishes at once.
                    if (UpdateError.UPDATE_ERROR_NONE == error) {
                        handleState(UpdateState.UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1);
                    } else {
                        if (UpdateError.UPDATE_ERROR_REQUEST_PART_HASH_SAMPLES == error && (retryCount < 1)) {
                            retryCount += 1;
                            // 等待重新采样
                            handleState(UpdateState.UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING);
                        } else {
                            handleState(UpdateState.UPDATE_STATE_UPDATE_FINISH_ERROR);
                        }
                    }
                }
                break;

                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING:
                case UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1:
                case UPDATE_STATE_UPDATE_FINISH_ERROR:
                case UPDATE_STATE_UPDATE_FINISH_SUCCESS:
                case UPDATE_STATE_IDLE: {
                    // These states should not be entered
                }
                break;
            }
        }

        /**
         * Runs only from V1: marks the task pending, starts the wait timer and posts a
         * PartHashSampleRunnable on ThreadManager queue 2 with a text list of what to sample. If a
         * job was posted the listener gets onHashReady with this task as handler; if the format or
         * size needed for the list is missing, the task finishes with an error instead.
         */
        private void updateResourcePending() {
            switch (state) {
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                    state = UpdateState.UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING;
                    // The next V1 run subtracts this to report how long the pending phase lasted.
                    waitStartTime = SystemClock.elapsedRealtime();
                    putParam("step", state.getName());
                    final VideoViewAdapter instanceOptions = this.instanceOptions;
                    final ZenleViaDefines.ResourceInfo hintParams = this.hintParams;

                    int partSampleCountStarted = 0;
                    String mediaFormat = instanceOptions.getOption("ro.instance.info_media_format");
                    // The player's media format chooses the list: a value starting with "hls"
                    // means segment numbers, any other non-empty value means byte ranges.
                    if (StringUtils2.isEmpty(mediaFormat)) {
                        // 播放格式不存在，不采样
                        putParam("part_hash_err", "err_format_empty");
                    } else if (mediaFormat.startsWith("hls")) {
                        // m3u8
                        // ts文件总个数
                        final String tsCountStr = instanceOptions.getOption("ro.instance.ts_count");
                        if (StringUtils2.isEmpty(tsCountStr)) {
                            putParam("part_hash_err", "err_tscount_empty");
                        } else {
                            // An unparsable count yields 0, so all percent ranks map to segment 0.
                            final int tsCount = NumberParser.parseIntOr(tsCountStr, 0);
                            final ArrayList<Integer> sampleIdxs;
                            // 采样分片相关
                            final boolean isV1UpdateAlgorithm = sampleIndexes != null && sampleIndexes.size() >= 3;
                            if (isV1UpdateAlgorithm) {
                                // Caller indexes are used as given, the same list the V1 step
                                // hashes.
                                sampleIdxs = this.sampleIndexes;
                            } else {
                                sampleIdxs = new ArrayList<>();
                                int rankArra[] = new int[]{25, 50, 75}; // 切片百分比列表
                                for (int i = 0; i < rankArra.length; i++) {
                                    int r = rankArra[i];
                                    if (r > 100) {
                                        r = 100;
                                    }
                                    if (r < 0) {
                                        r = 0;
                                    }
                                    int sampleIdx = tsCount * r / 100;
                                    // 比如100个片段的25%、50%、75%，对应24、49、74号分片
                                    if (sampleIdx > 0) {
                                        sampleIdx -= 1;
                                    }
                                    sampleIdxs.add(sampleIdx);
                                }
                            }

                            // Indexes are joined with commas and no spaces, e.g. "1,4,6".
                            StringBuilder sampleBuilder = new StringBuilder();
                            int count = sampleIdxs.size();
                            for (int i = 0; i < count; i++) {
                                // 需要采样的m3u8的文件序号
                                sampleBuilder.append(sampleIdxs.get(i));
                                if (i != count - 1) {
                                    sampleBuilder.append(",");
                                }
                            }

                            // Marks that a job was posted, which picks onHashReady over the error
                            // finish below.
                            partSampleCountStarted = 1;
                            // The runnable receives this task, the player options and the list
                            // text.
                            Runnable task = new PartHashSampleRunnable(this,
                                    instanceOptions,
                                    sampleBuilder);
                            ThreadManager.post(2,
                                    task);
                        }
                    } else {
                        // file
                        final String contentLengthStr = instanceOptions.getOption("ro.instance.content_length");
                        if (StringUtils2.isEmpty(contentLengthStr)) {
                            // 没有文件总大小
                            putParam("part_hash_err", "err_content_length_empty");
                        } else {
                            // The value is parsed with parseLong, as in the V1 pass, so both
                            // build the same sample ranges.
                            final long contentLength = NumberParser.parseLong(contentLengthStr);
                            List<Long[]> sampleRangeList = PlaylistParser.buildSampleRanges(contentLength, 5, 128L);
                            // 采样区间格式: 起点-终点，以逗号分隔
                            StringBuilder sampleBuilder = new StringBuilder();
                            int count = sampleRangeList.size();
                            for (int i = 0; i < count; i++) {
                                Long[] sampleRange = sampleRangeList.get(i);
                                // Each range is written as start-end, so ranges [0,127] and
                                // [500,627] give "0-127,500-627".
                                sampleBuilder.append(sampleRange[0]);
                                sampleBuilder.append("-");
                                sampleBuilder.append(sampleRange[1]);
                                if (i != count - 1) {
                                    sampleBuilder.append(",");
                                }
                            }

                            partSampleCountStarted = 1;
                            Runnable task = new PartHashSampleRunnable(this,
                                    instanceOptions,
                                    sampleBuilder);
                            ThreadManager.post(2,
                                    task);
                        }
                    }

                    // The task stays pending here; it leaves only when postHintTask reruns V1 or
                    // outside code finishes it with an error through changeState.
                    if (partSampleCountStarted == 1) {
                        HintListener listener = this.listener;
                        if (listener != null) {
                            // getParams hands the listener a copy taken after the pending step was
                            // recorded.
                            listener.onHashReady(hintParams, getParams(), this);
                        }
                    } else {
                        handleState(UpdateState.UPDATE_STATE_UPDATE_FINISH_ERROR);
                    }
                }
                break;

                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING:
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V2:
                case UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1:
                case UPDATE_STATE_UPDATE_FINISH_ERROR:
                case UPDATE_STATE_UPDATE_FINISH_SUCCESS:
                case UPDATE_STATE_IDLE: {
                    // These states should not be entered
                }
                break;
            }
        }

        /**
         * Runs only from V1: moves to the report state, builds the resource JSON and posts it
         * encrypted. A null JSON finishes the task with an error; after a send the task stays in
         * the report state, and the HintReportCallback built here receives this task, the start
         * time, the probe info and the resource info.
         */
        private void reportHintResource() {
            switch (state) {
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1: {
                    state = UpdateState.UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1;
                    putParam("step", state.getName());
                    final ZenleViaDefines.ResourceInfo hintParams = this.hintParams;
                    boolean isSuccess = false;
                    final long reportStartTime = System.currentTimeMillis();
                    // The current time in milliseconds serves as the request code and is also
                    // signed, so the code header and the signature header come from the same
                    // value.
                    final String vcode = String.valueOf(System.currentTimeMillis());
                    final String url = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getResourcePatchUrl());
                    final String host = URLUtil.getHost(url);
                    putParam("upload_url", url);
                    putParam("upload_host", host);
                    // Playable value and probe state are looked up by this task's URL in the
                    // shared manager.
                    String playable = String.valueOf(ZenleViaManager.getInstance().getPlayable(this.url).getValue());
                    ZenleViaDefines.ProbeInfo2 probeInfo = ZenleViaManager.getInstance().getProbeState(this.url);
                    // Content type is set to M3U8 before the JSON is built, whatever the V1 step
                    // stored.
                    hintParams.setContentType("M3U8");
                    final JSONObject json = ZenleViaDefines.buildResourceJson(this.url, referer, sourceId,
                            String.valueOf(4),
                            taskId,
                            "predict", false,
                            playable,
                            hintParams, probeInfo);
                    if (json == null) {
                        //创建上传参数失败
                        putParam("report_hint_v1_err", "err_create_patch_param");
                    } else {
                        // Probe statistics are sent only when the probe has counted something.
                        if (probeInfo.getCount() > 0) {
                            // 有探知计数时上报探知数据
                            VideoProbeStats.reportDetectReport(probeInfo, "download_hash_patch");
                        }
                        HintReportCallback callback = new HintReportCallback(this, reportStartTime, probeInfo, hintParams);
                        // The JSON body is encrypted by CloudDriveHelper and the headers carry
                        // account values from AccountManager; enqueue returns at once, so this
                        // step only records that the request went out.
                        Http.post(url, CloudDriveHelper.encryptBody(json.toString().getBytes()))
                                .contentType("application/json")
                                .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                                .addHeader("X-U-Content-Encoding", "wg")
                                .addHeader("X-U-VCODE", vcode)
                                .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(vcode))
                                .enqueue(callback);
                        putParam("step", "send_report_resource_hint_done");
                        isSuccess = true;
                    }
                    // Only the null-JSON case gets here; it ends the task with an error.
                    if (!isSuccess) {
                        handleState(UpdateState.UPDATE_STATE_UPDATE_FINISH_ERROR);
                    }
                }
                break;

                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V2:
                case UPDATE_STATE_UPDATE_RESOURCE_HINT_V1_PENDING:
                case UPDATE_STATE_UPDATE_REPORT_RESOURCE_HINT_V1:
                case UPDATE_STATE_UPDATE_FINISH_ERROR:
                case UPDATE_STATE_UPDATE_FINISH_SUCCESS:
                case UPDATE_STATE_IDLE: {
                    // These state should not be entered
                }
                break;
            }
        }

        /**
         * Entry used by postHintTask. From the pending state it reruns V1; in states that do not
         * allow V1 the transition table ignores it.
         */
        public void runHintV1() {
            handleState(UpdateState.UPDATE_STATE_UPDATE_RESOURCE_HINT_V1);
        }

        /**
         * Synchronized on the task, the same lock getParams and notifyFinished use, so entries
         * added from different threads and the copies made for listeners never interleave.
         */
        public synchronized void putParam(String key, String value) {
            params.put(key, value);
        }
    }

}
