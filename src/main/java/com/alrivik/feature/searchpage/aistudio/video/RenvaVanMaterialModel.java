/*
 * Downloads template-video assets into fixed folders under the app's files directory and reports
 * each outcome to a DownloadListener2. startDownload picks a save path by file type and records
 * the task in taskMap under an id taken from the URL. It then reports success at once if the file
 * already exists, or submits a request whose callbacks return to this object, which looks the task
 * up by id and notifies its listener. clearCacheAsync prunes several of the folders on a
 * background thread.
 */
package com.alrivik.feature.searchpage.aistudio.video;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadTask;
import com.alrivik.feature.download.DownloadTaskListener;
import com.alrivik.feature.download.Priority;

import app.download3.ApplicationContextHolder;

import file.detect.FileUtil2;

import templatevideo.TemplateParams;

import app.file2.FileUtils3;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RenvaVanMaterialModel implements DownloadTaskListener {

    private final String materialDir;
    private final String imageDir;
    private final String videoDir;
    private final String audioTempDir;
    private final String exportTempDir;//导出的视频
    private final String resDir;
    private final String previewDir;//预览

    /**
     * Pending tasks keyed by URL hash; an entry lives from startDownload until onError or
     * onComplete removes it.
     */
    private final Map<Integer, DownloadTask2> taskMap = new HashMap<>();

    RenvaVanMaterialModel(TemplateParams params) {
        String rootDir = ApplicationContextHolder.getContext().getFilesDir().getAbsolutePath() + "/aistudio/template/video";
        materialDir = rootDir + "/material";
        imageDir = rootDir + "/image";
        videoDir = rootDir + "/video";
        audioTempDir = rootDir + "/audioTemp";
        exportTempDir = rootDir + "/exportTemp";
        resDir = rootDir + "/res";
        previewDir = rootDir + "/preview";
    }

    public static RenvaVanMaterialModel getInstance() {
        return InstanceHolder.getInstance();
    }

    static class InstanceHolder {
        private static final RenvaVanMaterialModel INSTANCE = new RenvaVanMaterialModel(null);

        static RenvaVanMaterialModel getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void onError(int taskID, int errorCode, String msg) {
        DownloadTask2 downloadTask = taskMap.get(taskID);
        // The listener is called only if the task is known and its weak listener not yet
        // collected; either way the entry is removed afterwards.
        if (downloadTask != null && downloadTask.listenerRef != null && downloadTask.listenerRef.get() != null) {
            downloadTask.errorCode = errorCode;
            downloadTask.errorMessage = msg;

            downloadTask.listenerRef.get().onFail(downloadTask);

            taskMap.remove(taskID);
        } else {
            taskMap.remove(taskID);
        }
    }

    @Override
    public void onProgress(int taskID, long currentSize, long totalSize) {
        DownloadTask2 downloadTask = taskMap.get(taskID);
        if (downloadTask != null && downloadTask.listenerRef != null && downloadTask.listenerRef.get() != null) {
            // Percent from bytes, e.g. 250 of 1000 gives 25; a zero or unknown total reports 0.
            // The entry stays in the map for later events.
            int progress = totalSize > 0 ? (int) (100f * currentSize / totalSize) : 0;
            downloadTask.listenerRef.get().onProgress(downloadTask, progress);
        }
    }

    @Override
    public void onComplete(int taskID, String targetPath, @Nullable String taskUuid) {
        removeTask(taskID);
    }

    /**
     * Shared by onComplete and the already-downloaded path of startDownload: fires onSuccess when
     * the listener is still alive, then always removes the entry.
     */
    private void removeTask(int taskID) {
        DownloadTask2 downloadTask = taskMap.get(taskID);
        if (downloadTask != null && downloadTask.listenerRef != null && downloadTask.listenerRef.get() != null) {
            downloadTask.listenerRef.get().onSuccess(downloadTask);
            taskMap.remove(taskID);
        } else {
            taskMap.remove(taskID);
        }
    }

    @Override
    public void onStart(int taskID, long totalSize) {

    }

    @Override
    public void onCancel(int taskID) {

    }

    /**
     * Prunes the material, image, video, export and preview folders on a new thread, leaving
     * audioTemp and res alone; runnable is posted to ThreadManager queue 2 only after all five are
     * done.
     */
    public void clearCacheAsync(Runnable runnable) {
        new Thread() {
            @Override
            public void run() {
                trimDirectory(materialDir);
                trimDirectory(imageDir);
                trimDirectory(videoDir);
                trimDirectory(exportTempDir);
                trimDirectory(previewDir);
                ThreadManager.post(2, runnable);
            }
        }.start();
    }

    // Keeps only the 15 most recently modified files once a directory holds more than 30
    private void trimDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // The ascending sort puts the oldest files first, so deleting indices below length minus
        // 15 keeps the newest; e.g. 40 files deletes indices 0 to 24.
        if (files != null && files.length > 30) {
            Arrays.sort(files, new ModifiedTimeComparator());
            int totalLength = files.length;
            for (int i = 0; i < totalLength - 15; i++) {
                FileUtils3.deleteFile(files[i]);
            }
        }
    }

    public static final class DownloadTask2 {

        public String fileName;
        public int fileType;
        public String url;

        public int errorCode;
        public String errorMessage;
        public String localPath;

        public DownloadTask2(String fileName, String url, int fileType, DownloadListener2 listener) {
            this.fileName = fileName;
            this.fileType = fileType;
            this.url = url;
            // Weak reference: the model never keeps the listener alive, so a listener nobody else
            // references gets no callbacks.
            this.listenerRef = new WeakReference<>(listener);
        }

        WeakReference<DownloadListener2> listenerRef;
    }

    public interface DownloadListener2 {
        void onProgress(DownloadTask2 task, int progress);

        void onFail(DownloadTask2 task);

        void onSuccess(DownloadTask2 task);
    }

    public boolean startDownload(DownloadTask2 task) {
        if (task == null || TextUtils.isEmpty(task.fileName) || TextUtils.isEmpty(task.url)) {
            return false;
        }
        // The id is the URL's hashCode, so two tasks with the same url share one map entry and the
        // later put replaces the earlier.
        int taskId = task.url.hashCode();
        DownloadTask.DownloadRequestBuilder builder = new DownloadTask.DownloadRequestBuilder();
        builder.setUrl(task.url);
        builder.setId(taskId);
        builder.setPriority(Priority.HIGH);
        builder.setListener(this);
        String savePath = resolvePath(task.fileName, task.fileType, false);
        builder.setSavePath(savePath);
        task.localPath = savePath;
        taskMap.put(taskId, task);
        // An existing file counts as done: onSuccess fires synchronously, before this returns
        // true, and nothing is downloaded.
        if (FileUtil2.fileExists(savePath)) {
            removeTask(taskId);
        } else {
            DownloadConstants.getManager().getScheduler().submit(builder.build());
        }
        return true;
    }

    public String getAudioTempDir() {
        return audioTempDir;
    }

    /**
     * Maps type to folder: 1 material, 2 image, 3 export, 4 res, 5 video, 6 preview; any other
     * type leaves the path null. Returns null for an empty name, or when mustExist is set and no
     * file is there.
     */
    public String resolvePath(String name, int type, boolean mustExist) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String savePath = null;
        if (type == 1) {
            savePath = materialDir + "/" + name;
        } else if (type == 2) {
            savePath = imageDir + "/" + name;
        } else if (type == 3) {
            savePath = exportTempDir + "/" + name;
            // Export files always end in .mp4, checked case-insensitively: "clip" becomes
            // exportTemp/clip.mp4, while "A.MP4" is kept as is.
            if (!savePath.toLowerCase().endsWith(".mp4")) {
                savePath = savePath + ".mp4";
            }
        } else if (type == 4) {
            savePath = resDir + "/" + name;
        } else if (type == 5) {
            savePath = videoDir + "/" + name;
        } else if (type == 6) {
            savePath = previewDir + "/" + name;
            // Preview files get .mp4 only below API 29 and the check is case-sensitive, so there
            // "b.MP4" becomes "b.MP4.mp4".
            if (Build.VERSION.SDK_INT < 29 && !savePath.endsWith(".mp4")) {
                savePath = savePath + ".mp4";
            }
        }
        if (mustExist && !FileUtil2.fileExists(savePath)) {
            return null;
        }
        return savePath;
    }
}
