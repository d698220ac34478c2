/*
 * Sends m3u8-to-mp4 conversion analytics through StatAgent. A static initializer builds six click
 * StatEvent objects once, each tagged with an spm path and the m3u8 category, and the click
 * methods send them with a fresh parameter map. The task and scan methods instead send custom
 * events by name, adding the source directory, duration, size, source label and file name read
 * from the ConvertTask. Success and failure are both reported as convert_task_result, told apart
 * by result_str, and both may add storage figures through appendSpaceInfo. Every outgoing map
 * starts from createBaseParams, and the class keeps no mutable state, so calls need no set order.
 */
package app.dranorio;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.files.db.FileEnum;

import app.fileshare.DownloadState2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;
import file.detect.FileUtil2;
import file.detect.SourceTypes;

import java.io.File;
import java.util.HashMap;

import app.file2.FileUtils3;

/**
 * desc: m3u8 上报
 */
public class DranoRioReporter {
    public static final int DEFAULT_CODE = 0;
    /**
     * Each event is built once in the static block below and reused for every send; only the
     * parameter map passed to StatAgent changes between sends.
     */
    private static final StatEvent convertClickEvent;
    private static final StatEvent videoClickEvent;
    private static final StatEvent mp4FileClickEvent;
    private static final StatEvent convertAllClickEvent;
    private static final StatEvent deleteClickEvent;
    private static final StatEvent mp4VideoClickEvent;

    static {
        // 视频转码
        String moduleBeache = SpmUtils.buildSpm("m3u8tomp4", "video_list", "convert");
        // Every event gets its own builder rather than one shared builder, so no builder's params
        // are handed to two different events.
        StatParamsBuilder builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        convertClickEvent = StatEvent.create("Page_m3u8tomp4", "convert_click", moduleBeache, builder.getParams());
        // 视频列表点击
        moduleBeache = SpmUtils.buildSpm("m3u8tomp4", "video_list", "video");
        builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        videoClickEvent = StatEvent.create("Page_m3u8tomp4", "video_click", moduleBeache, builder.getParams());
        // 视频列表Mp4文件点击
        moduleBeache = SpmUtils.buildSpm("m3u8tomp4", "video_list", "mp4_file");
        builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        mp4FileClickEvent = StatEvent.create("Page_m3u8tomp4", "mp4_file_click", moduleBeache, builder.getParams());
        // 批量转换按钮点击事件
        moduleBeache = SpmUtils.buildSpm("m3u8tomp4", "button", "convert_all");
        builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        convertAllClickEvent = StatEvent.create("Page_m3u8tomp4", "convert_all_click", moduleBeache, builder.getParams());
        // 删除mp4视频文件
        moduleBeache = SpmUtils.buildSpm("mp4", "video_list", "delete");
        builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        deleteClickEvent = StatEvent.create("Page_mp4", "delete_click", moduleBeache, builder.getParams());
        // 视频列表Mp4视频点击
        moduleBeache = SpmUtils.buildSpm("mp4", "video_list", "video");
        builder = new StatParamsBuilder();
        builder.withEventCategory("m3u8");
        mp4VideoClickEvent = StatEvent.create("Page_mp4", "video_click", moduleBeache, builder.getParams());
    }

    /**
     * no_space_continue mirrors the continued flag as 1 or 0. Byte counts become whole megabytes
     * by integer division, so a fraction of a megabyte is dropped: for example, 1,572,864,000
     * bytes / 1024 / 1024 gives 1500.
     */
    private static void appendSpaceInfo(HashMap<String, String> hashMap, boolean continued, long space) {
        hashMap.put("no_space_continue", continued ? "1" : "0");
        // A negative space means no checked figure, and ck_avail_space_m is then left out of the
        // map rather than sent as a negative value.
        if (space >= 0) {
            hashMap.put("ck_avail_space_m", String.valueOf(space / 1024 / 1024));
        }
        // Free and total sizes are read live from the download root on each call. Negative results
        // from FileUtils3 are treated as unavailable and their keys are skipped.
        String path = PathConfig.getDownloadRootPath();
        long availSize = FileUtils3.getAvailableSize(path);
        if (availSize >= 0) {
            hashMap.put("avail_space_m", String.valueOf(availSize / 1024 / 1024));
        }
        long totalSize = FileUtils3.getTotalSize(path);
        if (totalSize >= 0) {
            hashMap.put("total_space_m", String.valueOf(totalSize / 1024 / 1024));
        }
    }

    /**
     * M3U8转码按钮点击事件
     */
    public static void statConvertClick(String path) {
        // The source label and the file name are both derived from the same path, which must be
        // non-null for new File.
        HashMap<String, String> params = createBaseParams();
        params.put("src", getSrc(path));
        params.put("file_name", FileUtil2.getBaseName(new File(path)));
        StatAgent.onEvent(convertClickEvent, params);
    }

    /**
     * m3u8 video
     * <p>
     * M3u8视频列表点击事件
     */
    public static void statVideoClick() {
        HashMap<String, String> params = createBaseParams();
        StatAgent.onEvent(videoClickEvent, params);
    }

    /**
     * m3u8 mp4 file
     * <p>
     * Mp4文件点击事件
     */
    public static void statMp4FileClick() {
        HashMap<String, String> params = createBaseParams();
        StatAgent.onEvent(mp4FileClickEvent, params);
    }

    /**
     * m3u8 convert all
     * <p>
     * 一键转换
     */
    public static void statConvertAllClick(String typeFlag) {
        HashMap<String, String> params = createBaseParams();
        // typeFlag is passed through unchanged; no check limits it to a known set of values.
        params.put("action_type", typeFlag);
        StatAgent.onEvent(convertAllClickEvent, params);
    }

