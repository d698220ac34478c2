/*
 * Hands MRT jobs out in queue order, but never hands out a job while another job with the same
 * task name is marked running. take blocks until such a job is queued, removes it and records its
 * name as running. markJobFinished frees the name, and addJob wakes waiting callers through the
 * shared lock. Each taken job has to be passed to markJobFinished, or later jobs with that name
 * stay queued.
 */
package app.scheduler;

import com.taobao.mrt.task.MRTJob;
import com.taobao.mrt.utils.MRTLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MrtFifoScheduler implements JobScheduler {
    private List<String> runningNames = new ArrayList();
    private List<MRTJob> jobQueue = new ArrayList();
    private Object lock = new Object();

    private MRTJob pollNextJob() {
        MRTJob result = null;
        synchronized (jobQueue) {
            for (MRTJob job : jobQueue) {
                // The scan starts at the head, so the oldest job whose name is free wins; e.g.
                // with queue [A, A, B] and A running, B is returned.
                if (!runningNames.contains(job.taskDescription.name)) {
                    result = job;
                    break;
                }
            }
            if (result != null) {
                jobQueue.remove(result);
            }
        }
        return result;
    }

    public void markJobFinished(MRTJob job) {
        synchronized (runningNames) {
            runningNames.remove(job.taskDescription.name);
        }
    }

    public Object getLock() {
        return lock;
    }

    public void addJob(MRTJob job) {
        if (job == null)
            return;

        synchronized (jobQueue) {
            jobQueue.add(job);
        }

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public MRTJob take() {
        MRTJob result = null;
        while (result == null) { // wait until a job whose name is not running is queued
            result = pollNextJob();

            if (result == null) {
                synchronized (lock) {
                    try {
                        // Waits without a timeout until addJob notifies; after an interrupt the
                        // error is logged and the loop polls again.
                        lock.wait();
                    } catch (InterruptedException e) {
                        MRTLogger.logError("MRTFIFOScheduler", "", e);
                    }
                }
            }
        }

        // now the next job is located. we can mark it is running
        synchronized (runningNames) {
            runningNames.add(result.taskDescription.name);
        }

        return result;
    }
}
