/*
 * Builds and sends walle_tech_stat events through StatAgent2. getCommonParams computes the fields
 * each event here starts with: the ev_ct category, the run mode and the single_process flag. Each
 * report method copies them into a new map, adds its own fields and a report_ev name, and then
 * sends it. InitCallback and RebootImageAlgoCallback use the reboot reports during a restart.
 * reportOpenCamera also records in SettingFlags whether a camera open was seen before.
 */
package com.alrivik.feature.wama;

import appenv.AccessibleManager;
import com.taobao.mrt.task.desc.MRTTaskDescription;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.model.SettingFlags;
import runtime.AppRuntimeState;

import java.util.HashMap;
import java.util.Map;

public class WamaModuleStatHelper {

    /**
     * Adds task_ver from the task description's cid when MRTTaskManager knows the task; a null map
     * or an unknown task leaves the map unchanged.
     */
    public static void putTaskVersion(Map<String, String> statMap, String taskName){
        if (statMap == null) {
            return;
        }
        MRTTaskDescription taskDescription = com.taobao.mrt.task.MRTTaskManager.getInstance().getTaskDescription(taskName);
        if (taskDescription != null) {
            statMap.put("task_ver", taskDescription.cid);
        }
    }

    public static Map<String, String> createParams() {
        return getCommonParams();
    }

    /** The common walle_tech_stat params (the name the reporters use): same as getCommonParams. */
    public static Map<String, String> getCommonStatParams() {
        return getCommonParams();
    }

    public static void appendModuleParams(Map<String, String> statMap, String taskName) {
        putTaskVersion(statMap, taskName);
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "frontend_smart");
        // run_type is 1 in primary mode, 2 in secondary mode and 0 otherwise; primary is checked
        // first, so it wins if both modes hold.
        String runType = "0";
        if (AppRuntimeState.isPrimaryMode()) {
            runType = "1";
        } else if (AppRuntimeState.isSecondaryMode()) {
            runType = "2";
        }
        map.put("run_type", runType);
        // single_process is 1 unless AccessibleManager is enabled; then it follows isMultiProcess,
        // giving 1 when the proxy reports multi-process and 0 when it does not.
        if (AccessibleManager.isEnabled()) {
            map.put("single_process", WalleServiceProxy.getInstance().isMultiProcess() ? "1" : "0");
        } else {
            map.put("single_process", "1");
        }
        return map;
    }

    public static void reportOpenCamera() {

        // The flag is set on the first call, so first_use_camera is 1 only in the first report and
        // 0 after that, until the setting is cleared.
        boolean exists = SettingFlags.getBoolean("already_open_camera", false);
        if (!exists){
            SettingFlags.setBoolean("already_open_camera", true);
        }

        Map<String, String> map = new HashMap<>();
        map.putAll(WamaModuleStatHelper.getCommonParams());
        map.put("first_use_camera", exists ? "0" : "1");
        // Support and init state are read from the proxy at report time, so each report shows the
        // state when the camera opened.
        boolean supported = WalleServiceProxy.getInstance().isSupported();
        map.put("wama_is_install", supported ? "1" : "0");
        boolean initComplete = WalleServiceProxy.getInstance().initComplete();
        map.put("walle_is_init", initComplete ? "1" : "0");
        map.put("report_ev", "ev_open_camera");
        StatAgent2.customStat(null, 19999, "walle_tech_stat", null, map);
    }

    /** The home camera window was created: the camera was opened (HomeCameraWindow calls this). */
    public static void onCameraWindowCreated() {
        reportOpenCamera();
    }

    public static void reportRebootRun(String taskName, boolean isSucc) {
        Map<String, String> map = new HashMap<>();
        map.putAll(WamaModuleStatHelper.getCommonParams());
        map.put("task_name", taskName);
        map.put("is_suc", isSucc ? "1" : "0");
        map.put("report_ev", "ev_run_rlt_after_reboot");
        StatAgent2.customStat(null, 19999, "walle_tech_stat", null, map);
    }

    public static void reportRebootInit(boolean isSucc, int restartCount) {
        Map<String, String> map = new HashMap<>();
        map.putAll(WamaModuleStatHelper.getCommonParams());
        map.put("reboot_count", String.valueOf(restartCount));
        map.put("is_suc", isSucc ? "1" : "0");
        map.put("report_ev", "ev_init_rlt_after_reboot");
        StatAgent2.customStat(null, 19999, "walle_tech_stat", null, map);
    }

    public @interface MODULE_STATUS {
        String CONFIG_NOT_READY = "config_not_ready";
        String RESOURCE_NOT_DL = "res_not_dl";
        String RESOURCE_READY = "res_ready";
    }
}
