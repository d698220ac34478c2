/*
 * Sets up and exposes bandwidth resource management through one lazily created instance. init()
 * builds a BandwidthManager backed by InterceptConfigProvider. It registers tasks, modules and
 * services, attaches one listener per ResourceType, subscribes to a CMS whitelist key and
 * schedules a delayed re-enable. The typed getters read those listeners back by the same keys.
 * Until init() runs, bandwidthService is null, so the getters return null, the boolean queries
 * return false and release() does nothing.
 */
package bandwidth;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.bandwidth.downloader.BandwidthDownloadService;
import com.alrivik.feature.bandwidth.module.BandwidthStat;
import com.alrivik.feature.bandwidth.module.BandwidthThreadManager;
import com.alrivik.feature.bandwidth.signallamp.concurrency.tasks.ExternalWebPageTask;
import com.alrivik.feature.bandwidth.signallamp.concurrency.tasks.ScanFileProcessTask;
import com.alrivik.feature.bandwidth.signallamp.concurrency.tasks.ScanFileTabTask;
import com.alrivik.feature.trace.StartupTracer;
import com.ucweb.common.util.thread.ThreadManager;
import com.uc.sanixa.bandwidth.BandwidthManager;
import app.lib.LibDownloadAction;
import app.bandwidth4.OthersResourceHandler;
import app.bandwidth3.ParsBandwidthWorker;
import bandwidth.qigsaw.BandwidthQigsawTask;
import bandwidth.ucache.UCacheBandwidthTask;
import app.signal.ModuleRegistry;
import modules.ExternalModule;
import modules.WamaCoreModule;
import modules.WamaResourceModule;
import modules.TtsResourceModule;
import modules.IntegrateModule;
import concurrency.TaskRegistry;
import service.registry.ServiceRegistry;
import bandwidthapi.DownloadManager;
import bandwidthapi.StatApi;
import bandwidthapi.DelayedExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带宽资源管理入口
 */
public class BandwidthManager2 {
    /**
     * Fires when the intercept whitelist config changes. Its arguments are ignored; the service is
     * re-enabled, then notified with reason "cms_d_c".
     */
    private class PelreToListener implements DataConfigListener<BaseCMSBizData> {
        @Override
        public void onDataChanged(String s, CMSData<BaseCMSBizData> cmsData, boolean b) {
            if (bandwidthService != null) {
                bandwidthService.setEnabled(true);
                reportCmsUpdate(BandwidthManager2.this, "cms_d_c");
            }
        }
    }

    /**
     * The JVM initializes this holder only on first use, so INSTANCE is built on the first
     * getInstance() call and only once.
     */
    private static class InstanceHolder {
        private static final BandwidthManager2 INSTANCE = new BandwidthManager2();

        @SuppressWarnings("AccessStaticViaInstance")
        public static BandwidthManager2 get() {
            return INSTANCE;
        }
    }

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Package-visible so the static helpers can reach it; null until init().
     */
    BandwidthManager bandwidthService = null;

    public static BandwidthManager2 getInstance(){
        return BandwidthManager2.InstanceHolder.get();
    }

    /**
     * 获取Lib资源管理器
     */
    public LibDownloadAction getLibResource(){
        // Reads back the listener that init() registered under ResourceType.LIB. The cast holds
        // only while init() registers a LibDownloadAction there.
        return bandwidthService == null? null:(LibDownloadAction)bandwidthService.getListener(ResourceType.LIB.getValue());
    }
    /**
     * 获取其他资源管理器
     */
    public OthersResourceHandler getOthersResource(){
        return bandwidthService == null? null:(OthersResourceHandler)bandwidthService.getListener(ResourceType.OTHERS.getValue());
    }
    /**
     * 获取pars资源管理器
     */
    public ParsBandwidthWorker getParsResource(){
        return bandwidthService == null? null:(ParsBandwidthWorker)bandwidthService.getListener(ResourceType.PARS.getValue());
    }
    /**
     * 获取qigsaw资源管理器
     */
    public BandwidthQigsawTask getQigsawResource(){
        return bandwidthService == null? null:(BandwidthQigsawTask)bandwidthService.getListener(ResourceType.QIGSAW.getValue());
    }
    /** The split (Qigsaw) download scheduler; same as getQigsawResource. */
    public BandwidthQigsawTask getScheduler(){
        return getQigsawResource();
    }
    /**
     * 获取ucache资源管理器
     */
    public UCacheBandwidthTask getUcacheResource(){
        return bandwidthService == null? null:(UCacheBandwidthTask)bandwidthService.getListener(ResourceType.UCACHE.getValue());
    }

