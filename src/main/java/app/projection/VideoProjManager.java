/*
 * Lazily created singleton that owns the casting setup and forwards device listing, search,
 * casting, pause, stop and statistics calls to the shared ProjManager. Setup configures logging,
 * the enhance manager and the statistics listener. It then picks a projection service from a CMS
 * engine switch, preferring Lebo and falling back to Youku, and starts that service
 * asynchronously. Setup counts as done only when it runs on the main thread with an app context
 * and a service; until then getInstance and initIfNeeded retry it. A cast that carries the proxy
 * flag also starts a reminder service, and any other cast stops it.
 */
package app.projection;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.context2.AppContextHolder;

import com.uc.mirror.AbstractProjectionService;
import com.uc.mirror.CastLogger;
import com.uc.mirror.EnhanceType;
import com.uc.mirror.ProjManager;
import com.uc.mirror.BackupStatistics;
import com.uc.mirror.ProjectionDevice;
import com.uc.mirror.ProjectionDeviceListener;
import com.uc.mirror.ProjectionTransaction;
import com.uc.mirror.engine.YoukuProjectionService;
import com.uc.mirror.enhance.EnhanceManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.proj.impl.lebo.LeboProjectionUtil;
import com.alrivik.feature.video.proj.impl.youku.YouKuProjectionUtil;
import com.alrivik.feature.video.proj.service.ProjRemindService;
import com.alrivik.feature.video.stat.PlayStatReporter;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投屏管理类
 */
public class VideoProjManager {
    /**
     * Assigned on the first ensureInitialized call before any early return, so the forwarding
     * methods can use it even when setup did not finish.
     */
    private ProjManager projManager;
    /**
     * True once a service has been handed to initService; a later asynchronous init failure does
     * not reset it.
     */
    private boolean initialized;
    /**
     * Intent of the running reminder service; null when none was started or after it was stopped.
     */
    private Intent remindIntent;
    /**
     * Within this class it is written only during setup. It becomes 2 when the Lebo service cannot
     * be created, and 1 when Lebo's init fails and Youku takes over. Otherwise it keeps its
     * default of 0.
     */
    public static int serviceType;

