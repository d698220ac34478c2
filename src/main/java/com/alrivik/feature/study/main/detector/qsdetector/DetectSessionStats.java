/*
 * Collects per-session detection metrics for one module and queues them for reporting. Each
 * addSample call updates running means of the two index values, keeps the first sample's values,
 * and sums three cost figures parsed from the sample's string map. flush takes a snapshot of these
 * values, turns the sums into averages, queues a StatsReportTask on the ThreadManager executor,
 * logs the module's cid, and then resets every field. It also clears sessionId, so later flushes
 * do nothing until generateSessionId is called again.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.duguang.WalleStats;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.util.Map;
import java.util.UUID;

/**
 * 识别会话统计
 */
public class DetectSessionStats {

    /**
     * Module key passed to reporting and to the cid lookup, and also used as the log tag; it is
     * fixed for the object's lifetime.
     */
    private final String moduleName;
    /**
     * Set to null by flush; while it is null, flush returns at once without reporting.
     */
    private String sessionId;
    /**
     * Running means of detectIndex and polledIndex over the current session's samples.
     */
    private double meanPrimary;
    private double meanSecondary;
    /**
     * Number of addSample calls since construction or the last flush; it is the divisor for every
     * mean and average.
     */
    private long sampleCount;
    /**
     * Values from the session's first sample, recorded only when sampleCount is 1.
     */
    private long firstPrimary;
    private long firstSecondary;
    /**
     * Built from polledIndex on the second and later samples; it stays 0 when the session has a
     * single sample.
     */
    private double meanSpread;
    /**
     * Integer sums of per-sample costs. A sample whose map lacks a key adds nothing to that sum
     * but still counts in sampleCount, so it lowers the average.
     */
    private long pythonCostSum;
    private long walleCostSum;
    private long executorTimeSum;
    /**
     * First-sample costs; they stay 0 if the first sample had a null map or lacked the key.
     */
    private long pythonCostFirst;
    private long walleCostFirst;
    private long executorTimeFirst;


    public DetectSessionStats(String moduleName) {
        this.moduleName = moduleName;
        // A session is open as soon as the object exists, so the first flush reports.
        generateSessionId();
    }

    /**
     * Forwards an already computed snapshot to WalleStats.reportFrameProcess under the object's
     * module name; it reads only moduleName from the object, not its live counters.
     */
    public static void reportStats(DetectSessionStats detectSessionStats,
                                   long capturePrimaryFirst,
                                   long captureSecondaryFirst,
                                   long walleExecuteTimeFirst,
                                   long walleProcessCostFirst,
                                   long pythonProcessCostFirst,
                                   double capturePrimaryAvg,
                                   double captureSecondaryAvg,
                                   double captureSpreadAvg,
                                   double walleExecuteTimeAvg,
                                   double walleProcessCostAvg,
                                   double pythonProcessCostAvg,
                                   long sampleSpread,
                                   long sampleCount) {
        final String moduleName = detectSessionStats.moduleName;
        WalleStats.reportFrameProcess(moduleName,
                capturePrimaryFirst,
                captureSecondaryFirst,
                walleExecuteTimeFirst,
                walleProcessCostFirst,
                pythonProcessCostFirst,
                capturePrimaryAvg,
                captureSecondaryAvg,
                captureSpreadAvg,
                walleExecuteTimeAvg,
                walleProcessCostAvg,
                pythonProcessCostAvg,
                sampleSpread,
                sampleCount);
    }

    public void generateSessionId() {
        // Concatenation gives the UUID's standard text form.
        sessionId = UUID.randomUUID() + "";
    }

