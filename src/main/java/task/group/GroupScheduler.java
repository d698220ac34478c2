/*
 * Limits how many tasks of one group run at once and queues the rest by priority and order. submit
 * starts a task directly while a running slot is free, otherwise it queues the task. onTaskDone
 * and remove5 free a slot and hand the next queued task to the Scheduler. The running list and the
 * waiting queue change only under one lock. The resumable flag marks tasks that were given a
 * running slot.
 */
package task.group;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.task.InnerOneTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

import taskschedule.Scheduler;

/**
 * 用于维护一个 task 的组. 如果组的执行中 task 个数达到限制, 则排队等待.
 */
public class GroupScheduler {

    /**
     * Defaults to one running task; GroupManager sets the configured limit right after
     * construction.
     */
    private int maxRunning = 1;
    private Priority groupPriority;

    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @NonNull
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("OST-Group");
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    });

    /**
     * Ordered by TaskComparator. The 5 is only an initial capacity, since a PriorityBlockingQueue
     * grows without bound.
     */
    @NonNull
    private Queue<InnerOneTask> waitingTasks = new PriorityBlockingQueue<>(5, new TaskComparator());

    /**
     * Plain ArrayList, read and changed only while lock is held.
     */
    @NonNull
    private List<InnerOneTask> runningTasks = new ArrayList<>();

    private final ReentrantLock lock = new ReentrantLock();

    private Scheduler scheduler;

    public GroupScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * 尝试获取下一个要执行的 Task, 以执行.
     */
    private InnerOneTask pollNextTask() {
        // The caller must hold lock. Returns null when nothing waits or all slots are taken; for
        // example, with maxRunning 2 and two running, the queue head stays queued.
        if (waitingTasks.isEmpty() || runningTasks.size() >= maxRunning) {
            return null;
        }
        InnerOneTask task = waitingTasks.poll();
        if (task != null) {
            runningTasks.add(task);
            // Flags the task as slot-holding, so remove5 later takes it out of runningTasks
            // instead of the queue.
            task.setResumable(true);
        }
        return task;
    }

    public void submit(@NonNull InnerOneTask task) {
        ReentrantLock lock = this.lock;
        // Records the monotonic elapsedRealtimeNanos reading on the task through setStartDelay
        // before it can be scheduled.
        task.setStartDelay(SystemClock.elapsedRealtimeNanos());
        // Every task takes the group's priority, replacing its own. If the group priority is null,
        // the queue order falls back to sequence.
        task.setPriority(groupPriority);
        lock.lock();
        try {
            if (runningTasks.size() < maxRunning) {
                runningTasks.add(task);
                task.setResumable(true);
                scheduler.schedule2(task);
            } else {
                waitingTasks.add(task);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * 从 waiting 或 running 任务中移除对应的 task.
     */
    public void remove5(@NonNull InnerOneTask task) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A resumable task has been started and is in runningTasks; otherwise it is still
            // waiting. The flag is set only under this lock, so it is checked under it too.
            if (task.isResumable()) {
                //task 已执行
                runningTasks.remove(task);
                // Freeing a slot admits at most one queued task. For example, with a limit of 1,
                // removing the running task schedules the queue head.
                InnerOneTask nextTask = pollNextTask();
                if (nextTask != null) {
                    scheduler.schedule2(nextTask);
                }
            } else {
                waitingTasks.remove(task);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 任务结束. 检查是否需要执行下一个
     */
    public void onTaskDone(@NonNull InnerOneTask task) {
        ReentrantLock lock = this.lock;
        if (!task.isCancelled()) {
            task.getListener();
        }

        InnerOneTask nextTask;
        lock.lock();
        try {
            // Removal is by equals and does nothing if remove5 already took the task out;
            // pollNextTask still fills any free slot.
            runningTasks.remove(task);
            nextTask = pollNextTask();
        } finally {
            lock.unlock();
        }
        // The next task is scheduled after unlocking, so the Scheduler call runs without holding
        // the group lock.
        if (nextTask != null) {
            scheduler.schedule2(nextTask);
        }
    }

    /**
     * A lower limit does not stop tasks already running. It only blocks new starts until
     * runningTasks drops below the limit.
     */
    public void setMaxRunning(int n) {
        maxRunning = n;
    }

    public void setPriority(Priority priority) {
        groupPriority = priority;
    }

    /**
     * Orders the waiting queue so the head is polled first. Tasks with a null priority go before
     * prioritized ones. Otherwise the greater priority wins, because the compareTo result is
     * negated. Ties go by ascending sequence: equal priorities with sequences 7 and 3 give 7 - 3 =
     * 4 > 0, so sequence 3 runs first.
     */
    class TaskComparator implements Comparator {

        @Override
        public int compare(@NonNull Object o1, @NonNull Object o2) {
            InnerOneTask t1 = (InnerOneTask) o1;
            InnerOneTask t2 = (InnerOneTask) o2;
            if (t1.getPriority() == null && t2.getPriority() == null) {
                return (int) (t1.getSequence() - t2.getSequence());
            }
            if (t1.getPriority() == null) {
                return -1;
            }
            if (t2 == null || t2.getPriority() == null) {
                return 1;
            }
            int priornity = t1.getPriority().compareTo(t2.getPriority());
            priornity *= -1;
            if (priornity != 0) return priornity;
            return (int) (t1.getSequence() - t2.getSequence());
        }
    }
}
