/*
 * Reports the end of a PaperNodeTask to its PaperTaskManager. A node result sets state 3 for
 * success or 4 for failure, and a finish without a result sets the cancel state 5. Each path
 * schedules the timeout runnable, notifies the manager's tracker, runs a VisualPreviewStatTask
 * with costs taken from the task's state history, logs a summary and then hands the outcome to the
 * ValueCallback. onStart reports a node timeout stat keyed by session and task ids, and the
 * remaining callbacks do nothing.
 */
package com.alrivik.feature.study.edit.task;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessStatInfo;

import app.context2.Logger2;
import camera.nodestat.CameraNodeStat;
import camera.nodestat.VisualPreviewStatTask;

import java.util.Locale;

class TaskFinishListener implements PipelineCallback {
    final PaperTaskManager manager;
    final PaperNodeTask task;
    final PaperTaskManager.CheckTimeoutRunnable timeoutRunnable;
    final PaperTaskManager.TaskGroup holder;
    final ValueCallback callback;
    final long startTime;

    TaskFinishListener(PaperTaskManager manager, PaperNodeTask task, PaperTaskManager.CheckTimeoutRunnable checkTimeoutRunnable, PaperTaskManager.TaskGroup holder, ValueCallback callback, long startTime) {
        this.manager = manager;
        this.task = task;
        this.timeoutRunnable = checkTimeoutRunnable;
        this.holder = holder;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void onNodeResult(boolean isResult, @Nullable IProcessNode<?, ?, ?> iProcessNode) {
        ValueCallback callback = this.callback;
        PaperNodeTask paperNodeTask = this.task;
        try {
            // TaskFutures treats state 3 as success; state 4 counts as a failure there.
            paperNodeTask.setState(isResult ? 3 : 4);
            PaperTaskManager.CheckTimeoutRunnable.scheduleTimeout(this.timeoutRunnable);
            TaskTraceRecorder paperTaskTracker = this.manager.getTracker();
            paperTaskTracker.onTaskFinished(paperNodeTask);

            // The first error is kept: the node's code and message are copied only while the task
            // has no error code yet.
            if (paperNodeTask.getErrorCode() == null && iProcessNode != null) {
                paperNodeTask.setErrorCode(iProcessNode.getErrorCode());
                paperNodeTask.setErrorMessage(iProcessNode.getErrorMessage());
            }

            ProcessStatInfo lastStats = paperNodeTask.getLastContext().statInfo;
            // Both intervals run to the last recorded stage, one from stage 2, which
            // TaskStartRunnable sets just before starting the task, and one from stage 1; the log
            // below labels them process time and total time including wait.
            long queueCost = paperNodeTask.getStateHistory().getInterval(2, paperNodeTask.getStateHistory().getLastStage());
            long totalCost = paperNodeTask.getStateHistory().getInterval(1, paperNodeTask.getStateHistory().getLastStage());
            String phase = iProcessNode != null ? iProcessNode.getNodeName() : "unknown";
            new VisualPreviewStatTask(lastStats, PaperTaskManager.TaskGroup.getSource(this.holder), isResult, false, phase, paperNodeTask.getDisplayName(), paperNodeTask.getErrorCode(), totalCost, queueCost).run();

            // A successful line reads like "<task> SUCCESS process use 120ms , total use
            // 300ms(include wait)；" followed by the node's own process and total costs.
            String msg = String.format(Locale.CHINA, "%s %s process use %dms , total use %dms(include wait)；" +
                            " node process %dms, node total %dms(include wait)",
                    paperNodeTask.describe(),
                    isResult ? "SUCCESS" : "FAIL",
                    paperNodeTask.getStateHistory().getInterval(2, paperNodeTask.getStateHistory().getLastStage()),
                    paperNodeTask.getStateHistory().getInterval(1, paperNodeTask.getStateHistory().getLastStage()),
                    lastStats.getProcessCost(),
                    lastStats.getNodeTotalCost()
            );
            // Success goes to ULog as a warning and failure to logError; a formatting exception on
            // the success path is logged instead of being thrown.
            if (isResult) {
                String tag = CyleRioLog.logTag;
                Object[] args = new Object[0];
                try {
                    ULog.w(tag, String.format(msg, args));
                } catch (Exception e) {
                    Logger2.logException("", e);
                }
            } else {
                CyleRioLog.logError(CyleRioLog.logTag, msg);
            }
        } finally {
            // Running in finally guarantees the manager's callback sees the outcome even when
            // stats or logging throw; such an exception still propagates after the callback.
            callback.onReceiveValue(isResult);
        }
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> iProcessNode) {
        ValueCallback callback = this.callback;
        PaperNodeTask paperNodeTask = this.task;
        try {
            // State 5 marks cancellation; TaskStartRunnable checks for it and skips starting a
            // task that was cancelled while queued.
            paperNodeTask.setState(5);
            PaperTaskManager.CheckTimeoutRunnable.scheduleTimeout(this.timeoutRunnable);
            TaskTraceRecorder paperTaskTracker = this.manager.getTracker();
            paperTaskTracker.onTaskFinished(paperNodeTask);
            // On this path the task may have no last context, so the stat task can receive null
            // stats.
            ProcessStatInfo lastStats = paperNodeTask.getLastContext() != null ? paperNodeTask.getLastContext().statInfo : null;
            long queueCost = paperNodeTask.getStateHistory().getInterval(2, paperNodeTask.getStateHistory().getLastStage());
            long totalCost = paperNodeTask.getStateHistory().getInterval(1, paperNodeTask.getStateHistory().getLastStage());
            String phase = iProcessNode != null ? iProcessNode.getNodeName() : "unknown";
            new VisualPreviewStatTask(lastStats, PaperTaskManager.TaskGroup.getSource(this.holder), false, true, phase, "cancel", paperNodeTask.getErrorCode(), totalCost, queueCost).run();

            // The cancel time is wall clock time since the start time given by the manager, not an
            // interval from the state history.
            String msg = String.format(Locale.CHINA, "%s cancel use %dms", paperNodeTask.describe(), System.currentTimeMillis() - this.startTime);
            CyleRioLog.logError(CyleRioLog.logTag, msg);
        } finally {
            // A cancelled task always reports false.
            callback.onReceiveValue(false);
        }
    }

    @Override
    public void onNodeMessage(int state, IProcessNode node, Object bizExtra) {
    }

    @Override
    public void onStart() {
        CameraNodeStat.reportNodeTimeout(this.task.getSessionId(), this.task.getTaskId());
    }

    @Override
    public void onNodeCancel(IProcessNode node) {
    }
}
