/*
 * Collects timing data for one batch of PaperNodeTasks and hands it to exporters once every traced
 * task has finished. startTracing arms the recorder and sets an optional tag filter; onTaskQueued
 * admits matching tasks, marks them and keeps a completion future per task. onTaskFinished turns a
 * marked task's state history and node timings into a TaskRecord and feeds the CostTrackers in
 * TaskTimeStats. flushPending, called after start, waits for the pending futures, stamps the end
 * time and runs every TraceExporter on a background thread with a TraceContext over the live
 * collections, while markTime and captureManagerInfo add optional time marks and an executor
 * snapshot.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.task.process.CostTracker;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeTimeHolder;
import com.alrivik.feature.study.edit.task.process.StageTimerWithLevel;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.support.MainThreadExecutor;
import app.walle.EdgePlaceholderStub;
import app.walle.IndexedParamHolder;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 任务的耗时跟踪记录类，
 * 用于跟踪一批任务的耗时统计分析
 *
 * 使用方法：
 *      1）、使用 {@link TaskTraceRecorder#startTracing(String...)} 开始跟踪
 *      2）、使用 {@link TaskTraceRecorder#stopTracing()} 结束对当前批次的追踪
 *      3）、导出：跟踪的任务全部结束后，由添加的handler导出耗时汇总数据
 *          导出的项目中包括：
 *              "task_count" 表示任务数量
 *              "total_tm" 表示总耗时（从第一个进入调度队列到最后一个的结束时间）
 *              "task_xxxxx" 表示每一个任务的平均耗时
 *              "all_xxxx" 表示处理节点的耗时（所有耗时包括等待，按照处理节点汇总）
 *              "pro_xxxx" 跟"all_xxxx"相同，但只统计的是Process的耗时
 * 在需要耗时项的统计的"结束点"使用 {@link TaskTraceRecorder#markTime(String)}
 */
public class TaskTraceRecorder {

    /**
     * Counters, time bounds and averaged costs for the batch, shared with exporters through
     * TraceContext.
     */
    private final TaskTimeStats stats;
    // 一个批次的任务执行记录Map
    private final LinkedHashMap<String, TaskRecord> taskRecords = new LinkedHashMap<>();
    // 提交执行的PaperTask
    private final LinkedHashSet<String> queuedTaskIds = new LinkedHashSet<>();
    // 已提交追踪的任务id
    private final List<String> taskIds = new ArrayList<>();
    // 设置为需要只统计TAG的任务
    @NonNull
    private final HashSet<String> filterTags = new HashSet<>();
    // 跟踪，当开始追踪后，会把paperTask交给这里的待处理Future中，并等待await结果
    @NonNull
    private final LinkedHashMap<String, ListenableFuture<Boolean>> pendingFutures = new LinkedHashMap<>();
    // 键值记录
    private final LinkedHashMap<String, Long> timeMarks = new LinkedHashMap<>();
    // 追踪结束后执行的导出处理
    private List<TraceExporter<?>> handlers = new ArrayList<>();
    // handler的一些执行结果的记录
    private Map<Class<? extends TraceExporter>, EdgePlaceholderStub> handlerResults = new LinkedHashMap<>();

    /**
     * True between startTracing and stopTracing; onTaskQueued ignores tasks while it is false.
     */
    private boolean tracing;
    private boolean pendingFlush; //记录是否是刚开始跟踪的状态，如果是则在执行任务结束后，开始处理任务结束计划
    /**
     * Executor snapshot created by captureManagerInfo; it stays null until that runs, and
     * setSessionId dereferences it, so that call needs captureManagerInfo first.
     */
    private ManagerInfo traceInfo;

    public TaskTraceRecorder(@NonNull String traceTag) {
        this.stats = new TaskTimeStats(traceTag);
    }

    /**
     * A null or empty list is ignored; handlers accumulate across calls and run in the order
     * added.
     */
    public void addHandlers(@Nullable List<TraceExporter<?>> traceHandlers) {
        if (traceHandlers != null && traceHandlers.size() > 0) {
            this.handlers.addAll(traceHandlers);
        }
    }

    /**
     * Re-marking a name replaces its time but keeps its first position in the map's order;
     * exporters report endTime minus the mark.
     */
    public synchronized void markTime(String name) {
        timeMarks.put(name, System.currentTimeMillis());
    }

