// Stand-in for the maker's push channel SDK (not taken from any registry): its keep-alive job service; every job
// finishes at once.
package com.taobao.accs.internal;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class AccsJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
