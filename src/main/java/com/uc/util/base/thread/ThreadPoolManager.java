/*
 * Routes caller work to background execution through static entry points: executeWithPriority uses
 * either a lazily built fixed thread pool or a scheduler task in the IO group, while dispatch and
 * dispatchDependent map a type code to a scheduler group and task type, send UI work to the main
 * looper, and park delayed work on a dispatcher HandlerThread until it is re-dispatched. Every
 * path records what it queued in runningTasks, keyed by a hash code, and cancelTask uses those
 * records to remove handler messages or cancel scheduler tasks. A lifecycle listener registered in
 * the static initializer clears that bookkeeping as tasks are added and finish, and reports
 * cancelled tasks to an optional monitor. Except in dispatchDependent, exceptions from caller work
 * are caught and passed to the optional exception handler.
 */
package com.uc.util.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.OneDependentTask;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.task.OneDependentTaskImpl;
import com.alrivik.util.ThreadExceptionReporter;

import device.BrowserArchProvider;
import lifecycle.LifecycleManager;
import taskschedule.TaskLifecycleListener;
import taskschedule.TaskScheduler;
import app.thread4.NamedHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    /**
     * Type codes for dispatch and postTask: WORKER_THREAD, SHORT_TASK and THREAD_POOL_TASK each
     * select a scheduler group, UI_TASK goes to the main looper, and any other value, NONE
     * included, runs in the IO group.
     */
    public static final int NONE = 0;
    private static final int SHORT_TASK = 3;
    private static final int THREAD_POOL_TASK = 5;
    private static final int UI_TASK = 2;
    private static final int WORKER_THREAD = 1;
    /**
     * Of these names only IO, NORMAL, WORKER and CPU get limits as scheduler groups; UI and DELAY
     * serve as tags in TaskRecord that tell cancelTask which handler holds a pending message.
     */
    private static final String GROUP_IO = "TM_IO";
    private static final String GROUP_NORMAL = "TM_NORMAL";
    private static final String GROUP_WORKER = "TM_WORKER";
    private static final String GROUP_CPU = "TM_CPU";
    private static final String GROUP_UI = "TM_UI";
    private static final String GROUP_DELAY = "TM_DELAY";
    /**
     * Shared bookkeeping for cancelTask, keyed by hashCode: scheduler entries use the built task's
     * hash, UI and delayed entries the caller runnable's hash, so two objects with equal hashes
     * overwrite each other's entry. It is a concurrent map because callers, scheduler threads and
     * handler threads all write to it.
     */
    private static final Map<Integer, TaskRecord> runningTasks = new ConcurrentHashMap<>();
    /**
     * Timing values keyed by task hash; onTaskFailed writes startTimes, onTaskCancelled reads it
     * and writes endTimes, and the add and finish callbacks clear both.
     */
    private static final Map<Integer, Long> startTimes = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> endTimes = new ConcurrentHashMap<>();
    static ExceptionHandler2 exceptionHandler;
    /**
     * Gives each built task a distinct name suffix, e.g. TM_IO_0 then TM_IO_1, with one counter
     * shared by all groups.
     */
    private static final AtomicInteger sequence = new AtomicInteger(0);
    private static TaskMonitor taskMonitor;
    private static NamedHandler mainHandler;
    private static NamedHandler dispatcherHandler;
    private static HandlerThread dispatcherThread;
    private static ExecutorService threadPool;
    /**
     * Read only by executeWithPriority; dispatch and dispatchDependent build scheduler tasks
     * whatever this holds.
     */
    private static boolean useOneScheduler = true;

    static {
        // Runs once at class load, before any task is built: IO allows 20, NORMAL and WORKER 10,
        // and CPU one per reported core, e.g. 8 on an eight-core device.
        TaskScheduler.getInstance().setGroupLimit(GROUP_IO, 20);
        TaskScheduler.getInstance().getGroup(GROUP_IO).setMaxRunning(20);
        TaskScheduler.getInstance().setGroupLimit(GROUP_NORMAL, 10);
        TaskScheduler.getInstance().setGroupLimit(GROUP_WORKER, 10);
        TaskScheduler.getInstance().setGroupLimit(GROUP_CPU, BrowserArchProvider.getCpuCount());

        // Registered once for the process; every callback keys the maps by task.hashCode(),
        // matching the keys used for scheduler entries.
        LifecycleManager.getInstance().addTaskLifecycleListener(new TaskLifecycleListener() {
            @Override
            public void onTaskAdded(OneCommonTask task) {
                if (taskMonitor != null) {
                    // the monitor has no callback for this event
                    task.getGroupName();
                }
                // A stale entry under the same hash that belongs to another task is cleared when a
                // task is added, so bookkeeping starts empty for each new task.
                TaskRecord stale = runningTasks.get(task.hashCode());
                if (stale != null && stale.task != task) {
                    runningTasks.remove(task.hashCode());
                }
                // Timing entries left under this hash are cleared so a new task never inherits old
                // values.
                startTimes.remove(task.hashCode());
                endTimes.remove(task.hashCode());
            }

            @Override
            public void onTaskStarted(OneCommonTask task) {
                if (taskMonitor != null) {
                    // the monitor has no callback for this event
                    task.getGroupName();
                }
            }

            @Override
            public void onTaskFinished(OneCommonTask task) {
                // Dropping the record on finish means cancelTask can no longer find a completed
                // scheduler task.
                runningTasks.remove(task.hashCode());
                startTimes.remove(task.hashCode());
                endTimes.remove(task.hashCode());
            }

            @Override
            public void onTaskFailed(OneCommonTask task) {
                if (taskMonitor != null) {
                    // Stores elapsed time since task.getStartTime() under the task's hash, which
                    // onTaskCancelled later reads back as the wait time.
                    startTimes.put(task.hashCode(), System.currentTimeMillis() - task.getStartTime());
                    task.getGroupName();
                }
            }

            @Override
            public void onTaskCancelled(OneCommonTask task) {
                // Only cancellations are reported; the queue time is whatever onTaskFailed stored,
                // or 0 when nothing was stored, and the execution time runs from getStartTime to
                // now, e.g. start 1000 and now 1250 gives 250.
                if (taskMonitor != null) {
                    long currentTime = System.currentTimeMillis();
                    long waitTime = startTimes.get(task.hashCode()) != null ? startTimes.get(task.hashCode()) : 0;
                    taskMonitor.report(task, task.getGroupName(), waitTime, currentTime - task.getStartTime());
                    endTimes.put(task.hashCode(), currentTime);
                }
            }
        });
    }

    /**
     * Not instantiable; all state and entry points are static.
     */
    private ThreadPoolManager() {
    }

    /**
     * Synchronized so concurrent callers create at most one dispatcher thread. getLooper waits for
     * the started thread to prepare its looper, so start must come first; the second HandlerThread
     * argument is the thread priority.
     */
    public static synchronized void startDispatcher() {
        if (dispatcherThread == null) {
            dispatcherThread = new HandlerThread("TMTaskDispatcher", 5);
            dispatcherThread.start();
            dispatcherHandler = new NamedHandler("TMTaskDispatcher-H", dispatcherThread.getLooper());
        }
    }

    /**
     * priority uses Android thread priority values, where lower is more urgent. callback, when
     * given, is posted to the calling thread's looper, or the main looper if there is none, only
     * after runnable returns without throwing.
     */
    public static void executeWithPriority(final Runnable runnable, final Runnable callback, final int priority) {
        if (!useOneScheduler) {
            // The pool is built on first use of this path with 2 threads per core plus one, e.g. 9
            // for four cores; the inner check under the class lock keeps two racing callers from
            // building two pools.
            if (threadPool == null) {
                synchronized (ThreadPoolManager.class) {
                    if (threadPool == null) {
                        threadPool = Executors.newFixedThreadPool(BrowserArchProvider.getCpuCount() * 2 + 1);
                    }
                }
            }
            try {
                // Once the pool is shut down the work is dropped without notice to the caller.
                if (!threadPool.isShutdown()) {
                    // The callback handler is bound to the caller's looper, falling back to the
                    // main looper on a thread without one.
                    final Handler handler = callback == null ? null : new NamedHandler("threadpool", Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Applies to the pooled thread itself, so the value stays on that
                            // thread for later work until another task sets its own.
                            Process.setThreadPriority(priority);
                            try {
                                runnable.run();
                                if (handler != null && callback != null) {
                                    handler.post(callback);
                                }
                            } catch (Throwable t) {
                                if (exceptionHandler != null) {
                                    ((ThreadExceptionReporter) exceptionHandler).onException(t);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Rejection or other failure from execute is handed to the exception handler
                // instead of reaching the caller.
                if (exceptionHandler != null) {
                    ((ThreadExceptionReporter) exceptionHandler).onException(e);
                }
            }
        } else {
            // Maps the thread priority to a scheduler priority: below -2 is HIGH, -2 to 0 NORMAL,
            // above 0 LOW; e.g. -4 gives HIGH, 0 NORMAL, 10 LOW. This path never calls
            // setThreadPriority.
            Priority priority2 = priority < -2 ? Priority.HIGH : (priority <= 0 ? Priority.NORMAL : Priority.LOW);
            NamedHandler handler = callback == null ? null : new NamedHandler("threadpool", Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
            final NamedHandler finalHandler = handler;
            com.alibaba.android.onescheduler.task.TaskBuilder builder = new com.alibaba.android.onescheduler.task.TaskBuilder();
            builder.setName(GROUP_IO + "_" + ThreadPoolManager.sequence.getAndIncrement());
            builder.setGroupName(GROUP_IO);
            builder.setTaskType(TaskType.IO);
            builder.setPriority(priority2);
            builder.setRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                        if (finalHandler != null) {
                            finalHandler.post(callback);
                        }
                    } catch (Throwable t) {
                        if (exceptionHandler != null) {
                            ((ThreadExceptionReporter) exceptionHandler).onException(t);
                        }
                    }
                }
            });
            OneCommonTask task = builder.build();
            // Stored before run so that onTaskAdded, finding a record whose task is this same
            // task, keeps it; cancelTask finds it later by scanning for the caller runnable.
            runningTasks.put(task.hashCode(), new TaskRecord(GROUP_IO, runnable, task));
            task.run();
        }
    }

    public static ExceptionHandler2 getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * Starts the dispatcher thread if needed, so the returned handler is non-null.
     */
    public static NamedHandler getDispatcherHandler() {
        startDispatcher();
        return dispatcherHandler;
    }

    /** Same as executeWithPriority. */
    public static void post(final Runnable runnable, final Runnable callback, final int priority) {
        executeWithPriority(runnable, callback, priority);
    }

    /**
     * Immediate dispatch with no before or after hooks and no delay.
     */
    public static void postTask(int type, Runnable runnable) {
        dispatch(type, null, runnable, null, false, 0);
    }

    /**
     * Three routes: UI_TASK runs on the main looper, a positive delay parks a re-dispatch on the
     * dispatcher thread, and otherwise a scheduler task is built in the group for type. before
     * runs on a looper thread ahead of the task, and after is posted to a looper once runnable
     * returns normally.
     */
    public static void dispatch(final int type, final Runnable before, final Runnable runnable,
                                final Runnable after, final boolean isDelay, final long delayInMillis) {
        // Null work is ignored, so no record is created.
        if (runnable == null) {
            return;
        }
        if (type == UI_TASK) {
            // The main handler is created lazily under the class lock so racing callers share one.
            synchronized (ThreadPoolManager.class) {
                if (mainHandler == null) {
                    mainHandler = new NamedHandler("MainThreadHandler", Looper.getMainLooper());
                }
            }
            postToMainThread(before, runnable, after, delayInMillis);
            return;
        }

        // After the delay, dispatch is re-entered with delay 0 on the dispatcher thread, so the
        // group is chosen then. Until it fires, the entry is keyed by the caller runnable's hash
        // and tagged DELAY, which lets cancelTask remove the pending message. E.g. type 1 with 500
        // ms runs as a TM_WORKER task half a second later.
        if (delayInMillis > 0) {
            startDispatcher();
            final Runnable dispatcherRunnable = new Runnable() {
                @Override
                public void run() {
                    // Removing the DELAY entry first lets the immediate path store a fresh record
                    // under the task's hash.
                    runningTasks.remove(runnable.hashCode());
                    dispatch(type, before, runnable, after, isDelay, 0);
                }
            };
            runningTasks.put(runnable.hashCode(), new TaskRecord(GROUP_DELAY, dispatcherRunnable, null));
            dispatcherHandler.postDelayed(dispatcherRunnable, delayInMillis);
        } else {
            TaskType taskType = TaskType.IO;
            String groupName = GROUP_IO;

            // Any type other than these three stays in the IO group with IO task type.
            if (type == WORKER_THREAD) {
                taskType = TaskType.NORMAL;
                groupName = GROUP_WORKER;
            } else if (type == SHORT_TASK) {
                taskType = TaskType.NORMAL;
                groupName = GROUP_NORMAL;
            } else if (type == THREAD_POOL_TASK) {
                taskType = TaskType.CPU;
                groupName = GROUP_CPU;
            }

            // Looper for the hooks: the calling thread's, or the main looper when there is none or
            // isDelay is set. A re-dispatch from the dispatcher thread sees that thread's looper,
            // so its hooks run there unless isDelay is true.
            Looper looper = Looper.myLooper();
            if (looper == null || isDelay) {
                looper = Looper.getMainLooper();
            }
            final Looper finalLooper = looper;

            com.alibaba.android.onescheduler.task.TaskBuilder builder = new com.alibaba.android.onescheduler.task.TaskBuilder();
            builder.setName(groupName + "_" + sequence.getAndIncrement());
            builder.setGroupName(groupName);
            builder.setTaskType(taskType);
            builder.setPriority(Priority.NORMAL);
            builder.setRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                        // after is skipped when runnable throws, since the catch is reached first.
                        if (after == null) {
                            return;
                        }

                        new Handler(finalLooper).post(after);
                    } catch (Throwable t) {
                        if (exceptionHandler != null) {
                            ((ThreadExceptionReporter) exceptionHandler).onException(t);
                        }
                    }
                }
            });
            final OneCommonTask task = builder.build();
            // Recorded before the task or its before-hook starts, so a cancel issued right away
            // can already find it.
            runningTasks.put(task.hashCode(), new TaskRecord(groupName, runnable, task));

            // The task is started from inside the posted message, so it never starts until before
            // returns; if before throws, the task is never started.
            if (before != null) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        before.run();
                        task.run();
                    }
                });
            } else {
                task.run();
            }
        }
    }

    /**
     * Same routing as dispatch, but the hooks become scheduler tasks in the same group, linked as
     * before, then runnable, then after, instead of running on a looper. The runnable and hooks
     * are handed to the scheduler unwrapped, so their exceptions do not reach the exception
     * handler here.
     */
    public static void dispatchDependent(final int type, final Runnable before, final Runnable runnable,
                                         final Runnable after, long delayInMillis) {
        if (runnable == null) {
            return;
        }
        if (type == UI_TASK) {
            synchronized (ThreadPoolManager.class) {
                if (mainHandler == null) {
                    mainHandler = new NamedHandler("MainThreadHandler", Looper.getMainLooper());
                }
            }
            postToMainThread(before, runnable, after, delayInMillis);
            return;
        }

        if (delayInMillis > 0) {
            startDispatcher();
            final Runnable dispatcherRunnable = new Runnable() {
                @Override
                public void run() {
                    runningTasks.remove(runnable.hashCode());
                    dispatchDependent(type, before, runnable, after, 0);
                }
            };
            runningTasks.put(runnable.hashCode(), new TaskRecord(GROUP_DELAY, dispatcherRunnable, null));
            dispatcherHandler.postDelayed(dispatcherRunnable, delayInMillis);
        } else {

            TaskType taskType = TaskType.IO;
            String groupName = GROUP_IO;

            if (type == WORKER_THREAD) {
                taskType = TaskType.NORMAL;
                groupName = GROUP_WORKER;
            } else if (type == SHORT_TASK) {
                taskType = TaskType.NORMAL;
                groupName = GROUP_NORMAL;
            } else if (type == THREAD_POOL_TASK) {
                taskType = TaskType.CPU;
                groupName = GROUP_CPU;
            }

            OneDependentTask beforeTask = null;
            OneDependentTask task;
            OneDependentTask afterTask;

            com.alibaba.android.onescheduler.task.TaskBuilder builder = new com.alibaba.android.onescheduler.task.TaskBuilder();
            // One sequence value names the whole chain, e.g. TM_CPU_7, TM_CPU_7_pre and
            // TM_CPU_7_post.
            String taskName = groupName + "_" + sequence.getAndIncrement();
            builder.setName(taskName);
            builder.setGroupName(groupName);
            builder.setTaskType(taskType);
            builder.setPriority(Priority.NORMAL);
            // The builder is reused for each part, so every field is set again before each
            // buildDependent call.
            builder.setRunnable(runnable);
            task = builder.buildDependent();

            if (before != null) {
                builder.setName(taskName + "_pre");
                builder.setGroupName(groupName);
                builder.setTaskType(taskType);
                builder.setPriority(Priority.NORMAL);
                builder.setRunnable(before);
                // The main task then lists beforeTask as its dependency.
                beforeTask = builder.buildDependent();
                ((OneDependentTaskImpl) task).addDependency(beforeTask);
            }

            if (after != null) {
                builder.setName(taskName + "_post");
                builder.setGroupName(groupName);
                builder.setTaskType(taskType);
                builder.setPriority(Priority.NORMAL);
                builder.setRunnable(after);
                // afterTask then lists the main task as its dependency; it is neither recorded nor
                // started here.
                afterTask = builder.buildDependent();
                ((OneDependentTaskImpl) afterTask).addDependency(task);
            }

            // Only the main task is recorded, keyed by its hash, so cancelTask's scan matches the
            // caller runnable but the pre and post tasks are not tracked.
            runningTasks.put(task.hashCode(), new TaskRecord(groupName, runnable, task));

            // Start from the first task of the dependency chain
            if (beforeTask != null) {
                beforeTask.run();
            } else {
                task.run();
            }
        }
    }

    /**
     * Looks up runnable.hashCode() first, which matches UI and delayed entries since those are
     * keyed by the caller runnable, and removes their pending handler message. When that lookup
     * misses, every scheduler entry whose recorded runnable is this same object is removed and its
     * task cancelled. Null is ignored.
     */
    public static void cancelTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        TaskRecord record = runningTasks.get(runnable.hashCode());
        if (record != null) {
            String groupName = record.name;
            if (TextUtils.equals(groupName, GROUP_UI)) {
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(record.runnable);
                }
            } else if (TextUtils.equals(groupName, GROUP_DELAY)) {
                if (dispatcherHandler != null) {
                    dispatcherHandler.removeCallbacks(record.runnable);
                }
            }
            // For a direct hit in any other group the record is dropped without cancelling a task.
            runningTasks.remove(runnable.hashCode());

        } else {
            // Iteration over the concurrent map tolerates concurrent writes and supports removal
            // through the iterator; a runnable dispatched several times has every matching entry
            // cancelled.
            Iterator<Map.Entry<Integer, TaskRecord>> iter = runningTasks.entrySet().iterator();
            while (iter.hasNext()) {
                TaskRecord entryTask = iter.next().getValue();
                if (entryTask == null) {
                    continue;
                }

                OneCommonTask entryTaskTask = entryTask.task;
                // Matches by identity, not equals; UI and delayed entries carry a null task and
                // are skipped.
                if (entryTaskTask != null && entryTask.runnable == runnable) {
                    iter.remove();
                    entryTaskTask.cancel(false);
                }
            }
        }
    }

    /**
     * Runs before, runnable and after in a single main-thread message, so a throw in one skips the
     * rest; the record is removed after the catch whether or not the work threw. mainHandler must
     * already exist, which both callers ensure.
     */
    private static void postToMainThread(final Runnable before, final Runnable runnable, final Runnable after, long delayInMillis) {
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                try {
                    if (before != null) {
                        before.run();
                    }
                    runnable.run();
                    if (after != null) {
                        after.run();
                    }
                } catch (Throwable t) {
                    if (exceptionHandler != null) {
                        ((ThreadExceptionReporter) exceptionHandler).onException(t);
                    }
                }
                runningTasks.remove(runnable.hashCode());
            }
        };
        // Stored before posting so the removal at the end of the message always follows this put,
        // even when another thread's message queue runs it at once.
        runningTasks.put(runnable.hashCode(), new TaskRecord(GROUP_UI, runnable2, null));
        if (delayInMillis > 0) {
            mainHandler.postDelayed(runnable2, delayInMillis);
        } else {
            mainHandler.post(runnable2);
        }
    }

    /**
     * At report time the handler is cast to ThreadExceptionReporter, so the object set here must
     * implement that interface too; null turns reporting off.
     */
    public static void setExceptionHandler(ExceptionHandler2 handler) {
        exceptionHandler = handler;
    }

    /**
     * Only the lifecycle callbacks consult the monitor, and report is called only on cancellation.
     */
    public static void setTaskMonitor(TaskMonitor monitor) {
        taskMonitor = monitor;
    }

    /**
     * Affects only executeWithPriority, whose false branch uses the fixed thread pool.
     */
    public static void setUseOneScheduler(boolean use) {
        useOneScheduler = use;
    }

    /**
     * runnable is the caller's runnable for scheduler entries and the handler message itself for
     * UI and DELAY entries; task is null for the latter.
     */
    private static class TaskRecord {
        final Runnable runnable;
        final String name;
        final OneCommonTask task;

        public TaskRecord(String name, Runnable runnable, OneCommonTask task) {
            this.runnable = runnable;
            this.name = name;
            this.task = task;
        }
    }

    public interface ExceptionHandler2 {
    }

    /**
     * Times passed to report are in milliseconds.
     */
    public interface TaskMonitor {
        void report(Runnable task, String group, long queueTime, long execTime);
    }
}
