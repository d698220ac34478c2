/*
 * Checks whether the process with the task's pid is still running and picks between
 * re-initializing and handing the request back. It scans the running app processes for that pid.
 * If none matches, or the list is null or empty, it clears the remote service, reports an
 * init-after-reboot event with the restart count, and starts an async init whose InitCallback
 * reruns the task. If the process is still listed, the same arguments go to
 * MultiWalleRestarter.postRestart.
 */
package com.alrivik.feature.wama;

import android.app.ActivityManager;

import app.keyboard.AppContext;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RestartTask implements Runnable {

    /**
     * These fields carry the original request; InitCallback and RebootImageAlgoCallback read them
     * after init to rerun the task and answer the caller.
     */
    final MultiWalleRestarter restarter;
    final int pid;
    final String taskName;
    final Map params;
    final com.alrivik.feature.wama.callback.ImageAlgoCallback callback;

    RestartTask(MultiWalleRestarter restarter, int pid, String taskName, Map params, com.alrivik.feature.wama.callback.ImageAlgoCallback callback) {
        this.restarter = restarter;
        this.pid = pid;
        this.taskName = taskName;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        ActivityManager am = (ActivityManager) AppContext.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Starts true so that a null or empty process list counts as the process being gone.
        boolean missing = true;
        if (!(processes == null || processes.isEmpty())) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                if (iterator.next().pid == pid) {
                    missing = false;
                    break;
                }
            }
        }
        // The walle process is gone: initialize again and rerun the task once ready
        if (missing) {
            MultiWalleRestarter.getWalleImpl(restarter).setRemoteService(null);
            int count = MultiWalleRestarter.getRestartCount(restarter);
            Map<String, String> map = new HashMap<>();
            map.putAll(WamaModuleStatHelper.getCommonParams());
            map.put("reboot_count", String.valueOf(count));
            map.put("report_ev", "ev_init_after_reboot");
            StatAgent2.customStat(null, 19999, "walle_tech_stat", null, map);
            ULog.i("MultiWalleRestarter", "call init");
            MultiWalleRestarter.getWalleImpl(restarter).initAsync(new InitCallback(this));
            return;
        }
        MultiWalleRestarter.postRestart(restarter, pid, taskName, params, callback);
    }
}
