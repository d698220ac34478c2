/*
 * Turns cloud-drive activity into analytics events sent through StatAgent and, for upload and
 * download stages, into tracing spans. Every event map starts from createBaseParams, which stamps
 * ev_ct and the user's membership, login and free-space fields; the caller's parameters are laid
 * over it, so matching caller keys win. Most PerformanceStats methods report one upload or
 * download stage: each sends a custom event, then, when the upload tracer is enabled, wraps a
 * SpanBuilder in an UploadSpan registered against the record. A download shares one trace:
 * reportDownloadBegin stores a trace id on the record, later stages parent their spans to it, and
 * reportDownloadEnd clears it.
 */
package com.alrivik.feature.clouddrive;

import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import app.clouddrive.backup.UploadTracer;
import app.context2.Logger2;
import app.filebrowser.FileExtUtil;
import app.zennobex.ZennoBexConfig;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import com.efs.tracing.IdGenerator;
import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Tracer;
import com.uc.base.module.service.ServiceLocator;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.download.DownloadTracer;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.UploadRecordUtil;
import com.alrivik.feature.clouddrive.upload.compress.CompressUploadHelper;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats;
import com.alrivik.feature.downloadpage.normaldownload.DownloadDialogManager;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.web.WebMediaPlayerManager;
import com.alrivik.feature.video.web.WebVideoViewWrapper;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;

import asr.importer.AsrUtils;

import cloudbackup.BackupSwitches;
import clouddrive.backup.CloudBackupManager;
import clouddrive.backup.CloudBackupTask2;

import cms.PelreTo;

import file.detect.FileTypeUtil2;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.file2.FileUtils3;

import placeholder.SafUtils;

