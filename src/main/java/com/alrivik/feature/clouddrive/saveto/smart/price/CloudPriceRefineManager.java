/*
 * Decides when to run the cloud price algo script and records what it returns. registerCallback
 * starts WalleServiceProxy, and on success initManager runs 3 s later: it reads PelreTo settings
 * once, works out whether the user is new, then starts a self-rescheduling poll or registers this
 * object as a UT tracker listener. Both paths reach runAlgoScript2, which picks the new-user or
 * old-user script and allows one compute at a time via algoRunning. reportResult stores
 * determine_result in the edge DB, and attachIntell later copies it into outgoing JSON.
 */
package com.alrivik.feature.clouddrive.saveto.smart.price;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.webwindow.injection.jssdk.handler.EdgeDbHandler;
import com.ucweb.common.util.thread.ThreadManager;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import app.context2.AppContextHolder;
import pelreto.PelreTo;
import app.packageinfo.PackageInfoHelper;
import runtime.AppRuntimeState;
import settings.SettingsManager;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云网盘价格策略计算
 */
public class CloudPriceRefineManager extends UTTrackerListener {

    // region init

    private boolean forceOffline = false;

    /**
     * Set by initManager on the first call where WalleServiceProxy is ready; after that,
     * initManager does nothing.
     */
    private boolean initialized = false;

    /**
     * Poll period, and also the minimum gap after the last run before a UT event may trigger
     * another; 300 s by default, replaced at init from cloud_price_refine_algo_exec_time_gap in
     * seconds.
     */
    private long pollIntervalMs = 300 * 1000L;

    /**
     * Minimum gap between two accepted UT triggers; 120 s by default, set in seconds at init.
     */
    private long utIntervalMs = 120 * 1000L;

    /**
     * Allowed ev_ct values for UT events, split on ';' from PelreTo; the default gives clouddrive,
     * video_sniff and video.
     */
    private final List<String> evCtTriggers = new ArrayList<>();

    /**
     * ARG1 values that trigger a run for event ids other than 2201, 2101 and 2001.
     */
    private final List<String> customArg1Triggers;

    /**
     * Chooses between polling and UT listening; initManager sets up only one of them.
     */
    private boolean triggerByPoll = false;

    // region triggerData
    private long installTime = -1;
    /**
     * -1 when the activation time setting is missing or not a number.
     */
    private long actTime = -1;
    /**
     * Picks the _nu or _ou script key in runAlgoScript2 and isAlgoEnabled; set once at init.
     */
    private boolean newUser = false;

    // endregion

    // region context

    private boolean algoRunning = false;

    /**
     * Time of the last accepted UT trigger, used to rate-limit send events.
     */
    private long lastUtTriggerTime = 0;

    /**
     * Start time of the current or last compute; reportResult measures the cost from it.
     */
    private long lastRunTime = 0;
    // endregion

    // endregion

    private static class PriceRefineManagerHolder {
        /**
         * Created on the first getInstance call; the constructor reads the trigger lists from
         * PelreTo at that point.
         */
        private static final CloudPriceRefineManager INSTANCE = new CloudPriceRefineManager();

        static CloudPriceRefineManager getInstance() {
            return INSTANCE;
        }
    }

    public static CloudPriceRefineManager getInstance() {
        return PriceRefineManagerHolder.getInstance();
    }

    /**
     * A value like "a;b" yields [a, b]; a blank value leaves the list empty, and with no ev_ct
     * entries send ignores every event.
     */
    private CloudPriceRefineManager() {
        String evCtTriggerList = PelreTo.getString("cloud_price_refine_ut_trigger_evct_list", "clouddrive;video_sniff;video");
        if (StringUtils2.isNotBlank(evCtTriggerList)) {
            Collections.addAll(evCtTriggers, evCtTriggerList.split(";"));
        }
        customArg1Triggers = new ArrayList<>();
        String customArg1TriggerList = PelreTo.getString("cloud_price_refine_ut_trigger_custom_arg1_list", "cloud_saveto_task_submit");
        if (StringUtils2.isNotBlank(customArg1TriggerList)) {
            Collections.addAll(customArg1Triggers, customArg1TriggerList.split(";"));
        }
    }

