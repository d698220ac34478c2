/*
 * Serializes a TaskTraceRecorder trace context to JSON and embeds it in the camera/timeline.html
 * asset, writing the page to a timestamped file in the external "paper_task" directory. The JSON
 * holds the overall start, end, count and executor names, plus each task's name and node entries.
 * For each node it stores the executor and the time holder's marks 100 and 10000 as start and end,
 * which ThrottledTaskQueue sets when a node starts and when it finishes. A JSON error or a failed
 * write makes export return null.
 */
package com.alrivik.feature.study.edit.task;

import android.text.TextUtils;
import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.config.FreePathConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.file2.FileUtils3;
import app.walle.EdgePlaceholderStub;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskTraceExporter implements TraceExporter<TaskTraceExporter.TraceExportResult> {

    public static class TraceExportResult extends EdgePlaceholderStub {
        public TraceExportResult(String path) {
        }
    }

    @Override
    public TraceExportResult export(TaskTraceRecorder.TraceContext traceContext) {
        String jsonData = null;
        try {
            JSONObject json = new JSONObject();

            json.put("start", traceContext.stats.startTime);
            json.put("end", traceContext.stats.endTime);
            json.put("count", traceContext.stats.taskCount);

            JSONArray executorArray = new JSONArray();
            if (traceContext.manager != null) {
                for (TaskTraceRecorder.ExecutorInfo info : traceContext.manager.executors) {
                    executorArray.put(info.name);
                }
            }
            json.put("executors", executorArray);

            JSONArray trArray = new JSONArray();
            // Output follows the order of taskIds, and ids with no recorded TaskRecord are
            // skipped.
            for (String taskId : traceContext.taskIds) {
                TaskTraceRecorder.TaskRecord record = traceContext.taskRecords.get(taskId);
                if (record == null) {
                    continue;
                }
                JSONObject trNode = new JSONObject();
                trNode.put("name", record.taskName);
                JSONArray nodes = new JSONArray();
                for (TaskTraceRecorder.NodeProcessEntry node : record.nodeProcesses) {
                    JSONObject nodeNode = new JSONObject();
                    nodeNode.put("name", node.name);
                    nodeNode.put("executor", node.holder.getExecutorName());
                    nodeNode.put("start", node.holder.getTime(100));
                    nodeNode.put("end", node.holder.getTime(10000));
                    nodes.put(nodeNode);
                }
                trNode.put("nodes", nodes);
                trArray.put(trNode);
            }
            json.put("tasks", trArray);

            jsonData = json.toString();
        } catch (Exception e) {
            Logger2.logStack();
            jsonData = null;
        }
        TraceExportResult exportResult = null;
        if (!TextUtils.isEmpty(jsonData)) {
            // The placeholder is replaced together with its surrounding quotes, so the page
            // receives the JSON as a literal object rather than as a quoted string.
            String html = FileUtils3.readAssetText("camera/timeline.html", AppContextHolder.getContext()).replace("\"@java_data\"", jsonData);
            String dirPath = FreePathConfig.getExternalAppSubDirPath("paper_task");
            FileUtils3.ensureDir(dirPath);
            long now = System.currentTimeMillis();
            String dateText = null;
            try {
                dateText = SystemUtil.createDateFormat(ResourceUtil.getString(R.string.date_format_hhmmss)).format(now);
            } catch (Exception e) {
                // the date part of the file name stays null
            }
            // With a null dateText, string concatenation yields "trace_null_timeline.html";
            // exports whose time text formats the same get the same file name.
            String name = "trace_" + dateText + "_timeline.html";
            String result;
            try {
                File file = new File(dirPath, name);
                FileUtils3.writeText(file, html);
                Log.e("TaskTrace", "write to html timeline file " + file.getAbsolutePath());
                result = file.getAbsolutePath();
            } catch (Exception e) {
                Log.e("TaskTrace", "write to file error ", e);
                result = null;
            }
            // A result object is created only for a non-empty written path; every other path
            // returns null.
            if (!TextUtils.isEmpty(result)) {
                exportResult = new TraceExportResult(result);
            }
        }
        return exportResult;
    }
}