    /**
     * mp4 delete click
     * <p>
     * Mp4删除事件
     */
    public static void statDeleteClick() {
        HashMap<String, String> params = createBaseParams();
        StatAgent.onEvent(deleteClickEvent, params);
    }

    /**
     * mp4 video
     * <p>
     * Mp4视频播放事件
     */
    public static void statMp4VideoClick() {
        HashMap<String, String> params = createBaseParams();
        StatAgent.onEvent(mp4VideoClickEvent, params);
    }

    public static void statConvertStart(ConvertTask task) {
        HashMap<String, String> params = createBaseParams();
        // At task start, only the directory, duration and size are sent; the source label and the
        // file name are added by the add and result events.
        params.put("source_file_dir", M3U8Util.getParentDir(task.getSourceFilePath()));
        params.put("v_duration", String.valueOf(task.getDuration()));
        params.put("v_size", String.valueOf(task.getSourceFileSize()));
        StatAgent.onCustomEvent("convert_task_start", params);
    }

    /**
     * isSpaceOk decides whether storage figures are attached at all, and when they are,
     * no_space_continue is always 1. costTime and step are sent verbatim as decimal strings.
     */
    public static void statConvertSuccess(ConvertTask task, long costTime, int step, boolean isSpaceOk, long spaceLimit) {
        HashMap<String, String> params = createBaseParams();
        params.put("result_str", "true");
        params.put("execute_step", String.valueOf(step));
        params.put("source_file_dir", M3U8Util.getParentDir(task.getSourceFilePath()));
        params.put("cost_time", String.valueOf(costTime));
        params.put("v_duration", String.valueOf(task.getDuration()));
        params.put("v_size", String.valueOf(task.getSourceFileSize()));
        params.put("src", getSrc(task.getSourceFilePath()));
        params.put("file_name", FileUtil2.getBaseName(new File(task.getSourceFilePath())));
        // exited_list reflects M3U8Util.isEnabled at the moment the result is sent, not when the
        // task started.
        params.put("exited_list", M3U8Util.isEnabled() ? "1" : "0");
        if (isSpaceOk) {
            appendSpaceInfo(params, true, spaceLimit);
        }
        StatAgent.onCustomEvent("convert_task_result", params);
    }

    public static void statConvertFailed(ConvertTask task, String errorCode, String errorMessage, int step,
                          boolean isSpaceOk, long spaceLimit) {
        HashMap<String, String> params = createBaseParams();
        params.put("result_str", "false");
        params.put("execute_step", String.valueOf(step));
        params.put("source_file_dir", M3U8Util.getParentDir(task.getSourceFilePath()));
        params.put("v_duration", String.valueOf(task.getDuration()));
        params.put("v_size", String.valueOf(task.getSourceFileSize()));
        params.put("error_code", errorCode);
        params.put("error_message", errorMessage);
        params.put("src", getSrc(task.getSourceFilePath()));
        params.put("file_name", FileUtil2.getBaseName(new File(task.getSourceFilePath())));
        params.put("exited_list", M3U8Util.isEnabled() ? "1" : "0");

        // Unlike the success path, storage figures are always attached here, and isSpaceOk becomes
        // no_space_continue as 1 or 0.
        appendSpaceInfo(params, isSpaceOk, spaceLimit);
        // 针对该错误码补充本地缓存信息
        if ("1094995529".equals(errorCode)) {
            DownloadState2 status = M3U8Util.collectM3u8Info(task.getSourceFilePath());
            params.put("no_cached", (status != null && status.resumable) ? "0" : "1");
            if (status != null) {
                params.put("v_size_1", String.valueOf(status.totalBytes));
            }
        }
        StatAgent.onCustomEvent("convert_task_result", params);
    }

    public static void statConvertAdd(ConvertTask task) {
        HashMap<String, String> params = createBaseParams();
        params.put("source_file_dir", M3U8Util.getParentDir(task.getSourceFilePath()));
        params.put("v_duration", String.valueOf(task.getDuration()));
        params.put("v_size", String.valueOf(task.getSourceFileSize()));
        params.put("src", getSrc(task.getSourceFilePath()));
        params.put("file_name", FileUtil2.getBaseName(new File(task.getSourceFilePath())));
        StatAgent.onCustomEvent("convert_task_add", params);
    }

    public static void statFileScan(boolean success, int total, long costTime) {
        HashMap<String, String> extra = createBaseParams();
        // success goes out as the string true or false, and total is sent as v_count.
        extra.put("sync_file_store", String.valueOf(success));
        extra.put("cost_time", String.valueOf(costTime));
        extra.put("v_count", String.valueOf(total));
        StatAgent.onCustomEvent("m3u8_file_scan", extra);
    }

    /**
     * The source type is looked up from the lower-cased path through SourceTypes. Only the quqrk
     * type gets its own label; every other type, including no match, is reported as other.
     */
    private static String getSrc(String path) {
        File file = new File(path);
        FileEnum.SourceType type = SourceTypes.getSourceType(FileUtil2.getLowerPath(file));
        if (type == FileEnum.SourceType.quqrk) {
            return "quark";
        }
        return "other";
    }

    /**
     * A new map is built on each call, so keys added for one event never leak into another.
     * a_version is read from ApolloInitializer.version at call time.
     */
    private static HashMap<String, String> createBaseParams() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ev_ct", "m3u8");
        extra.put("a_version", ApolloInitializer.version);
        return extra;
    }
}
