/*
 * Wraps another VideoDownloadOperations and decides, per call, whether a task may reach it. A task
 * counts as legacy unless its task key equals the marker UPGRADE_TASK_TO_APOLLO. While the Apollo
 * downloader is enabled, start, pause and play-while-download first upgrade a legacy task (reset,
 * mark, persist, delete old files) and then forward it. While it is disabled, they trigger an
 * upgrade check, show a not-ready toast and log the action. Rename of a legacy task is refused,
 * and a legacy delete is handled here without the delegate.
 */
package app.video.download;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.VideoDownloadOperations;
import com.alrivik.feature.video.player.apolloso.UpgradeNotifier;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import downloadtask.DownloadTaskCreator;
import app.file2.FileUtils3;
import message.EventDispatcher;
import message.MessageIds;
import util.pool2.MessageData;
import app.video.cache.stat.DownloadActionLogger;
import videotask.DownloadTask2;
import btype.BType2;
import btype.BTypeCode;
import video.cache.download.ApolloDownloadCheck;

import java.io.File;
import java.util.HashMap;

/**
 * VideoDownloadTaskRouter
 *
 * Routes video download tasks based on the current engine (Apollo or legacy).
 */
public class VideoDownloadTaskRouter implements VideoDownloadOperations {

    /**
     * Receives every call for a marked task; it is assigned only in the constructor.
     */
    private VideoDownloadOperations delegate;

    public VideoDownloadTaskRouter(VideoDownloadOperations delegate) {
        this.delegate = delegate;
    }

