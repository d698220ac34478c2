/*
 * Tracks task sessions for stats. startTask raises a per-module run counter in SettingFlags,
 * reports a start event with the module status and stores a TaskRecord under a new random id.
 * recordStep adds the elapsed milliseconds for each step name to that record, and reportTaskFinish
 * removes the record and reports a finish event that combines it with the caller's results.
 * Callers must use the id returned by startTask, and the finish call must come last because it
 * drops the record. The records live in one static HashMap shared by all callers, with no locking
 * of its own.
 */
package com.alrivik.feature.wama;

import app.util5.StringUtils2;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WamaTaskRecordHelper {
    public static final int NO_FLAG = 0;
    /** The record flag of the current task; {@link #NO_FLAG} as nothing sets another (CertStats reads it). */
    public static int taskRecordFlag = NO_FLAG;

    // wama 任务执行的各种状态
    public @interface TASK_STATUS {
        String WAMA_NOT_INSTALL = "wama_not_install";
        String WAMA_NOT_INIT = "wama_not_init";
        String WAMA_NOT_GET_CONFIG = "not_get_config";
        String RESOURCE_NOT_READY = "res_not_ready";
        String EXECUTOR_NOT_READY = "exe_not_ready";
        String READY = "ready";
        String UNKNOWN = "unknown";
        String NULL_WAMA_MODULE = "null_wama_module";

    }

    /**
     * Per-session state kept between startTask and reportTaskFinish: the start time in ms, the
     * status at start, the module's run count before this run (usedTime), the biz name, and extras
     * mapping step names to elapsed ms.
     */
    public static class TaskRecord {
        Map<String, String> extras = new HashMap<>();
        long startTime;
        String status;
        long usedTime;
        String bizName;

        public TaskRecord(long startTime, String status, long usedTime, String bizName) {
            this.startTime = startTime;
            this.status = status;
            this.usedTime = usedTime;
            this.bizName = bizName;
        }
    }

    /**
     * Keyed by the session id from startTask; entries leave only through reportTaskFinish.
     */
    private static Map<String, TaskRecord> taskRecords = new HashMap<>();


    public static void reportTaskFinish(String moduleName, String sessionId, boolean taskResult, long resourceLoadTime, Map<String, String> extras, String taskErrorMessage, boolean taskExit) {
        // A blank id, or an id with no record (never started or already finished), reports
        // nothing, so a second finish for the same id does nothing.
        if (StringUtils2.isBlank(sessionId)) {
            return;
        }
        TaskRecord taskRecord = taskRecords.remove(sessionId);
        if (taskRecord == null) {
            return;
        }

        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("module_used_time", String.valueOf(taskRecord.usedTime));
        reportMap.put("walle_module_status", taskRecord.status);
        reportMap.put("walle_module_nm", moduleName);
        reportMap.put("walle_biz_name", taskRecord.bizName);
        reportMap.put("module_task_session_id", sessionId);
        reportMap.put("task_suc", taskResult ? "1" : "0");
        reportMap.put("load_res_time", String.valueOf(resourceLoadTime));
        reportMap.put("task_err_msg", taskErrorMessage);
        reportMap.put("task_exited", taskExit ? "1" : "0");
        // Total time since startTask; for example, a start at 1000 and a finish at 1750 give 750.
        reportMap.put("walle_cost_tm", String.valueOf(System.currentTimeMillis() - taskRecord.startTime));
        // Later putAll calls overwrite earlier keys: caller extras override the fixed fields
        // above, step timings override those, and the common params override all of them.
        if (extras != null) {
            reportMap.putAll(extras);
        }
        if (taskRecord.extras != null && !taskRecord.extras.isEmpty()) {
            reportMap.putAll(taskRecord.extras);
        }
        reportMap.putAll(WamaModuleStatHelper.getCommonStatParams());
        WamaModuleStatHelper.appendModuleParams(reportMap, moduleName);
        reportMap.put("report_ev", "ev_walle_task_fin");
        StatAgent2.commitStat(null, 19999, "walle_tech_stat", null, reportMap);
    }

    /**
     * The checks run from coarse to fine and return the first failing stage. Because the executor
     * is checked once at the start and again at the end, UNKNOWN is returned only when that check
     * is false first and true later, with every other check passing.
     */
    public static String getTaskStatus(String waMaModuleName) {
        if (!WalleServiceProxy.getInstance().isSupported()) {
            return TASK_STATUS.WAMA_NOT_INSTALL;
        }

        if (WalleServiceProxy.getInstance().isExecutorPrepare(waMaModuleName)) {
            return TASK_STATUS.READY;
        }
        if (!WalleServiceProxy.getInstance().initComplete()) {
            return TASK_STATUS.WAMA_NOT_INIT;
        }
        if (!WalleServiceProxy.getInstance().moduleReady(waMaModuleName)) {
            return TASK_STATUS.WAMA_NOT_GET_CONFIG;
        }
        if (!WalleServiceProxy.getInstance().moduleResourceReady(waMaModuleName)) {
            return TASK_STATUS.RESOURCE_NOT_READY;
        }
        if (!WalleServiceProxy.getInstance().isExecutorPrepare(waMaModuleName)) {
            return TASK_STATUS.EXECUTOR_NOT_READY;
        }
        return TASK_STATUS.UNKNOWN;
    }

    /** Same as {@link #recordStep(String, String)}. */
    public static void record(String waMaTaskId, String stepName) {
        recordStep(waMaTaskId, stepName);
    }

    public static void recordStep(String waMaTaskId, String stepName) {
        if (StringUtils2.isBlank(waMaTaskId)) {
            return;
        }
        TaskRecord taskRecord = taskRecords.get(waMaTaskId);
        if (taskRecord == null) {
            return;
        }
        long startTime = taskRecord.startTime;
        // Elapsed ms since the task start; for example, a start at 1000 and a current time of 1200
        // store "200" under stepName, and a repeated step name overwrites the earlier time.
        String usedTime = String.valueOf(System.currentTimeMillis() - startTime);
        taskRecord.extras.put(stepName, usedTime);
    }

    /**
     * Returns the new session id that recordStep and reportTaskFinish expect.
     */
    public static String startTask(String waMaModuleName, String bizName) {
        Map<String, String> reportMap = new HashMap<>();
        String waMaTaskId = UUID.randomUUID().toString();
        // The counter is read and then written back plus one, so a module's first run reports 0
        // and stores 1; the reported value is the count before this run.
        long usedTimeCount = SettingFlags.getLongValue(waMaModuleName + "_usedtime", 0L);
        reportMap.put("module_used_time", String.valueOf(usedTimeCount));
        SettingFlags.setLongValue(waMaModuleName + "_usedtime", usedTimeCount + 1);

        String status = getTaskStatus(waMaModuleName);
        reportMap.put("walle_module_status", status);
        reportMap.put("walle_module_nm", waMaModuleName);
        reportMap.put("walle_biz_name", bizName);
        reportMap.put("module_task_session_id", waMaTaskId);
        reportMap.putAll(WamaModuleStatHelper.getCommonStatParams());
        WamaModuleStatHelper.appendModuleParams(reportMap, waMaModuleName);
        reportMap.put("report_ev", "ev_start_walle_task");
        StatAgent2.commitStat(null, 19999, "walle_tech_stat", null, reportMap);

        // The record keeps the status and count computed above, so the finish event repeats them
        // unchanged.
        TaskRecord taskRecord = new TaskRecord(System.currentTimeMillis(), status, usedTimeCount, bizName);
        taskRecords.put(waMaTaskId, taskRecord);
        return waMaTaskId;
    }
}
