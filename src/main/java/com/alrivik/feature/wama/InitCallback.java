/*
 * Handles the result of re-initializing the walle implementation after RestartTask finds the
 * task's process gone. A failed init reports failure with the current restart count and sends the
 * task's callback an error with code -1. A successful init reports the count and logs a rerun
 * event. It then reruns the task's image algorithm with the original name and params, passing a
 * RebootImageAlgoCallback that reaches the task through this object.
 */
package com.alrivik.feature.wama;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.wama.callback.DAIStateListener;

import java.util.HashMap;
import java.util.Map;

class InitCallback implements DAIStateListener {

    final RestartTask task;

    InitCallback(RestartTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(String s) {
        int count = MultiWalleRestarter.getRestartCount(task.restarter);
        WamaModuleStatHelper.reportRebootInit(false, count);
        com.alrivik.feature.wama.callback.ImageAlgoCallback callback = task.callback;
        if (callback != null) {
            // An exception from the caller's callback is only logged, so it does not escape into
            // the init listener.
            try {
                callback.onError(this.task.taskName, -1, "restart and init failed " + s);
            } catch (Throwable th) {
                ULog.i("MultiWalleRestarter", "restart and init failed " + th);
            }
        }
    }

    @Override
    public void onSuccess() {
        int count = MultiWalleRestarter.getRestartCount(task.restarter);
        WamaModuleStatHelper.reportRebootInit(true, count);

        Map<String, String> map = new HashMap<>();
        map.putAll(WamaModuleStatHelper.getCommonParams());
        map.put("task_name", task.taskName);
        map.put("report_ev", "ev_run_alg_after_reboot");
        StatAgent2.customStat(null, 19999, "walle_tech_stat", null, map);

        MultiWalleRestarter.getWalleImpl(task.restarter).runImageAlgo(task.taskName, task.params, new RebootImageAlgoCallback(this));
    }

}
