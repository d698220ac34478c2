/*
 * Measures per-task queue wait and run time for two ThreadManager classes. Each record is keyed by
 * the runnable's hashCode in concurrent maps shared across threads. initThreadStat enables tracing
 * for a sampled share of main-process launches and installs listeners. onTaskSubmitted records the
 * enqueue time. onTaskFinished, wired to the run-started callbacks, turns that into a wait time
 * and records the run start. reportTimeout, wired to completion, computes run time, reports
 * timeouts and sampled waits, and clears both entries.
 */
package com.alrivik.util;

import android.text.TextUtils;

import com.uc.util.base.thread.ThreadManager;
import com.uc.util.base.thread.ThreadPoolManager;
import com.uc.util.base.thread.UCCustomExecutorService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.config.RuntimeSettings;
import app.prefs2.PrefsUtil;
import math.random.RandomRange;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadStatHelper {
    public static final int UNSET_TYPE = 0;
    /**
     * Holds the enqueue time per runnable hashCode. onTaskFinished removes each entry when the
     * task starts.
     */
    private static final Map<Integer, Long> enqueueTimes;
    private static final Map<Integer, Long> runStartTimes;
    /**
     * A value of 0 disables all recording and sampled reporting. Otherwise it is the 1-in-N
     * sampling divisor taken from the second half of the preference.
     */
    private static int traceRate;
    /**
     * Holds wait time in ms per runnable hashCode, excluding any scheduled delay.
     */
    private static final Map<Integer, Long> waitTimes;
    static  {
        enqueueTimes = new ConcurrentHashMap<Integer, Long>();
        waitTimes = new ConcurrentHashMap();
        runStartTimes = new ConcurrentHashMap();
        ThreadStatHelper.traceRate = 0;
    }

    public ThreadStatHelper() {
        super();
    }

    /**
     * The entry value is 1 for com.uc.util.base.thread.ThreadManager and 2 for
     * com.ucweb.common.util.thread.ThreadManager. It is appended to the group name, so priority 1
     * from entry 2 gives "WORK_2".
     */
    static void reportTimeout(int entry, Runnable runnable0, int priority) {
        boolean hasTimeStat = StatAgent.isInitialized();
        Map<Integer, Long> timeoutist = ThreadStatHelper.waitTimes;
        Map<Integer, Long> endRunnabletimelist = ThreadStatHelper.runStartTimes;
        if(hasTimeStat && StatAgent2.isEnabled()) {
            long endtime = System.currentTimeMillis();
            Long runnablestarttime = endRunnabletimelist.get(Integer.valueOf(runnable0.hashCode()));
            long waittime = 0;
            // Run time is measured from the start stored by onTaskFinished. It is 0 when no start
            // was recorded.
            long runtime = runnablestarttime == null ? 0 : endtime - ((long)((long)runnablestarttime));
            Long runnablewaittime = timeoutist.get(Integer.valueOf(runnable0.hashCode()));
            if(runnablewaittime != null) {
                waittime = runnablewaittime.longValue();
            }

            // The limit is in seconds, default 5, and compared in ms. With the default, a 6000 ms
            // wait or a 5000 ms run is reported as thread_wait_time_out.
            long runnableTimeout = (long)PrefsUtil.getInt("cms_thread_time_out_config", 5);
            if(waittime >= runnableTimeout * 1000L || runtime >= runnableTimeout * 1000L) {
                String group = String.valueOf(priority);
                // Priorities 0 to 3 map to names. Any other value keeps its number as a string.
                if(priority == 0) {
                    group = "BACKGROUND";
                }
                else if(priority == 3) {
                    group = "NORMAL";
                }
                else if(priority == 1) {
                    group = "WORK";
                }
                else if(priority == 2) {
                    group = "UI";
                }

                HashMap timeoutRunnable = new HashMap();
                timeoutRunnable.put("wait_t", String.valueOf(waittime));
                timeoutRunnable.put("run_t", String.valueOf(runtime));
                timeoutRunnable.put("stack_n", runnable0.getClass().getName());
                timeoutRunnable.put("group", group + "_" + entry);
                StatAgent.onEvent(0x4E1F, StatEvent.create("", "thread_wait_time_out", null, "thread_stat"),  timeoutRunnable);
            }
        }

        // Both the sampled report and the cleanup only happen while tracing is on, which is also
        // the only time entries are written.
        if(ThreadStatHelper.traceRate > 0) {
            long endTime = System.currentTimeMillis();
            Long starttime = endRunnabletimelist.get(Integer.valueOf(runnable0.hashCode()));
            long randomLimit = starttime == null ? 0 : endTime - ((long)((long)starttime));
            Long waitTime = timeoutist.get(Integer.valueOf(runnable0.hashCode()));
            long runnableWaiteTime = waitTime == null ? 0 : waitTime.longValue();
            String stackName = runnable0.getClass().getName();
            // A rate of 1 reports every task. Otherwise a random draw below traceRate must equal
            // 1.
            boolean shouldReport = ThreadStatHelper.traceRate > 0 && (ThreadStatHelper.traceRate == 1 || RandomRange.randomInt(0, ThreadStatHelper.traceRate) == 1);
            if(shouldReport && (StatAgent.isInitialized()) && StatAgent2.isEnabled()) {
                String groupName = String.valueOf(priority);
                if(priority == 0) {
                    groupName = "BACKGROUND";
                }
                else if(priority == 3) {
                    groupName = "NORMAL";
                }
                else if(priority == 1) {
                    groupName = "WORK";
                }
                else if(priority == 2) {
                    groupName = "UI";
                }

                HashMap stat = new HashMap();
                stat.put("wait_t", String.valueOf(runnableWaiteTime));
                stat.put("run_t", String.valueOf(randomLimit));
                stat.put("stack_n", stackName);
                stat.put("group", groupName + "_" + entry);
                StatAgent.onEvent(0x4E1F, StatEvent.create("", "thread_wait", null), stat);
            }

            // Removing both entries keeps the maps from growing. It also stops a later runnable
            // with the same hashCode from reading stale times.
            timeoutist.remove(Integer.valueOf(runnable0.hashCode()));
            endRunnabletimelist.remove(Integer.valueOf(runnable0.hashCode()));
        }
    }

    /**
     * Runs only in the main process and needs ThreadPoolManager and both ThreadManagers to accept
     * listeners. Nothing is installed unless the gate passes.
     */
    public static void initThreadStat() {
        if(RuntimeSettings.sIsMainProcess) {
            // The format is "gate|rate". A gate of 0 disables tracing, a gate of 1 always enables
            // it, and any other gate needs a random draw equal to 1. With the default "0|20"
            // tracing stays off; with "10|20" some launches enable it with traceRate 20.
            String tracerate = PrefsUtil.getString("sanxia_thread_pool_trace_rate", "0|20");
            if(!TextUtils.isEmpty(tracerate)) {
                String[] rate = tracerate.split("\\|");
                // A value without exactly one "|" separator leaves tracing off.
                if(rate.length == 2) {
                    int randomLimit = StringUtils2.parseIntOrDefault(rate[0], 0);
                    if(randomLimit > 0 && (randomLimit == 1 || RandomRange.randomInt(0, randomLimit) == 1)) {
                        ThreadStatHelper.traceRate = StringUtils2.parseIntOrDefault(rate[1], 0);
                        // Each pool report from ThreadPoolManager goes to reportThreadWait, which
                        // applies its own sampling.
                        ThreadPoolManager.setTaskMonitor(new ThreadPoolManager.TaskMonitor() {
                            @Override
                            public void report(Runnable runnable, String threadPoolName, long activeTimeMs, long idleTimeMs) {
                                ThreadStatHelper.reportThreadWait(threadPoolName, activeTimeMs, idleTimeMs);
                            }
                        });
                        ThreadManager.setTaskListener(new ThreadManager.TaskListener() {
                            @Override
                            public void onPosted(Runnable runnable, int priority) {
                                ThreadStatHelper.onTaskSubmitted(1, runnable);
                            }

                            @Override
                            public void onRunFinished(Runnable runnable, int priority) {
                                ThreadStatHelper.reportTimeout(1, runnable, priority);
                            }

                            @Override
                            public void onRunStarted(Runnable runnable, long delayMs, int priority) {
                                ThreadStatHelper.onTaskFinished(1, runnable, delayMs, priority);
                            }
                        });
                        com.ucweb.common.util.thread.ThreadManager.setTaskListener(new com.ucweb.common.util.thread.ThreadManager.TaskListener() {
                            @Override
                            public void onTaskEnqueued(Runnable runnable, int priority) {
                                ThreadStatHelper.onTaskSubmitted(2, runnable);
                            }

                            @Override
                            public void onTaskCompleted(Runnable runnable, int priority) {
                                ThreadStatHelper.reportTimeout(2, runnable, priority);
                            }

                            @Override
                            public void onTaskStarted(Runnable runnable, long delayMs, int priority) {
                                ThreadStatHelper.onTaskFinished(2, runnable, delayMs, priority);
                            }
                        });
                        UCCustomExecutorService.setExecutionMonitor(new CustomExecutorCallback());
                    }
                }
            }
        }
    }

    /**
     * For idle 120 ms and active 80 ms, the values sent are wait_t 120, wait_t_group 80 and
     * wait_t_sch 40.
     */
    public static void reportThreadWait(String threadPoolName, long activeTimeMs, long idleTimeMs) {
        if(ThreadStatHelper.traceRate > 0) {
            boolean shouldReport = !((ThreadStatHelper.traceRate == 1) || (RandomRange.randomInt(0, ThreadStatHelper.traceRate) == 1)) ? false : true;
            if(shouldReport && (StatAgent.isInitialized()) && StatAgent2.isEnabled()) {
                HashMap stat = new HashMap();
                stat.put("wait_t", String.valueOf(idleTimeMs));
                stat.put("wait_t_group", String.valueOf(activeTimeMs));
                stat.put("wait_t_sch", String.valueOf(idleTimeMs - activeTimeMs));
                stat.put("group", threadPoolName);
                StatAgent.onEvent(0x4E1F, StatEvent.create("", "thread_wait", null), stat);
            }
        }
    }

    /**
     * A repeated post of the same runnable, or another with an equal hashCode, overwrites the
     * earlier enqueue time.
     */
    public static void onTaskSubmitted(int type, Runnable runnable) {
        if(ThreadStatHelper.traceRate > 0) {
            ThreadStatHelper.enqueueTimes.put(Integer.valueOf(runnable.hashCode()), Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * The startTime argument receives the listener's delayMs, and the wait excludes it. For
     * example, enqueued at 1000, delayed 300 and started at 1500 gives a wait of 200.
     */
    public static void onTaskFinished(int type, Runnable runnable0, long startTime, int priority) {
        if(ThreadStatHelper.traceRate > 0) {
            long now = System.currentTimeMillis();
            Long timestart = ThreadStatHelper.enqueueTimes.remove(Integer.valueOf(runnable0.hashCode()));
            if(timestart != null) {
                ThreadStatHelper.waitTimes.put(Integer.valueOf(runnable0.hashCode()), Long.valueOf(now - timestart - startTime));
            }

            // The run start is stored even when no enqueue time was seen, so run time can still be
            // reported.
            ThreadStatHelper.runStartTimes.put(Integer.valueOf(runnable0.hashCode()), now);
        }
    }
}
