/*
 * Builds string-keyed stat maps for module download, load, init, preload and prediction events and
 * hands each one to a stat agent. Two reports go out under their own event names, a custom event
 * through StatAgent and a timed event; every other report goes through StatAgent2 under the one
 * event "walle_tech_stat" and is told apart by its "report_ev" value. The process-wide
 * initStatCount ties the init reports together: reportInit raises it, and reportInitFinish and
 * reportInitFail only read it, so they carry a matching number only when reportInit ran first. The
 * log and on methods at the end add no fields; each passes its arguments to one report method.
 */
package wamastat;

import com.uc.wamafeature.EndSmartHelper;
import com.uc.wamafeature.ModuleResourceChecker;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.wama.WamaModuleStatHelper;

import java.util.HashMap;
import java.util.Map;

public class WamaStatLogger {

    /**
     * Counts reportInit calls for the process. It is not synchronized, so concurrent calls can
     * lose increments.
     */
    private static int initStatCount;

    public static void reportDownloadFinish(boolean isSuc, String downloadURl, int errorCode, String errorMsg,
                                            long costTime) {
        // Keys are written straight into the map that getCommonParams returns.
        Map<String, String> param = WamaModuleStatHelper.getCommonParams();
        param.put("dl_url", downloadURl);
        param.put("cost_tm", String.valueOf(costTime));
        // Booleans are sent as "1" or "0" in every report here.
        param.put("is_suc", isSuc ? "1" : "0");
        param.put("err_code", String.valueOf(errorCode));
        param.put("err_msg", errorMsg);
        // The access point type is read at the moment of reporting, so it shows the network in use
        // when the download finished, not when it started.
        param.put("cur_net", String.valueOf(ScreenMetrics.INSTANCE.getCurrAccessPointType()));
        // Sent as the custom event "walle_dl_fin"; unlike the walle_tech_stat reports this map has
        // no report_ev key.
        StatAgent.trackCustomEvent(null, 19999, "walle_dl_fin", "", null, null, param);
    }

    /**
     * dl_status comes from isOverInstallPo, and has_callback comes from isFirst.
     */
    public static void reportLoadSo(boolean isSuc, boolean isOverInstallPo, long costTime, long checkTime, String errMsg,
                                    int retryCount, boolean isFirst) {
        // As in reportDownloadFinish, the keys go into the map that getCommonParams returns rather
        // than into a fresh copy.
        Map<String, String> param = WamaModuleStatHelper.getCommonParams();
        param.put("load_rlt", isSuc ? "1" : "0");
        param.put("dl_status", isOverInstallPo ? "1" : "0");
        param.put("has_callback", isFirst ? "1" : "0");
        param.put("cost_tm", String.valueOf(costTime));
        param.put("check_tm", String.valueOf(checkTime));
        param.put("error_msg", errMsg);
        param.put("retry_count", String.valueOf(retryCount));
        // The only report sent as a timed event, under "load_walle_plug_so", and it goes through
        // StatAgent rather than StatAgent2.
        StatAgent.trackTimedEvent("load_walle_plug_so", param);
    }

