/*
 * Logs a click statistic for the retry button with SendPCAssetStat's default params.
 * onRetryConfirmed runs it through ThreadManager.execute when a retry is confirmed.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class RetryClickStatRunnable implements Runnable {
    @Override
    public final void run() {
                    SendPCAssetStat params = new SendPCAssetStat();
                    StatAgent.statClick(StatEvent.build("page_share_export", "send_asset_retry_click", SpmUtils.joinWithDots("visual", "share_window", "retry", "click"), "visual"), params);
    }
}