    /**
     * Runs every exporter against the same live collections; a failure in one exporter is logged
     * and the remaining exporters still run.
     */
    public void runHandlers() {
        // Results from an earlier run are dropped first, so the map holds only this run's
        // exporters.
        handlerResults.clear();
        for (TraceExporter<?> handler : handlers) {
            try {
                TraceContext context = new TraceContext(stats, traceInfo, taskIds, filterTags, taskRecords, timeMarks);
                Object result = handler.export(context);
                // The cast means an exporter must return an EdgePlaceholderStub or null; any other
                // type throws and is logged for that exporter only.
                handlerResults.put(handler.getClass(), (EdgePlaceholderStub) result);
            } catch (Exception e) {
                Logger2.d();
                Log.w("TaskTraceRecorder", "exporter failed: " + handler.getClass().getName(), e);
            }
        }
    }

    /**
     * Runs at most once per start from the stopped state, since the flag is cleared here and set
     * again only in that branch of startTracing.
     */
    public void flushPending() {
        if (!pendingFlush) {
            return;
        }
        pendingFlush = false;
        // With nothing pending, because no task matched or all already finished, the batch ends
        // now and the exporters run right away on a ThreadManager thread.
        if (pendingFutures.isEmpty()) {
            stats.endTime = System.currentTimeMillis();
            ThreadManager.execute(this::runHandlers);
            return;
        }
        // successfulAsList completes once every input future completes, with failed or cancelled
        // ones contributing null, so one failed task does not block the export. The map is cleared
        // after the futures are captured, so later removals in onTaskFinished find nothing.
        ListenableFuture<List<Boolean>> future = Futures.successfulAsList(pendingFutures.values());
        pendingFutures.clear();
        // The listener runs on the main-thread executor and stamps endTime there, then posts
        // runHandlers back to a background thread.
        future.addListener(() -> {
            stats.endTime = System.currentTimeMillis();
            ThreadManager.execute(() -> {
                runHandlers();
            });
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Starting from the stopped state arms a new flush and resets the tag filter and pending
     * futures; taskIds, taskRecords, timeMarks and stats are not reset here, so a second batch
     * adds to them. Tags from repeated calls while tracing are merged.
     */
    public synchronized void startTracing(String... tag) {
        // 如果正在跟踪的情况下再次调用，这时候不再重置跟踪的数据
        if (!tracing) {
            pendingFlush = true;
            tracing = true;
            filterTags.clear();
            pendingFutures.clear();
        }
        // A null varargs array clears the filter, which onTaskQueued treats as accepting every
        // tag; calling with no tags passes an empty array and keeps any earlier tags.
        if (tag != null) {
            filterTags.addAll(Arrays.asList(tag));
        } else {
            filterTags.clear();
        }
    }

    /**
     * Only stops admitting new tasks; tasks already queued still finish and are collected, and no
     * flush is triggered here.
     */
    public void stopTracing() {
        this.tracing = false;
    }

    /**
     * Ignored unless tracing is on and the task's tag passes the filter; an empty filter passes
     * every tag.
     */
    synchronized void onTaskQueued(String queuedTaskId, @NonNull PaperNodeTask paperTask) {
        if (!tracing) {
            return;
        }
        if (!filterTags.isEmpty() && !filterTags.contains(paperTask.getTag())) {
            return;
        }
        // The first admitted task stamps the batch start time; since no method clears taskIds,
        // this happens only for the first task this recorder ever admits.
        if (taskIds.isEmpty()) {
            stats.startTime = System.currentTimeMillis();
        }
        // taskIds keeps duplicates and sets taskCount, while the queued-id set counts each id once
        // for imageNumber; e.g. three tasks queued under two ids give count 3 and source 2.
        taskIds.add(paperTask.getTaskId());
        queuedTaskIds.add(queuedTaskId);
        stats.taskCount = taskIds.size();
        stats.imageNumber = queuedTaskIds.size();
        //标记任务，任务结束时据此收集它的耗时数据
        paperTask.setInterrupted(true);
        // The future is kept under the task id; a later task with the same id replaces the earlier
        // entry.
        ListenableFuture<Boolean> pendingFuture = TaskFutures.awaitTask(paperTask);
        pendingFutures.put(paperTask.getTaskId(), pendingFuture);
    }

    /**
     * 收集PaperTask中流程图的数据
     *
     * @param paperTask 处理任务
     */
    void onTaskFinished(@NonNull PaperNodeTask paperTask) {
        // Only tasks marked in onTaskQueued are recorded; any other task returns here without
        // touching the pending futures.
        if (!paperTask.isInterrupted()) {
            return;
        }
        // A task without a last node context yields no record, but its future is still removed at
        // the end.
        IProcessNode.NodeContext nodeContext = paperTask.getLastContext();
        TaskRecord record = null;
        if (nodeContext != null) {
            record = new TaskRecord();
            paperTask.describe();
            record.timer = paperTask.getStateHistory();
            record.tag = paperTask.getTag();
            record.biz = paperTask.getBizName();
            record.priority = paperTask.getTimeout();
            // The code counts state 3 as success.
            record.success = paperTask.getState() == 3;
            record.state = paperTask.getState();
            record.taskName = paperTask.getTaskId();
            record.session = paperTask.getSessionId();

            SourceInfo sourceInfo = new SourceInfo();
            Object global = nodeContext.global;
            // Source id and index are read only from an IndexedParamHolder global; otherwise the
            // SourceInfo keeps 0 and null.
            if (global instanceof IndexedParamHolder) {
                IndexedParamHolder indexedHolder = (IndexedParamHolder) global;
                sourceInfo.id = indexedHolder.getId();
                sourceInfo.index = indexedHolder.getIndex();
            }
            record.source = sourceInfo;

            List<NodeProcessEntry> entries = new ArrayList<>();
            // 获得执行流程统计信息
            Map<String, NodeTimeHolder> statInfo = nodeContext.statInfo.getNodeTimes();
            // nodeProcessTotal adds each holder's total cost and nodeProcessTime adds its interval
            // from step 100 to step 10000, visiting nodes in the stat map's iteration order.
            for (Map.Entry<String, NodeTimeHolder> entry : statInfo.entrySet()) {
                // 把节点记录映射保存起来
                NodeProcessEntry nodeProcessEntry = new NodeProcessEntry();
                nodeProcessEntry.name = entry.getKey();
                nodeProcessEntry.holder = entry.getValue();
                entries.add(nodeProcessEntry);
                record.nodeProcessTotal += nodeProcessEntry.holder.getTotalCost();
                record.nodeProcessTime += nodeProcessEntry.holder.getInterval(100, 10000);
            }
            record.nodeProcesses.clear();
            record.nodeProcesses.addAll(entries);
        }
        if (record != null) {
            // Task figures go into the shared taskCosts tracker under four keys, and each node's
            // four durations go into the node trackers keyed by node name, so exporters can
            // average per node across tasks; a null node name becomes the key "null" through the
            // string concatenation.
            long taskTime = record.timer.getInterval(2, record.timer.getLastStage());
            long waiting = record.timer.getInterval(1, record.timer.getLastStage());
            long nodeProcessTime = record.nodeProcessTime;
            long nodeProcessTimeTotal = record.nodeProcessTotal;
            taskTime(stats.taskCosts, taskTime, waiting, nodeProcessTime, nodeProcessTimeTotal);
            for (NodeProcessEntry entry : record.nodeProcesses) {
                long enqueue = entry.holder.getDuration(10);
                long proContext = entry.holder.getDuration(100);
                long process = entry.holder.getDuration(1000);
                long executorWait = entry.holder.getTotalCost();
                stats.nodeCosts.record(entry.name + "", executorWait);
                stats.enqueueCosts.record(entry.name + "", enqueue);
                stats.dispatchCosts.record(entry.name + "", proContext);
                stats.processCosts.record(entry.name + "", process);
            }
            // A task id that finishes again overwrites its earlier record.
            taskRecords.put(paperTask.getTaskId(), record);
        }
        // Removing the future lets flushPending see an empty map when every task finished before
        // it ran.
        pendingFutures.remove(paperTask.getTaskId());
    }

    /**
     * 通过collector统计单个任务时间信息
     *
     * @param taskCost        收集统计数据的collector
     * @param taskCostTime    任务处理耗时
     * @param taskWaitTime    任务耗时（包括等待）
     * @param taskCostTime2   节点处理耗时
     * @param taskWaitTime2   节点处理耗时（包括等待）
     */
    private void taskTime(CostTracker taskCost, long taskCostTime, long taskWaitTime, long taskCostTime2, long taskWaitTime2) {
        // Each call adds one sample per key, so getAverage later gives the per-task mean across
        // the batch.
        taskCost.record("task_process", taskCostTime);
        taskCost.record("task_include_wait", taskWaitTime);
        taskCost.record("task_node", taskCostTime2);
        taskCost.record("task_node_include_wait", taskWaitTime2);
    }

    /**
     * Replaces the session id that captureManagerInfo took from the manager's name.
     */
    public void setSessionId(String sessionId) {
        traceInfo.sessionId = sessionId;
    }

    /**
     * Snapshots concurrency settings: the manager's maximum and, for each registered channel that
     * has a queue, its name and max concurrency; the session id defaults to the manager's name.
     */
    void captureManagerInfo(PaperTaskManager<?> taskManager) {
        traceInfo = new ManagerInfo();
        traceInfo.maxConcurrency = taskManager.getMaxConcurrency();
        Iterator<String> iterator = taskManager.getChannelRegistry().channelNames();
        while (iterator.hasNext()) {
            String channel = iterator.next();
            ThrottledTaskQueue queue = taskManager.getChannelRegistry().getChannel(channel);
            if (queue == null) {
                continue;
            }
            ExecutorInfo info = new ExecutorInfo();
            info.count = queue.getMaxConcurrency();
            info.name = queue.getName();
            traceInfo.executors.add(info);
        }
        traceInfo.sessionId = taskManager.getName();
    }

    /**
     * One finished task as read by the exporters; built only in onTaskFinished.
     */
    static class TaskRecord {
        // 保存状态修改的记录
        StageTimerWithLevel timer;
        // 节点处理总耗时（包括等待时间）
        long nodeProcessTotal;
        // 节点处理耗时
        long nodeProcessTime;
        // 保存节点处理结果
        final List<NodeProcessEntry> nodeProcesses = new ArrayList<>();
        // 任务分组标签
        String tag;
        // 任务优先级
        long priority;
        // 任务业务标识
        String biz;
        // 任务执行结果
        boolean success;
        // 任务最终状态
        int state;
        // 该任务的唯一ID
        String taskName;
        // 该任务从属session
        String session;
        // 该任务的来源信息
        SourceInfo source;
    }

    static class NodeProcessEntry {
        // 节点名称
        String name;
        // 执行耗时
        NodeTimeHolder holder;
    }

    /**
     * index and id stay 0 and null when the task's global context is not an IndexedParamHolder.
     */
    static class SourceInfo {

        int index;

        String id;
    }

    /**
     * Filled by captureManagerInfo; exporters print or report maxConcurrency and each executor's
     * count.
     */
    static class ManagerInfo {
        String sessionId;
        List<ExecutorInfo> executors = new ArrayList<>();
        int maxConcurrency;
    }

    static class ExecutorInfo {
        String name;
        int count;
    }

    // 批量任务耗时统计依赖的数据类
    static class TaskTimeStats {
        /**
         * Set once in the constructor and reported by TaskTraceStatReporter as trace_tag.
         */
        final String traceTag;
        // 任务开始的时间
        long startTime;
        // 任务结束的时间
        long endTime;
        /**
         * Number of distinct queued ids, updated in onTaskQueued.
         */
        int imageNumber;
        /**
         * Number of admitted tasks, duplicates included.
         */
        int taskCount;
        // 任务耗时统计，以统计项为key 耗时为value
        final CostTracker taskCosts = new CostTracker();
        // 以下按node为key记录耗时
        final CostTracker nodeCosts = new CostTracker();
        /**
         * These three trackers receive a sample in the same step as nodeCosts, so every nodeCosts
         * key also exists in them.
         */
        final CostTracker enqueueCosts = new CostTracker();
        final CostTracker dispatchCosts = new CostTracker();
        final CostTracker processCosts = new CostTracker();

        public TaskTimeStats(@NonNull String tag) {
            traceTag = tag;
        }
    }

    /**
     * Bundle passed to each exporter; manager is null when captureManagerInfo never ran.
     */
    static class TraceContext {
        final TaskTimeStats stats;
        final ManagerInfo manager;
        final List<String> taskIds;
        @NonNull
        final HashSet<String> filterTags;
        @NonNull
        final LinkedHashMap<String, TaskRecord> taskRecords;
        @NonNull
        final LinkedHashMap<String, Long> timeMarks;

        public TraceContext(TaskTimeStats stats, ManagerInfo manager, List<String> taskIds, @NonNull HashSet<String> filterTags, LinkedHashMap<String, TaskRecord> taskRecords, LinkedHashMap<String, Long> timeMarks) {
            this.stats = stats;
            this.manager = manager;
            this.taskIds = taskIds;
            this.filterTags = filterTags;
            this.taskRecords = taskRecords;
            this.timeMarks = timeMarks;
        }
    }
}