    /**
     * Marks two startup trace points, then queries the app worker with a callback that holds this
     * manager.
     */
    public void release(){
        if(bandwidthService != null){
            StartupTracer.startAppWorkerInit();
            StartupTracer.startBandwidthPelvedor();
            bandwidthService.queryAppWorker(new AppWorkerResultCallback(this));
        }
    }

    public boolean isInitialized(){
        // True from the moment the first init() starts, before its setup has finished.
        return !(initialized.get() == false);
    }

    public boolean isEnabled(){
        // False before init(); afterwards it mirrors whether the service's worker is ready.
        return bandwidthService == null ? false : bandwidthService.isWorkerReady();
    }

    @SuppressWarnings("AccessStaticViaInstance")
    public void init(){
        // getAndSet(true) flips the flag atomically, so any later or concurrent call skips the
        // whole block, even while the first call is still registering.
        if(!initialized.getAndSet(true)){
            // Created first because the listener registrations below attach to it.
            bandwidthService = new BandwidthManager(new InterceptConfigProvider());
            TaskRegistry.getInstance().register("external_webpage", new ExternalWebPageTask());
            TaskRegistry.getInstance().register("camera_scan_file_tab", new ScanFileTabTask());
            TaskRegistry.getInstance().register("camera_scan_file_process", new ScanFileProcessTask());
            //注册 Module
            ModuleRegistry.getInstance().registerModule("external_module", new ExternalModule());
            ModuleRegistry.getInstance().registerModule("wama_core_module", new WamaCoreModule());
            ModuleRegistry.getInstance().registerModule("wama_resource_module", new WamaResourceModule());
            ModuleRegistry.getInstance().registerModule("tts_resource_module", new TtsResourceModule());
            ModuleRegistry.getInstance().registerModule("integrate_module", new IntegrateModule());

            //service 注册
            ServiceRegistry.register(DownloadManager.class, BandwidthDownloadService.getInstance());
            ServiceRegistry.register(StatApi.class, BandwidthStat.getInstance());
            ServiceRegistry.register(DelayedExecutor.class, BandwidthThreadManager.getInstance());
            if(bandwidthService != null){
                // Each key here is read back by the matching getter with a cast, so changing a
                // listener type here needs the same change there.
                bandwidthService.addListener(ResourceType.UCACHE.getValue(), new UCacheBandwidthTask());
                bandwidthService.addListener(ResourceType.PARS.getValue(), new ParsBandwidthWorker());
                bandwidthService.addListener(ResourceType.OTHERS.getValue(), new OthersResourceHandler());
                bandwidthService.addListener(ResourceType.QIGSAW.getValue(), new BandwidthQigsawTask());
                bandwidthService.addListener(ResourceType.LIB.getValue(), new LibDownloadAction());
            }
            //service end
            CMSService.getInstance().addDataConfigListener("cms_bandwidth_intercept_whitelist", true, new PelreToListener());
            // After 3000 ms, resetIntercept re-enables the service and notifies it with reason
            // "cms_t_o", whether or not the CMS listener has fired.
            ThreadManager.postDelayed(() ->{ resetIntercept(BandwidthManager2.this);},3000L);
        }
    }

    public boolean shouldIntercept(String pkg){
        return bandwidthService == null? false:bandwidthService.isPackageIntercepted(pkg);
    }

    /**
     * Static so the delayed task can pass the instance explicitly. Does nothing for an instance
     * that was never initialized.
     */
    public static void resetIntercept(BandwidthManager2 worker){
        if(worker.bandwidthService != null){
            worker.bandwidthService.setEnabled(true);
            if(worker.bandwidthService != null){worker.bandwidthService.notifyPackageChanged("cms_t_o");}
        }
    }

    static void reportCmsUpdate(BandwidthManager2 worker, String reason){
        // Passes the reason through unchanged, e.g. "cms_d_c" from the CMS listener.
        if(worker.bandwidthService != null){worker.bandwidthService.notifyPackageChanged(reason);}
    }

}
