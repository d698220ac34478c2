/*
 * Connects the video-cache operations interface to ApolloVideoDownloader for tasks of one cache
 * type string, which defaults to "apollo". Each operation forwards to the downloader singleton and
 * then writes the changed DownloadTask2 back through VideoCacheDatabaseManager. The type string is
 * used only as the "type" value in the stat events sent when a video plays and when a task is
 * deleted.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo;

import android.text.TextUtils;

import btype.BType2;
import btype.BTypeCode;
import app.fileio.FileUtils2;
import util.pool2.MessageData;
import downloadtask.DownloadTaskCreator;
import app.util5.StringUtils2;
import videotask.DownloadTask2;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloadOperations;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.util.HashMap;

public class ApolloCacheOperator implements VideoDownloadOperations {
    /**
     * Sent as "type" in the play and delete stats; the no-arg constructor sets it to "apollo".
     */
    private String type;

    public ApolloCacheOperator() {
        this.type = "apollo";
    }

    public ApolloCacheOperator(String type) {
        this.type = type;
    }

    /**
     * Renames through the downloader first. Only on success does it update the task's name and
     * move its path into the same parent directory, then persist it; for example, /cache/a_7.mp4
     * renamed to "b.mp4" becomes /cache/b.mp4. On failure the task is left untouched and a
     * rename-failed toast is shown.
     */
    @Override
    // 重命名
    public void start(DownloadTask2 task, String mNewFileName) {
        if (ApolloVideoDownloader.getInstance().renameTask(task, mNewFileName)) {
            File file = new File(task.getFilePath());
            task.setFileName(mNewFileName);
            task.setFilePath(new File(file.getParent(), mNewFileName).getAbsolutePath());
            VideoCacheDatabaseManager.getInstance().updateTask(task, null);
            return;
        }
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_cache_rename_failed), 0);
    }

    /**
     * Plays the cached video. A task in state "ts_successed" plays its local file path and reports
     * finish=true. Otherwise a non-empty download URL is played with cookie headers built from the
     * current time in seconds and play type 100018. If there is neither, the original URL plays
     * with play type 100002.
     */
    @Override
    public void pause(DownloadTask2 task) {
        String local_url = task.getUrl();
        boolean finishFlag = false;
        HashMap<String, String> hashMap = null;
        int playType = 100002;
        if (StringUtils2.equalsNullSafe(task.getState(), "ts_successed")) {
            local_url = task.getFilePath();
            finishFlag = true;
        } else if (!TextUtils.isEmpty(task.getDownloadUrl())) {
            local_url = task.getDownloadUrl();
            hashMap = CloudDriveCookieModel.getInstance().buildHeaders(String.valueOf(FileUtils2.currentTimeSeconds()));
            playType = 100018;
        }
        MessageData messageData = MessageData.obtain();
        messageData.put(19, task.getFileName());
        messageData.put(120, task.getFrom());
        String pageUrl = task.getPageUrl();
        // A missing page URL is sent as an empty string, while fid and headers are put into the
        // message only when present.
        if (pageUrl == null) {
            pageUrl = "";
        }
        messageData.put(20, pageUrl);
        messageData.put(18, local_url);
        String fid = task.getFid();
        if (!TextUtils.isEmpty(fid)) {
            messageData.put(30, fid);
        }
        if (hashMap != null) {
            messageData.put(28, hashMap);
        }
        messageData.put(97, BType2.CACHED_VIDEO);
        messageData.put(98, BTypeCode.CACHED_VIDEO);
        EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_CACHED_VIDEO, playType, 0, messageData);
        // Both stat calls report the same type and finish flag; the custom event also carries
        // ApolloInitializer.apolloVersion as a_version.
        String cacheType = this.type;
        StatAgent.sendImportantStatPairs("video_cache", "cached_video_play", "type", cacheType, "finish", String.valueOf(finishFlag));
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("ev_ct", "video_cache");
        hashMap2.put("type", cacheType);
        hashMap2.put("finish", String.valueOf(finishFlag));
        hashMap2.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.trackCustomEvent(null, 19999, "video_cache_play", null, null, null, hashMap2);
    }

    /**
     * Starts or reuses the downloader's wrapper for this task, then stores "ts_downloading" in the
     * database without waiting for the downloader's own state callback.
     */
    @Override
    public void resume(DownloadTask2 task) {
        ApolloVideoDownloader.getInstance().startDownload(task);
        task.setState("ts_downloading");
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
    }

    // 取消
    @Override
    public void cancel(DownloadTask2 task) {
        // Stops the task with keepFiles false, which also drops its wrapper from the downloader's
        // map, then stores "ts_paused".
        ApolloVideoDownloader.getInstance().stopTask(task, false);
        task.setState("ts_paused");
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
    }

    // 删除
    @Override
    public void setBackground(DownloadTask2 task, boolean keepFile) {
        // The database row is deleted first, then the downloader stops the task with the caller's
        // keepFile flag. The stats below still read the in-memory task, so they report the state
        // and sizes it held before deletion.
        VideoCacheDatabaseManager.getInstance().deleteTask(task.getId());
        ApolloVideoDownloader.getInstance().stopTask(task, keepFile);
        String cacheType = this.type;
        StatAgent.sendImportantStatPairs("video_cache", "cache_start", "type", cacheType);
        long productFreeDisk = DownloadTaskCreator.getFreeSpace(M3U8Util.getParentDir(task.getFilePath()));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ev_ct", "video_cache");
        hashMap.put("type", cacheType);
        hashMap.put("status", task.getState());
        hashMap.put("d_file", keepFile ? "1" : "0");
        hashMap.put("p_host", URLUtil.getHost(task.getPageUrl()));
        hashMap.put("v_host", URLUtil.getHost(task.getUrl()));
        // Sizes are sent in KB and free space in MB using integer division, e.g. 5,242,880 free
        // bytes gives "5".
        hashMap.put("c_size", String.valueOf(task.getCurrentSize() / 1024));
        hashMap.put("t_size", String.valueOf(task.getTotalSize() / 1024));
        hashMap.put("free_space", String.valueOf((productFreeDisk / 1024) / 1024));
        hashMap.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.trackCustomEvent(null, 19999, "video_cache_delete", null, null, null, hashMap);
    }
}
