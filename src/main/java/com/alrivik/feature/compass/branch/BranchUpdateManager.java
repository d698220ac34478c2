/*
 * Polls a remote JSON config on a repeating job and decides whether to start a bundle upgrade and
 * send stats. requestConfig sends a GET to the configured URL, and the reply reaches httpCallback
 * through responseListener. httpCallback counts the request, reports it, and passes JSON whose
 * "switch" is true to handleUpdateConfig. handleUpdateConfig checks runtime readiness, compares
 * the response "tm" with the timestamp kept in preferences, queues the next job, and on the
 * upgrade paths calls sendUpdateStat. A failed request goes to reschedule instead, and the
 * singleton's fields carry counters and the first-check flag across calls.
 */
package com.alrivik.feature.compass.branch;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.branch.BranchConfigManager;
import app.util7.JsonUtils;
import app.prefs2.PrefsUtil;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.compass.base.Version;
import com.uc.pars.ParsImpl;
import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import branchupdate.ResponseDispatcher;
import branchupdate.UpdateStatReporter;

public class BranchUpdateManager {

    /**
     * Stays true until a response gets past the tm and bundle_name checks. While it is true, a
     * newer tm is only stored and no upgrade stat is sent.
     */
    private boolean firstCheck = true;
    /**
     * Incremented on every failure and on every successful response that has a body. It is sent in
     * stats as u_rc.
     */
    private long requestCount = 0L;
    /**
     * Counts upgrades started on the same-or-older timestamp path. The `< 2` check limits that
     * path to two upgrades for the life of this instance.
     */
    private int bundleVersionUpdateCount = 0;
    /**
     * Set only on the same-or-older timestamp path and returned by getBundleName. It stays empty
     * until that path runs.
     */
    private String bundleName = "";

