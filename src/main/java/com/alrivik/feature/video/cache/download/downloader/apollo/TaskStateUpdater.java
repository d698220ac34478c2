/*
 * Receives the state callbacks of every ApolloDownloadTask and turns them into DownloadTask2
 * changes. Each callback sets a state string, saves the task through CacheRecordSaver, and sends
 * stats or app events. Paused, failed, succeeded and deleted tasks are removed from
 * ApolloVideoDownloader's map, so a later start builds a new wrapper. Progress-type callbacks keep
 * a running conversion state from being overwritten.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo;

import android.text.TextUtils;

import video.cache.download.CacheRecordSaver;
import download.config.DownloadPathConfig;
import app.download.stats2.DownloadStatTracker;
import downloadtask.DownloadTaskCreator;
import app.util5.StringUtils2;
import math.random.NumberParser;
import app.video.VideoUtil;
import videotask.DownloadTask2;

import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskStateUpdater {

    /**
     * Hands a CacheRecordSaver for the task to the shared downloader's execute. The key is null
     * for a full save and DownloadPathConfig.updateProgressKey for size and progress updates; a
     * null task is ignored.
     */
    private void dispatchUpdate(DownloadTask2 task, String key) {
        if (task == null) {
            return;
        }
        QuarkDownloader.getInstance().execute(new CacheRecordSaver(task, key));
    }

    /**
     * If progress, size or status callbacks arrive after conversion has started, this check stops
     * them from turning "convert_started" back into "ts_downloading".
     */
    private static void markDownloading(DownloadTask2 task) {
        if (!"convert_started".equals(task.getState())) {
            task.setState("ts_downloading");
        }
    }

    /**
     * Both outcomes end in "ts_successed", and only the convert message tells them apart. On code
     * 0, a complete extra map replaces the name, path and total size with those of the converted
     * file. Otherwise code -28 gets the out-of-space message and every other code gets the
     * unsupported-resource message.
     */
    public void onConvertFinished(DownloadTask2 task, long code, HashMap<String, String> extra) {
        DownloadStatTracker.onConvertFinished(task, code);
        if (code == 0) {
            if (extra != null) {
                String name = extra.get("file_name");
                String dir = extra.get("file_dir");
                String size = extra.get("file_size");
                if (name != null && dir != null && size != null) {
                    task.setFileName(name);
                    // concat adds no separator, so file_dir must end with one; a non-numeric
                    // file_size makes parseLong throw NumberFormatException.
                    task.setFilePath(dir.concat(name));
                    task.setTotalSize(Long.parseLong(size));
                }
            }
            task.setConvertMessage(null);
            task.setState("ts_successed");
            dispatchUpdate(task, null);
        } else {
            task.setConvertMessage(code == -28 ? "空间不足，转mp4失败" : "资源不支持，转mp4失败");
            task.setState("ts_successed");
            dispatchUpdate(task, null);
        }
        task.toString();
        Objects.toString(extra);
    }

    /**
     * Marks the task as converting and saves it; markDownloading then keeps later progress from
     * overwriting this state.
     */
    public void onConvertStarted(DownloadTask2 task) {
        Objects.toString(task);
        task.setState("convert_started");
        DownloadStatTracker.trackEvent(task, "convert_started");
        dispatchUpdate(task, null);
    }

    /**
     * Only unregisters the wrapper and records a pause stat; the state and database row stay as
     * they are.
     */
    public void onDeleted(DownloadTask2 task) {
        ApolloVideoDownloader.getInstance().removeTask(task);
        DownloadStatTracker.onTaskPaused(task);
    }

    /**
     * Stores the raw message as the error type and a user-facing text as the error message. The
     * message is parsed as an int after removing every "ade", defaulting to 0. For example,
     * "ade404" gives 404 and the invalid-resource text, while unknown codes and null or unparsable
     * messages give an empty text.
     */
    public void onFailed(DownloadTask2 task, String message) {
        String str;
        Objects.toString(task);
        task.setStatusCode(0);
        task.setErrorType(message);
        int baseValue = VideoUtil.baseValue;
        if (!TextUtils.isEmpty(message)) {
            int parseIntOr = NumberParser.parseIntOr(message.replace("ade", ""), 0);
            if (parseIntOr == 403 || parseIntOr == 404) {
                str = "资源无效";
            } else if (parseIntOr == 502 || parseIntOr == 503) {
                str = "服务器异常";
            } else if (parseIntOr == 701) {
                str = "存储空间不足";
            } else if (parseIntOr == 705) {
                str = "文件读写出错";
            } else if (parseIntOr == 805) {
                str = "网络异常";
            } else if (parseIntOr == 820) {
                str = "服务器繁忙";
            } else {
                str = "";
            }
        } else {
            str = "";
        }
        // The task is saved and unregistered before the failure stats, which read the stored error
        // fields and send "" for any null.
        task.setErrorMessage(str);
        task.setState("ts_failed");
        dispatchUpdate(task, null);
        ApolloVideoDownloader.getInstance().removeTask(task);
        String videoUrl = task.getUrl();
        String l = videoUrl == null ? "" : videoUrl.toString();
        String pageUrl = task.getPageUrl();
        String p = pageUrl == null ? "" : pageUrl.toString();
        // 错误类型
        String errorType = task.getErrorType();
        String err_type = errorType == null ? "" : errorType.toString();
        // 错误信息
        String errorMessage = task.getErrorMessage();
        String err_msg = errorMessage == null ? "" : errorMessage.toString();
        StatAgent.sendImportantStatPairs("video_cache", "cache_failed", "type", "apollo", "v_url", l, "p_url",
                p, "e_type", err_type, "e_msg", err_msg);
        // Free space is sent in MB and sizes in KB, using integer division.
        long productFreeDisk = DownloadTaskCreator.getFreeSpace(M3U8Util.getParentDir(task.getFilePath()));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "video_cache");
        hashMap.put("type", "apollo");
        hashMap.put("v_url", l);
        hashMap.put("p_url", p);
        hashMap.put("v_host", URLUtil.getHost(l));
        hashMap.put("p_host", URLUtil.getHost(p));
        hashMap.put("c_size", String.valueOf(task.getCurrentSize() / 1024));
        hashMap.put("t_size", String.valueOf(task.getTotalSize() / 1024));
        hashMap.put("e_type", err_type);
        hashMap.put("e_msg", err_msg);
        hashMap.put("free_space", String.valueOf((productFreeDisk / 1024) / 1024));
        hashMap.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.trackCustomEvent(null, 19999, "video_cache_failed", null, null, null, hashMap);
        DownloadStatTracker.trackEvent(task, "ts_failed");
    }

    public void onInit(DownloadTask2 task) {
        Objects.toString(task);
        task.setStatusCode(0);
        task.setState("init");
        dispatchUpdate(task, null);
        DownloadStatTracker.trackEvent(task, "init");
    }

    /**
     * Only a task the helper matches as "ts_downloading" becomes "ts_paused" and is saved, so
     * other states such as converting are kept. The wrapper is unregistered in every case.
     */
    public void onPaused(DownloadTask2 task) {
        Objects.toString(task);
        if (StringUtils2.equalsIgnoreCaseLength("ts_downloading", task.getState())) {
            task.setStatusCode(0);
            task.setState("ts_paused");
            dispatchUpdate(task, null);
        }
        ApolloVideoDownloader.getInstance().removeTask(task);
        DownloadStatTracker.trackEvent(task, "ts_paused");
    }

    /**
     * Saves "ts_downloading" and broadcasts a VIDEO_CACHE_STATE notification with
     * {"state":"ts_downloading"}; a JSONException from building it is rethrown unchecked.
     */
    public void onDownloading(DownloadTask2 task) {
        Objects.toString(task);
        task.setState("ts_downloading");
        dispatchUpdate(task, null);
        DownloadStatTracker.trackEvent(task, "ts_downloading");
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("state", "ts_downloading");
            EventDispatcher2.getInstance().sendNotification(NotificationIds.VIDEO_CACHE_STATE, 0, 0, jSONObject);
        } catch (JSONException e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * Saves the success and unregisters the wrapper. It then tells the cache list to refresh and
     * sends VIDEO_CACHE_SUCCESS with the task, before the success stats.
     */
    public void onSuccess(DownloadTask2 task) {
        Objects.toString(task);
        task.setStatusCode(0);
        task.setState("ts_successed");
        dispatchUpdate(task, null);
        ApolloVideoDownloader.getInstance().removeTask(task);
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.VIDEO_CACHE_LIST_CHANGED);
        EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_CACHE_SUCCESS, 0, 0, task);
        String l = task.getUrl();
        String p = task.getPageUrl();
        StatAgent.sendImportantStatPairs("video_cache", "cache_success", "type", "apollo");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "video_cache");
        hashMap.put("type", "apollo");
        hashMap.put("v_url", l);
        hashMap.put("p_url", p);
        hashMap.put("p_host", URLUtil.getHost(p));
        hashMap.put("v_host", URLUtil.getHost(l));
        hashMap.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.trackCustomEvent(null, 19999, "video_cache_success", null, null, null, hashMap);
        DownloadStatTracker.trackEvent(task, "ts_successed");
    }

    /**
     * Saved with the progress key rather than null.
     */
    public void onProgress(DownloadTask2 task, long currentSize) {
        task.setCurrentSize(currentSize);
        markDownloading(task);
        dispatchUpdate(task, DownloadPathConfig.updateProgressKey);
    }

    /**
     * Only updates the in-memory task; nothing is saved until a later callback dispatches it.
     */
    public void onStatusCode(DownloadTask2 task, int statusCode) {
        task.setStatusCode(statusCode);
        markDownloading(task);
    }

    /**
     * Records the total size, saves it with the progress key and broadcasts the same downloading
     * notification as onDownloading.
     */
    public void onFileSize(DownloadTask2 task, long totalSize) {
        task.setTotalSize(totalSize);
        markDownloading(task);
        dispatchUpdate(task, DownloadPathConfig.updateProgressKey);
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("state", "ts_downloading");
            EventDispatcher2.getInstance().sendNotification(NotificationIds.VIDEO_CACHE_STATE, 0, 0, jSONObject);
        } catch (JSONException e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * Forwards to the downloader, which decides whether to fetch a new source.
     */
    public void onSwitchSourceCheck(DownloadTask2 task, long contentLength) {
        Objects.toString(task);
        ApolloVideoDownloader.getInstance().checkSwitchSource(task, contentLength);
    }

}