    public void addSample(long detectIndex, long polledIndex, Map<String, String> dataItems) {
        // The count is incremented first, so the formulas below divide by the new count n.
        sampleCount++;
        // 增量更新各指标的均值
        meanSecondary = (1.0 / sampleCount) * polledIndex + (sampleCount - 1.0) / sampleCount * meanSecondary;
        // mean = x/n + (n-1)/n * oldMean. Example: an old mean of 4 after 2 samples and a new
        // detectIndex of 10 at n = 3 gives 10/3 + 2/3*4 = 6.
        meanPrimary = (1.0 / sampleCount) * detectIndex + (sampleCount - 1.0) / sampleCount * meanPrimary;
        // The first sample only sets the first values; spread starts with the second sample.
        if (sampleCount == 1) {
            firstPrimary = detectIndex;
            firstSecondary = polledIndex;
        } else if (sampleCount > 1) {
            // spread = polledIndex/(n-1) + (n-2)/(n-1) * oldSpread. Example: at n = 2 with
            // polledIndex 6 this gives 6 + 0 = 6; at n = 3 with polledIndex 4 it gives 2 + 0.5*6 =
            // 5.
            double currentSpread = (double) polledIndex / (sampleCount - 1);
            meanSpread = currentSpread + (double) (sampleCount - 2) / (sampleCount - 1) * meanSpread;
        }

        // A null map skips all cost handling, including the first-sample costs.
        if (dataItems != null) {
            // If any step throws, the catch swallows it. Sums already added stay, and the
            // first-sample costs for sample 1 are not recorded.
            try {
                long executorTime = 0;
                if (dataItems.containsKey("walle_get_executor_time")) {
                    executorTime = StringUtils2.parseLong(dataItems.get("walle_get_executor_time"));
                    executorTimeSum += executorTime;
                }
                long pythonTime = 0;
                if (dataItems.containsKey("python_process_cost")) {
                    // The parsed double is truncated toward zero by the cast, so 12.9 adds 12.
                    pythonTime = (long) StringUtils2.parseDoubleOrDefault(dataItems.get("python_process_cost"), 0);
                    pythonCostSum += pythonTime;
                }
                long walleCost = 0;
                if (dataItems.containsKey("walle_process_cost")) {
                    walleCost = StringUtils2.parseLong(dataItems.get("walle_process_cost"));
                    walleCostSum += walleCost;
                }
                // Recorded only on sample 1; a key that is absent there leaves its first value at
                // 0.
                if (sampleCount == 1) {
                    executorTimeFirst = executorTime;
                    pythonCostFirst = pythonTime;
                    walleCostFirst = walleCost;
                }
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    public void flush() {
        // With no open session nothing is reported, and the counters are left as they are.
        if (sessionId == null) {
            return;
        }
        double executorAvg = 0;
        double walleCostAvg = 0;
        double pythonCostAvg = 0;
        // With zero samples the averages stay 0 rather than dividing by zero.
        if (sampleCount > 0) {
            executorAvg = ((double) executorTimeSum) / sampleCount;
            walleCostAvg = ((double) walleCostSum) / sampleCount;
            pythonCostAvg = ((double) pythonCostSum) / sampleCount;
        }
        // Primitive snapshots taken before the reset below, so the queued task gets this session's
        // values even though the fields are cleared right after queuing.
        final long capturePrimaryFirst = firstPrimary;
        final long captureSecondaryFirst = firstSecondary;
        final long walleExecuteTimeFirst = executorTimeFirst;
        final long walleProcessCostFirst = walleCostFirst;
        final long pythonProcessCostFirst = pythonCostFirst;
        final double capturePrimaryAvg = meanPrimary;
        final double captureSecondaryAvg = meanSecondary;
        final double captureSpreadAvg = meanSpread;
        final double walleExecuteTimeAvg = executorAvg;
        final double walleProcessCostAvg = walleCostAvg;
        final double pythonProcessCostAvg = pythonCostAvg;
        // The spread count is always reported as 0.
        final long sampleSpread = 0;
        final long polledCount = sampleCount;
        // Reporting runs on the shared executor, off the calling thread.
        ThreadManager.getExecutor().execute(new StatsReportTask(this,
                capturePrimaryFirst,
                captureSecondaryFirst,
                walleExecuteTimeFirst,
                walleProcessCostFirst,
                pythonProcessCostFirst,
                capturePrimaryAvg,
                captureSecondaryAvg,
                captureSpreadAvg,
                walleExecuteTimeAvg,
                walleProcessCostAvg,
                pythonProcessCostAvg,
                sampleSpread,
                polledCount));
        // The module info lookup only feeds a verbose log line; a null map is skipped.
        final WalleServiceProxy walleServiceProxy = WalleServiceProxy.getInstance();
        Map<String, String> moduleInfo = walleServiceProxy.getModuleInfoBy(moduleName);
        if (moduleInfo != null) {
            String s = moduleInfo.get("cid");
            ULog.v(moduleName, "module info cid: " + s);
        }
        // Returns to the initial state. The null sessionId makes further flushes return early
        // until generateSessionId is called.
        sampleCount = 0;
        meanPrimary = 0;
        meanSecondary = 0;
        firstPrimary = 0;
        firstSecondary = 0;
        meanSpread = 0;
        pythonCostSum = 0;
        walleCostSum = 0;
        executorTimeSum = 0;
        pythonCostFirst = 0;
        walleCostFirst = 0;
        executorTimeFirst = 0;
        sessionId = null;
    }
}