    /**
     * Holder idiom: the instance is created when InstanceHolder is first used, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static VideoProjManager instance = new VideoProjManager();
    }

    public static VideoProjManager getInstance() {
        VideoProjManager inst = InstanceHolder.instance;
        // Retries setup on every call until it completes, so a first call made off the main thread
        // can be completed by a later call made on it.
        inst.ensureInitialized();
        return inst;
    }

    private VideoProjManager() {
        ensureInitialized();
    }

    private void ensureInitialized() {
        if (initialized) return;
        // Everything up to the main-thread check runs again on every retry, so the log sink,
        // enhance handler and statistics listener are replaced with new objects each time.
        CastLogger.setSink(new ProjLogBridge(this));
        projManager = ProjManager.getInstance();

        // The support check decides whether the Apollo proxy is enabled; the read timeout defaults
        // to 10000 when the CD parameter is absent.
        boolean isEnhanceSupported = ProjUtil.isEnhanceSupported();
        int longVideoApolloTime = CDParamsService.getInstance().getIntValue("proj_apollo_read_timeout", 10000);
        ProjLog.d("VideoProjManager", "configEnhance enable apollo proxy:" + isEnhanceSupported + " read_timeout:" + longVideoApolloTime);
        EnhanceManager.INSTANCE.setApolloProxyEnabled(isEnhanceSupported);
        EnhanceManager.INSTANCE.setReadTimeout(longVideoApolloTime);
        EnhanceManager.INSTANCE.setEnhanceHandler(new ProjEnhanceCallback());

        BackupStatistics.setListener(new ProjDeviceCallback());

        // Off the main thread, setup stops here with initialized still false, so a later call on
        // the main thread retries it.
        if (!ThreadManager.isMainThread()) {
            ProjLog.e("VideoProjManager", "init not main thread");
            return;
        }

        Context context = AppContextHolder.getContext();
        if (context == null) {
            ProjLog.e("VideoProjManager", "init no context");
            return;
        }
        AbstractProjectionService service = null;
        // 初始化乐播投屏服务
        String engine = CMSService.getInstance().getParamConfig("cms_proj_engine", "1");
        // Engine "1", the default, tries Lebo first, and any other value goes straight to Youku.
        // If the Lebo service cannot be created, serviceType becomes 2 and Youku is tried below.
        if ("1".equals(engine)) {
            service = LeboProjectionUtil.createService();
            if (service == null) {
                ProjLog.w("VideoProjManager", "lebo service not ready");
                serviceType = 2;
            } else {
                service.addInitParams("app_name", "YOUR_LEBO_APP_ID");
                service.addInitParams("app_key", "YOUR_LEBO_APP_KEY");
            }
        }
        // 创建优酷的投屏服务
        if (service == null) {
            service = YouKuProjectionUtil.createService();
        }
        // With neither service available, setup stops without setting initialized, so it is
        // retried.
        if (service == null) {
            ProjLog.e("VideoProjManager", "init no service");
            return;
        }
        // Marked done before the asynchronous init reports back, so a failed init is never retried
        // through ensureInitialized.
        initialized = true;
        ProjLog.i("VideoProjManager", "init service:" + service.getName());

        VideoProjManager manager = this;
        AbstractProjectionService finalService = service;
        // If the Lebo service (name "lb") reports failure, a new Youku service is initialized
        // instead and serviceType becomes 1; a failed Youku init gets no fallback.
        projManager.initService(context, service, ok -> {
            if (!ok && "lb".equals(finalService.getName())) {
                ProjLog.i("VideoProjManager", "lb init failed, use yk instead");
                serviceType = 1;
                manager.projManager.initService(context, new YoukuProjectionService(), new ProjManagerCallback());
            }
        });
    }

    public void initIfNeeded() {
        if (!initialized) {
            ensureInitialized();
        }
    }

    public void addListener(ProjectionDeviceListener listener) {
        projManager.registerDeviceListener(listener);
    }

    public void removeListener(ProjectionDeviceListener listener) {
        projManager.unregisterDeviceListener(listener);
    }

    public void addSearchCallback(ProjManager.StatusListener callback) {
        projManager.addStatusListener(callback);
    }

    public void removeSearchCallback(ProjManager.StatusListener callback) {
        projManager.removeStatusListener(callback);
    }

    public void startSearch() {
        projManager.startSearch();
    }

    public List<ProjectionDevice> getDevices() {
        AbstractProjectionService service = projManager.getService();
        // Returns null, not an empty list, while no service is set.
        return service == null ? null : projManager.getDevices();
    }

    public void castVideo(ProjectionDevice device,
                          String videoUrl,
                          String pageUrl,
                          String vid,
                          int flag,
                          int startPos,
                          String mediaId,
                          String title,
                          String coverUrl,
                          int resolution,
                          Map<String, String> transparentArgs,
                          String fromExtra,
                          EnhanceType enhanceType,
                          String from) {
        projManager.startProjection(device, videoUrl, pageUrl, vid, flag, startPos, mediaId, title, coverUrl, resolution, transparentArgs, fromExtra, enhanceType, from);
        // The reminder runs only when transparentArgs maps "proj_proxy" to "1". For example,
        // {"proj_proxy":"1"} starts it, while a null map or any other value stops a running
        // reminder.
        setRemindEnabled(transparentArgs != null && TextUtils.equals(transparentArgs.get("proj_proxy"), "1"));
    }

    public void stopCast() {
        projManager.stop();
    }

    /**
     * Calls pausePlayback() on the projection manager.
     */
    public void pausePlayback() {
        projManager.pausePlayback();
    }

    /**
     * Does nothing: the projection manager has no absolute volume setter, only addVolume() and
     * subVolume().
     */
    public void setCastVolume(int volume) {
    }

    public void reportStat(HashMap<String, String> stats, PlayStatReporter.StatCallback callback) {
        AbstractProjectionService service = projManager.getService();
        // A missing service is passed on as a null transaction rather than skipping the report.
        ProjectionTransaction transaction = service == null ? null : service.getTransaction();
        PlayStatReporter.reportProjection(transaction, stats, callback);
    }

    public void refreshDevices() {
        // Same call as startSearch; a refresh is just a new search.
        projManager.startSearch();
    }

    public String getVideoUrl() {
        AbstractProjectionService service = projManager.getService();
        if (service == null) return "";
        ProjectionTransaction transaction = service.getTransaction();
        // Returns an empty string when there is no service or the transaction has no video_url
        // attribute; otherwise the stored value is cast to String.
        if (transaction.getAttrs().containsKey("video_url")) {
            return (String) transaction.getAttrs().get("video_url");
        }
        return "";
    }

    public void setRemindEnabled(boolean enabled) {
        if (enabled) {
            // When the notification config turns reminders off, enabling does nothing, and a
            // reminder that is already running keeps running.
            if (ProjUtil.isNotificationEnabled()) {
                // Stops any previous reminder first, so only the newest intent is tracked.
                stopRemindService();
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    remindIntent = new Intent(context, ProjRemindService.class);
                    context.startService(remindIntent);
                }
            }
        } else {
            stopRemindService();
        }
    }

    public void stopRemindService() {
        if (remindIntent != null) {
            Context context = AppContextHolder.getContext();
            // Without a context the intent is kept, so a later call can still stop the service.
            if (context != null) {
                context.stopService(remindIntent);
                remindIntent = null;
            }
        }
    }
}
