package com.alrivik.feature.video.cache.download;

import videotask.DownloadTask2;
import videotask.VideoCacheTask;
import videocache.M3u8TaskController;
import app.video.download.VideoDownloadTaskRouter;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloCacheOperator;

/**
 * Dispatches each video cache task to a downloader chosen by the downloader type of the task.
 * Downloaders are created lazily and reused.
 */
public class DownloadTaskQueue implements VideoDownloader {
    private VideoDownloader fileDownloader;
    private VideoDownloader apolloDownloader;
    private VideoDownloader p2pDownloader;

    /**
     * Type 2 maps to a P2P router over an Apollo operator, and 3 maps to Apollo. Every other
     * value, including 0 and unknown types, goes to the file downloader. Each instance is created
     * on first use and then reused.
     */
    private VideoDownloader selectDownloader(int downloaderType) {
        VideoDownloader downloader = null;
        switch (downloaderType) {
            default:
                if (fileDownloader == null) {
                    fileDownloader = new M3u8TaskController();
                }
                downloader = fileDownloader; // file downloader
                break;
            case 2:
                if (p2pDownloader == null) {
                    // P2P has its own "p2p_apollo" operator, separate from the type 3 instance.
                    ApolloCacheOperator cacheOperator = new ApolloCacheOperator("p2p_apollo");
                    VideoDownloadTaskRouter tVideoDownloadTaskRouter = new VideoDownloadTaskRouter(cacheOperator);
                    p2pDownloader = tVideoDownloadTaskRouter;
                }
                downloader = p2pDownloader; // p2p
                break;
            case 3:
                if (apolloDownloader == null) {
                    apolloDownloader = new ApolloCacheOperator();
                }
                downloader = apolloDownloader; // apollo
                break;
        }
        return downloader;
    }

    @Override
    public void start(DownloadTask2 task, String referer) {
        // The downloader is chosen again on every call from the task's type. Pause, resume and
        // cancel reach the instance that started the task only while that type stays the same.
        int downloaderType = task.getDownloaderType();
        VideoDownloader downloader = selectDownloader(downloaderType);
        downloader.start(task, referer);
    }

    @Override
    public void pause(DownloadTask2 task) {
        int downloaderType = task.getDownloaderType();
        VideoDownloader downloader = selectDownloader(downloaderType);
        downloader.pause(task);
    }

    @Override
    public void resume(DownloadTask2 task) {
        int downloaderType = task.getDownloaderType();
        VideoDownloader downloader = selectDownloader(downloaderType);
        downloader.resume(task);
    }

    @Override
    public void cancel(DownloadTask2 task) {
        int downloaderType = task.getDownloaderType();
        VideoDownloader downloader = selectDownloader(downloaderType);
        downloader.cancel(task);
    }

    @Override
    public void setBackground(DownloadTask2 task, boolean isBackground) {
        int downloaderType = task.getDownloaderType();
        VideoDownloader downloader = selectDownloader(downloaderType);
        downloader.setBackground(task, isBackground);
    }

    /**
     * Removes the task through the downloader of its type; each downloader's
     * setBackground(task, flag) is that removal (record, downloader entries and, by the flag, files).
     */
    public void deleteTask(DownloadTask2 task, boolean clearFile) {
        setBackground(task, clearFile);
    }

    // Row operations for callers that hold the record as a VideoCacheTask (the download page, the
    // notification click); the rows are loaded as DownloadTask2. They map onto the downloaders'
    // operations by what each does: start(task, name) renames, pause plays, resume starts the
    // download, cancel pauses it (ts_paused), setBackground deletes.

    public void start(VideoCacheTask task) {
        resume((DownloadTask2) task);
    }

    public void resumeTask(VideoCacheTask task) {
        resume((DownloadTask2) task);
    }

    public void pause(VideoCacheTask task) {
        cancel((DownloadTask2) task);
    }

    public void pauseTask(VideoCacheTask task) {
        cancel((DownloadTask2) task);
    }

    public void play(VideoCacheTask task) {
        pause((DownloadTask2) task);
    }

    public void rename(VideoCacheTask task, String newName) {
        start((DownloadTask2) task, newName);
    }

    public void delete(VideoCacheTask task, boolean clearFile) {
        deleteTask((DownloadTask2) task, clearFile);
    }
}
