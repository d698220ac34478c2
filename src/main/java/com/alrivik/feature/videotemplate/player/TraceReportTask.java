/*
 * Reports a PAG preview trace event with the time elapsed between a recorded start and the moment
 * this task actually runs.
 */
package com.alrivik.feature.videotemplate.player;

import app.trace5.RenvaVanTraceHelper;

public final class TraceReportTask implements Runnable {
    public final long startTime;
    public final long traceId;
    public final AiVideoTemplatePlayer player;

    public TraceReportTask(long startTime, long traceId, AiVideoTemplatePlayer aiVideoTemplatePlayer) {
        this.startTime = startTime;
        this.traceId = traceId;
        this.player = aiVideoTemplatePlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long traceId = this.traceId;
        // The time is taken at run time, so any delay before execution is included: a start of
        // 1000 ms and a run at 1350 ms report 350.
        long elapsed = System.currentTimeMillis() - this.startTime;
        RenvaVanTraceHelper.INSTANCE.trackPagPreviewT3(traceId, elapsed, false, true, this.player.getTraceMap());
    }
}
