/*
 * Runs when the scheduler fires this job. If branch is enabled and a request URL is set, it starts
 * the config request through the update manager. It then marks the job finished with no retry and
 * returns false, because the request completes on its own and the manager queues the next job
 * itself.
 */
package com.alrivik.feature.compass.branch;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import app.branch.BranchConfigManager;

public class BranchJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // 这里我们开始检查数据
        if (BranchConfigManager.getInstance().isBranchEnabled()
                && !TextUtils.isEmpty(BranchConfigManager.getInstance().getRequestUrl())) {
            BranchUpdateManager.getInstance().requestConfig();
        }

        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
