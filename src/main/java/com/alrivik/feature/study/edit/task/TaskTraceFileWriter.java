/*
 * Turns one finished tracing batch into a plain-text report and saves it as a file. export reads
 * the TraceContext built by TaskTraceRecorder and appends, in order, a batch summary, the averaged
 * task and per-node costs, the filter tags, the time marks, an optional executor snapshot and one
 * block per traced task. It then hands the text to write, which puts it in a per-call file under
 * the external "paper_task" directory. The time formatting swallows its exceptions, so a bad
 * timestamp shows as "null" in the text rather than aborting the export.
 */
package com.alrivik.feature.study.edit.task;

import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.study.edit.task.process.CostTracker;
import com.alrivik.feature.study.edit.task.process.NodeTimeHolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import app.file2.FileUtils3;
import app.walle.EdgePlaceholderStub;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

public class TaskTraceFileWriter implements TraceExporter {

    /**
     * Empty result type; export returns a fresh instance when it completes, so runHandlers stores
     * a non-null entry under this class.
     */
    public static class TraceResult extends EdgePlaceholderStub {

    }

    /**
     * Formats an epoch-millisecond value as time of day with milliseconds; any exception,
     * including one from getting the formatter, returns null, which the StringBuilder calls below
     * print as the text "null".
     */
    static String formatTime(long time) {
        try {
            return SystemUtil.getDateFormat("hh:mm:ss.SSS").format(time);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public EdgePlaceholderStub export(TaskTraceRecorder.TraceContext context) {
        TraceResult result = new TraceResult();
        TaskTraceRecorder.TaskTimeStats stats = context.stats;
        LinkedHashMap<String, TaskTraceRecorder.TaskRecord> taskRecords = context.taskRecords;
        StringBuilder builder = new StringBuilder();
        // The task count is the number of stored records, which are only finished tasks, while
        // source is stats.imageNumber, the count of distinct queued ids; the duration is endTime
        // minus startTime, e.g. start 1000 and end 3500 print "(2500ms)".
        builder.append("Tracing")
                .append("[")
                .append("task:")
                .append(taskRecords.size())
                .append(",source:")
                .append(stats.imageNumber)
                .append("]")
                .append("\n")
                .append("     TaskTime")
                .append(":[").append(formatTime(stats.startTime))
                .append("->").append(formatTime(stats.endTime))
                .append(" (").append((stats.endTime - stats.startTime))
                .append("ms)]")
                .append(" count=").append(stats.taskCount)
                .append("\n");
        // One line per task-cost key as recorded by TaskTraceRecorder.taskTime (task_process,
        // task_include_wait, task_node, task_node_include_wait), with the key left-aligned in 40
        // characters and the average shown to two decimals.
        CostTracker taskCost = stats.taskCosts;
        for (String key : taskCost.getKeys()) {
            double average = taskCost.getAverage(key);
            builder.append(String.format(Locale.CHINA, "           %-40s:%.2fms", key, average));
            builder.append("\n");
        }
        builder.append("\n")
                .append("     NodeTime:")
                .append("\n");
        CostTracker nodeCost = stats.nodeCosts;
        // nodeCosts drives the loop; the same node key is then looked up in the enqueue, dispatch
        // and process trackers, which onTaskFinished fills together, so each node gets its sample
        // count, its overall average and three sub-averages.
        for (String key : nodeCost.getKeys()) {
            builder.append(String.format(Locale.CHINA, "           (%02d)%-20s :%.2fms", nodeCost.getCount(key), key, nodeCost.getAverage(key))).append("\n");
            builder.append(String.format(Locale.CHINA, "                enqueue    :%.2fms", stats.enqueueCosts.getAverage(key))).append("\n");
            builder.append(String.format(Locale.CHINA, "                dispatcher :%.2fms", stats.dispatchCosts.getAverage(key))).append("\n");
            builder.append(String.format(Locale.CHINA, "                process    :%.2fms", stats.processCosts.getAverage(key))).append("\n");
        }
        builder.append("\n")
                .append("     Tag:").append("[");
        // Tags are printed in HashSet iteration order with a trailing comma, e.g. "[a,b,]"; an
        // empty set, which means no tag filter, prints "[]".
        Iterator<String> tag = context.filterTags.iterator();
        while (tag.hasNext()) {
            builder.append(tag.next()).append(",");
        }
        builder.append("]");
        builder.append("\n");
        builder.append("     TimeMark:").append("\n");
        LinkedHashMap<String, Long> timeMarks = context.timeMarks;
        // Marks keep insertion order; to_finish is endTime minus the mark, e.g. a mark at 3000
        // with endTime 3500 prints to_finish:500ms. Null values are skipped.
        for (String key : timeMarks.keySet()) {
            Long value = timeMarks.get(key);
            if (value == null) {
                continue;
            }
            builder.append("         ")
                    .append(key)
                    .append(":")
                    .append("[")
                    .append(formatTime(value))
                    .append(",to_finish:")
                    .append((stats.endTime - value))
                    .append("ms")
                    .append("]");
        }

        builder.append("\n").append("\n");
        TaskTraceRecorder.ManagerInfo manager = context.manager;
        // The manager snapshot exists only if captureManagerInfo ran; without it the whole
        // executor section is left out.
        if (manager != null) {
            builder.append("TaskManager[max:").append(manager.maxConcurrency).append("]").append("\n");
            builder.append(" NodeExecutor:")
                    .append("\n");
            for (TaskTraceRecorder.ExecutorInfo executor : manager.executors) {
                builder.append("     ")
                        .append(executor.name)
                        .append(":")
                        .append(executor.count)
                        .append("\n");
            }
            builder.append("\n");
        }
        // index advances for every queued id, including ones with no stored record, so block
        // numbers can skip: ids a, b, c where b never finished give blocks 1 and 3. Iterating
        // taskIds rather than taskRecords keeps queueing order.
        int index = 0;
        for (String taskId : context.taskIds) {
            index++;
            TaskTraceRecorder.TaskRecord record = taskRecords.get(taskId);
            if (record == null) {
                continue;
            }
            StringBuilder taskBuilder = new StringBuilder();
            taskBuilder.append("---------------------------------- ").append(index).append(" ----------------------------------").append("\n");
            taskBuilder.append("Task[").append(record.taskName).append("] success=").append(record.success)
                    .append(" state=").append(record.state)
                    .append(" biz=").append(record.biz)
                    .append(" tag=").append(record.tag)
                    .append(" priority=").append(record.priority)
                    .append(" session=").append(record.session)
                    .append("\n");
            // Both totals run to the timer's last stage; the first starts from stage 2 and the
            // include-wait one from stage 1.
            taskBuilder.append("Time(total:").append(record.timer.getInterval(2, record.timer.getLastStage())).append("ms)").append("\n")
                    .append("   total_include_wait").append(":       ").append(record.timer.getInterval(1, record.timer.getLastStage())).append("ms").append("\n")
                    .append("   node_process:             ").append(record.nodeProcessTime).append("ms").append("\n")
                    .append("   node_process_include_wait:").append(record.nodeProcessTotal).append("ms").append("\n")
                    .append("   wait[")
                    .append(formatTime(record.timer.getEndTime(1)))
                    .append("->").append(formatTime(record.timer.getStartTime(1)))
                    .append(" (").append(record.timer.getDuration(1))
                    .append(")] ==> ")
                    .append("process[")
                    .append(formatTime(record.timer.getEndTime(2)))
                    .append("->").append(formatTime(record.timer.getStartTime(2)))
                    .append(" (").append(record.timer.getDuration(2))
                    .append(")]")
                    .append("\n");
            taskBuilder.append("Source[").append(record.source.id).append("]")
                    .append(" index=")
                    .append(record.source.index)
                    .append(" file=null")
                    .append("\n");
            taskBuilder.append("NodeProcess:")
                    .append("\n");

            int nodeIndex = 0;
            for (TaskTraceRecorder.NodeProcessEntry nodeProcessEntry : record.nodeProcesses) {
                nodeIndex++;
                NodeTimeHolder holder = nodeProcessEntry.holder;
                // Node entries are numbered from 01 in the order onTaskFinished copied them; the
                // holder steps keyed 10, 100 and 1000 are printed under the enqueue, dispatch and
                // process labels, each with its step name, start, end and duration.
                taskBuilder.append(String.format(Locale.CHINA, "     %02d.", nodeIndex))
                        .append(nodeProcessEntry.name)
                        .append("\n")
                        .append("       executor(name:").append(holder.getLabel())
                        .append(") time (").append(holder.getTotalCost())
                        .append("ms) \n       enqueue (")
                        .append(holder.getStepName(10)).append("){")
                        .append(formatTime(holder.getStartTime(10)))
                        .append("->").append(formatTime(holder.getEndTime(10))).append(" (")
                        .append(holder.getDuration(10))
                        .append("ms)]\n       dispatch(")
                        .append(holder.getStepName(100))
                        .append("){").append(formatTime(holder.getStartTime(100)))
                        .append("->").append(formatTime(holder.getEndTime(100))).append(" (")
                        .append(holder.getDuration(100))
                        .append("ms)]\n       process (")
                        .append(holder.getStepName(1000)).append("){")
                        .append(formatTime(holder.getStartTime(1000)))
                        .append("->").append(formatTime(holder.getEndTime(1000))).append(" (")
                        .append(holder.getDuration(1000)).append("ms)")
                        .append("\n");
            }
            // Each task is built in its own builder, then appended to the report followed by a
            // blank line.
            builder.append(taskBuilder.toString());
            builder.append("\n");
        }
        String traceInfo = builder.toString();
        //写入文件
        write(traceInfo);
        // write logs its own failures instead of throwing, so a failed file write still lets
        // export return the result.
        return result;
    }

    private void write(String info) {
        // The directory is created if needed before the file; the file name is trace_ plus the
        // time text plus _info.txt.
        String rootDirPath = FreePathConfig.getExternalAppSubDirPath("paper_task");
        FileUtils3.ensureDir(rootDirPath);

        StringBuilder name = new StringBuilder();
        name.append("trace_");
        final long time = System.currentTimeMillis();
        String timeText = null;
        try {
            // If formatting fails, timeText stays null and the file name is "trace_null_info.txt".
            // The second-level format means two writes in the same second overwrite each other.
            timeText = SystemUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_hhmmss)).format(time);
        } catch (Exception e) {
        }
        name.append(timeText)
                .append("_info.txt");
        String fileName = name.toString();
        // Any exception while creating or writing the file is logged under the TaskTrace tag and
        // not rethrown, so it never reaches the exporter loop.
        try {
            File traceFile = new File(rootDirPath, fileName);
            FileUtils3.writeText(traceFile, info);
            Log.e("TaskTrace", "write to file " + traceFile.getAbsolutePath());
            traceFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e("TaskTrace", "write to file error ", e);
        }
    }
}
