/*
 * Adapts a download-manager interface onto a file download engine. createTask turns a
 * DownloadRequest into a configured DownloadTask2, wraps it in a WorkerTask with the caller's
 * callback attached, and returns that wrapper. cancel and the two count methods go straight to the
 * shared FileDownloadController rather than to any task object. One instance is handed out through
 * a lazily initialised holder class, and the service keeps no state of its own.
 */
package com.alrivik.feature.bandwidth.downloader;

import androidx.annotation.Keep;

import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.FileDownloadController;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sanixa.bandwidth.downloader.DownloadPriority;
import com.uc.sanixa.bandwidth.downloader.DownloadRequest;
import com.uc.sanixa.bandwidth.downloader.DownloadTaskContract;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;

import downloadtask.DownloadTaskCreator;

import s40.WorkerTask;

import bandwidthapi.DownloadManager;

@Keep
public class BandwidthDownloadService implements DownloadManager {

    private static final boolean DEBUG = false;
    private static final String TAG = BandwidthDownloadService.class.getSimpleName();

    public static BandwidthDownloadService getInstance() {
        return DownloadServiceHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which happens on the
     * first getInstance call.
     */
    private static final class DownloadServiceHolder {
        private static final BandwidthDownloadService INSTANCE = new BandwidthDownloadService();

        static BandwidthDownloadService getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public WorkerTask createTask(DownloadRequest request, DownloadTaskContract callback) {
        // The directory is joined to the file name taken from the URL with no separator added, so
        // getFileDir must already end with one.
        String path = request.getFileDir() + URLUtil.getFileNameFromUrl(request.getUrl());
        // The request's file size serves as the resume offset and also picks the retry count
        // through DownloadTaskCreator.
        long startOffset = request.getFileSize();
        int retryCount = DownloadTaskCreator.getRetryCount(startOffset);
        DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
        builder.setBaseUrl(request.getUrl());
        builder.setFilePath(path);
        // The file name field gets the package name, while the path above uses the name taken from
        // the URL.
        builder.setFileName(request.getPackageName());
        builder.setPriority(covertPriority(request.getPriority()));
        builder.setStartOffset(startOffset);
        builder.setRetryCount(retryCount);
        builder.setAllowResume(true);
        builder.setSupportRange(false);
        DownloadTask2 quarkTask = builder.build();
        // The built task is wrapped in a WorkerTask implementation, and the callback is set on
        // that wrapper, not on the inner task.
        download2.DownloadTask2 downloader = new download2.DownloadTask2(quarkTask);
        downloader.setListener(callback);
        return downloader;
    }

    @Override
    public void cancel(ArrayList<Integer> download_request_id_array) {
        // A null or empty id list is ignored instead of reaching the controller.
        if (null !=  download_request_id_array && 0 != download_request_id_array.size()) {
            FileDownloadController.getImpl().cancelTasks(download_request_id_array, true);
        }
    }

    @Override
    public int getAllDownloadingTaskCount() {
        // getInstance runs before the controller is queried; its return value is discarded.
        QuarkDownloader.getInstance().getClass();
        byte[] downloadingArray = FileDownloadController.getImpl().getDownloadingTasks();
        // The count is the array length, and a null array counts as zero.
        return downloadingArray == null ? 0 : downloadingArray.length;
    }

    @Override
    public int getAllWaitingTaskCount() {
        QuarkDownloader.getInstance().getClass();
        byte[] downloadingArray = FileDownloadController.getImpl().getWaitingTasks();
        return downloadingArray == null ? 0 : downloadingArray.length;
    }

    /**
     * LOW, HIGH and URGENT map by name and every other value falls back to NORMAL; a null argument
     * makes the switch throw NullPointerException.
     */
    private Priority covertPriority(DownloadPriority downloadPriority) {
        switch (downloadPriority) {
            case LOW:
                return Priority.LOW;
            case HIGH:
                return Priority.HIGH;
            case URGENT:
                return Priority.URGENT;
            default:
                return Priority.NORMAL;
        }
    }

    public String getName() {
        return TAG;
    }
}
