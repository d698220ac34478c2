/*
 * Schedules two jobs for the cloud-drive transfer job service as another keep-alive path, on API
 * 23 and up only. Job 2001 is a one-shot run 11 to 20 seconds out, and job 2002 repeats at the
 * shortest allowed period. Each id is cancelled before it is scheduled, so a call with rearrange
 * false leaves neither job pending. Each block catches and reports its own failure, so a failure
 * in one does not stop the other.
 */
package app.pdf.holder

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import app.context2.Logger2
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.upload.service.CDFileUpDownJobService

/**
 * Job保活
 */
internal class JobKeepAlive(private val context: Context) {
    fun rearrangeJobs(rearrange: Boolean) {
        ULog.i(TAG, "scheduleJob, rearrange: $rearrange")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Cancelling by id drops any earlier pending run, so repeated calls keep at most
                // one instance of this job.
                mJobScheduler.cancel(2001)
                if (rearrange) {
                    // Runs no sooner than 11 s and no later than 20 s after scheduling, needs any
                    // network, and is persisted across reboots.
                    mJobScheduler.schedule(
                        JobInfo.Builder(
                            2001,
                            ComponentName(context, CDFileUpDownJobService::class.java)
                        )
                            .setMinimumLatency(11 * 1000)
                            .setOverrideDeadline(20 * 1000)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPersisted(true)
                            .build()
                    )
                }
            } catch (t: Throwable) {
                Logger2.logError("rearrangeAliveJobs", t)
                KeepAliveManager.reportRearrangeFail("jobs", t.message ?: "")
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                mJobScheduler.cancel(2002)
                if (rearrange) {
                    val jobInfoBuilder =
                        JobInfo.Builder(
                            2002,
                            ComponentName(context, CDFileUpDownJobService::class.java)
                        )
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setPersisted(true)

                    // On API 24 and up the platform's minimum period and flex are read at run
                    // time; on API 23 the period is given directly as 900000 ms, which is 15
                    // minutes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        jobInfoBuilder
                            .setPeriodic(
                                JobInfo.getMinPeriodMillis(),
                                JobInfo.getMinFlexMillis()
                            )
                    } else {
                        jobInfoBuilder.setPeriodic(900000L)
                    }

                    mJobScheduler.schedule(jobInfoBuilder.build())
                }
            } catch (t: Throwable) {
                Logger2.logError("rearrangeAliveJobs", t)
                KeepAliveManager.reportRearrangeFail("jobs", t.message ?: "")
            }
        }
    }

    private companion object {
        const val TAG = "CDTransKeepAlive"
    }
}
