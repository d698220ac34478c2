package app.scheduler;

import com.taobao.mrt.task.MRTJob;

/**
 * Queue of MRT jobs: jobs are added, taken one by one by the runner (take() blocks until one may
 * run) and marked finished when done; getLock() is the monitor the queue waits and notifies on.
 */
public interface JobScheduler {

    void addJob(MRTJob job);

    MRTJob take();

    void markJobFinished(MRTJob job);

    Object getLock();
}
