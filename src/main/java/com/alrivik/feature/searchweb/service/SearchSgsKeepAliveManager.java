/*
 * Keeps background search pages alive while the app is in the background. A page's start signal is
 * stored, and when the app leaves the foreground with enough time left, the window on screen is
 * checked and a foreground daemon service is started in the main process. A second pass then
 * starts gpu and render daemon services for those child processes if they are running. One
 * scheduled job acts as the timeout, and the services are stopped by an end signal from the owning
 * web view, a return to the foreground, or that timeout. Three atomic flags record which service
 * groups are marked running, so each stop method acts once per start.
 */
package com.alrivik.feature.searchweb.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ActivityTracker;
import appenv.AppEnvironment;
import cms.PelreTo;
import stat.WelleVex2CollapseClickListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Single shared instance: foreground callbacks and page signals both read and write the fields
 * below, and the timeout job reaches it through getInstance.
 */
public class SearchSgsKeepAliveManager implements ActivityTracker.AppStateListener {

    /**
     * Set when the main daemon is started and cleared by stopMainService; it decides whether the
     * next background pass starts the gpu and render services.
     */
    private volatile AtomicBoolean keepAliveRunning = new AtomicBoolean(false);
    private volatile AtomicBoolean gpuKeepAliveRunning = new AtomicBoolean(false);
    private volatile AtomicBoolean renderKeepAliveRunning = new AtomicBoolean(false);
    /**
     * Latest signal. Each start signal replaces it, and a matching end signal only marks it ended;
     * it is never cleared.
     */
    private SearchSgsSignal signal;

    /**
     * Web view whose signal started the current main keep-alive, -1 before the first start; end
     * signals from other web views do not stop the services.
     */
    private int keepAliveWebViewId = -1;
    /**
     * Wall-clock time of the last main keep-alive start, where 0 means never and skips the idle
     * check.
     */
    private volatile long lastKeepAliveTime = 0;
    /**
     * A background switch starts keep-alive only if at least this many milliseconds of the
     * signal's duration remain.
     */
    private long minRemainingMillis = 2000;
    /**
     * A new keep-alive needs more than this many milliseconds since the previous start; for
     * example, a start at 10000 blocks another until after 13000.
     */
    private long minIdleMillis = 3000;

    /**
     * Holder idiom: the JVM creates the instance once, on first access to the holder, with no
     * explicit locking.
     */
    static class SingletonHolder {
        static SearchSgsKeepAliveManager instance = new SearchSgsKeepAliveManager();
    }

    public static SearchSgsKeepAliveManager getInstance() {
        return SearchSgsKeepAliveManager.SingletonHolder.instance;
    }

    SearchSgsKeepAliveManager() {
    }

