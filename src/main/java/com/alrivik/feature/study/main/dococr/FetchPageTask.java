/*
 * Runnable that loads one page through WholeOcrManager.loadPage and hands completion to a
 * PictureLoadCallback. That callback settles the SettableFuture once the page's background task
 * reports, so the future is usually still pending when run returns.
 */
package com.alrivik.feature.study.main.dococr;

import com.google.common.util.concurrent.SettableFuture;

public final class FetchPageTask implements Runnable {
    public final SettableFuture future;
    public final int index;
    public final WholeOcrManager manager;
    public final String ocrId;
    public final String biz;

    public FetchPageTask(WholeOcrManager manager, int index, String biz, String ocrId, SettableFuture future) {
        this.manager = manager;
        this.index = index;
        this.biz = biz;
        this.ocrId = ocrId;
        this.future = future;
    }

    @Override
    public final void run() {
        // A non-forced load with no extra data, so cached page data is reused when present.
        this.manager.loadPage(this.index, this.biz, null, false,
                new PictureLoadCallback(this.manager, this.biz, this.ocrId, this.future));
    }
}