public class CloudDriveStats {
    /**
     * Exceptions from the user lookups are logged and the map is returned with whatever was added
     * before the throw, so a report is still sent, only with fewer keys. Callers put their own
     * parameters after this map is built, so a caller key such as ev_ct or user_type replaces the
     * base value.
     */
    public static HashMap<String, String> createBaseParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            hashMap.put("ev_ct", "clouddrive");
            hashMap.putAll(createUserParams());
        } catch (Exception e) {
            Logger2.logCaught();
        }
        return hashMap;
    }

    /**
     * space_type is the free space, total capacity minus used capacity, as a plain decimal; for
     * example a total of 10737418240 and a used amount of 2147483648 give "8589934592". log_type
     * is "1" when logged in and "0" otherwise. The puts run in order, so if a getter throws, the
     * keys already added stay and the later ones are missing.
     */
    public static HashMap<String, String> createUserParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            hashMap.put("user_type", getMemberTypeCode());
            hashMap.put("log_type", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
            hashMap.put("space_type", String.valueOf(MemberModel.getInstance().getTotalCapacity() - MemberModel.getInstance().getUseCapacity()));
        } catch (Exception e) {
            Logger2.logCaught();
        }
        return hashMap;
    }

    /**
     * Matching is exact and case-sensitive, so a lowercase "vip" falls through to "0" like any
     * unknown type. TextUtils.equals accepts null on either side, so a member type that is not set
     * yet also yields "0" instead of throwing.
     */
    public static String getMemberTypeCode() {
        String memberType = MemberModel.getInstance().getMemberType();
        if (TextUtils.equals(memberType, "VIP")) {
            return "1";
        }
        if (TextUtils.equals(memberType, "SUPER_VIP")) {
            return "2";
        }
        if (TextUtils.equals(memberType, "EXP_VIP")) {
            return "3";
        }
        if (TextUtils.equals(memberType, "EXP_SVIP")) {
            return "4";
        }
        return TextUtils.equals(memberType, "Z_VIP") ? "5" : "0";
    }


    /**
     * Layers three sources in order: base params, then the caller's params, then entry, so a
     * non-empty entry overrides any entry key in params while an empty or null entry leaves
     * whatever params carried. The spm string comes from SpmUtils.withPrefixAndTwoParts over the
     * three parts, and page and event names go straight into StatEvent.create. The caller's map is
     * only read, its entries being copied into the base map.
     */
    public static void statClick(String pageName, String spmA, String spmB, String spmC, String eventName, String entry, HashMap<String, String> params) {
        HashMap<String, String> baseParams = createBaseParams();
        if (params != null) {
            baseParams.putAll(params);
        }
        if (!TextUtils.isEmpty(entry)) {
            baseParams.put("entry", entry);
        }
        StatAgent.onClickEvent(StatEvent.create(pageName, eventName, SpmUtils.withPrefixAndTwoParts(spmA, spmB, spmC)), baseParams);
    }


    /**
     * Takes a ready StatEvent, for instance one from buildPageEvent, and adds no entry key. params
     * may be any Map or null; its entries overwrite base keys of the same name.
     */
    public static void statClickEvent(StatEvent event, Map<String, String> params) {
        HashMap<String, String> baseParams = createBaseParams();
        if (params != null) {
            baseParams.putAll(params);
        }
        StatAgent.onClickEvent(event, baseParams);
    }


    /**
     * Unlike the click, expose and event variants, this always writes entry: the given one when
     * non-empty, otherwise "unknown". The PerformanceStats reports that call it with a null entry
     * therefore all carry entry=unknown, and an entry key inside params is always replaced.
     */
    public static void statCustom(String eventName, String entry, HashMap<String, String> params) {
        HashMap<String, String> baseParams = createBaseParams();
        if (params != null) {
            baseParams.putAll(params);
        }
        if (!TextUtils.isEmpty(entry)) {
            baseParams.put("entry", entry);
        } else {
            baseParams.put("entry", "unknown");
        }
        StatAgent.onCustomEvent(eventName, baseParams);
    }


    /**
     * Sends through StatAgent.onEvent with the fixed event id 19999 instead of onCustomEvent,
     * passing the StatEvent itself. As in statClick, entry is added only when non-empty;
     * reportNotifyClick passes "notification".
     */
    public static void statCustomEvent(StatEvent event, String entry, HashMap<String, String> params) {
        HashMap<String, String> baseParams = createBaseParams();
        if (params != null) {
            baseParams.putAll(params);
        }
        if (!TextUtils.isEmpty(entry)) {
            baseParams.put("entry", entry);
        }
        StatAgent.onEvent(19999, event, baseParams);
    }


    /**
     * Exposure counterpart of statClick with the same layering: base params, then caller params,
     * then a non-empty entry. Only the final StatAgent call differs.
     */
    public static void statExpose(String pageName, String spmA, String spmB, String spmC, String eventName, String entry, HashMap<String, String> params) {
        HashMap<String, String> baseParams = createBaseParams();
        if (params != null) {
            baseParams.putAll(params);
        }
        if (!TextUtils.isEmpty(entry)) {
            baseParams.put("entry", entry);
        }
        StatAgent.onExposeEvent(StatEvent.create(pageName, eventName, SpmUtils.withPrefixAndTwoParts(spmA, spmB, spmC)), baseParams);
    }


    /**
     * Exposure counterpart of statClickEvent; there is no entry handling, and params may be null.
     */
    public static void statExposeEvent(StatEvent event, Map<String, String> params) {
        HashMap<String, String> baseParams = createBaseParams();
        if (params != null) {
            baseParams.putAll(params);
        }
        StatAgent.onExposeEvent(event, baseParams);
    }


    /**
     * Asks PageStatTracker for the current page name and spm with empty defaults. The new spm
     * keeps only SpmUtils.getSecondSegment of the resolved spm as its prefix and appends spmB and
     * spmC. When no spm can be resolved the method returns null, so callers must check before
     * handing the result to statClickEvent or statExposeEvent.
     */
    public static StatEvent buildCurrentPageEvent(String eventName, String spmB, String spmC) {
        String resolvePageName = PageStatTracker.getInstance().resolvePageName("");
        String resolveSpm = PageStatTracker.getInstance().resolveSpm("");
        if (!TextUtils.isEmpty(resolveSpm)) {
            return StatEvent.create(resolvePageName, eventName, SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(resolveSpm), spmB, spmC));
        }
        return null;
    }


    /**
     * Same as buildCurrentPageEvent, except defaultPageName and defaultSpm are handed to
     * PageStatTracker as fallbacks, so null comes back only when the resolved spm is still empty.
     */
    public static StatEvent buildPageEvent(String eventName, String spmB, String spmC, String defaultPageName, String defaultSpm) {
        String resolvePageName = PageStatTracker.getInstance().resolvePageName(defaultPageName);
        String resolveSpm = PageStatTracker.getInstance().resolveSpm(defaultSpm);
        if (!TextUtils.isEmpty(resolveSpm)) {
            return StatEvent.create(resolvePageName, eventName, SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(resolveSpm), spmB, spmC));
        }
        return null;
    }

    /**
     * Checks categories in a fixed order and returns the first hit: the video extension list, then
     * DownloadDialogManager's archive, apk and document tests, then the picture list, then the
     * audio list, else "other". All list checks ignore case, so "MP4" gives video, "Jpeg" gives
     * pic and "flac" gives audio. An extension in the video list wins even if a
     * DownloadDialogManager test would also accept it. A null or empty ext fails all three list
     * checks and ends as "other" unless a DownloadDialogManager test accepts it.
     */
    public static String getFileCategory(String ext) {
        return (!TextUtils.isEmpty(ext) && (ext.equalsIgnoreCase("m3u8") || ext.equalsIgnoreCase("rmvb") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("mpg") || ext.equalsIgnoreCase("dat") || ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("mov") || ext.equalsIgnoreCase("asf") || ext.equalsIgnoreCase("wmv") || ext.equalsIgnoreCase("navi") || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("real") || ext.equalsIgnoreCase("mkv") || ext.equalsIgnoreCase("flv") || ext.equalsIgnoreCase("f4v"))) ? "video" : DownloadDialogManager.isArchive(ext) ? "archive" : DownloadDialogManager.isApk(ext) ? "apk" : DownloadDialogManager.isDocument(ext) ? "doc" : (TextUtils.isEmpty(ext) || !(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("svg") || ext.equalsIgnoreCase("dng") || ext.equalsIgnoreCase("webp") || ext.equalsIgnoreCase("tiff"))) ? (!TextUtils.isEmpty(ext) && (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("ogg") || ext.equalsIgnoreCase("flac") || ext.equalsIgnoreCase("aac") || ext.equalsIgnoreCase("wma") || ext.equalsIgnoreCase("m4a"))) ? "audio" : "other" : "pic";
    }

    /**
     * 保存任务提交结果
     */
    public static void reportSaveToTaskSubmit(int retCode, SaveTaskInfo saveInfo) {
        // saveInfo and its statParams must be non-null, since statParams is merged with putAll.
        // Merge order is base params, then statParams, then the fixed keys, so ret_code and
        // re_submit reflect the arguments even if statParams carried the same keys.
        HashMap<String, String> baseParams = createBaseParams();
        baseParams.putAll(saveInfo.statParams);
        baseParams.put("ret_code", String.valueOf(retCode));
        baseParams.put("re_submit", saveInfo.resubmitted ? "1" : "0");
        PlayInfo2 playInfo = saveInfo.playInfo;
        // playable is "1" only when a PlayInfo2 is attached and reports isPlayable; a missing
        // playInfo counts as not playable.
        baseParams.put("playable", (playInfo != null && playInfo.isPlayable() ? 1 : 0) != 0 ? "1" : "0");
        StatAgent.onCustomEvent("cloud_saveto_task_submit_result", baseParams);
    }

    /**
     * 保存任务状态更新
     */
    public static void reportSaveToTaskUpdate(boolean success, SaveTaskInfo saveInfo) {
        // Same merge order as the submit report: base, then statParams, then success and re_submit
        // from the arguments.
        HashMap<String, String> baseParams = createBaseParams();
        baseParams.putAll(saveInfo.statParams);
        baseParams.put("success", success ? "1" : "0");
        baseParams.put("re_submit", saveInfo.resubmitted ? "1" : "0");
        // save_cost subtracts startTime from SystemClock.elapsedRealtime, so it is meaningful only
        // if startTime was read from that same clock; a start of 120000 and a current reading of
        // 123500 give "3500".
        baseParams.put("save_cost", String.valueOf(SystemClock.elapsedRealtime() - saveInfo.startTime));
        StatAgent.onCustomEvent("cloud_saveto_task_update", baseParams);
    }

    /**
     * 这里是保存之后的结果
     */
    public static void reportSaveToTaskResult(SaveTaskInfo saveInfo, Map<String, String> params) {
        // The caller's params go in first and saveInfo.statParams second, so statParams wins on
        // shared keys, and the task fields added afterwards win over both. The finished map goes
        // to the custom event and to VideoProbeStats.reportSaveEnd, after which a few of its
        // values are passed to the video player showing saveInfo.videoUrl.
        HashMap<String, String> baseParams = createBaseParams();
        baseParams.putAll(params);
        baseParams.putAll(saveInfo.statParams);
        baseParams.put("task_id", saveInfo.taskId);
        // The cost string is computed once and reused for save_cost and b_cloud_save_t, so both
        // carry the same number.
        String costStr = String.valueOf(SystemClock.elapsedRealtime() - saveInfo.startTime);
        baseParams.put("save_cost", costStr);
        baseParams.put("progress", String.valueOf(saveInfo.progress));
        baseParams.put("referer", saveInfo.referer);
        StatAgent.onCustomEvent("cloud_saveto_task_result", baseParams);
        VideoProbeStats.reportSaveEnd(saveInfo.videoUrl, baseParams);
        // fail_code and fail_msg are read back from the merged map, so they come from params or
        // statParams; when neither held them they are null and appear as the text "null" in the
        // player string built below.
        String failCode = baseParams.get("fail_code");
        String failMsg = baseParams.get("fail_msg");
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("b_cloud_save_rc", failCode);
        statParams.put("b_cloud_save_rm", failMsg);
        statParams.put("b_cloud_save_t", costStr);
        WebMediaPlayerManager manager = WebMediaPlayerManager.getInstance();
        int playerId = saveInfo.playerId;
        String videoUrl = saveInfo.videoUrl;
        // Without a video URL nothing is handed to a player, since both the player lookup and the
        // URL fallback need it.
        if (videoUrl == null) {
            manager.getClass();
        } else {
            // The player registered under saveInfo.playerId is preferred; only when that id finds
            // nothing does the loop below search the live wrappers.
            MediaPlayer player = manager.getPlayer(playerId);
            if (player == null) {
                // fall back to the player that is playing the same video
                Iterator iterator = ((ArrayList) manager.getWrapperRefs()).iterator();
                while (iterator.hasNext()) {
                    // Wrappers are held weakly, so a collected wrapper yields null and is skipped,
                    // as is a wrapper without a media player.
                    WebVideoViewWrapper wrapper = (WebVideoViewWrapper) ((WeakReference) iterator.next()).get();
                    if (wrapper != null && wrapper.getMediaPlayer() != null && videoUrl.equals(wrapper.getMediaPlayer().getVideoUrl())) {
                        player = wrapper.getMediaPlayer();
                        break;
                    }
                }
            }
            // The report has already been sent by this point, so returning here only skips
            // attaching the figures to the player.
            if (player == null || player.isDestroyed() || player.getVideoPlayer() == null) {
                return;
            }
            // Builds key=value pairs joined with &, for example
            // b_cloud_save_rc=0&b_cloud_save_rm=ok&b_cloud_save_t=3500; HashMap iteration decides
            // the pair order, so it is not fixed. The string reaches the player's video player
            // through setOption under rw.instance.add_stat.
            StringBuilder sb = new StringBuilder();
            if (!statParams.isEmpty()) {
                ArrayList arrayList = new ArrayList();
                for (Map.Entry<String, String> entry : statParams.entrySet()) {
                    arrayList.add(entry.getKey() + "=" + ((Object) entry.getValue()));
                }
                sb.append(TextUtils.join("&", arrayList));
            }
            player.getVideoPlayer().setOption("rw.instance.add_stat", sb.toString());
        }
    }

    /**
     * Static reporters grouped by subject: upload stages, backup bookkeeping, download stages,
     * folder downloads and membership. Upload reporters read their fields from the
     * FileUploadRecord and its meta info, and key any span they build to that record through
     * UploadTracer.registerCallback.
     */
    public static class PerformanceStats {

        /**
         * Result of an upload or download task, sent as its int value in result_code and in span
         * dims. The values are not contiguous: there is no constant for 5.
         */
        public enum ResultCode {
            FAIL(0),
            SUCC(1),
            FAST_SUCC(2),
            UPLOADED(3),
            RETRY(4),
            DUPLICATE(6);

            private final int value;

            ResultCode(int value) {
                this.value = value;
            }

            public int code() {
                return this.value;
            }

            /**
             * Static form of code(); resultCode must be non-null, since reading the field of null
             * throws NullPointerException, and the report methods that call this inherit that
             * rule.
             */
            static int toValue(ResultCode resultCode) {
                return resultCode.value;
            }

            /**
             * Linear search over values(); a number with no constant, such as 5 or -1, returns
             * null, so callers must check the result.
             */
            public static ResultCode parseFrom(int value) {
                for (ResultCode code : values()) {
                    if (code.value == value) {
                        return code;
                    }
                }
                return null;
            }
        }

        /**
         * Packs file state into a bit mask: 1 if it exists, 2 if readable, 4 if writable, so 7
         * means all three, 3 means it exists and is readable but not writable, and 0 means none
         * hold. It returns -1 for a null file or when a check throws, for instance a
         * SecurityException, which keeps failures apart from the 0 mask.
         */
        private static int getFileStat(File file) {
            if (file == null) {
                return -1;
            }
            try {
                return (file.exists() ? 1 : 0) | (file.canRead() ? 2 : 0) | (file.canWrite() ? 4 : 0);
            } catch (Exception exception) {
                return -1;
            }
        }

        /**
         * A non-empty content URI wins over the plain path, so records opened by URI are reported
         * by URI.
         */
        public static String getUploadFilePath(FileUploadRecord fileUploadRecord) {
            String fileUri = fileUploadRecord.getFileUri();
            return !TextUtils.isEmpty(fileUri) ? fileUri : fileUploadRecord.getFilePath();
        }

        /**
         * Reports the pre request of an upload: one timing event, then, only if UploadTracer is
         * enabled, a span. The span is back-dated so it covers the request: with now at 1000000
         * and costTime 250 it starts at 999750, while the UploadSpan records now as its own
         * startTime. success is compared with 1; any other value counts as failure, adds failCode
         * as dim_3 and marks the span status error. The span is not started here but handed to
         * UploadTracer with the record.
         */
        public static void reportUploadPre(FileUploadRecord fileUploadRecord, int success, int failCode, String failMsg, String taskId, long costTime, HttpHeaders headers, String method) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            String contentType = fileUploadRecord.getContentType();
            long totalSize = fileUploadRecord.getTotalSize();
            String filePath = getUploadFilePath(fileUploadRecord);
            params.put("ev_ac", "upload_request");
            params.put("action", "pre");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("content_type", contentType);
            params.put("total_size", String.valueOf(totalSize));
            params.put("file_md5", fileUploadRecord.getMD5());
            params.put("file_sha1", fileUploadRecord.getSHA1());
            params.put("file_path", filePath);
            params.put("task_id", taskId);
            params.put("success", String.valueOf(success));
            params.put("timestamp", String.valueOf(currentTimeMillis));
            // Backup uploads carry backup_record_id in the record's meta info; its presence is
            // what marks a report with backup=1 and sets the backup flag passed to
            // UploadTracer.addDimensions.
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String uploadId = fileUploadRecord.getUploadId();
            if (!TextUtils.isEmpty(uploadId)) {
                params.put("upload_id", uploadId);
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            params.put("api_method", method);
            // The event is sent before the tracer check, so turning UploadTracer off removes only
            // the span, never the stat.
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("pre接口", tracer);
            spanBuilder.setStartTime(currentTimeMillis - costTime);
            spanBuilder.setSpanCode("upload_task_pre");
            spanBuilder.setAttribute("content_type", contentType);
            spanBuilder.setAttribute("total_size", totalSize);
            spanBuilder.setAttribute("task_id", taskId);
            spanBuilder.setAttribute("upload_id", uploadId);
            spanBuilder.setAttribute("file_path", filePath);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupId), sessionType, getBackupTaskId(backupType));
            if (success != 1) {
                spanBuilder.setAttribute("dim_3", failCode);
            }
            // A session id ending in _asr adds the note id from AsrUtils.getNoteId; the null check
            // comes first so a record without a session id cannot throw here.
            boolean asr = fileUploadRecord.getSessionId() != null && fileUploadRecord.getSessionId().endsWith("_asr");
            if (asr) {
                spanBuilder.setAttribute("asr_note_id", AsrUtils.getNoteId(fileUploadRecord));
            }
            UploadTracer.addServerIds(spanBuilder, headers);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = currentTimeMillis;
            uploadSpan.statusCode = success == 1 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            uploadSpan.statusMessage = failMsg;
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Reports the request for upload URLs. It follows reportUploadPre, but a failure is
         * recorded on the UploadSpan as tagKey failCode and tagValue failMsg instead of as dim_3,
         * and reqCount is sent both as req_count and as a span attribute. The task id is read from
         * the record rather than passed in.
         */
        public static void reportUploadUrls(FileUploadRecord fileUploadRecord, int success, int failCode, String failMsg, long costTime, HttpHeaders headers, int reqCount) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            String taskId = fileUploadRecord.getTaskId();
            params.put("ev_ac", "upload_request");
            params.put("action", "upload_urls");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("task_id", taskId);
            params.put("success", String.valueOf(success));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            params.put("req_count", String.valueOf(reqCount));
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("upload_task_upload_urls", tracer);
            spanBuilder.setStartTime(currentTimeMillis - costTime);
            spanBuilder.setAttribute("file_path", getUploadFilePath(fileUploadRecord));
            spanBuilder.setAttribute("task_id", taskId);
            spanBuilder.setAttribute("req_count", reqCount);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !(TextUtils.isEmpty(backupId)), sessionType, getBackupTaskId(backupType));
            UploadTracer.addServerIds(spanBuilder, headers);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = currentTimeMillis;
            uploadSpan.statusCode = success == 1 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            uploadSpan.statusMessage = failMsg;
            if (success != 1) {
                uploadSpan.tagKey = String.valueOf(failCode);
                uploadSpan.tagValue = failMsg;
            }
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Reports the list-part request with the same shape as reportUploadUrls minus the request
         * count; failures again become the span's tagKey and tagValue.
         */
        public static void reportUploadListPart(FileUploadRecord fileUploadRecord, int success, int failCode, String failMsg, long costTime, HttpHeaders headers) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            String taskId = fileUploadRecord.getTaskId();
            params.put("ev_ac", "upload_request");
            params.put("action", "list_part");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("task_id", taskId);
            params.put("success", String.valueOf(success));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("upload_task_listpart", tracer);
            spanBuilder.setStartTime(currentTimeMillis - costTime);
            spanBuilder.setAttribute("file_path", getUploadFilePath(fileUploadRecord));
            spanBuilder.setAttribute("task_id", taskId);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !(TextUtils.isEmpty(backupId)), sessionType, getBackupTaskId(backupType));
            UploadTracer.addServerIds(spanBuilder, headers);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = currentTimeMillis;
            uploadSpan.statusCode = success == 1 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            uploadSpan.statusMessage = failMsg;
            if (success != 1) {
                uploadSpan.tagKey = String.valueOf(failCode);
                uploadSpan.tagValue = failMsg;
            }
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Reports the double-check request as a timing event only; no span is built, so it appears
         * in the stat stream but not in the upload trace. responseCode, success and uploaded are
         * sent as given, without interpretation here.
         */
        public static void reportUploadDoubleCheck(FileUploadRecord fileUploadRecord, int responseCode, int success, int uploaded, long costTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "upload_request");
            params.put("action", "double_check");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("content_type", fileUploadRecord.getContentType());
            params.put("total_size", String.valueOf(fileUploadRecord.getTotalSize()));
            params.put("file_md5", fileUploadRecord.getMD5());
            params.put("file_sha1", fileUploadRecord.getSHA1());
            params.put("file_path", getUploadFilePath(fileUploadRecord));
            params.put("response_code", String.valueOf(responseCode));
            params.put("success", String.valueOf(success));
            params.put("uploaded", String.valueOf(uploaded));
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
        }

        /**
         * Reports hash calculation as a timing event only. costTime and totalCost are sent as
         * separate fields, enable_opt is 1 or 0, and backup_type is added only for records that
         * have one. file_ext is filled from UploadRecordUtil.getDisplayFileName, the same source
         * the begin, end and preheat reports use.
         */
        public static void reportUploadMd5(FileUploadRecord fileUploadRecord, long costTime, long totalCost, boolean enableOpt) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            String contentType = fileUploadRecord.getContentType();
            String fileExt = UploadRecordUtil.getDisplayFileName(fileUploadRecord);
            long totalSize = fileUploadRecord.getTotalSize();
            String md5 = fileUploadRecord.getMD5();
            params.put("ev_ac", "upload_md5");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("total_cost", String.valueOf(totalCost));
            params.put("content_type", contentType);
            params.put("file_ext", fileExt);
            params.put("total_size", String.valueOf(totalSize));
            params.put("file_md5", md5);
            params.put("file_sha1", fileUploadRecord.getSHA1());
            params.put("file_path", getUploadFilePath(fileUploadRecord));
            params.put("timestamp", String.valueOf(currentTimeMillis));
            params.put("enable_opt", enableOpt ? "1" : "0");
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupType)) {
                params.put("backup_type", backupType);
            }
            params.put("session_type", getUploadSessionType(fileUploadRecord));
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
        }


        /**
         * Reports the update-hash request. md5 and sha1 come from the arguments rather than from
         * the record, and fail_code and fail_msg are sent whatever the result. On the span, finish
         * and repeatBackup become dim_3 and dim_4 and calCost feeds indavg_0; a failure also sets
         * tagKey and tagValue.
         */
        public static void reportUploadUpdateHash(FileUploadRecord fileUploadRecord, int success, int failCode, String failMsg, long costTime, HttpHeaders headers, String md5, String sha1, long calCost, boolean finish, boolean repeatBackup) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            String taskId = fileUploadRecord.getTaskId();
            long totalSize = fileUploadRecord.getTotalSize();
            params.put("ev_ac", "upload_request");
            params.put("action", "update_hash");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("task_id", taskId);
            params.put("success", String.valueOf(success));
            params.put("file_md5", md5);
            params.put("file_sha1", sha1);
            params.put("total_size", String.valueOf(totalSize));
            params.put("cal_cost", String.valueOf(calCost));
            params.put("finish", finish ? "1" : "0");
            params.put("repeat_backup", repeatBackup ? "1" : "0");
            params.put("fail_code", String.valueOf(failCode));
            params.put("fail_msg", failMsg);
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("upload_task_update_hash", tracer);
            spanBuilder.setStartTime(currentTimeMillis - costTime);
            spanBuilder.setAttribute("file_path", getUploadFilePath(fileUploadRecord));
            spanBuilder.setAttribute("task_id", taskId);
            spanBuilder.setAttribute("file_md5", md5);
            spanBuilder.setAttribute("file_sha1", sha1);
            spanBuilder.setAttribute("file_size", totalSize);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !(TextUtils.isEmpty(backupId)), sessionType, getBackupTaskId(backupType));
            spanBuilder.setAttribute("dim_3", finish);
            spanBuilder.setAttribute("dim_4", repeatBackup);
            spanBuilder.setAttribute("indavg_0", calCost);
            UploadTracer.addServerIds(spanBuilder, headers);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = currentTimeMillis;
            uploadSpan.statusCode = success == 1 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            uploadSpan.statusMessage = failMsg;
            if (success != 1) {
                uploadSpan.tagKey = String.valueOf(failCode);
                uploadSpan.tagValue = failMsg;
            }
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Reports the finish request. Besides the common fields it records the method from
         * getUploadMethod and the retry count, both in the event and as dim_4 and dim_5 on the
         * span; failCode becomes dim_3 only when success is not 1.
         */
        public static void reportUploadFinish(FileUploadRecord fileUploadRecord, int success, int failCode, String failMsg, long costTime, HttpHeaders headers, int retryCount) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            String taskId = fileUploadRecord.getTaskId();
            params.put("ev_ac", "upload_request");
            params.put("action", "finish");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("time_cost", String.valueOf(costTime));
            params.put("task_id", taskId);
            params.put("success", String.valueOf(success));
            params.put("timestamp", String.valueOf(currentTimeMillis));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            String method = getUploadMethod(fileUploadRecord);
            params.put("upload_method", method);
            params.put("retry_cnt", String.valueOf(retryCount));
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("finish接口", tracer);
            spanBuilder.setStartTime(currentTimeMillis - costTime);
            spanBuilder.setSpanCode("upload_task_finish");
            spanBuilder.setAttribute("file_path", getUploadFilePath(fileUploadRecord));
            spanBuilder.setAttribute("task_id", taskId);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupId), sessionType, getBackupTaskId(backupType));
            if (success != 1) {
                spanBuilder.setAttribute("dim_3", failCode);
            }
            spanBuilder.setAttribute("dim_4", method);
            spanBuilder.setAttribute("dim_5", retryCount);

            UploadTracer.addServerIds(spanBuilder, headers);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = currentTimeMillis;
            uploadSpan.statusCode = success == 1 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            uploadSpan.statusMessage = failMsg;
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Reports one auth request of an upload, identified by authIndex out of authCount. success
         * is a boolean here, unlike the int flag of the other request reports. The span takes size
         * as dim_3, failCode as dim_4 on failure and partCostTime as indavg_0, while costTime sets
         * the back-dated start.
         */
        public static void reportUploadAuth(FileUploadRecord fileUploadRecord, boolean success, int failCode, String failMsg, int authIndex, int authCount, long size, long partCostTime, long costTime, HttpHeaders headers) {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "upload_request");
            params.put("action", "auth");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("auth_index", String.valueOf(authIndex));
            params.put("auth_count", String.valueOf(authCount));
            params.put("size", String.valueOf(size));
            params.put("part_time_cost", String.valueOf(partCostTime));
            params.put("time_cost", String.valueOf(costTime));
            params.put("timestamp", String.valueOf(currentTimeMillis));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("auth接口", tracer);
            spanBuilder.setStartTime(currentTimeMillis - costTime);
            spanBuilder.setSpanCode("upload_task_auth");
            spanBuilder.setAttribute("auth_index", authIndex);
            spanBuilder.setAttribute("auth_count", authCount);
            spanBuilder.setAttribute("file_path", getUploadFilePath(fileUploadRecord));
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupId), sessionType, getBackupTaskId(backupType));
            spanBuilder.setAttribute("dim_3", size);
            if (!success) {
                spanBuilder.setAttribute("dim_4", failCode);
            }
            spanBuilder.setAttribute("indavg_0", partCostTime);
            UploadTracer.addServerIds(spanBuilder, headers);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = currentTimeMillis;
            uploadSpan.statusCode = success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            uploadSpan.statusMessage = failMsg;
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Checks form upload first, then single part, then parallel parts, and falls back to
         * multi; a form upload reports form_data or form depending on isUploadByFormData, even if
         * other flags are also set.
         */
        public static String getUploadMethod(FileUploadRecord fileUploadRecord) {
            if (fileUploadRecord.isUploadByForm()) {
                return fileUploadRecord.isUploadByFormData() ? "form_data" : "form";
            } else if (fileUploadRecord.isUploadBySinglePart()) {
                return "single_part";
            } else {
                return fileUploadRecord.isUploadByPartParallel() ? "part_parallel" : "multi";
            }
        }

        /**
         * Reports the start of an upload as a counting event and a span that starts now, with no
         * back-dating. Non-backup uploads get upload_mode from CloudDriveUploadModeConst.valueOf
         * plus the raw mode as upload_mode2, while backup uploads get backup_user_action instead;
         * dim6Value therefore stays empty for backups and so does the span's upload_mode.
         */
        public static void reportUploadBegin(FileUploadRecord fileUploadRecord) {
            HashMap<String, String> params = new HashMap<>();
            String contentType = fileUploadRecord.getContentType();
            String fileExt = UploadRecordUtil.getDisplayFileName(fileUploadRecord);
            String filePath = getUploadFilePath(fileUploadRecord);
            long totalSize = fileUploadRecord.getTotalSize();
            params.put("ev_ac", "upload");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("action", "begin");
            params.put("content_type", contentType);
            params.put("file_ext", fileExt);
            params.put("total_size", String.valueOf(totalSize));
            params.put("file_path", filePath);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            String dim6Value = "";
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
                params.put("backup_user_action", fileUploadRecord.getMetaInfoItem("backup_user_action"));
            } else {
                dim6Value = CloudDriveUploadModeConst.valueOf(fileUploadRecord.getUploadMode());
                params.put("upload_mode", dim6Value);
                params.put("upload_mode2", String.valueOf(fileUploadRecord.getUploadMode()));
            }
            // backupDirPath is read only when a backup type is set; otherwise it is the empty
            // string, which is then what the span's dim_3 carries.
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            String backupDirPath;
            if (!TextUtils.isEmpty(backupType)) {
                params.put("backup_type", backupType);
                backupDirPath = fileUploadRecord.getMetaInfoItem("backup_dir_path");
                if (!TextUtils.isEmpty(backupDirPath)) {
                    params.put("backup_dir_path", backupDirPath);
                }
            } else {
                backupDirPath = "";
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            String uploadMethod = getUploadMethod(fileUploadRecord);
            params.put("upload_method", uploadMethod);
            // file_schema is uri when the record has a content URI and path otherwise, matching
            // the choice in getUploadFilePath.
            String schema = TextUtils.isEmpty(fileUploadRecord.getFileUri()) ? "path" : "uri";
            params.put("file_schema", schema);
            CloudDriveStats.statCustom("clouddrive_perf_counting", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            // The backup task id is looked up only after the tracing check, so the
            // CloudBackupManager query is skipped when tracing is off.
            String backupTaskId = getBackupTaskId(backupType);
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("任务开始", tracer);
            spanBuilder.setSpanCode("upload_task_begin");
            spanBuilder.setStartTime(System.currentTimeMillis());
            spanBuilder.setAttribute("content_type", contentType);
            spanBuilder.setAttribute("file_ext", fileExt);
            spanBuilder.setAttribute("total_size", totalSize);
            spanBuilder.setAttribute("file_path", filePath);
            spanBuilder.setAttribute("upload_mode", dim6Value);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !(TextUtils.isEmpty(backupId)), sessionType, backupTaskId);
            spanBuilder.setAttribute("dim_3", backupDirPath);
            spanBuilder.setAttribute("dim_4", schema);
            spanBuilder.setAttribute("dim_5", uploadMethod);
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = System.currentTimeMillis();
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
        }

        /**
         * Reports the end of an upload as a counting event and a span, then closes the record's
         * tracer task. upload_gaptime is wall-clock time since the record was created, unlike
         * total_time and total_run_time, which come from the record. fail_code and fail_msg go
         * into the event only for FAIL, but the span gets failCode as dim_5 for every result.
         */
        public static void reportUploadEnd(FileUploadRecord fileUploadRecord, ResultCode resultCode, int failCode, String failMsg) {
            HashMap<String, String> params = new HashMap<>();
            String contentType = fileUploadRecord.getContentType();
            String fileExt = UploadRecordUtil.getDisplayFileName(fileUploadRecord);
            String filePath = getUploadFilePath(fileUploadRecord);
            long totalSize = fileUploadRecord.getTotalSize();
            String fid = fileUploadRecord.getMetaInfo().optString("fid");
            String taskId = fileUploadRecord.getMetaInfo().optString("task_id");
            String md5 = fileUploadRecord.getMD5();
            String sha1 = fileUploadRecord.getSHA1();
            long totalTime = fileUploadRecord.getTotalTime();
            long totalRunTime = fileUploadRecord.getTotalRunTime();
            long timeCost = System.currentTimeMillis() - fileUploadRecord.getCreateTime();
            long userWaitTime = fileUploadRecord.getUserWaitTime();
            params.put("ev_ac", "upload");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("action", "end");
            params.put("result_code", String.valueOf(ResultCode.toValue(resultCode)));
            if (resultCode == ResultCode.FAIL) {
                params.put("fail_code", String.valueOf(failCode));
                params.put("fail_msg", failMsg);
            }
            params.put("content_type", contentType);
            params.put("file_ext", fileExt);
            params.put("total_size", String.valueOf(totalSize));
            params.put("file_md5", md5);
            params.put("file_sha1", sha1);
            params.put("file_path", filePath);
            params.put("fid", fid);
            params.put("task_id", taskId);
            params.put("total_time", String.valueOf(totalTime));
            params.put("total_run_time", String.valueOf(totalRunTime));
            params.put("wait_time", String.valueOf(userWaitTime));
            params.put("part_size", String.valueOf(fileUploadRecord.getPartSize()));
            params.put("upload_gaptime", String.valueOf(timeCost));
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            // These three start as the empty string and are filled only in the matching branches
            // below: dim6Value for non-backup uploads, the directory path and task id for records
            // with a backup type. Whatever stays empty reaches the span as an empty attribute.
            String dim6Value = "";
            String backupDirPath = dim6Value;
            String backupTaskId = backupDirPath;
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
                params.put("backup_user_action", fileUploadRecord.getMetaInfoItem("backup_user_action"));
            }
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupType)) {
                params.put("backup_type", backupType);
                backupTaskId = getBackupTaskId(backupType);
                if (!TextUtils.isEmpty(backupTaskId)) {
                    params.put("backup_task_id", backupTaskId);
                }
                backupDirPath = fileUploadRecord.getMetaInfoItem("backup_dir_path");
                if (!TextUtils.isEmpty(backupDirPath)) {
                    params.put("backup_dir_path", backupDirPath);
                }
                // has_special_char runs BackupSwitches.hasSpecialChar on the file name taken from
                // the record's path, and is added only when a backup type is set.
                params.put("has_special_char", BackupSwitches.hasSpecialChar(FileUtils3.getFileName(fileUploadRecord.getFilePath())) ? "1" : "0");
            }
            String uploadId = fileUploadRecord.getUploadId();
            if (!TextUtils.isEmpty(uploadId)) {
                params.put("upload_id", uploadId);
            }
            if (TextUtils.isEmpty(backupId)) {
                dim6Value = CloudDriveUploadModeConst.valueOf(fileUploadRecord.getUploadMode());
                params.put("upload_mode", dim6Value);
                params.put("upload_mode2", String.valueOf(fileUploadRecord.getUploadMode()));
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            String uploadMode = dim6Value;
            String dirPath = backupDirPath;
            int compressErrorCode = CompressUploadHelper.NO_ERROR_CODE;
            // The compression keys come from the record's meta info; compress_origin_size defaults
            // to 0 when absent. The cost defaults to -1 and is sent only when positive, after
            // integer division by 1000, so 2500 becomes "2" and 999 becomes "0".
            String compressResult = fileUploadRecord.getMetaInfo().optString("compress_tag_result");
            if (!TextUtils.isEmpty(compressResult)) {
                params.put("compress_result", compressResult);
                params.put("compress_origin_size", String.valueOf(fileUploadRecord.getMetaInfo().optLong("compress_origin_size", 0L)));
            }
            long compressCost = fileUploadRecord.getMetaInfo().optLong("compress_tag_cost_time", -1L);
            if (compressCost > 0) {
                params.put("compress_cost_time", String.valueOf(compressCost / 1000));
            }
            String compressLlvoFailCode = fileUploadRecord.getMetaInfo().optString("compress_tag_llvo_fail_code");
            if (!TextUtils.isEmpty(compressLlvoFailCode)) {
                params.put("compress_llvo_fail_code", compressLlvoFailCode);
            }
            String uploadMethod = getUploadMethod(fileUploadRecord);
            params.put("upload_method", uploadMethod);
            String schema = TextUtils.isEmpty(fileUploadRecord.getFileUri()) ? "path" : "uri";
            params.put("file_schema", schema);
            // speed is integer size over run time: 10485760 over a run time of 2048 gives 5120. It
            // is left out when the run time is 0, which also avoids dividing by zero, and when the
            // quotient rounds down to 0, as with 500 over 1000.
            long speed = totalRunTime > 0 ? totalSize / totalRunTime : 0L;
            if (speed > 0) {
                params.put("speed", String.valueOf(speed));
            }
            CloudDriveStats.statCustom("clouddrive_perf_counting", null, params);
            if (!UploadTracer.getInstance().isEnabled()) {
                return;
            }
            Tracer tracer = UploadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("任务结束", tracer);
            spanBuilder.setSpanCode("upload_task_end");
            spanBuilder.setStartTime(System.currentTimeMillis());
            spanBuilder.setAttribute("file_path", filePath);
            spanBuilder.setAttribute("task_id", taskId);
            spanBuilder.setAttribute("content_type", contentType);
            spanBuilder.setAttribute("file_ext", fileExt);
            spanBuilder.setAttribute("total_size", totalSize);
            spanBuilder.setAttribute("file_md5", md5);
            spanBuilder.setAttribute("fid", fid);
            spanBuilder.setAttribute("upload_id", uploadId);
            spanBuilder.setAttribute("pdir_fid", fileUploadRecord.getMetaInfoItem("pdir_fid"));
            spanBuilder.setAttribute("upload_mode", uploadMode);
            if (!TextUtils.isEmpty(backupId)) {
                spanBuilder.setAttribute("backup_record_id", backupId);
            }
            UploadTracer.addDimensions(spanBuilder, !TextUtils.isEmpty(backupId), sessionType, backupTaskId);
            spanBuilder.setAttribute("dim_3", dirPath);
            spanBuilder.setAttribute("dim_4", ResultCode.toValue(resultCode));
            spanBuilder.setAttribute("dim_5", failCode);
            spanBuilder.setAttribute("dim_6", schema);
            spanBuilder.setAttribute("dim_7", uploadMethod);
            spanBuilder.setAttribute("dim_8", fileUploadRecord.getUploadMode());
            spanBuilder.setAttribute("dim_9", sha1);
            spanBuilder.setAttribute("indavg_0", totalRunTime);
            spanBuilder.setAttribute("indavg_1", timeCost);
            if (userWaitTime > 0) {
                spanBuilder.setAttribute("indavg_2", userWaitTime);
            }
            if (speed > 0) {
                spanBuilder.setAttribute("indavg_3", speed);
            }
            UploadTracer.UploadSpan uploadSpan = new UploadTracer.UploadSpan(spanBuilder);
            uploadSpan.startTime = System.currentTimeMillis();
            // The span status is error only for FAIL; RETRY, DUPLICATE and the success codes all
            // count as ok. With no failMsg the message falls back to the constant's name, such as
            // FAST_SUCC.
            uploadSpan.statusCode = resultCode == ResultCode.FAIL ? SpanStatus.SpanStatusCode.error : SpanStatus.SpanStatusCode.ok;
            uploadSpan.statusMessage = TextUtils.isEmpty(failMsg) ? resultCode.name() : failMsg;
            UploadTracer.getInstance().registerCallback(fileUploadRecord, uploadSpan);
            // After the span is registered, the record's tracer task is handled by result: FAIL
            // calls finishTask whatever the upload kind, RETRY calls neither method and leaves the
            // task as it is, and every other result calls finishTask for normal uploads but
            // removeTask for backups.
            if (resultCode == ResultCode.FAIL) {
                UploadTracer.getInstance().finishTask(fileUploadRecord.getRecordId());
                return;
            }
            if (resultCode != ResultCode.RETRY) {
                if (TextUtils.isEmpty(backupId)) {
                    UploadTracer.getInstance().finishTask(fileUploadRecord.getRecordId());
                } else {
                    UploadTracer.getInstance().removeTask(fileUploadRecord.getRecordId());
                }
            }
        }

        /**
         * backup_type takes precedence over session_type, so a backup record reports its backup
         * type as its session; with neither set the result is "default".
         */
        public static String getUploadSessionType(FileUploadRecord fileUploadRecord) {
            String backupType = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(backupType)) {
                return backupType;
            }
            String sessionType = fileUploadRecord.getMetaInfoItem("session_type");
            return !TextUtils.isEmpty(sessionType) ? sessionType : "default";
        }

        /**
         * Reports a cleanup pass over backup records under the event backup_wxqq_clean; the counts
         * go out as decimals and exception as the text passed in.
         */
        public static void reportBackupClean(String type, int total, int update, int delete, String exception, long costTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put("backup_type", type);
            params.put("total", String.valueOf(total));
            params.put("update", String.valueOf(update));
            params.put("delete", String.valueOf(delete));
            params.put("exception", exception);
            params.put("time_cost", String.valueOf(costTime));
            params.put("ev_ac", "clouddrive_backup_clean");
            CloudDriveStats.statCustom("backup_wxqq_clean", null, params);
        }

        /**
         * Reports the numbers of upload and backup exception records with the time taken, under
         * the event backup_db_record.
         */
        public static void reportExceptionCounting(String type, int uploadCounting, int backupCounting, long costTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "clouddrive_exception_counting");
            params.put("upload_exp_count", String.valueOf(uploadCounting));
            params.put("backup_exp_count", String.valueOf(backupCounting));
            params.put("time_cost", String.valueOf(costTime));
            params.put("backup_type", type);
            CloudDriveStats.statCustom("backup_db_record", null, params);
        }

        /**
         * countA is sent as no_upload_count and countB as already_finish_count. ev_ac matches
         * reportExceptionCounting, so the event name backup_record is what separates the two
         * reports.
         */
        public static void reportBackupRecord(String type, int countA, int countB, long costTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "clouddrive_exception_counting");
            params.put("no_upload_count", String.valueOf(countA));
            params.put("already_finish_count", String.valueOf(countB));
            params.put("time_cost", String.valueOf(costTime));
            params.put("backup_type", type);
            CloudDriveStats.statCustom("backup_record", null, params);
        }

        /**
         * Named alias of reportBackupRecord whose parameter names show which count is which.
         */
        public static void statCheckNotBackupRecords(String type, int noUploadCount, int alreadyFinishCount, long costTime) {
            reportBackupRecord(type, noUploadCount, alreadyFinishCount, costTime);
        }

        /**
         * Reports a timed save of a backup task; rows goes out as a decimal and exp as the text
         * passed in.
         */
        public static void reportBackupTimerSave(String backupId, String backupType, int rows, String exp) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "clouddrive_exception_counting");
            params.put("backup_id", backupId);
            params.put("backup_type", backupType);
            params.put("rows", String.valueOf(rows));
            params.put("exp", exp);
            CloudDriveStats.statCustom("backup_task_timer_save", null, params);
        }

        /**
         * The parameter names differ from the keys sent: totalCount goes to dirs_count, diffCount
         * to file_count, countA to judge_count, countB to remove_count, getListCost to judge_time
         * and judgeCost to filter_time. Keep this mapping in mind when changing either side.
         */
        public static void reportBackupJudge(String type, long totalTime, long totalCount, long diffCount, long countA, long countB, long getListCost, long judgeCost) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "backup_judge");
            params.put("backup_type", type);
            params.put("total_time", String.valueOf(totalTime));
            params.put("dirs_count", String.valueOf(totalCount));
            params.put("file_count", String.valueOf(diffCount));
            params.put("judge_count", String.valueOf(countA));
            params.put("remove_count", String.valueOf(countB));
            params.put("judge_time", String.valueOf(getListCost));
            params.put("filter_time", String.valueOf(judgeCost));
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
        }

        /**
         * countA is sent as req_count and countB as retry_count; success and failCode go out as
         * plain numbers without interpretation here.
         */
        public static void reportBackupJudgeRequest(String backupId, String backupType, int success, int failCode, String failMsg, long costTime, int countA, int countB) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "backup_judge_request");
            params.put("backup_id", backupId);
            params.put("backup_type", backupType);
            params.put("fail_code", String.valueOf(failCode));
            params.put("fail_msg", failMsg);
            params.put("time_cost", String.valueOf(costTime));
            params.put("success", String.valueOf(success));
            params.put("req_count", String.valueOf(countA));
            params.put("retry_count", String.valueOf(countB));
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
        }

        /**
         * Reports a download start and opens its trace. action is begin when the record has no URL
         * yet and resume when it has one. Tracing runs only when DownloadTracer is enabled and the
         * record has no trace id, so a second call before reportDownloadEnd clears the id sends
         * the event again but starts no second trace.
         */
        public static void reportDownloadBegin(FileDownloadRecord fileDownloadRecord) {
            String ext = FileExtUtil.getExtension(fileDownloadRecord.getFileName());
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "download");
            params.put("record_id", fileDownloadRecord.getRecordId());
            params.put("action", TextUtils.isEmpty(fileDownloadRecord.getUrl()) ? "begin" : "resume");
            params.put("download_lib", fileDownloadRecord.getDlRefLib());
            params.put("content_type", fileDownloadRecord.getContentType());
            params.put("file_ext", ext);
            params.put("total_size", String.valueOf(fileDownloadRecord.getTotalSize()));
            params.put("file_md5", fileDownloadRecord.getMD5());
            params.put("fid", fileDownloadRecord.getFid());
            params.put("file_source", fileDownloadRecord.getFileSource());
            params.put("file_name", fileDownloadRecord.getFileName());
            params.put("download_source", fileDownloadRecord.getDownloadSource());
            params.put("session_type", getDownloadSessionType(fileDownloadRecord));
            params.put("conversation_type", fileDownloadRecord.getConversationType());
            params.put("role_type", fileDownloadRecord.isGuestDl() ? "others" : "my");
            params.put("is_video", FileTypeUtil2.isVideoFile(fileDownloadRecord.getFileName(), fileDownloadRecord.getContentType()) ? "1" : "0");
            params.put("notification_enable", CloudDriveNotificationHelper.isNotificationEnabled() ? "1" : "0");
            // The before and after resolutions are sent only when a target resolution is set on
            // the record.
            if (!TextUtils.isEmpty(fileDownloadRecord.getResolution())) {
                params.put("resolution_before", fileDownloadRecord.getOriginResolution());
                params.put("resolution_after", fileDownloadRecord.getResolution());
            }
            CloudDriveStats.statCustom("clouddrive_perf_counting", null, params);
            if (!DownloadTracer.getInstance().isTraceEnabled() || !TextUtils.isEmpty(fileDownloadRecord.getTraceId())) {
                return;
            }
            // The generated id becomes the record's trace id and the root span's span id, which is
            // how the begin span here and the later spans find their parent through
            // DownloadTracer.createTrace. Storing it on the record is what the pre, switch-source
            // and end reports depend on, since each returns early without it.
            String generateId = IdGenerator.generateId();
            fileDownloadRecord.setTraceId(generateId);
            Tracer tracer = DownloadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("download_task_root", tracer);
            spanBuilder.setTraceId(generateId);
            spanBuilder.setSpanId(generateId);
            Span span = spanBuilder.startSpan();
            DownloadTracer.fillTraceTags(span, fileDownloadRecord);
            span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span.end();
            // The begin span is a child of the root; both are started and ended at once with ok
            // status, so they mark the moment of the start rather than measure a duration.
            SpanBuilder spanBuilder2 = new SpanBuilder("download_task_begin", tracer);
            spanBuilder2.setTraceId(generateId);
            spanBuilder2.setParentContext(DownloadTracer.createTrace(generateId));
            Span span2 = spanBuilder2.startSpan();
            DownloadTracer.fillTraceTags(span2, fileDownloadRecord);
            span2.setAttribute("dim_4", ext);
            span2.setAttribute("dim_5", fileDownloadRecord.getTotalSize());
            // dim_6 records ZennoBexConfig's isSupport, fetched from the ServiceLocator, as 1 or
            // 0.
            boolean meidiaSo = ServiceLocator.getService(ZennoBexConfig.class).isSupport();
            span2.setAttribute("dim_6", meidiaSo ? "1" : "0");
            span2.setAttribute("dim_7", fileDownloadRecord.getDlRefLib());
            span2.setAttribute("dim_8", CloudDriveNotificationHelper.isNotificationEnabled() ? "1" : "0");
            span2.setAttribute("fid", fileDownloadRecord.getFid());
            span2.setAttribute("record_id", fileDownloadRecord.getRecordId());
            span2.setAttribute("file_name", fileDownloadRecord.getFileName());
            span2.setAttribute("total_size", fileDownloadRecord.getTotalSize());
            span2.setAttribute("download_lib", fileDownloadRecord.getDlRefLib());
            span2.setAttribute("conversation_type", fileDownloadRecord.getConversationType());
            span2.setAttribute("role_type", fileDownloadRecord.isGuestDl() ? "others" : "my");
            // p_record_id is added only for records with a parent session id, and carries the
            // record's own session id.
            if (!TextUtils.isEmpty(fileDownloadRecord.getParentSessionId())) {
                span2.setAttribute("p_record_id", fileDownloadRecord.getSessionId());
            }
            span2.setStatus(SpanStatus.SpanStatusCode.ok, "");
            span2.end();
        }

        /**
         * An empty or null session type is reported as default.
         */
        public static String getDownloadSessionType(FileDownloadRecord fileDownloadRecord) {
            String type = fileDownloadRecord.getSessionType();
            return !TextUtils.isEmpty(type) ? type : "default";
        }

        /**
         * Reports how many download records were created and how long that took.
         */
        public static void reportDownloadCreate(int size, long costTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "download_create");
            params.put("record_count", String.valueOf(size));
            params.put("time_cost", String.valueOf(costTime));
            CloudDriveStats.statCustom("clouddrive_perf_timing", null, params);
        }

        /**
         * Reports the end of a download. The custom event is sent first; the span below is built
         * only when the record still holds the trace id from reportDownloadBegin. total_time is
         * the record's own total time, and speed is totalSize divided by it, for example 20971520
         * over 4096 gives 5120, left out when the time is 0.
         */
        public static void reportDownloadEnd(FileDownloadRecord fileDownloadRecord, ResultCode resultCode, int failCode, String failMsg, String dim8, long totalRunTime) {
            String host;
            HashMap<String, String> params = new HashMap<>();
            // host comes from the record's URL and is sent both as host and as the span's dim_4.
            host = URLUtil.getHost(fileDownloadRecord.getUrl());
            String ext = FileExtUtil.getExtension(fileDownloadRecord.getFileName());
            long costTime = fileDownloadRecord.getTotalTime();
            long totalSize = fileDownloadRecord.getTotalSize();
            params.put("ev_ac", "download");
            params.put("record_id", fileDownloadRecord.getRecordId());
            params.put("action", "end");
            params.put("result_code", String.valueOf(ResultCode.toValue(resultCode)));
            if (resultCode == ResultCode.FAIL) {
                params.put("fail_code", String.valueOf(failCode));
                params.put("fail_msg", failMsg);
            }
            params.put("download_lib", fileDownloadRecord.getDlRefLib());
            params.put("content_type", fileDownloadRecord.getContentType());
            params.put("is_video", FileTypeUtil2.isVideoFile(fileDownloadRecord.getFileName(), fileDownloadRecord.getContentType()) ? "1" : "0");
            params.put("file_ext", ext);
            params.put("total_size", String.valueOf(totalSize));
            params.put("file_md5", fileDownloadRecord.getMD5());
            params.put("fid", fileDownloadRecord.getFid());
            params.put("total_time", String.valueOf(costTime));
            params.put("total_run_time", String.valueOf(totalRunTime));
            params.put("notification_enable", CloudDriveNotificationHelper.isNotificationEnabled() ? "1" : "0");
            if (costTime > 0) {
                params.put("speed", String.valueOf(totalSize / costTime));
            }
            params.put("network_type", String.valueOf(NetworkUtil.getNetworkType()));
            // timeCost stays 0 unless the result is SUCC, so all_time and the span's indavg_1
            // appear only for successful downloads. A finish time of 0 is replaced by now, so a
            // success without a recorded finish is measured up to this call.
            long timeCost = 0;
            if (resultCode == ResultCode.SUCC) {
                long finishTime = fileDownloadRecord.getFinishTime();
                if (finishTime == 0) {
                    finishTime = System.currentTimeMillis();
                }
                timeCost = finishTime - fileDownloadRecord.getCreateTime();
                params.put("all_time", String.valueOf(timeCost));
            }
            params.put("file_source", fileDownloadRecord.getFileSource());
            params.put("download_source", fileDownloadRecord.getDownloadSource());
            params.put("session_type", getDownloadSessionType(fileDownloadRecord));
            params.put("host", host);
            params.put("conversation_type", fileDownloadRecord.getConversationType());
            params.put("role_type", fileDownloadRecord.isGuestDl() ? "others" : "my");
            if (!TextUtils.isEmpty(fileDownloadRecord.getResolution())) {
                params.put("resolution_before", fileDownloadRecord.getOriginResolution());
                params.put("resolution_after", fileDownloadRecord.getResolution());
            }
            if (!TextUtils.isEmpty(fileDownloadRecord.getVideoFormat())) {
                params.put("video_format", fileDownloadRecord.getVideoFormat());
            }
            params.put("dl_suggestion", fileDownloadRecord.getDlSuggestion());
            params.put("has_retry_by_no_per", fileDownloadRecord.hasRetryByDlNoPermission() ? "1" : "0");
            params.put("retry_counts", String.valueOf(fileDownloadRecord.getRetryCount()));
            params.put("has_speed_race", fileDownloadRecord.getHasSpeedRace() ? "1" : "0");
            // Part size is reduced by integer division by 1024, so 524288 gives 512 and anything
            // below 1024 gives 0. compareTo keeps the sign and is reused for dim_14, so range_size
            // and dim_14 are both left out when the result is 0.
            long rangeSize = fileDownloadRecord.getPartSize() / 1024;
            int compareTo = Long.compare(rangeSize, 0L);
            if (compareTo > 0) {
                params.put("range_size", String.valueOf(rangeSize));
            }
            if (fileDownloadRecord.getHasSpeedRace()) {
                // speed_before_race is likewise divided by 1024 and is sent only for downloads
                // that had a speed race.
                params.put("speed_before_race", String.valueOf(fileDownloadRecord.getSpeedBeforeRace() / 1024L));
            }

            CloudDriveStats.statCustom("clouddrive_perf_counting", null, params);
            String traceId = fileDownloadRecord.getTraceId();
            if (TextUtils.isEmpty(traceId)) {
                return;
            }
            // The end span uses the stored id as trace id and, through createTrace, as parent,
            // like the begin span, and starts now.
            Tracer tracer = DownloadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("download_task_end", tracer);
            spanBuilder.setTraceId(traceId);
            spanBuilder.setParentContext(DownloadTracer.createTrace(traceId));
            Span span = spanBuilder.startSpan();
            DownloadTracer.fillTraceTags(span, fileDownloadRecord);
            span.setAttribute("dim_4", host);
            span.setAttribute("dim_5", ext);
            span.setAttribute("dim_6", ResultCode.toValue(resultCode));
            span.setAttribute("dim_7", fileDownloadRecord.getDlRefLib());
            // indavg_0 takes the total time when it is positive, and indavg_2 the average speed
            // only when that quotient is above 0.
            if (costTime > 0) {
                long avgSpeed = totalSize / costTime;
                span.setAttribute("indavg_0", costTime);
                if (avgSpeed > 0) {
                    span.setAttribute("indavg_2", avgSpeed);
                }
            }
            if (timeCost > 0) {
                span.setAttribute("indavg_1", timeCost);
            }
            span.setAttribute("total_size", totalSize);
            span.setAttribute("fid", fileDownloadRecord.getFid());
            span.setAttribute("record_id", fileDownloadRecord.getRecordId());
            span.setAttribute("file_name", fileDownloadRecord.getFileName());
            // The storage permission and scoped-storage flags are read at the time of this report,
            // not when the download ran.
            span.setAttribute("storage_all_file_perm", PermissionsUtil.isManageAllFileGranted() ? "1" : "0");
            span.setAttribute("storage_is_scope", SafUtils.isScopedStorage() ? "1" : "0");
            span.setAttribute("storage_permission", PermissionsUtil.hasStoragePermission() ? "1" : "0");
            span.setAttribute("is_video", FileTypeUtil2.isVideoFile(fileDownloadRecord.getFileName(), fileDownloadRecord.getContentType()) ? "1" : "0");
            span.setAttribute("total_run_time", String.valueOf(totalRunTime));
            span.setAttribute("conversation_type", fileDownloadRecord.getConversationType());
            span.setAttribute("role_type", fileDownloadRecord.isGuestDl() ? "others" : "my");
            span.setAttribute("a_version", ApolloInitializer.VERSION);
            // Video-format downloads add the target resolution and dim_9, which is multi_m3u8 or
            // multi_mp4 depending on isM3u8Dl.
            if (!TextUtils.isEmpty(fileDownloadRecord.getVideoFormat())) {
                span.setAttribute("video_format", fileDownloadRecord.getVideoFormat());
                span.setAttribute("resolution_after", fileDownloadRecord.getResolution());
                span.setAttribute("dim_9", fileDownloadRecord.isM3u8Dl() ? "multi_m3u8" : "multi_mp4");
            }
            span.setAttribute("dl_suggestion", fileDownloadRecord.getDlSuggestion());
            if (!TextUtils.isEmpty(fileDownloadRecord.getParentSessionId())) {
                span.setAttribute("p_record_id", fileDownloadRecord.getSessionId());
            }
            // dim_10 is a two-bit mask: 1 when ZennoBexConfig reports support and 2 when the
            // PelreTo flag cloud_driver_apollo_dwn_enable is on, which defaults to true; both give
            // 3, only the flag gives 2.
            span.setAttribute("dim_10", (ServiceLocator.getService(ZennoBexConfig.class).isSupport() ? 1 : 0) | (PelreTo.getBoolean("cloud_driver_apollo_dwn_enable", true) ? 2 : 0));
            span.setAttribute("file_path", fileDownloadRecord.getFilePath());
            // exists records whether the target file, directory plus name, is present. If the
            // check throws, exists stays false, dim_11 is skipped and the message goes into
            // check_file_err_msg. The same value is reused as file_exist in the write-failure
            // probe below.
            boolean exists = false;
            try {
                exists = new File(fileDownloadRecord.getFilePath(), fileDownloadRecord.getFileName()).exists();
                span.setAttribute("dim_11", exists ? "1" : "0");
            } catch (Exception exception) {
                span.setAttribute("check_file_err_msg", exception.getMessage());
            }
            span.setAttribute("dim_13", CloudDriveNotificationHelper.isNotificationEnabled() ? "1" : "0");
            if (compareTo > 0) {
                span.setAttribute("dim_14", rangeSize);
            }
            span.setAttribute("has_retry_by_no_per", fileDownloadRecord.hasRetryByDlNoPermission() ? "1" : "0");
            // The status is error only for FAIL, while the business status always carries failCode
            // and failMsg, so a success still shows whatever code was passed in.
            span.setStatus(resultCode == ResultCode.FAIL ? SpanStatus.SpanStatusCode.error : SpanStatus.SpanStatusCode.ok, failMsg);
            span.setBizStatus(String.valueOf(failCode), failMsg);
            // dim_8 is the caller's extra value and is set only when non-empty.
            if (!TextUtils.isEmpty(dim8)) {
                span.setAttribute("dim_8", dim8);
            }
            if (resultCode == ResultCode.FAIL) {
                span.setAttribute("src_url", fileDownloadRecord.getUrl());
                // The probe runs only for failed downloads with this fail code; besides the span
                // attributes it sends its own clouddrive_download_error event.
                if (failCode == -10009) {
                    // collect file system state to diagnose the write failure
                    HashMap<String, String> errorParams = new HashMap<>();

                    // The .temp sibling is only checked for writability; the probe does not create
                    // it.
                    String tempFileName = fileDownloadRecord.getFileName() + ".temp";
                    File tempFile = new File(fileDownloadRecord.getFilePath(), tempFileName);
                    span.setAttribute("temp_file_can_w", tempFile.canWrite() ? "1" : "0");
                    File stateParentFile = new File(fileDownloadRecord.getFilePath());
                    span.setAttribute("parent_file_exist", stateParentFile.exists() ? "1" : "0");
                    errorParams.put("p_file_stat", String.valueOf(getFileStat(stateParentFile)));
                    // A missing parent directory is created with mkdirs as part of the probe, so
                    // this report can change the file system. If creation fails, the download
                    // root's CloudDrive folder, the root itself and the root's parent are stat-ed
                    // as p_file_stat_0, _1 and _2, showing how far up the path the problem
                    // reaches.
                    if (!stateParentFile.exists()) {
                        boolean result = stateParentFile.mkdirs();
                        errorParams.put("p_file_stat_after", String.valueOf(getFileStat(stateParentFile)));
                        if (!result) {
                            File file1 = new File(StringUtils2.concat(PathConfig.getDownloadRootPath(), File.separator, "CloudDrive"));
                            errorParams.put("p_file_stat_0", String.valueOf(getFileStat(file1)));
                            File file2 = new File(PathConfig.getDownloadRootPath());
                            errorParams.put("p_file_stat_1", String.valueOf(getFileStat(file2)));
                            if (file2.getParentFile() != null) {
                                errorParams.put("p_file_stat_2", String.valueOf(getFileStat(file2.getParentFile())));
                            }
                        }
                    }
                    span.setAttribute("parent_file_can_w", stateParentFile.canWrite() ? "1" : "0");

                    try {
                        File tempSaveFile = new File(fileDownloadRecord.getFilePath(), fileDownloadRecord.getFileName());
                        span.setAttribute("file_exist", exists ? "1" : "0");
                        errorParams.put("file_stat", String.valueOf(getFileStat(tempSaveFile)));
                        if (exists) {
                            errorParams.put("file_stat_size", String.valueOf(tempSaveFile.length()));
                        }
                        // A missing target file is created empty during the probe and removed
                        // again once its state has been recorded.
                        boolean created = false;
                        if (!exists) {
                            created = tempSaveFile.createNewFile();
                            errorParams.put("file_stat_after", String.valueOf(getFileStat(tempSaveFile)));
                        }

                        span.setAttribute("file_exist_after", tempSaveFile.exists() ? "1" : "0");
                        span.setAttribute("file_can_w", tempSaveFile.canWrite() ? "1" : "0");
                        if (created) {
                            tempSaveFile.delete();
                        }
                        // A throwaway file tests whether anything can be created in the directory
                        // at all. One created here is deleted afterwards, and any exception stops
                        // the probe and is recorded as error_msg_extra.
                        File simFile = new File(fileDownloadRecord.getFilePath(), "simplefile.txt");
                        boolean simCreated = false;
                        if (!simFile.exists()) {
                            simCreated = simFile.createNewFile();
                        }
                        span.setAttribute("sim_file_exist", simFile.exists() ? "1" : "0");
                        span.setAttribute("sim_file_can_w", simFile.canWrite() ? "1" : "0");
                        errorParams.put("sim_file_stat", String.valueOf(getFileStat(simFile)));
                        if (simCreated) {
                            simFile.delete();
                        }
                    } catch (Exception e) {
                        span.setAttribute("error_msg_extra", e.getMessage());
                        errorParams.put("error_msg_extra", e.getMessage());
                    }

                    // The record fields are added after the probe, so they go out even when the
                    // probe threw partway.
                    errorParams.put("record_id", fileDownloadRecord.getRecordId());
                    errorParams.put("fail_code", String.valueOf(failCode));
                    errorParams.put("fail_msg", failMsg);
                    errorParams.put("download_lib", fileDownloadRecord.getDlRefLib());
                    errorParams.put("file_ext", ext);
                    errorParams.put("total_size", String.valueOf(totalSize));
                    errorParams.put("dl_size", String.valueOf(fileDownloadRecord.getDlFileSize()));
                    errorParams.put("fid", fileDownloadRecord.getFid());
                    errorParams.put("file_name", fileDownloadRecord.getFileName());
                    errorParams.put("file_path", fileDownloadRecord.getFilePath());
                    errorParams.put("session_type", getDownloadSessionType(fileDownloadRecord));
                    errorParams.put("has_retry_by_no_per", fileDownloadRecord.hasRetryByDlNoPermission() ? "1" : "0");

                    // Free space is measured on the download root, or on the external storage
                    // directory when that root does not exist. has_enough_size compares it with
                    // the whole file size, and is skipped when FileUtils3 reports -1; 1000000
                    // available against a total of 2000000 gives "0".
                    File rootDir = new File(PathConfig.getDownloadRootPath());
                    File storageDir = rootDir;
                    if (!storageDir.exists()) {
                        storageDir = Environment.getExternalStorageDirectory();
                    }
                    long diskSpace = FileUtils3.getAvailableSize(storageDir.getAbsolutePath());
                    errorParams.put("avail_size", String.valueOf(diskSpace));
                    if (diskSpace != -1) {
                        errorParams.put("has_enough_size", diskSpace >= totalSize ? "1" : "0");
                    }
                    CloudDriveStats.statCustom("clouddrive_download_error", null, errorParams);
                }
            }
            // Ending the span and clearing the trace id closes the trace: later pre or
            // switch-source reports for this record return early, and the next reportDownloadBegin
            // starts a new trace.
            span.end();
            fileDownloadRecord.setTraceId("");
        }

        /**
         * Builds a child span of the record's trace for the pre request, back-dated by timeCost
         * and ended at the current time, so its length equals timeCost; a timeCost of 300 spans
         * from now minus 300 to now. No custom event is sent, and without a trace id nothing
         * happens.
         */
        public static void reportDownloadPre(FileDownloadRecord fileDownloadRecord, int success, int failCode, String failMsg, long timeCost) {
            String urlPath;
            String traceId = fileDownloadRecord.getTraceId();
            if (TextUtils.isEmpty(traceId)) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            Tracer tracer = DownloadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("download_task_pre", tracer);
            spanBuilder.setTraceId(traceId);
            spanBuilder.setStartTime(currentTimeMillis - timeCost);
            spanBuilder.setParentContext(DownloadTracer.createTrace(traceId));
            Span span = spanBuilder.startSpan();
            DownloadTracer.fillTraceTags(span, fileDownloadRecord);
            span.setAttribute("fid", fileDownloadRecord.getFid());
            span.setAttribute("record_id", fileDownloadRecord.getRecordId());
            span.setAttribute("range_size", fileDownloadRecord.getPartSize());
            span.setAttribute("acc_range", fileDownloadRecord.getAccRange());
            span.setAttribute("token", fileDownloadRecord.getToken());
            try {
                URL url = new URL(fileDownloadRecord.getUrl());
                urlPath = url.getPath();
                span.setAttribute("url_path", urlPath);
                span.setAttribute("dim_4", url.getHost());
            } catch (Exception e) {
                // malformed url, skip url attributes
            }
            // success is compared with 1, as in the upload reports, while failCode goes into the
            // business status whatever the result.
            span.setStatus(success == 1 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, failMsg);
            span.setBizStatus(String.valueOf(failCode), failMsg);
            span.endAt(currentTimeMillis);
        }

        /**
         * Adds a span for a switch of download source to the record's trace, or nothing when the
         * record has no trace id. dim5 serves as the status message and as both parts of the
         * business status, passed through String.valueOf so a null becomes "null"; result decides
         * ok or error.
         */
        public static void reportDownloadSwitchSource(FileDownloadRecord fileDownloadRecord, boolean result, String dim5, int dim6) {
            String traceId = fileDownloadRecord.getTraceId();
            if (TextUtils.isEmpty(traceId)) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            Tracer tracer = DownloadTracer.getInstance().getTracer();
            tracer.getClass();
            SpanBuilder spanBuilder = new SpanBuilder("download_switch_source", tracer);
            spanBuilder.setTraceId(traceId);
            spanBuilder.setParentContext(DownloadTracer.createTrace(traceId));
            Span span = spanBuilder.startSpan();
            DownloadTracer.fillTraceTags(span, fileDownloadRecord);
            span.setAttribute("dim_4", result ? "1" : "0");
            span.setAttribute("dim_5", String.valueOf(dim5));
            span.setAttribute("dim_6", String.valueOf(dim6));
            span.setAttribute("src_url", fileDownloadRecord.getUrl());
            SpanStatus.SpanStatusCode code = result ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error;
            span.setStatus(code, String.valueOf(dim5));
            span.setBizStatus(String.valueOf(dim5), String.valueOf(dim5));
            span.endAt(currentTimeMillis);
        }


        /**
         * Reports the start of a folder download as a counting event only; a null record is
         * ignored, and no trace is opened, unlike single-file downloads. file_counts comes from
         * the record's total count.
         */
        public static void reportFolderBegin(FileDownloadRecord fileDownloadRecord) {
            if (fileDownloadRecord == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            long totalSize = fileDownloadRecord.getTotalSize();
            params.put("ev_ac", "download");
            params.put("record_id", fileDownloadRecord.getRecordId());
            params.put("action", "folder_begin");
            params.put("download_lib", fileDownloadRecord.getDlRefLib());
            params.put("content_type", fileDownloadRecord.getContentType());
            params.put("total_size", String.valueOf(totalSize));
            params.put("fid", fileDownloadRecord.getFid());
            params.put("network_type", String.valueOf(NetworkUtil.getNetworkType()));
            params.put("file_source", fileDownloadRecord.getFileSource());
            params.put("download_source", fileDownloadRecord.getDownloadSource());
            params.put("conversation_type", fileDownloadRecord.getConversationType());
            params.put("role_type", fileDownloadRecord.isGuestDl() ? "others" : "my");
            params.put("file_name", fileDownloadRecord.getFileName());
            params.put("file_counts", String.valueOf(fileDownloadRecord.getTotalCount()));
            CloudDriveStats.statCustom("clouddrive_perf_counting", null, params);
        }

        /**
         * Mirrors the event fields of reportDownloadEnd for a folder, with no span; the record
         * must be non-null here. speed is totalSize over total time when that time is positive,
         * and all_time is sent only for SUCC, using now when no finish time was recorded.
         */
        public static void reportFolderEnd(FileDownloadRecord fileDownloadRecord, ResultCode resultCode, int failCode, String failMsg) {
            HashMap<String, String> params = new HashMap<>();
            long costTime = fileDownloadRecord.getTotalTime();
            long totalSize = fileDownloadRecord.getTotalSize();
            params.put("ev_ac", "download");
            params.put("record_id", fileDownloadRecord.getRecordId());
            params.put("action", "folder_end");
            params.put("result_code", String.valueOf(ResultCode.toValue(resultCode)));
            if (resultCode == ResultCode.FAIL) {
                params.put("fail_code", String.valueOf(failCode));
                params.put("fail_msg", failMsg);
            }
            params.put("download_lib", fileDownloadRecord.getDlRefLib());
            params.put("content_type", fileDownloadRecord.getContentType());
            params.put("total_size", String.valueOf(totalSize));
            params.put("fid", fileDownloadRecord.getFid());
            params.put("total_time", String.valueOf(costTime));
            if (costTime > 0) {
                params.put("speed", String.valueOf(totalSize / costTime));
            }
            params.put("network_type", String.valueOf(NetworkUtil.getNetworkType()));
            if (resultCode == ResultCode.SUCC) {
                long finishTime = fileDownloadRecord.getFinishTime();
                if (finishTime == 0) {
                    finishTime = System.currentTimeMillis();
                }
                params.put("all_time", String.valueOf(finishTime - fileDownloadRecord.getCreateTime()));
            }
            params.put("file_source", fileDownloadRecord.getFileSource());
            params.put("download_source", fileDownloadRecord.getDownloadSource());
            params.put("session_type", getDownloadSessionType(fileDownloadRecord));
            params.put("conversation_type", fileDownloadRecord.getConversationType());
            params.put("role_type", fileDownloadRecord.isGuestDl() ? "others" : "my");
            params.put("file_counts", String.valueOf(fileDownloadRecord.getTotalCount()));
            CloudDriveStats.statCustom("clouddrive_perf_counting", null, params);
        }

        /**
         * Reports a failed membership request with its code and message.
         */
        public static void reportMemberFail(int failCode, String failMsg) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "member_fail");
            params.put("fail_msg", failMsg);
            params.put("fail_code", String.valueOf(failCode));
            CloudDriveStats.statCustom("clouddrive_member_fail", null, params);
        }

        /**
         * Sends the membership figures as decimals plus the whole response as resp_data_json; with
         * a null response both that and subscribe_status are empty strings, and optString also
         * gives an empty string when the key is absent. vip_start_at is read from MemberModel
         * rather than from the arguments, so it is whatever the model holds at call time.
         */
        public static void reportMemberInfo(JSONObject jSONObject, String memberType, long totalCapacity, long useCapacity, long expAt, long videoSaveToRemains, long videoSaveToUses, boolean isNewUser) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "member_info");
            params.put("member_type", memberType);
            params.put("total_capacity", "" + totalCapacity);
            params.put("use_capacity", "" + useCapacity);
            params.put("exp_at", "" + expAt);
            params.put("video_save_to_remains", "" + videoSaveToRemains);
            params.put("video_save_to_uses", "" + videoSaveToUses);
            params.put("is_new_user", isNewUser ? "1" : "0");
            params.put("resp_data_json", jSONObject != null ? jSONObject.toString() : "");
            params.put("subscribe_status", jSONObject != null ? jSONObject.optString("subscribe_status") : "");
            params.put("vip_start_at", "" + MemberModel.getInstance().getVipStartAt());
            CloudDriveStats.statCustom("clouddrive_member_info", null, params);
        }

        /**
         * Adds ev_ac to the caller's own map, so the map must be non-null and mutable and the
         * caller sees the new key afterwards. The event is a click on the notify page, sent
         * through statCustomEvent with entry notification.
         */
        public static void reportNotifyClick(HashMap<String, String> hashMap) {
            hashMap.put("ev_ac", "clouddrive");
            CloudDriveStats.statCustomEvent(StatEvent.create("page_clouddrive_notify", "notify_click",
                    SpmUtils.withPrefixAndTwoParts("notify", "notify", "click")), "notification", hashMap);
        }

        /**
         * Reports an upload preheat under its own event name, clouddrive_perf_preheat, with the
         * file fields and backup markers used by the other upload reports; no span is built.
         */
        public static void reportUploadPreheat(FileUploadRecord fileUploadRecord) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "upload_preheat");
            params.put("record_id", fileUploadRecord.getRecordId());
            params.put("content_type", fileUploadRecord.getContentType());
            params.put("file_ext", UploadRecordUtil.getDisplayFileName(fileUploadRecord));
            params.put("total_size", String.valueOf(fileUploadRecord.getTotalSize()));
            params.put("file_md5", fileUploadRecord.getMD5());
            params.put("file_sha1", fileUploadRecord.getSHA1());
            params.put("file_path", getUploadFilePath(fileUploadRecord));
            String backupId = fileUploadRecord.getMetaInfoItem("backup_record_id");
            if (!TextUtils.isEmpty(backupId)) {
                params.put("backup_record_id", backupId);
                params.put("backup", "1");
            }
            String type = fileUploadRecord.getMetaInfoItem("backup_type");
            if (!TextUtils.isEmpty(type)) {
                params.put("backup_type", type);
            }
            String sessionType = getUploadSessionType(fileUploadRecord);
            params.put("session_type", sessionType);
            CloudDriveStats.statCustom("clouddrive_perf_preheat", null, params);
        }

        /**
         * Derives backup_type from taskKey by substring, trying IMAGE, VIDEO, WEIXIN, QQ, PACKAGE,
         * DOCUMENT and AUDIO in that order and keeping the first hit, so IMAGE_VIDEO gives IMAGE
         * and a key with none of them gives an empty string. taskKey must be non-null. The action
         * argument becomes ev_ac.
         */
        public static void reportTaskState(String taskKey, String action, String stateBefore, String stateAfter, String taskAction, String taskNum) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ev_ac", action);
            hashMap.put("statebefore", stateBefore);
            hashMap.put("stateafter", stateAfter);
            hashMap.put("taskact", taskAction);
            hashMap.put("tasknum", taskNum);
            String backupType = "IMAGE";
            if (!taskKey.contains(backupType)) {
                backupType = "VIDEO";
                if (!taskKey.contains(backupType)) {
                    backupType = "WEIXIN";
                    if (!taskKey.contains(backupType)) {
                        backupType = "QQ";
                        if (!taskKey.contains(backupType)) {
                            backupType = "PACKAGE";
                            if (!taskKey.contains(backupType)) {
                                backupType = "DOCUMENT";
                                if (!taskKey.contains(backupType)) {
                                    backupType = "AUDIO";
                                    if (!taskKey.contains(backupType)) {
                                        backupType = "";
                                    }
                                }
                            }
                        }
                    }
                }
            }
            hashMap.put("backup_type", backupType);
            CloudDriveStats.statCustom("clouddrive_taskstate", null, hashMap);
        }

        /**
         * Returns the task key of CloudBackupManager's task for the type, or an empty string when
         * the type is empty or no task is found, so callers can hand the result to spans without a
         * null check.
         */
        public static String getBackupTaskId(String backupType) {
            if (!TextUtils.isEmpty(backupType)) {
                CloudBackupTask2 typeStats = CloudBackupManager.getInstance().getTypeStats(backupType);
                if (typeStats != null) {
                    return typeStats.getTaskKey();
                }
            }
            return "";
        }
    }

    /** A custom event with the entry and parameters; see statCustom. */
    public static void reportStat(String eventName, String entry, Map<String, String> params) {
        // A null params becomes an empty HashMap, which statCustom treats like null; any other Map
        // is copied into a HashMap to fit statCustom's parameter type. entry still defaults to
        // unknown when empty.
        statCustom(eventName, entry, params != null ? new HashMap<>(params) : new HashMap<>());
    }

    /** The event eventName of page pageName, its spm being spmA (e.g. "a2s0k.video_play") followed by spmB and spmC. */
    public static StatEvent buildStatKeyWithConfig(String eventName, String spmB, String spmC, String pageName, String spmA) {
        // Unlike buildPageEvent this consults neither PageStatTracker nor SpmUtils and never
        // returns null; the parts are joined with dots as given, so a null part appears as the
        // text null.
        return StatEvent.create(pageName, eventName, spmA + "." + spmB + "." + spmC);
    }

    /** The event of the current page with these spm parts; see buildCurrentPageEvent. */
    public static StatEvent buildStatKey(String eventName, String spmB, String spmC) {
        // Returns null when the current page has no spm, so callers must check before reporting.
        return buildCurrentPageEvent(eventName, spmB, spmC);
    }
}
