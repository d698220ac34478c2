/*
 * Releases the walle service host and reruns a scan_file_flow image task on the multi-process
 * client half a second later. tryRestart is the entry point, and it goes ahead only when the
 * remote switch allows it, no restart is in flight, fewer than three restarts have happened and at
 * least a minute has passed since the last one. The restarting flag, restartCount and
 * lastRestartTime carry state across calls, and the delayed rerun clears the flag.
 */
package com.alrivik.feature.wama;

import android.app.ActivityManager;
import android.content.Context;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.keyboard.AppContext;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kill wama service 进程 快速重拉
 */
public class MultiWalleRestarter {
    /**
     * The client the task is rerun on. It is set once in the constructor, unlike walleHost.
     */
    private MultiProcessWalleImpl walleImpl;
    /**
     * The host released on each restart. setWalleHost can replace it, and while it is null
     * tryRestart always returns false.
     */
    private IWalleService walleHost;
    private boolean restarting = false;
    /**
     * Nothing in this class resets the count, so after three restarts this object never restarts
     * again.
     */
    private int restartCount = 0;
    /**
     * This starts at 0, so the one-minute gap check passes on the first call.
     */
    private long lastRestartTime = 0l;


    public MultiWalleRestarter(MultiProcessWalleImpl walleImpl, IWalleService walleHost) {
        this.walleImpl = walleImpl;
        this.walleHost = walleHost;
    }


    /**
     * Returns the pid of the first running process whose name contains "walle". It returns -1 when
     * no process matches or when getRunningAppProcesses gives null or an empty list.
     */
    private int findWalleProcessPid() {
        ActivityManager manager = (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        if (runningProcesses == null || runningProcesses.isEmpty()) {
            return -1;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
            if (!StringUtils2.isEmpty(info.processName) && info.processName.contains("walle")) {
                return info.pid;
            }
        }
        return -1;
    }


    public boolean tryRestart(String scene, Map<String, Object> params, ImageAlgoCallback listener) {
        // The switch defaults to "1", so restarts are on unless the config sets another value. The
        // comparison ignores case.
        String cmsSwitch = CMSService.getInstance().getParamConfig("walle_use_restart", "1");
        if (!"1".equalsIgnoreCase(cmsSwitch)) {
            return false;
        }
        if (!StringUtils2.equals(scene, "scan_file_flow")) {
            return false;
        }
        if (restarting) {
            return false;
        }
        if (restartCount >= 3) {
            return false;
        }
        // Example: after a restart at t=10,000 ms, a call at t=50,000 ms is refused (40,000 <
        // 60,000), while a call at t=70,001 ms passes.
        if (System.currentTimeMillis() - lastRestartTime < 60 * 1000) {
            return false;
        }
        // With no host there is nothing to release, so the call returns false and no state
        // changes.
        if (walleHost != null) {
            try {
                // restarting is set here and cleared when the rerun is posted or the attempt fails,
                // so the check above only rejects calls while a restart is in progress.
                restarting = true;
                int pid = findWalleProcessPid();
                // stat
                int walleProcessPid = findWalleProcessPid();
                HashMap<String, String> statMap = new HashMap<>();
                statMap.putAll(WamaModuleStatHelper.getCommonStatParams());
                // The stat reports -1 when no walle process is found.
                statMap.put("walle_pid", String.valueOf(walleProcessPid));
                statMap.put("report_ev", "ev_walle_call_kill");
                StatAgent2.onEvent(
                        null,
                        19999,
                        "walle_tech_stat",
                        null,
                        statMap
                );
                // The count and timestamp are updated before release(), so a release that throws
                // still uses up one of the three attempts and starts the one-minute gap.
                restartCount++;
                lastRestartTime = System.currentTimeMillis();
                ULog.i("MultiWalleRestarter", "call finish process " + pid);
                walleHost.release();
                // restarting is cleared just before the rerun, but a rerun that fails within the
                // next minute is still refused by the time check.
                ThreadManager.postDelayed(1, () -> {
                    restarting = false;
                    walleImpl.runImageAlgo(scene, params, listener);
                }, 500);
                // true means the same task has been scheduled to run again with the same listener.
                return true;
            } catch (Throwable throwable) {
                ULog.i("MultiWalleRestarter", "finishProcess failed " + throwable);
                restarting = false;
                return false;
            }
        }
        return false;
    }

    /**
     * Replaces the host to release on the next restart. Passing null turns restarts off until a
     * host is set again.
     */
    public void setWalleHost(IWalleService walleHost) {
        this.walleHost = walleHost;
    }

    /** Checks the walle process again in 500 ms: RestartTask reruns the task once it is gone. */
    static void postRestart(MultiWalleRestarter restarter, int pid, String taskName, Map params, ImageAlgoCallback callback) {
        ThreadManager.postDelayed(1, new RestartTask(restarter, pid, taskName, params, callback), 500);
    }

    /** The walle client this restarter reruns tasks on (RestartTask, InitCallback). */
    static MultiProcessWalleImpl getWalleImpl(MultiWalleRestarter restarter) {
        return restarter.walleImpl;
    }

    /** How many restarts this restarter has made so far (reported as reboot_count). */
    static int getRestartCount(MultiWalleRestarter restarter) {
        return restarter.restartCount;
    }
}
