package com.alrivik.feature.study.main.detector.qsdetector;

/**
 * Reports one detect session's frame timings (first values, averages, spread and sample count)
 * off the detect thread.
 */
final class StatsReportTask implements Runnable {
    private final DetectSessionStats stats;
    private final long capturePrimaryFirst;
    private final long captureSecondaryFirst;
    private final long walleExecuteTimeFirst;
    private final long walleProcessCostFirst;
    private final long pythonProcessCostFirst;
    private final double capturePrimaryAvg;
    private final double captureSecondaryAvg;
    private final double captureSpreadAvg;
    private final double walleExecuteTimeAvg;
    private final double walleProcessCostAvg;
    private final double pythonProcessCostAvg;
    private final long sampleSpread;
    private final long sampleCount;

    StatsReportTask(DetectSessionStats stats, long capturePrimaryFirst, long captureSecondaryFirst,
                    long walleExecuteTimeFirst, long walleProcessCostFirst, long pythonProcessCostFirst,
                    double capturePrimaryAvg, double captureSecondaryAvg, double captureSpreadAvg,
                    double walleExecuteTimeAvg, double walleProcessCostAvg, double pythonProcessCostAvg,
                    long sampleSpread, long sampleCount) {
        this.stats = stats;
        this.capturePrimaryFirst = capturePrimaryFirst;
        this.captureSecondaryFirst = captureSecondaryFirst;
        this.walleExecuteTimeFirst = walleExecuteTimeFirst;
        this.walleProcessCostFirst = walleProcessCostFirst;
        this.pythonProcessCostFirst = pythonProcessCostFirst;
        this.capturePrimaryAvg = capturePrimaryAvg;
        this.captureSecondaryAvg = captureSecondaryAvg;
        this.captureSpreadAvg = captureSpreadAvg;
        this.walleExecuteTimeAvg = walleExecuteTimeAvg;
        this.walleProcessCostAvg = walleProcessCostAvg;
        this.pythonProcessCostAvg = pythonProcessCostAvg;
        this.sampleSpread = sampleSpread;
        this.sampleCount = sampleCount;
    }

    @Override
    public void run() {
        DetectSessionStats.reportStats(stats, capturePrimaryFirst, captureSecondaryFirst, walleExecuteTimeFirst,
                walleProcessCostFirst, pythonProcessCostFirst, capturePrimaryAvg, captureSecondaryAvg,
                captureSpreadAvg, walleExecuteTimeAvg, walleProcessCostAvg, pythonProcessCostAvg, sampleSpread,
                sampleCount);
    }
}