    /**
     * Upgrade an existing legacy task to the Apollo engine and initialize fields.
     */
    private void applyUpgradeToApollo(DownloadTask2 task) {
        // Must run before setTaskKey, because repairTaskIdentity reads the old task key to find
        // the cache name to clean, and the marker would hide it.
        repairTaskIdentity(task);
        task.setDownloadedSize(0L);
        task.setUpdateTime(0L);
        // Writing the marker makes isNotApolloTask false for this task, so later calls send it
        // straight to the delegate.
        task.setTaskKey("UPGRADE_TASK_TO_APOLLO");
        task.setTotalSize(0L);
        task.setProgress(0);
        task.setSpeed(0L);
        task.setErrorCode(0);
        task.setStatus("init");
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TASK_UPGRADED);
    }

    private boolean isNotApolloTask(DownloadTask2 task) {
        return !TextUtils.equals(task.getTaskKey(), "UPGRADE_TASK_TO_APOLLO");
    }

    /**
     * Deletes the task's old file and folder, then looks for a 40-character name to pass to
     * VideoCacheDirCleaner. Existence is checked on the calling thread, but each deletion is
     * posted to a background thread.
     */
    private void repairTaskIdentity(DownloadTask2 task) {
        if (!TextUtils.isEmpty(task.getFilePath())) {
            File renameFile = new File(task.getFilePath());
            if(renameFile.exists()) {
                ThreadManager.post(0, () -> FileUtils3.deleteFile(renameFile));
            }
        }

        if(!TextUtils.isEmpty(task.getDirPath())) {
            File siFile = new File(task.getDirPath());
            if(siFile.exists()){
                ThreadManager.post(0,() -> {
                    FileUtils3.deleteFile(siFile);
                });
            }
        }

        String videoDirName = task.getTaskKey();
        // The first candidate is the task key itself, and it counts only if it is exactly 40
        // characters long.
        boolean vulnerability_found = !TextUtils.isEmpty(videoDirName) && videoDirName.length() == 40;
        if (!vulnerability_found) {
            // 直接解析本地文件夹名字来判断
            String endPath = task.getDirPath();
            if (!TextUtils.isEmpty(endPath)) {
                // String.split drops trailing empty parts, so a folder path ending in a slash
                // still yields its last real segment.
                String[] videoDir = endPath.split("/");
                videoDirName = videoDir.length > 0 ? videoDir[videoDir.length - 1] : "";
                vulnerability_found = !TextUtils.isEmpty(videoDirName) && videoDirName.length() == 40;
            }
        }


        if (!vulnerability_found) {
            String tempPath = task.getFilePath();
            if (!TextUtils.isEmpty(tempPath)) {
                // Fallback from the file path: take the part before the last dot, then its last
                // underscore piece. For /v/clip_X.mp4 with a 40-character X this yields X, while a
                // path with no dot gives an empty candidate.
                String[] split = tempPath.split("\\.");
                String vulnerability_ = split.length >= 2 ? split[split.length - 2] : "";
                split = vulnerability_.split("_");
                String taskIdName = split.length > 0 ? split[split.length - 1] : "";
                vulnerability_found = !TextUtils.isEmpty(taskIdName) && taskIdName.length() == 40;
                if (vulnerability_found) {
                    videoDirName = taskIdName;
                }
            }
        }

        // 使用文件夹名字去收集垃圾
        if (vulnerability_found) {
            // Cleanup runs only when one of the three sources produced a 40-character name;
            // otherwise only the file and folder above are removed.
            ThreadManager.post(0, new VideoCacheDirCleaner(videoDirName));
        }
    }

    /**
     * 重命名任务
     *
     * @param task  视频
     * @param taskName 待更换的title名字
     */
    @Override
    public void renameTask(DownloadTask2 task, String taskName) {
        // The legacy check comes first, so a legacy task is refused even when the Apollo
        // downloader is enabled.
        if (isNotApolloTask(task)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(
                R.string.video_cache_rename_unsupport), 0);
        } else if (ApolloDownloadCheck.isApolloDownloaderEnabled()) {
            delegate.renameTask(task, taskName);
        } else {
            // This not-ready path is shared by every operation here: start an upgrade check, tell
            // the user, and log the action name.
            UpgradeNotifier.getInstance().startCheck();
            ToastManager.getInstance().showToast(ResourceUtil.getString(
                R.string.video_download_task_data_not_ready),
                0);
            DownloadActionLogger.reportNotReady(task, "rename");
        }
    }

    /**
     * 边下边播时使用
     */
    @Override
    public void playWhileDownload(DownloadTask2 task) {
        // A legacy task counts as finished when its download state is at least 1000 and some bytes
        // were downloaded. This check runs before the engine check, so finished legacy tasks play
        // from the local file even while the Apollo downloader is disabled.
        boolean isOldFinished = isNotApolloTask(task) && task.getDownloadState() >= 1000
            && task.getDownloadedSize() > 0L;
        if (isOldFinished) {
            // 允许老版本已完成任务立即播放
            MessageData pp = MessageData.obtain();
            pp.put(19, task.getTitle());
            pp.put(20, "");
            pp.put(97, BType2.LOCAL_VIDEO);
            pp.put(98, BTypeCode.LOCAL_VIDEO);
            // The cached file plays only if its path is set and the file exists; otherwise nothing
            // is sent and no toast is shown.
            if (!TextUtils.isEmpty(task.getFilePath()) && (new File(task.getFilePath())).exists()) {
                pp.put(18, task.getFilePath());
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.MSG_PLAY_CACHED_VIDEO, 100002, 0, pp);
            }
        } else if (ApolloDownloadCheck.isApolloDownloaderEnabled()) {
            // 启用了新版本
            if (isNotApolloTask(task)) {
                // 且是老版本的任务，需要升级到新版本上去
                applyUpgradeToApollo(task);
                delegate.startTask(task);
                DownloadActionLogger.reportUpgrade(task, "playWhileDownload");
            }
            // 不管升级没升级，都需要立即播放，所以这儿需要调用新版的方法
            delegate.playWhileDownload(task);
        } else {
            UpgradeNotifier.getInstance().startCheck();
            ToastManager.getInstance().showToast(ResourceUtil.getString(
                R.string.video_download_task_data_not_ready),
                0);
            DownloadActionLogger.reportNotReady(task, "playWhileDownload");
        }
    }

    @Override
    public void startTask(DownloadTask2 task) {
        // Both forwarding branches need the Apollo downloader, so when it is disabled, marked and
        // legacy tasks alike fall to the not-ready path.
        if (isNotApolloTask(task) && ApolloDownloadCheck.isApolloDownloaderEnabled()) {
            applyUpgradeToApollo(task);
            delegate.startTask(task);
            DownloadActionLogger.reportUpgrade(task, "start");
        } else if (ApolloDownloadCheck.isApolloDownloaderEnabled()) {
            delegate.startTask(task);
        } else {
            UpgradeNotifier.getInstance().startCheck();
            ToastManager.getInstance().showToast(ResourceUtil.getString(
                R.string.video_download_task_data_not_ready),
                0);
            DownloadActionLogger.reportNotReady(task, "start");
        }
    }

    @Override
    public void pauseTask(DownloadTask2 task) {
        // A legacy task is upgraded even when the request is only to pause, so it is reset and
        // marked before the delegate pauses it.
        if (isNotApolloTask(task) && ApolloDownloadCheck.isApolloDownloaderEnabled()) {
            applyUpgradeToApollo(task);
            delegate.pauseTask(task);
            DownloadActionLogger.reportUpgrade(task, "pause");
        } else if (ApolloDownloadCheck.isApolloDownloaderEnabled()) {
            delegate.pauseTask(task);
        } else {
            UpgradeNotifier.getInstance().startCheck();
            ToastManager.getInstance().showToast(ResourceUtil.getString(
                R.string.video_download_task_data_not_ready),
                0);
            DownloadActionLogger.reportNotReady(task, "pause");
        }
    }

    @Override
    public void deleteTask(DownloadTask2 task, boolean deleteCache) {
        // Legacy tasks never reach the delegate for delete; their row and, if requested, their
        // files are removed here.
        if (isNotApolloTask(task)) {
            // 老版本的，只能需要从数据库中进行切割
            VideoCacheDatabaseManager.getInstance().deleteById(task.getId());
            // 老版本的删除文件
            if (deleteCache && !TextUtils.isEmpty(task.getFilePath())) {
                // The database row is removed even when deleteCache is false, but file cleanup
                // needs both deleteCache and a non-empty file path.
                repairTaskIdentity(task);
            }
            // The delete statistic is sent for every legacy delete, whether or not any files were
            // removed.
            long free = DownloadTaskCreator.getFreeSpace(M3U8Util.getParentDir(task.getFilePath()));
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("ev_ct", "video_cache");
            parameters.put("type", "p2p_apollo");
            parameters.put("status", task.getStatus());
            parameters.put("d_file", (deleteCache ? "1" : "0"));
            parameters.put("p_host", URLUtil.getHost(task.getPageUrl()));
            parameters.put("v_host", URLUtil.getHost(task.getVideoUrl()));
            // Sizes are reported in KB and free space in MB, using integer division. For example,
            // 5,242,880 downloaded bytes give c_size 5120, and 2,147,483,648 free bytes give
            // free_space 2048.
            parameters.put("c_size", String.valueOf(task.getDownloadedSize() / 1024L));
            parameters.put("t_size", String.valueOf(task.getTotalSize() / 1024L));
            parameters.put("free_space", String.valueOf(free / 1024L / 1024L));
            parameters.put("a_version", ApolloInitializer.APOLLO_VERSION);
            StatAgent.reportEvent(null, 19999,
                "p2p_task_delete", null, null, null, parameters);
        } else {
            // 新版本的需要调用新版的方法
            delegate.deleteTask(task, deleteCache);
        }
    }
}
