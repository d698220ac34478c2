/*
 * Runs when the timeout job scheduled by the keep-alive manager fires, and stops the main, gpu and
 * render daemon services through the shared manager.
 */
package com.alrivik.feature.searchweb.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.uc.sdk.ulog.ULog;

public class SearchSgsTimeoutJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ULog.i("SearchSgsTimeoutJob", "startSearchSgsTimeoutJob");


        // Each stop returns early when its group is not marked running, so a timeout that follows
        // an end signal does nothing.
        SearchSgsKeepAliveManager.getInstance().stopMainService("timeout", "signal");
        SearchSgsKeepAliveManager.getInstance().stopGpuService("timeout", "signal");
        SearchSgsKeepAliveManager.getInstance().stopRenderServices("timeout", "signal");

        // All the work is done synchronously, so the job reports itself done with no reschedule.
        jobFinished(params, false);

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        ULog.i("SearchSgsTimeoutJob", "stopSearchSgsTimeoutJob");


        // 如果系统要求停止job，返回true表示重试，否则false
        return true;
    }
}
