/*
 * Job scheduler entry point that only labels the trigger and starts the cloud drive notification
 * helper with that label. Job id 2001 maps to "job-latency", 2002 to "job-periodic", and any other
 * id or null parameters to "job".
 */
package com.alrivik.feature.clouddrive.upload.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CDFileUpDownJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        reportJobTrigger(jobParameters);
        // Returning false tells the scheduler the job is already finished, since all work is
        // handed to the helper.
        return false;
    }

    private void reportJobTrigger(JobParameters jobParameters) {
        String eventType = "job";
        if (jobParameters != null) {
            if (2001 == jobParameters.getJobId()) {
                eventType = "job-latency";
            } else if (2002 == jobParameters.getJobId()) {
                eventType = "job-periodic";
            }
        }
        CloudDriveNotificationHelper.init(eventType);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Stopping also reports the trigger, and returning false asks the scheduler not to
        // reschedule the job.
        reportJobTrigger(jobParameters);
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
