/*
 * Runnable registered on the export future; when it runs, it does not scan pages itself but hands
 * ImageCollectManager.collectImages for the stored manager and pages to ThreadManager.execute.
 */
package com.alrivik.feature.study.edit.export;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class ImageCollectTask implements Runnable {
    public final ImageCollectManager manager;
    public final List pages;

    public ImageCollectTask(ImageCollectManager manager, List pages) {
        this.manager = manager;
        this.pages = pages;
    }

    @Override
    public final void run() {
        ImageCollectManager manager = this.manager;
        List pages = this.pages;
        ThreadManager.execute(() -> ImageCollectManager.collectImages(manager, pages));
    }
}