    private HttpSimpleCallback httpCallback = new HttpSimpleCallback() {
        @Override
        public void onFailure(HttpRequest httpRequest, HttpException e) {
            // On failure this counts the attempt, reports the error code and tries to queue the
            // next job, so polling can go on after a network error.
            ++requestCount;
            UpdateStatReporter.report(false, e.errorCode(), requestCount);
            reschedule();
        }

        @Override
        public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
            // An unsuccessful response or a null body returns before requestCount is incremented,
            // so it is neither counted nor reported.
            if (httpResponse == null || !httpResponse.isSuccessful()) {
                return;
            }
            if (httpResponse.data() == null) {
                return;
            }

            ++requestCount;
            // Success is reported with code 200 before the body is parsed, so an unusable body
            // still counts as a successful request.
            UpdateStatReporter.report(true, 200, requestCount);

            // The body is decoded with the platform default charset. Empty text, or text that does
            // not parse as JSON, is dropped.
            String result = new String(httpResponse.data());
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JsonUtils.parseJsonOrNull(result);
                if (jsonObject == null) {
                    return;
                }

                // check switch
                int mainSwitch = jsonObject.optBoolean("switch", false) ? 1 : 0;
                if (mainSwitch == 0) {
                    return;
                }
                handleUpdateConfig(jsonObject);
            }
        }
    };

    /**
     * Wraps httpCallback and is passed to every request, so replies reach this instance. It is set
     * once in the constructor.
     */
    private ResponseDispatcher responseListener;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, under the JVM's class
     * initialization lock.
     */
    static class InstanceHolder {
        private static final BranchUpdateManager INSTANCE = new BranchUpdateManager();

        static BranchUpdateManager get() {
            return INSTANCE;
        }
    }

    /**
     * Starts an upgrade check through Pars with an empty list, then sends a branch_update event.
     * Its props are ev_ct=branch plus args, and because putAll runs after put, an args entry with
     * key ev_ct replaces it.
     */
    private void sendUpdateStat(Map<String, String> args) {
        Pars.checkUpgrade(new ArrayList<>());
        HashMap<String, String> normal_props = new HashMap();
        normal_props.put("ev_ct", "branch");
        if (args != null && !args.isEmpty()) {
            normal_props.putAll(args);
        }
        StatAgent.t("", 19999, "branch_update", null, null, null, normal_props);
    }

    public static BranchUpdateManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Registers httpCallback with the dispatcher before any request can be made, because
     * requestConfig needs responseListener to be non-null.
     */
    BranchUpdateManager() {
        responseListener = new ResponseDispatcher();
        responseListener.register(httpCallback);
    }

    /**
     * The config is acted on only in the main process, after startup has finished, with branch
     * enabled and ParsImpl initialized. The first failed check returns false.
     */
    private boolean canCheckUpdate() {
        if (!RuntimeSettings.sIsMainProcess) {
            return false;
        }

        if (!RuntimeSettings.isStartUpFinish) {
            return false;
        }

        if (!BranchConfigManager.getInstance().isBranchEnabled()) {
            return false;
        }

        if (!ParsImpl.getInstance().isInitialized()) {
            return false;
        }

        return true;
    }

    /**
     * Cancels any pending job with id 1030 before checking the switch. With branch disabled, the
     * queued job is removed and none is scheduled, and otherwise exactly one new job replaces it.
     */
    private void scheduleJob() {

        JobScheduler jobScheduler = (JobScheduler) AppContextHolder.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(1030);

        if (BranchConfigManager.getInstance().isBranchEnabled()) {
            long interval = BranchConfigManager.getInstance().getRequestInterval();
            PersistableBundle bundle = new PersistableBundle();

            // Minimum latency and override deadline are both the configured interval in
            // milliseconds, so an interval of 60000 runs the job about one minute later. The
            // extras bundle is empty.
            JobInfo.Builder builder = new JobInfo.Builder(1030, new ComponentName(AppContextHolder.getContext(), BranchJobService.class)).setMinimumLatency(interval).setOverrideDeadline(interval).setExtras(bundle);
            JobInfo info = builder.build();
            jobScheduler = (JobScheduler) AppContextHolder.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(info);
        }
    }

    /**
     * Ends quietly when switch is off. When canCheckUpdate fails it sends branch_pre_ignore with
     * the readiness flags. Otherwise it needs a non-zero tm and a bundle_name before it queues the
     * next job and compares timestamps.
     */
    public void handleUpdateConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // check switch
        boolean mainSwitch = jsonObject.optBoolean("switch", false);
        if (!mainSwitch) {
            return;
        }

        boolean canCheck = canCheckUpdate();
        if (!canCheck) {
            HashMap<String, String> normal_props = new HashMap();
            normal_props.put("u_rc", String.valueOf(requestCount));
            normal_props.put("u_ine", "1");
            normal_props.put("u_mp", RuntimeSettings.sIsMainProcess ? "1" : "0");
            normal_props.put("u_sf", RuntimeSettings.isStartUpFinish ? "1" : "0");
            normal_props.put("u_pi", ParsImpl.getInstance().isInitialized() ? "1" : "0");
            normal_props.put("u_bvuc", String.valueOf(bundleVersionUpdateCount));
            HashMap<String, String> tmp_map = new HashMap<>();
            tmp_map.put("ev_ct", "branch");
            if (!normal_props.isEmpty()) {
                tmp_map.putAll(normal_props);
            }
            StatAgent.t("", 19999, "branch_pre_ignore", null, null, null, tmp_map);
            return;
        }

        // A missing tm defaults to 0 and ends processing before scheduleJob, so no further job is
        // queued from this response.
        long tm = jsonObject.optLong("tm", 0);
        // parse tm
        if (tm == 0) {
            return;
        }
        // parse bundle data
        String bundleName = jsonObject.optString("bundle_name");
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        // reschedule job
        scheduleJob();
        String bundleVer = jsonObject.optString("bundle_ver");

        // Looks up the local bundle by name. A null map or a missing entry leaves packageInfo
        // null, which the checks below treat as not installed.
        PackageInfo packageInfo = Pars.getAllLoadedBundleInfos() == null ? null : Pars.getAllLoadedBundleInfos().get(bundleName);

        // 本地存的最新的时间戳
        long ltm = PrefsUtil.getLong("branch_update_last_timestamp", 0);
        // 当前时间戳不比本地存的最新时间戳新，不记录时间戳，只校验bundle
        if (ltm >= tm) {
            // Reaching this branch clears the first-check state, so a later, newer tm goes
            // straight to the upgrade stat.
            firstCheck = false;
            if (!TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(bundleVer)) {
                this.bundleName = bundleName;
                // 直接校验是否需要更新
                // 本地没有该bundle、当前version大于本地version或者下载状态不是finished，就需要更新
                boolean shouldUpdate = packageInfo == null ||
                        (packageInfo != null && Version.compare(bundleVer, packageInfo.getVersion()) > 0) ||
                        (packageInfo != null && packageInfo.getDownloadState() != PackageInfo.DL_STATE_FINISHED);

                // 需要更新并且更新次数小于2次时上报更新，否则上报忽略
                if (shouldUpdate && bundleVersionUpdateCount < 2) {
                    // Example: with no local bundle, the first two such responses each send an
                    // upgrade with u_type nu. The third is reported as branch_update_ignore with
                    // u_bvuc 2.
                    ++bundleVersionUpdateCount;
                    HashMap<String, String> others = new HashMap<>();
                    others.put("u_rc", String.valueOf(requestCount));
                    others.put("u_bn", bundleName);
                    others.put("u_tm", String.valueOf(tm));
                    others.put("u_ltm", String.valueOf(ltm));
                    others.put("u_cv", packageInfo == null ? "" : packageInfo.getVersion());
                    others.put("u_nv", bundleVer);
                    others.put("u_type", (packageInfo == null ? "nu" : "vu"));
                    sendUpdateStat(others);
                } else {
                    // Also taken when shouldUpdate is false, for example when the local version is
                    // not older and the download state is finished.
                    HashMap<String, String> normal_props = new HashMap();
                    normal_props.put("u_rc", String.valueOf(requestCount));
                    normal_props.put("u_bn", bundleName);
                    normal_props.put("u_tm", String.valueOf(tm));
                    normal_props.put("u_ltm", String.valueOf(ltm));
                    normal_props.put("u_cv", packageInfo == null ? "" : packageInfo.getVersion());
                    normal_props.put("u_nv", bundleVer);
                    normal_props.put("u_bvuc", String.valueOf(bundleVersionUpdateCount));
                    HashMap<String, String> tmp_map = new HashMap<>();
                    tmp_map.put("ev_ct", "branch");
                    if (!normal_props.isEmpty()) {
                        tmp_map.putAll(normal_props);
                    }
                    StatAgent.t("", 19999, "branch_update_ignore", null, null, null, tmp_map);
                }
            }
            return;
        }
        // 记录最新一次tm时间戳
        PrefsUtil.putLong("branch_update_last_timestamp", tm);
        // 第一次启动，不响应更新
        if (ltm == 0) {
            // Example: a stored value of 0 and tm 1000 saves 1000 and returns; a later tm of 2000
            // then passes both checks and reaches the upgrade stat.
            firstCheck = false;
            return;
        }

        // If getString throws on an entry, the loop stops and the names read before it are kept.
        JSONArray bundleArray = jsonObject.optJSONArray("bundle_name_list");
        List<String> bundleNameList = new ArrayList<>();
        try {
            if (bundleArray != null) {
                for (int t = 0; t < bundleArray.length(); ++t) {
                    bundleNameList.add(bundleArray.getString(t));
                }
            }
        } catch (JSONException e) {

        }
        ULog.i("Branch", "-----> update pars ltm:" + ltm + " tm:" + tm + " rc:" + requestCount);
        // 开始更新pars bundle资源
        if (!firstCheck) {
            // A newer tm after the first stored one sends an upgrade stat with u_type bu, naming
            // the top-level bundle_name.
            HashMap<String, String> normal_props = new HashMap<>();
            normal_props.put("u_rc", String.valueOf(requestCount));
            normal_props.put("u_bn", bundleName);
            normal_props.put("u_tm", String.valueOf(tm));
            normal_props.put("u_ltm", String.valueOf(ltm));
            normal_props.put("u_cv", packageInfo == null ? "" : packageInfo.getVersion());
            normal_props.put("u_nv", bundleVer);
            normal_props.put("u_type", "bu");
            sendUpdateStat(normal_props);
        }
        // Cleared on every path that gets this far, so at most one newer-timestamp response per
        // instance skips the upgrade.
        firstCheck = false;
    }

    public String getBundleName() {
        return bundleName;
    }

    /**
     * Starts an asynchronous GET and returns at once, and its result arrives in httpCallback. The
     * URL is read from BranchConfigManager at call time, so a changed config takes effect on the
     * next request.
     */
    public void requestConfig() {
        if (responseListener != null) {
            Http.get(BranchConfigManager.getInstance().getRequestUrl())
                    .callback(responseListener)
                    .enqueue();
        }
    }

    /**
     * Called after a failed request. When canCheckUpdate returns false, no new job is queued from
     * here.
     */
    public void reschedule() {
        boolean canCheck = canCheckUpdate();
        if (canCheck) {
            scheduleJob();
        }
    }
}
