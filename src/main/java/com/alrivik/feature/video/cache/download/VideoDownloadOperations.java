package com.alrivik.feature.video.cache.download;

import videotask.DownloadTask2;

/**
 * A VideoDownloader seen through what each of its operations does: start(task, name) renames the
 * cached file, pause plays the task while it downloads, resume starts it, cancel pauses it and
 * setBackground(task, flag) deletes it (flag: delete the cached file too).
 * <p>
 * The two sets of names forward to each other, so an implementation overrides one set: a plain
 * downloader (ApolloCacheOperator) the VideoDownloader methods, a wrapper (VideoDownloadTaskRouter)
 * these.
 */
public interface VideoDownloadOperations extends VideoDownloader {

    default void renameTask(DownloadTask2 task, String taskName) {
        start(task, taskName);
    }

    default void playWhileDownload(DownloadTask2 task) {
        pause(task);
    }

    default void startTask(DownloadTask2 task) {
        resume(task);
    }

    default void pauseTask(DownloadTask2 task) {
        cancel(task);
    }

    default void deleteTask(DownloadTask2 task, boolean deleteCache) {
        setBackground(task, deleteCache);
    }

    @Override
    default void start(DownloadTask2 task, String referer) {
        renameTask(task, referer);
    }

    @Override
    default void pause(DownloadTask2 task) {
        playWhileDownload(task);
    }

    @Override
    default void resume(DownloadTask2 task) {
        startTask(task);
    }

    @Override
    default void cancel(DownloadTask2 task) {
        pauseTask(task);
    }

    @Override
    default void setBackground(DownloadTask2 task, boolean isBackground) {
        deleteTask(task, isBackground);
    }
}