    public static void reportPreDownloadFinish(String modelName, long costTime, String modelPath, String expiredTime) {
        // A HashMap accepts null values, so a null modelPath or expiredTime is stored here as is.
        Map<String, String> statMap = new HashMap<>();
        // The common params are copied into a fresh map, so the map getCommonParams returns is not
        // written to here.
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        // Put before the event keys, so later puts replace any same-named keys from the task
        // version.
        WamaModuleStatHelper.putTaskVersion(statMap, modelName);
        // report_ev is what tells this report apart from the others that share the walle_tech_stat
        // event name.
        statMap.put("report_ev", "ev_pre_dl_finish");
        statMap.put("walle_module_nm", modelName);
        statMap.put("walle_cost_tm", String.valueOf(costTime));
        statMap.put("pre_dl_path", modelPath);
        statMap.put("pre_dl_exp", expiredTime);
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    public static void reportPreDownloadStart(String modelName) {
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        WamaModuleStatHelper.putTaskVersion(statMap, modelName);
        statMap.put("report_ev", "ev_pre_dl_start");
        statMap.put("walle_module_nm", modelName);
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    public static void reportReadyPredict(String modelName, boolean isSuc, boolean isWaitInit) {
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        WamaModuleStatHelper.putTaskVersion(statMap, modelName);
        statMap.put("report_ev", "ev_ready_predict");
        statMap.put("walle_module_nm", modelName);
        int i = EndSmartHelper.MODE_DEFAULT;
        // Resource readiness is read when the report is made, not when the prediction ran.
        boolean isReady = ModuleResourceChecker.isResourceReady(modelName);
        // A model can report is_suc as "1" while module_res_ready is "0", because the two values
        // come from different sources read at different times.
        statMap.put("module_res_ready", isReady ? "1" : "0");
        statMap.put("is_suc", isSuc ? "1" : "0");
        statMap.put("wait_init", isWaitInit ? "1" : "0");
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    
    /**
     * Unlike the module reports, the init reports call neither putTaskVersion nor put a module
     * name, so they carry only the common params and the init fields.
     */
    public static void reportInitFinish(long costTime) {
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        statMap.put("report_ev", "ev_init_walle_fin");
        // Reports the count without incrementing it, so it matches the latest reportInit. It is 0
        // if reportInit never ran.
        statMap.put("init_stat_count", String.valueOf(initStatCount));
        statMap.put("walle_cost_tm", String.valueOf(costTime));
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    /**
     * Takes the same cost field as reportInitFinish; only the report_ev value differs between the
     * two.
     */
    public static void reportInitFail(long costTime) {
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        statMap.put("report_ev", "ev_init_walle_fail");
        // Uses the same count as reportInitFinish, so a fail pairs with the latest init attempt.
        statMap.put("init_stat_count", String.valueOf(initStatCount));
        statMap.put("walle_cost_tm", String.valueOf(costTime));
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    /**
     * Must run before reportInitFinish or reportInitFail for those to carry the matching
     * init_stat_count.
     */
    public static void reportInit() {
        // Incremented before reporting, so the first init reports 1.
        ++initStatCount;
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        statMap.put("report_ev", "ev_init_walle");
        statMap.put("init_stat_count", String.valueOf(initStatCount));
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }
    

    /**
     * Both costTime and wrapperTime are sent, as walle_cost_tm and wrapper_time, so the caller
     * supplies two separate timings for one preload task.
     */
    public static void reportPreloadTaskFinish(String modelName, String modelStatus, long costTime, boolean isSuc,
                                               String errorMsg, long wrapperTime) {
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        WamaModuleStatHelper.putTaskVersion(statMap, modelName);
        statMap.put("report_ev", "ev_preload_task_fin");
        statMap.put("walle_module_nm", modelName);
        statMap.put("walle_module_status", modelStatus);
        statMap.put("walle_cost_tm", String.valueOf(costTime));
        statMap.put("wrapper_time", String.valueOf(wrapperTime));
        statMap.put("is_suc", isSuc ? "1" : "0");
        // Stored even when isSuc is true, so a success report can still carry a message.
        statMap.put("preload_err_msg", errorMsg);
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    public static void reportPreloadTask(String modelName, String modelStatus) {
        Map<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonParams());
        WamaModuleStatHelper.putTaskVersion(statMap, modelName);
        statMap.put("report_ev", "ev_preload_walle_task");
        statMap.put("walle_module_nm", modelName);
        statMap.put("walle_module_status", modelStatus);
        StatAgent2.reportEvent(null, 19999, "walle_tech_stat", null, statMap);
    }

    // The callers name the same reports by what they mark in the flow; each name hands on to
    // the report above that takes the same values.

    public static void logDownloadResult(boolean isSuc, String downloadURl, int errorCode, String errorMsg,
                                         long costTime) {
        reportDownloadFinish(isSuc, downloadURl, errorCode, errorMsg, costTime);
    }

    public static void logLoadResult(boolean isSuc, boolean isOverInstallPo, long costTime, long checkTime,
                                     String errMsg, int retryCount, boolean isFirst) {
        reportLoadSo(isSuc, isOverInstallPo, costTime, checkTime, errMsg, retryCount, isFirst);
    }

    public static void onPreloadStart(String modelName) {
        // Sends ev_pre_dl_start; its matching end report is ev_pre_dl_finish, sent by both
        // onPreloadEnd and logExecuteResult.
        reportPreDownloadStart(modelName);
    }

    public static void onPreloadEnd(String modelName, long costTime, String modelPath, String expiredTime) {
        reportPreDownloadFinish(modelName, costTime, modelPath, expiredTime);
    }

    /**
     * Sends exactly what onPreloadEnd sends, so the stats cannot tell which of the two names a
     * caller used.
     */
    public static void logExecuteResult(String modelName, long costTime, String modelPath, String expiredTime) {
        reportPreDownloadFinish(modelName, costTime, modelPath, expiredTime);
    }

    public static void logPredictShow(String modelName, boolean isSuc, boolean isWaitInit) {
        // Produces an ev_ready_predict report, which also checks resource readiness for modelName
        // at call time.
        reportReadyPredict(modelName, isSuc, isWaitInit);
    }

    public static void onPrepareStart(String modelName, String modelStatus) {
        // Sends ev_preload_walle_task; the matching finish, ev_preload_task_fin, comes from
        // onPrepareEnd or logPreloadResult.
        reportPreloadTask(modelName, modelStatus);
    }

    public static void onPrepareEnd(String modelName, String modelStatus, long costTime, boolean isSuc,
                                    String errorMsg, long wrapperTime) {
        reportPreloadTaskFinish(modelName, modelStatus, costTime, isSuc, errorMsg, wrapperTime);
    }

    public static void logPreloadResult(String modelName, String modelStatus, long costTime, boolean isSuc,
                                        String errorMsg, long wrapperTime) {
        // Sends the same report as onPrepareEnd, so both names appear in the stats as one
        // ev_preload_task_fin event.
        reportPreloadTaskFinish(modelName, modelStatus, costTime, isSuc, errorMsg, wrapperTime);
    }
}
