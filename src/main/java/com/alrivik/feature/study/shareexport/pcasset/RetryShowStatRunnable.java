/*
 * Logs an exposure statistic for the retry dialog with SendPCAssetStat's default params.
 * notifyAddFinish runs it through ThreadManager.execute each time it shows that dialog.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class RetryShowStatRunnable implements Runnable {
    @Override
    public final void run() {
                    SendPCAssetStat params = new SendPCAssetStat();
                    StatAgent.statExposure(StatEvent.build("page_share_export", "send_asset_retry_show", SpmUtils.joinWithDots("visual", "share_window", "retry", "show"), "visual"), params);
    }
}
