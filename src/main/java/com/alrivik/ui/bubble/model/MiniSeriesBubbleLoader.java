/*
 * Starts the mini-series database init, then reads the CMS mini-series bubble config. With the
 * first config entry, it queues a MiniSeriesBubbleCheckTask that carries that entry and the
 * callback. Without config entries, the callback gets null at once.
 */
package com.alrivik.ui.bubble.model;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class MiniSeriesBubbleLoader implements Runnable {
    public final ValueCallback callback;

    public MiniSeriesBubbleLoader(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        MiniSeriesDbManager.instance.initAsync();
        CMSData config = CMSService.getInstance().getMultiDataConfig("cms_mini_series_home_page_bubble_config", MiniSeriesBubbleCmsData.class);
        ValueCallback callback = this.callback;
        // Only the first config entry is used.
        if (config != null && !config.getBizDataList().isEmpty()) {
            MiniSeriesBubbleCmsData bizData = (MiniSeriesBubbleCmsData) config.getBizDataList().get(0);
            ThreadManager.enqueue(new MiniSeriesBubbleCheckTask(bizData, callback));
        } else {
            callback.onReceiveValue(null);
        }
    }
}
