/*
 * Forwards download state changes to the PelreToModel that started the task. Status -3 posts
 * handleDownloaded onto ThreadManager queue 0, and every other status, including -1, does nothing.
 */
package com.alrivik.feature.discoverynavigation.model;

import com.ucweb.common.util.thread.ThreadManager;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

/**
 * Bridges download state changes back to the PelreToModel that started the task.
 */
public final class DiscoveryNaviDownloadListener implements TaskStateListener {

    /**
     * Model whose folder and SettingFlags entry receive the downloaded result.
     */
    public final PelreToModel owner;

    public DiscoveryNaviDownloadListener(PelreToModel owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChange(DownloadTask2 task, int status, long downloaded, long fileSize) {
        final PelreToModel owner = this.owner;
        if (status == -1 || status == -3) {
            // 状态为 -3 时处理下载好的文件
            if (status == -3) {
                Runnable job = () -> PelreToModel.handleDownloaded(owner, task);
                ThreadManager.post(0, job);
            }
        }
    }
}
