/*
 * Owns the live download wrappers for cache tasks, keyed by task id, and is the entry point for
 * creating, starting, renaming, stopping and replacing them. createTask builds a DownloadTask2
 * with a unique file path under the video cache directory. startNewTask wraps that task in an
 * ApolloDownloadTask wired to the shared TaskStateUpdater, registers it, starts it and stores it
 * in the database. Wrappers leave the map through stopTask or through the updater calling
 * removeTask, so getOrCreateTask rebuilds one on demand. The cloud-drive source switch fetches a
 * fresh download URL on a background thread and hands it to the running wrapper.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo;

import android.text.TextUtils;

import app.task.AppPaths;
import videocache.stat.VideoCacheStat;
import cms.PelreTo;
import app.download.stats2.DownloadStatTracker;
import fileext.FileExtensionUtil;
import app.file2.FileUtils3;
import app.download.stats.DownloadManageStats;
import app.util5.StringUtils2;
import app.subtitle.SubtitleUtils;
import math.random.Assertions2;
import app.video.VideoUtil;
import videotask.DownloadTask2;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.task.ApolloDownloadTask;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApolloVideoDownloader {
    /**
     * Live wrappers by DownloadTask2 id; a later put for the same id replaces the earlier wrapper.
     */
    private HashMap<Long, ApolloDownloadTask> tasks;
    /**
     * Shared by every wrapper this class creates, so all state callbacks reach one updater.
     */
    private TaskStateUpdater stateUpdater;

    private ApolloVideoDownloader() {
        this.tasks = new HashMap<>();
        this.stateUpdater = new TaskStateUpdater();
    }

    public void replaceTask(DownloadTask2 task, DownloadTask2 nextTask) {
        startNewTask(this, task, nextTask);
    }

    /**
     * Replaces task with nextTask: the old task is stopped with its files kept. The new wrapper is
     * put in the map before startTask, so the map already holds it when its callbacks call
     * removeTask. The database replace and the cache-start stat come after the start, and task may
     * be null for a brand-new download.
     */
    static void startNewTask(ApolloVideoDownloader downloader, DownloadTask2 task, DownloadTask2 nextTask) {
        if (task != null) {
            downloader.stopTask(task, true);
        }
        ApolloDownloadTask apolloDownloadTask = new ApolloDownloadTask(nextTask, downloader.stateUpdater);
        downloader.tasks.put(nextTask.getId(), apolloDownloadTask);
        apolloDownloadTask.startTask();
        VideoCacheDatabaseManager.getInstance().replaceTask(task, nextTask);
        VideoCacheStat.reportCacheStart("apollo", nextTask.getUrl(), nextTask.getPageUrl());
    }

    /**
     * Holder idiom: the singleton is built when this class is first initialized on the first
     * getInstance call, and JVM class initialization runs that once.
     */
    static class InstanceHolder {
        private static final ApolloVideoDownloader instance = new ApolloVideoDownloader();

        static ApolloVideoDownloader getInstance() {
            return instance;
        }
    }

    /**
     * Returns the registered wrapper, or builds and registers a new one. This lets stop, rename
     * and start work for a task whose wrapper was removed after it paused, failed or finished.
     */
    private ApolloDownloadTask getOrCreateTask(DownloadTask2 task) {
        ApolloDownloadTask apolloDownloadTask = this.tasks.get(task.getId());
        if (apolloDownloadTask == null) {
            apolloDownloadTask = new ApolloDownloadTask(task, this.stateUpdater);
            this.tasks.put(task.getId(), apolloDownloadTask);
        }
        return apolloDownloadTask;
    }

    /**
     * Builds an "init" task with a display name and a unique on-disk name. Example: fileName
     * "my.clip.mp4", extension "mp4", id 42, and no reserved characters. The base loses its last
     * extension to become "my.clip", and dots become underscores to give "my_clip". The file is
     * my_clip_42.mp4 in the video cache dir and the display name is my_clip.mp4.
     */
    public DownloadTask2 createTask(long id, String url, String fileName, String pageUrl, String referrer, String extension, int source) {
        String trimmedName = StringUtils2.trimNullable(fileName);
        String baseName = FileUtils3.removeReservedChars(trimmedName);
        String ext = extension;
        // The extension falls back from the argument to the URL's extension, then to "vdat".
        if (TextUtils.isEmpty(ext)) {
            ext = FileExtensionUtil.getExtension(url);
        }
        if (TextUtils.isEmpty(ext)) {
            ext = "vdat";
        }
        if (!TextUtils.isEmpty(baseName)) {
            // 46 is the '.' character, so everything from the last dot on is dropped. Any
            // remaining dots become underscores, leaving the dot before the extension as the only
            // one in the final name.
            int lastIndexOf = baseName.lastIndexOf(46);
            if (lastIndexOf >= 0) {
                baseName = baseName.substring(0, lastIndexOf);
            }
            baseName = baseName.replaceAll("\\.", "_");
        }
        // A null or empty name after trimming and cleaning gives the base "prefix".
        if (TextUtils.isEmpty(baseName)) {
            baseName = "prefix";
        }
        String uniqueName = baseName + "_" + id + "." + ext;
        String displayName = baseName + "." + ext;
        // The id keeps names unique per task. When the name exceeds 200 bytes in the default
        // charset, the helper cuts only the base to 200 bytes and the id and extension are
        // appended after it.
        if (uniqueName.getBytes().length > 200) {
            uniqueName = StringUtils2.truncateByBytes(baseName, 200) + "_" + id + "." + ext;
        }
        String filePath = AppPaths.getVideoCacheDir() + File.separator + uniqueName;
        DownloadTask2 task = new DownloadTask2();
        task.setCacheType(3);
        task.setUrl(url);
        task.setFileName(displayName);
        task.setFilePath(filePath);
        task.setId(id);
        task.setPageUrl(pageUrl);
        task.setReferrer(referrer);
        task.setCreateTime(new Date());
        task.setPid(android.os.Process.myPid());
        task.setState("init");
        task.setUpdateTime(new Date());
        task.setSource(String.valueOf(source));
        if (TextUtils.isEmpty(task.getFileName())) {
            task.setFileName(uniqueName);
        }
        return task;
    }

    /**
     * Only forgets the wrapper; it neither stops it nor touches files or the database.
     * TaskStateUpdater calls this on pause, failure, success and delete.
     */
    public void removeTask(DownloadTask2 task) {
        HashMap<Long, ApolloDownloadTask> map = this.tasks;
        if (map != null) {
            map.remove(task.getId());
        }
    }

    public static ApolloVideoDownloader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Asks the cloud-drive download API for a fresh URL for the task's fid. The cookie is set on
     * the task before the request, so it changes even when the call fails. Returns false for an
     * empty body, a non-200 status, a non-zero "code" or any exception, and the response is closed
     * in every case.
     */
    private static boolean trySwitchSource(DownloadTask2 task) {
        CloudDriveCookieModel cookieModel = CloudDriveCookieModel.getInstance();
        String serverTime = String.valueOf(CloudDriveCookieModel.getInstance().getServerTime());
        task.setCookie(cookieModel.buildCookie(serverTime, true));
        JSONObject jSONObject = null;
        HttpResponse execute = null;
        try {
            String apiUrl = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getDownloadApiUrl());
            JSONObject requestBody = new JSONObject();
            JSONArray fids = new JSONArray();
            fids.put(task.getFid());
            requestBody.put("fids", fids);
            HttpRequest.Builder builder = Http.post(apiUrl, requestBody.toString().getBytes());
            CloudDriveHelper.addDriveSecretHeader(builder);
            execute = builder.addHeaders(SubtitleUtils.buildAuthHeaders()).contentType("application/json").execute();
            String readResponseBody = CloudDriveHelper.readResponseBody(execute);
            int statusCode = execute.statusCode();
            if (TextUtils.isEmpty(readResponseBody)) {
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + execute.error());
                return false;
            }
            if (statusCode != 200) {
                JSONObject errorObject = new JSONObject(readResponseBody);
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + errorObject.optString("message") + " errCode: " + errorObject.getInt("code"));
                return false;
            }
            JSONObject resultObject = new JSONObject(readResponseBody);
            int code = resultObject.getInt("code");
            String fid = task.getFid();
            if (code != 0) {
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + resultObject.optString("message") + " errCode: " + code);
                return false;
            }
            JSONArray jSONArray = resultObject.getJSONArray("data");
            // Stops at the first entry whose "fid" equals the task's fid.
            for (int i = 0; i < jSONArray.length(); i++) {
                jSONObject = jSONArray.getJSONObject(i);
                if (fid.equals(jSONObject.getString("fid"))) {
                    break;
                }
            }
            if (jSONObject == null) {
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + "data obj is empty" + " errCode: 0");
                return false;
            }
            try {
                // range_size is stored as -1 when the entry has none.
                task.setDownloadUrl(jSONObject.getString("download_url"));
                task.setRangeSize(jSONObject.optInt("range_size", -1));
            } catch (Exception e) {
                // A failure here is only logged; the switch still goes ahead
                ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + e.getMessage());
            }
            return true;
        } catch (Exception e) {
            ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + e.getMessage());
            return false;
        } finally {
            if (execute != null) {
                execute.close();
            }
        }
    }

    /**
     * Switches only when the remote switch flag (default true) is on, the task still has a live
     * wrapper, and the signed-in uid equals the task's owner uid (null-safe). The request runs on
     * a background thread, and on success the wrapper captured here gets the task's new cookie and
     * download URL.
     */
    public void checkSwitchSource(DownloadTask2 task, long contentLength) {
        ApolloDownloadTask param = tasks.get(task.getId());
        if (PelreTo.getBoolean("cms_web_video_down_switch_source_enable", true) && param != null
                && StringUtils2.equalsNullSafe(AccountManager.getInstance().getUid(), task.getOwnerUid())) {
            ThreadManager.runInBackground(() -> {
                try {
                    if (trySwitchSource(task)) {
                        param.switchSource(task.getCookie(), task.getDownloadUrl());
                    }
                } catch (Exception e2) {
                    ULog.e("ApolloVideoDownloader", "onSuggestSwitchSource fail message: " + e2.getMessage());
                }
            });
        }
    }

    /**
     * A null task is reported through Assertions2 and ignored. Otherwise the wrapper is fetched,
     * and created if needed so deletion still reaches it, then removed from the map before
     * deleteTask is told whether to keep the files.
     */
    public void stopTask(DownloadTask2 task, boolean keepFiles) {
        if (task == null) {
            Assertions2.checkCondition(false, "VideoCacheTask must not null");
            return;
        }
        ApolloDownloadTask orCreateTask = getOrCreateTask(task);
        this.tasks.remove(task.getId());
        orCreateTask.deleteTask(keepFiles);
    }

    /**
     * Returns the wrapper's updateFileName result; a null task is reported and returns false with
     * no rename.
     */
    public boolean renameTask(DownloadTask2 task, String name) {
        if (task == null) {
            Assertions2.checkCondition(false, "VideoCacheTask must not null");
            return false;
        }
        return getOrCreateTask(task).updateFileName(name);
    }

    /**
     * Posts startNewTask through ThreadManager.post with 3, so the caller does not wait for the
     * stop, start or database write.
     */
    public void enqueueTask(final DownloadTask2 task, final DownloadTask2 nextTask) {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                ApolloVideoDownloader.startNewTask(ApolloVideoDownloader.this, task, nextTask);
            }
        });
    }

    /**
     * Reuses the live wrapper or makes one, starts it and shows a start-download toast. Saving the
     * state is left to the caller and to the updater callbacks.
     */
    public void startDownload(DownloadTask2 task) {
        if (task == null) {
            Assertions2.checkCondition(false, "VideoCacheTask must not null");
            return;
        }
        getOrCreateTask(task).startTask();
        ToastManager.getInstance().showCommonToast("开始下载任务", 0);
    }

    /**
     * The task id comes from the URL hash, so the same URL always yields the same id and the same
     * file name suffix. The task is built with no explicit extension, started as a fresh download,
     * and recorded in a download-trigger stat marked "download_board".
     */
    public void addTaskFromUrl(final String url, final String fileName, final String pageUrl, final String referrer, final int source) {
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                long hashId = VideoUtil.getUrlHashId(url);
                DownloadTask2 createTask = ApolloVideoDownloader.this.createTask(hashId, url, fileName, pageUrl, referrer, null, source);
                ApolloVideoDownloader.startNewTask(ApolloVideoDownloader.this, null, createTask);
                int statFlag = DownloadStatTracker.NONE;
                Map<String, String> buildStatsMap = DownloadRecord.fromVideoCacheTask(createTask).buildStatsMap();
                buildStatsMap.put("trigger_from", "download_board");
                StatAgent.trackEventWithPriorityAndMap(19999, DownloadManageStats.downloadTrigger, buildStatsMap);
            }
        });
    }
}