    /**
     * Of the listener callbacks, only onSuccess leads on to initManager, after a 3000 ms delay.
     */
    public void registerCallback() {
        WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                ThreadManager.postDelayed(2, new ManagerInitTask(CloudPriceRefineManager.this), 3000L);
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    /**
     * Runs the one-time setup once WalleServiceProxy is usable and has finished initializing. If
     * Walle is not ready, a walle_not_usable error stat is sent and initialized stays false, so a
     * later call can try again; if setup already ran, nothing happens.
     */
    static void initManager(CloudPriceRefineManager manager) {
        boolean walleReady = WalleServiceProxy.getInstance().usable() && WalleServiceProxy.getInstance().initComplete();
        if (!manager.initialized && walleReady) {
            manager.initialized = true;
            manager.forceOffline = PelreTo.getBoolean("cloud_price_refine_algo_force_offline", false);
            // Offline mode returns after marking initialized, so neither polling nor the UT
            // listener is set up, and later calls exit early.
            if (manager.forceOffline) {
                return;
            }
            // Settings are in seconds; 300 becomes 300000 ms.
            manager.pollIntervalMs = PelreTo.getLong("cloud_price_refine_algo_exec_time_gap", 300) * 1000L;
            manager.utIntervalMs = PelreTo.getLong("cloud_price_refine_algo_ut_time_gap", 120) * 1000L;

            manager.triggerByPoll = PelreTo.getBoolean("cloud_price_refine_algo_trigger_by_poll", false);

            String installTimeStr = AppRuntimeState.getInstallTimeStr();
            long installTime = -1;
            // Falls back to the package's firstInstallTime when the runtime value is empty,
            // unparsable or negative; stays -1 if the package lookup returns null.
            if (!TextUtils.isEmpty(installTimeStr)) {
                try {
                    installTime = Long.parseLong(installTimeStr);
                } catch (Throwable ignore) {
                }
            }
            if (installTime < 0) {
                PackageInfo packageInfo = PackageInfoHelper.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
                if (packageInfo != null) {
                    installTime = packageInfo.firstInstallTime;
                }
            }
            manager.installTime = installTime;

            // The stored text is parsed as a long and compared with the current time in ms below;
            // empty or unparsable text leaves -1.
            String actTimeStr = SettingsManager.getInstance().getString("setting_user_act_time", "");
            long actTime = -1;
            if (!TextUtils.isEmpty(actTimeStr)) {
                try {
                    actTime = Long.parseLong(actTimeStr);
                } catch (Throwable ignore) {
                }
            }
            manager.actTime = actTime;

            // Hours become ms: the default 24 gives 86400000. An install 10 hours ago is 36000000
            // ms away, within the threshold, so newUser is true; a time of -1 is about the whole
            // epoch away and never counts.
            long nuDiffH = PelreTo.getLong("cloud_price_refine_algo_nu_diff_h", 24);
            nuDiffH = nuDiffH * 60 * 60 * 1000L;
            long nowTime = System.currentTimeMillis();
            // 安装时间或激活时间在阈值内即视为新用户
            manager.newUser = Math.abs(nowTime - manager.installTime) <= nuDiffH || Math.abs(nowTime - manager.actTime) <= nuDiffH;

            // Polling mode runs once right away, then schedules CloudPriceRefineManager$5, which
            // reschedules itself every pollIntervalMs.
            if (manager.triggerByPoll) {
                if (!manager.forceOffline) {
                    ThreadManager.post(3, new CloudPriceRefineManager$3(manager));
                }
                long interval = manager.pollIntervalMs;
                ThreadManager.postDelayed(3, new CloudPriceRefineManager$5(manager), interval);
            } else {
                // UT mode: send receives tracker events from here on.
                UTTrackerListenerMgr.getInstance().registerListener(manager);
            }
        } else if (!walleReady) {
            Map<String, String> params = new HashMap<>();
            params.put("ev_ac", "price_refine_error");
            params.put("reason", "walle_not_usable");
            CloudDriveStats.reportStat("clouddrive_price_refine_error", null, params);
        }
    }

    // region wama
    static void schedulePoll(CloudPriceRefineManager manager) {
        // Queues the next poll tick after pollIntervalMs; each tick calls this again.
        long interval = manager.pollIntervalMs;
        ThreadManager.postDelayed(3, new CloudPriceRefineManager$5(manager), interval);
    }

    /**
     * Posts one compute unless offline mode is on.
     */
    static void runPollOnce(CloudPriceRefineManager manager) {
        if (!manager.forceOffline) {
            ThreadManager.post(3, new CloudPriceRefineManager$3(manager));
        }
    }

    /**
     * Runs the script only when it is non-blank, WalleServiceProxy is ready and no compute is in
     * flight; otherwise the call is dropped, not queued. algoRunning is set before runCompute and
     * is cleared only in reportResult, reached through AlgoRunCallback.
     */
    static void runAlgoScript2(CloudPriceRefineManager manager, String triggerPos) {
        String script = PelreTo.getString(manager.newUser ? "cloud_price_refine_algo_script_nu" : "cloud_price_refine_algo_script_ou", "");
        if (!StringUtils2.isBlank(script)) {
            if (WalleServiceProxy.getInstance().usable() && WalleServiceProxy.getInstance().initComplete()) {
                long diffTime = Math.abs(System.currentTimeMillis() - manager.lastRunTime);
                if (!manager.algoRunning) {
                    manager.algoRunning = true;
                    manager.lastRunTime = System.currentTimeMillis();
                    // These inputs are also copied into the result stat by reportResult.
                    Map<String, Object> inputData = new HashMap<>();
                    boolean isLogin = AccountManager.getInstance().isLogin();
                    inputData.put("is_login", isLogin);
                    inputData.put("trigger_pos", triggerPos);

                    inputData.put("is_nu", manager.newUser);
                    inputData.put("act_time", manager.actTime);
                    inputData.put("install_time", manager.installTime);
                    ULog.i("CloudPriceRefine", "<<<runAlgoScript(isNU:" + manager.newUser + script + ") - " + triggerPos + "\n INPUT: " + inputData);

                    // Same value as lastRunTime, handed to the callback as the start of this run.
                    long startTime = manager.lastRunTime;
                    WalleServiceProxy.getInstance().runCompute(script, inputData,
                            new AlgoRunCallback(manager, script, triggerPos, inputData, startTime));
                }
            }
        }
    }

    /**
     * Clears algoRunning, logs the run, stores a string determine_result in the edge DB on
     * success, then sends one stat. Params are added in order: fixed fields, then inputs, then
     * result entries, so a result key overwrites an input or fixed key with the same name. Null
     * values are skipped.
     */
    static void reportResult(CloudPriceRefineManager manager, String script, String triggerPos, boolean success, Map<String, Object> data, Map<String, Object> input, long startTime) {
        manager.algoRunning = false;
        // Cost is measured from lastRunTime, which runAlgoScript2 set when the run started.
        long timeCost = System.currentTimeMillis() - manager.lastRunTime;
        // A null data map logs pvid as the text NULL.
        Object pvid = data != null ? data.get("edge_cmp_pvid") : "NULL";
        ULog.i("CloudPriceRefine", "<<<runAlgoScriptCondition(isNU:" + manager.newUser + "  " + script + ") - " + triggerPos + " COST: " + timeCost + " SUCCESS: " + success + " pvid: " + pvid + " \n OUTPUT: " + data);
        // Only a String determine_result is stored; other types stay out of the DB but still
        // appear in the stat.
        if (success && data != null && data.containsKey("determine_result") && data.get("determine_result") instanceof String) {
            String determineResult = (String) data.get("determine_result");
            EdgeDbHandler.setFeaturedDbValue("quark_cloud_ad_price_determine", "determine_result", determineResult != null ? determineResult : "");
        }
        Map<String, String> params = new HashMap<>();
        params.put("ev_ac", "price_refine_algo");
        params.put("smart_client_module_name", script);
        params.put("smart_client_time_cost", String.valueOf(timeCost));
        params.put("result", success ? "1" : "0");
        if (input != null) {
            for (String key : input.keySet()) {
                Object data2 = input.get(key);
                if (data2 != null) {
                    params.put(key, String.valueOf(data2));
                }
            }
        }
        if (data != null) {
            for (String key2 : data.keySet()) {
                Object data3 = data.get(key2);
                if (data3 != null) {
                    params.put(key2, String.valueOf(data3));
                    // errorMessage and errorCode are also copied under snake_case keys, so both
                    // spellings are sent.
                    if ("errorMessage".equals(key2)) {
                        params.put("error_message", String.valueOf(data3));
                    } else if ("errorCode".equals(key2)) {
                        params.put("error_code", String.valueOf(data3));
                    }
                }
            }
        }
        CloudDriveStats.reportStat("clouddrive_price_refine_algo", null, params);
    }
    // endregion

    // region ut
    @Override
    public void send(UTTracker utTracker, Map<String, String> map) {
        // Needs non-empty EVENTID and ARG1 and an ev_ct in evCtTriggers; then ids 2201, 2101 and
        // 2001 trigger for any ARG1, and other ids only when ARG1 is in customArg1Triggers. With
        // the defaults, event 19999 with ARG1 cloud_saveto_task_submit and ev_ct clouddrive
        // triggers. Any exception is swallowed here.
        try {
            if (map != null && !map.isEmpty()) {
                String eventId = map.get("EVENTID");
                String custom1 = map.get("ARG1");
                String evCt = map.get("ev_ct");
                if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(custom1)) {
                    return;
                }
                if (!evCtTriggers.contains(evCt)) {
                    return;
                }
                if ("2201".equals(eventId) || "2101".equals(eventId) || "2001".equals(eventId)) {
                    onTriggerEvent(eventId, custom1);
                } else if (customArg1Triggers.contains(custom1)) {
                    onTriggerEvent(eventId, custom1);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public String trackerListenerName() {
        return "clouddrive";
    }

    /**
     * Drops the trigger when offline, in polling mode, within utIntervalMs of the last accepted
     * trigger, while a compute runs, or within pollIntervalMs of the last run. With the defaults,
     * an event 150 s after the last trigger but 200 s after the last run is still dropped by the
     * 300 s run gap.
     */
    public void onTriggerEvent(final String eventId, final String arg1) {
        if (forceOffline) {
            return;
        }
        if (!triggerByPoll) {
            if (Math.abs(System.currentTimeMillis() - lastUtTriggerTime) <= utIntervalMs || algoRunning || Math.abs(System.currentTimeMillis() - lastRunTime) <= pollIntervalMs) {
                return;
            }
            // Stamped before posting, so events that arrive while the post is pending are dropped
            // as well.
            lastUtTriggerTime = System.currentTimeMillis();
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    // For example, 2101 and cloud_saveto_task_submit give
                    // 2101_cloud_saveto_task_submit.
                    String triggerPos = eventId + "_" + arg1;
                    runAlgoScript2(CloudPriceRefineManager.this, triggerPos);
                }
            });
        }
    }
    // endregion

    public void attachIntell(String kps, long time, JSONObject object) {
        // Adds intell {kps, time, info: {determine_result}} to the given JSON when the algo is
        // enabled; a missing stored result becomes an empty string, and any error before the last
        // put leaves the object without intell.
        if (object != null && isAlgoEnabled()) {
            try {
                String determineResult = EdgeDbHandler.getFeaturedDbValue("quark_cloud_ad_price_determine", "determine_result");
                JSONObject intell = new JSONObject();
                intell.put("kps", kps);
                intell.put("time", time);
                JSONObject info = new JSONObject();
                info.put("determine_result", determineResult != null ? determineResult : "");
                intell.put("info", info);
                object.put("intell", intell);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Before initManager runs, newUser is false, so the old-user script key is the one checked.
     */
    public boolean isAlgoEnabled() {
        return StringUtils2.isNotBlank(PelreTo.getString(newUser ? "cloud_price_refine_algo_script_nu" : "cloud_price_refine_algo_script_ou", "")) && !forceOffline;
    }
}