    /**
     * Matches the exact process name against the system's running-process list; an empty name, a
     * missing ActivityManager or a null list gives false.
     */
    private boolean isProcessRunning(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        Context context = AppEnvironment.getAppContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processName.equals(processInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the daemon as a foreground service with the keep-alive action (startForegroundService
     * from API 26, plain startService before that). Any failure is swallowed and not retried.
     */
    private void startDaemonService(Class<? extends SearchSgsDaemonService> cls, String title) {
        try {
            Intent intent = new Intent(AppEnvironment.getAppContext(), cls);
            intent.setAction("ACTION_KEEP_ALIVE");
            intent.putExtra("notification_id", 1020);
            // A null or empty title falls back to the keep-alive notification string.
            intent.putExtra("notification_title", TextUtils.isEmpty(title) ? ResourceUtil.getString(R.string.ai_search_keep_alive_notification) : title);
            ContextCompat.startForegroundService(AppEnvironment.getAppContext(), intent);
        } catch (Throwable e) {

        }
    }

    /**
     * Every timeout uses job id 1020, so scheduling replaces any pending timeout and
     * cancelTimeoutJob removes it. Setting the minimum latency equal to the deadline makes the job
     * run after about timeout milliseconds, with no network condition.
     */
    private void scheduleTimeoutJob(int webViewId, long timeout) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt("extra_webview_id", webViewId);
        persistableBundle.putLong("extra_timeout", timeout);

        JobInfo jobInfo = new JobInfo.Builder(1020,
                new ComponentName(AppEnvironment.getAppContext(), SearchSgsTimeoutJobService.class))
                .setMinimumLatency(timeout)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setOverrideDeadline(timeout)
                .setExtras(persistableBundle)
                .build();

        JobScheduler jobScheduler = (JobScheduler) AppEnvironment.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

    }

    private void cancelTimeoutJob() {
        JobScheduler jobScheduler = (JobScheduler) AppEnvironment.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(1020);
    }


    /**
     * Handles signals sent for a web view; type is compared as a raw string, so anything other
     * than start or end is ignored.
     */
    public void onSgsSignal(int webViewId, String type, long durationMillis, String title) {

        if (SearchSgsSignal.Type.START.equals(type)) {
            // 收到新的start信号，timeout计时重新开始
            if (keepAliveRunning.get() && durationMillis > 0) {
                // Besides restarting the timeout, ownership moves to this web view, so only its
                // end signal will stop the services now. A zero or negative duration leaves the
                // old job in place.
                ULog.i("SearchSgsKeepAlive", "update service timeout:" + durationMillis);
                cancelTimeoutJob();
                scheduleTimeoutJob(webViewId, durationMillis);
                keepAliveWebViewId = webViewId;
            }
            // The stored signal is replaced even when nothing is running, and setDurationMillis
            // fixes its end time at now plus duration for the later background check.
            signal = new SearchSgsSignal();
            signal.setType(type);
            signal.setWebViewId(webViewId);
            signal.setTitle(title);
            signal.setDurationMillis(durationMillis);
        } else if (SearchSgsSignal.Type.END.equals(type)) {
            // Marking the signal ended stops a later background switch from starting keep-alive
            // for it; an end from another web view leaves the stored signal as it is.
            if (signal != null && signal.getWebViewId() == webViewId) {
                ULog.i("SearchSgsKeepAlive", "received end signal.");
                signal.setType(type);
            }
            // All three groups stop only when the end comes from the owning web view; the gpu and
            // render stops return at once if those groups were never marked running.
            if (keepAliveRunning.get() && keepAliveWebViewId == webViewId) {
                stopMainService("js", "signal");
                stopGpuService("js", "signal");
                stopRenderServices("js", "signal");
            }
        }
    }

    /**
     * Static helper that takes the manager explicitly. manager.signal must be non-null, which the
     * shown caller checks first, and nothing starts unless the given window shows the signal's web
     * view.
     */
    public static void startKeepAliveIfWindowVisible(SearchSgsKeepAliveManager manager, String source, long remainingMillis, long idleMillis, AbsWindow window) {

        int webViewId = manager.signal.getWebViewId();
        boolean windowVisible = false;
        // A null window, or a window of any other type, counts as not visible.
        if (window == null) {

        } else if (window instanceof WebWindow) {
            windowVisible = window.getID() == webViewId;
        } else if (window instanceof SearchWebWindow) {
            SearchWebWindow searchWebWindow = (SearchWebWindow) window;
            // A search window counts as visible if the web view is either its main layer or its
            // background layer.
            windowVisible = searchWebWindow.getMainLayerWebViewID() == webViewId
                    || searchWebWindow.getBackgroundWebViewID() == webViewId;
        } else if (window instanceof SGIWebWindow) {
            SGIWebWindow sgiWebWindow = (SGIWebWindow) window;
            windowVisible = sgiWebWindow.getWebViewId() == webViewId;
        }

        if (windowVisible) {
            int keepAliveWebViewId = manager.signal.getWebViewId();
            // 启动保活服务的逻辑
            String title = manager.signal.getTitle();
            // The CMS switch defaults to on, and the start happens only in the main process; in
            // any other process nothing is marked running.
            if (PelreTo.getBoolean("cms_seach_sgs_keep_alive", true)) {
                if (RuntimeSettings.sIsMainProcess) {
                    // The flag and owner are set before the service start, so even if that start
                    // fails silently, keep-alive counts as running until a stop or the timeout.
                    manager.keepAliveRunning.set(true);
                    manager.keepAliveWebViewId = keepAliveWebViewId;
                    manager.lastKeepAliveTime = System.currentTimeMillis();

                    manager.startDaemonService(SearchSgsDaemonService.class, title);
                    manager.cancelTimeoutJob();
                    // The timeout uses the remaining time computed at the background switch. For
                    // example, a 10000 ms signal set at 0 and backgrounded at 4000 stops the
                    // services about 6000 ms later.
                    manager.scheduleTimeoutJob(keepAliveWebViewId, remainingMillis);
                    ULog.i("SearchSgsKeepAlive", "start SearchSgsMainForegroundService");
                    WelleVex2CollapseClickListener.statKeepAliveStart(source, "bg");
                }
            }

            manager.signal.getType();
        } else {
            ULog.i("SearchSgsKeepAlive", "窗口不可见，保活启动失败");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onTopActivityChanged(Activity activity) {

    }

    /**
     * Returning to the foreground stops every running group. Going to the background takes two
     * passes: the first starts the main service through the window callback, and the callback
     * calls this method again, so the second pass finds the main service running and starts the
     * gpu and render services.
     */
    @Override
    public void onForegroundStateChanged(boolean foreground) {
        if (foreground) {
            if (keepAliveRunning.get()) {
                stopMainService("foreground", "fg");
            }
            if (gpuKeepAliveRunning.get()) {
                stopGpuService("foreground", "fg");
            }
            if (renderKeepAliveRunning.get()) {
                stopRenderServices("foreground", "fg");
            }

        } else {
            if (!keepAliveRunning.get()) {
                long currentTimeMillis = System.currentTimeMillis();
                // getEndTimeMillis returns now when no end time was set, so remaining becomes 0
                // and fails the threshold.
                long remainingMillis = signal != null ? signal.getEndTimeMillis() - currentTimeMillis : 0;
                long idleMillis = lastKeepAliveTime <= 0 ? 0 : currentTimeMillis - lastKeepAliveTime;
                // All of these must hold: the latest signal is a start, it has a positive
                // duration, at least minRemainingMillis remain, and either no keep-alive has
                // started yet or the last start was over minIdleMillis ago. For example, a 5000 ms
                // signal set 4000 ms ago leaves 1000 and is refused.
                if (signal != null && SearchSgsSignal.Type.START.equals(signal.getType())
                        && signal.getDurationMillis() > 0 && remainingMillis >= minRemainingMillis
                        && (lastKeepAliveTime == 0 || (lastKeepAliveTime > 0 && currentTimeMillis - lastKeepAliveTime > minIdleMillis))) {
                    // The window is fetched asynchronously, so the gpu and render services are
                    // started from the callback once the main service is running.
                    EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> {
                        startKeepAliveIfWindowVisible(this, "foreground", remainingMillis, idleMillis, absWindow);
                        // The callback re-enters only after a successful main start, and the
                        // second pass takes the running-main branch, so it cannot loop.
                        if (keepAliveRunning.get()) {
                            onForegroundStateChanged(false);
                        }
                    });
                }
            } else {
                // The gpu flag is set whenever the switch is on, even without a gpu process, so a
                // later stop still sends its stop intent.
                if (PelreTo.getBoolean("cms_search_sgs_keep_gpu_alive", true)) {
                    gpuKeepAliveRunning.set(true);
                    String gpuProcess = AppEnvironment.getAppContext().getPackageName() + ":gpu_process";
                    String title = "";
                    if (signal != null) {
                        title = signal.getTitle();
                    }
                    // The daemon starts only if the matching child process is in the running list.
                    if (isProcessRunning(gpuProcess)) {
                        startDaemonService(SearchSgsGpuDaemonService.class, title);
                        ULog.i("SearchSgsKeepAlive", "start startSearchSgsGPUForegroundService");
                    }
                }

                // Render processes 0 and 1 are checked separately and each daemon starts only if
                // its process is running, while one flag covers both.
                if (PelreTo.getBoolean("cms_search_sgs_keep_render_alive", true)) {
                    renderKeepAliveRunning.set(true);
                    String packageName = AppEnvironment.getAppContext().getPackageName();
                    String render0Process = packageName + ":sandboxed_privilege_process0";
                    String render1Process = packageName + ":sandboxed_privilege_process1";
                    String title = "";
                    if (signal != null) {
                        title = signal.getTitle();
                    }
                    if (isProcessRunning(render0Process)) {
                        startDaemonService(SearchSgsRenderDaemonService0.class, title);
                        ULog.i("SearchSgsKeepAlive", "start SearchSgsRenderDaemonService0");
                    }
                    if (isProcessRunning(render1Process)) {
                        startDaemonService(SearchSgsRenderDaemonService1.class, title);
                        ULog.i("SearchSgsKeepAlive", "start SearchSgsRenderDaemonService1");
                    }
                }
            }
        }
    }

    /**
     * The flag is cleared before stopping, so repeated calls from end signals, the foreground and
     * the timeout act only once per start.
     */
    public void stopGpuService(String type, String event) {
        if (!gpuKeepAliveRunning.get()) {
            return;
        }
        gpuKeepAliveRunning.set(false);

        try {
            // With the switch on (the default), the service receives the stop action and calls
            // stopSelf; otherwise stopService stops it directly. Failures are swallowed.
            if (PelreTo.getBoolean("cms_seach_sgs_keep_alive_self", true)) {
                Context context = AppEnvironment.getAppContext();
                Intent intent = new Intent(context, SearchSgsGpuDaemonService.class);
                intent.putExtra("notification_id", 1020);
                intent.setAction("ACTION_STOP_SELF");
                context.startService(intent);
            } else {
                Context context = AppEnvironment.getAppContext();
                Intent intent = new Intent(context, SearchSgsGpuDaemonService.class);
                context.stopService(intent);
            }
        } catch (Throwable e) {

        }
        ULog.i("SearchSgsKeepAlive", "stop SearchSgsGPUForegroundService type:" + type + " event:" + event);
    }


    /**
     * Also cancels the pending timeout job. The flag is cleared in any process, but the service
     * stop and the stop statistic run only in the main process.
     */
    public void stopMainService(String type, String event) {
        if (!keepAliveRunning.get()) {
            return;
        }
        keepAliveRunning.set(false);

        cancelTimeoutJob();
        if (RuntimeSettings.sIsMainProcess) {
            try {
                if (PelreTo.getBoolean("cms_seach_sgs_keep_alive_self", true)) {
                    Context context = AppEnvironment.getAppContext();
                    Intent intent = new Intent(context, SearchSgsDaemonService.class);
                    intent.putExtra("notification_id", 1020);
                    intent.setAction("ACTION_STOP_SELF");
                    context.startService(intent);
                } else {
                    Context context = AppEnvironment.getAppContext();
                    Intent intent = new Intent(context, SearchSgsDaemonService.class);
                    context.stopService(intent);
                }
            } catch (Throwable e) {

            }
            ULog.i("SearchSgsKeepAlive", "stop SearchSgsForegroundService type:" + type + " event:" + event);
            WelleVex2CollapseClickListener.statKeepAliveStop(type, event);
        }
    }

    /**
     * The two render daemons are stopped in separate try blocks, so a failure on the first does
     * not skip the second, and each gets a stop even if it was never started.
     */
    public void stopRenderServices(String type, String event) {
        if (!renderKeepAliveRunning.get()) {
            return;
        }
        renderKeepAliveRunning.set(false);

        try {
            if (PelreTo.getBoolean("cms_seach_sgs_keep_alive_self", true)) {
                Context context = AppEnvironment.getAppContext();
                Intent intent = new Intent(context, SearchSgsRenderDaemonService0.class);
                intent.putExtra("notification_id", 1020);
                intent.setAction("ACTION_STOP_SELF");
                context.startService(intent);
            } else {
                Context context = AppEnvironment.getAppContext();
                Intent intent = new Intent(context, SearchSgsRenderDaemonService0.class);
                context.stopService(intent);
            }
            ULog.i("SearchSgsKeepAlive", "stop SearchSgsRenderForegroundService0 type:" + type + " event:" + event);
        } catch (Throwable e) {

        }
        try {
            if (PelreTo.getBoolean("cms_seach_sgs_keep_alive_self", true)) {
                Context context = AppEnvironment.getAppContext();
                Intent intent = new Intent(context, SearchSgsRenderDaemonService1.class);
                intent.putExtra("notification_id", 1020);
                intent.setAction("ACTION_STOP_SELF");
                context.startService(intent);
            } else {
                Context context = AppEnvironment.getAppContext();
                Intent intent = new Intent(context, SearchSgsRenderDaemonService1.class);
                context.stopService(intent);
            }
            ULog.i("SearchSgsKeepAlive", "stop SearchSgsRenderForegroundService1 type:" + type + " event:" + event);
        } catch (Throwable e) {

        }
    }

}
