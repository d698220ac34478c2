/*
 * Runs the one-time setup of the bundle cache stack. It registers bundle info factories for the
 * selberen and aionbiz types and turns on data prefetch unless disabled. It then attaches store
 * listeners and initializes the bundle manager holder with HTTP and stat adapters. Finally it
 * registers the remaining adapters, the download listener and the default bundles. The
 * synchronized method and the atomic flag make every call after the first do nothing.
 */
package com.alrivik.feature.ucache;

import java.util.concurrent.atomic.AtomicBoolean;

import app.aion.AionBundleStatListener;
import app.ucache.BundleManagerHolder;
import app.ucache.config2.BundleVersionRegistry;
import com.uc.aion_ucache.AionBundleInfoProvider;
import com.uc.aion_ucache.AionUcacheManager;
import com.uc.nitro.weboffline.NitroWebOffline;
import com.uc.sdk.cms.CMSService;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.ucache.dataprefetch.UCacheDataPrefetch;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.ucache.adapter.UcacheHttpAdapter;
import com.alrivik.feature.ucache.adapter.UCacheEnvAdapter;
import com.alrivik.feature.ucache.adapter.UCacheStatListener;
import com.alrivik.feature.ucache.adapter.UCacheHttpAdapterImpl;
import com.alrivik.feature.ucache.adapter.u4.U4WebDelegateImpl;
import com.alrivik.feature.ucache.dataprefetch.WxInitParamAdapter;

import prefetch.PrefetchRegistry;
import app.selberen.SelbeRenBundleCallback;
import service.locator.ServiceLocator;
import app.context2.AppContextHolder;
import app.preload.bundle.InjectConfigManager;

public class UCacheInitializer {
    /**
     * Set before setup runs, so a setup that throws partway is never retried.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The instance is created on first access through the holder class.
     */
    public static UCacheInitializer getInstance() {
        return UCacheInitializer.SingletonHolder.instance;
    }

    public synchronized void initialize() {
        if (!initialized.getAndSet(true)) {
            // 注册h5offline bundle的信息获取器
            UCacheBundleManager.getInstance().getBundleInfoFactory().registerFactory("selberen", new SelbeRenBundleCallback());
            // 打开预加载开关
            boolean canPrefetch = CDParamsService.getInstance().getInt("ucache_dataprefetch_enable", 1) == 1;
            // Prefetch is on unless ucache_dataprefetch_enable holds a value other than 1; the
            // default is 1.
            if (canPrefetch) {
                UCacheDataPrefetch.getInstance().init();
                UCacheDataPrefetch.getInstance().setParamAdapter(new WxInitParamAdapter());
            }

            // The CMS flag, default "1", becomes the last BundleManagerHolder.init argument, and
            // any other value passes false.
            boolean useDefaultUCacheConfig = CMSService.getInstance().getParamConfig("cms_enable_ucache_multi_bundle_version", "1").equals("1");

            AionUcacheManager aionUcacheManager = AionUcacheManager.getInstance();
            UCacheBundleManager.getInstance().addStoreListener(aionUcacheManager);
            UCacheBundleManager.getInstance().getBundleInfoFactory().registerFactory(
                    "aionbiz", new AionBundleInfoProvider());
            AionBundleStatListener aionBundleStatListener = AionBundleStatListener.getInstance();
            UCacheBundleManager.getInstance().addStoreListener(aionBundleStatListener);
            BundleVersionRegistry bundleVersionRegistry = BundleVersionRegistry.getInstance();
            UCacheBundleManager.getInstance().addStoreListener(bundleVersionRegistry);
            BundleManagerHolder.init(AppContextHolder.getContext(), new UCacheHttpAdapterImpl(),
                    new UcacheHttpAdapter(),
                    new UCacheStatListener(),
                    useDefaultUCacheConfig);

            PrefetchRegistry.register(new UCacheEnvAdapter());
            // InjectConfigManager is initialized here, before registerDefaultBundles adds bundles
            // to it below.
            InjectConfigManager.getInstance().init();
            ServiceLocator.setService(new U4WebDelegateImpl());
            NitroWebOffline.getInstance().addListener(new UCacheDownloadListener());
            NitroWebOffline.getInstance();
            UCacheBundleConfig.registerDefaultBundles();
        }
    }

    /**
     * Reads the flag without the lock, so it returns true as soon as a first initialize has begun,
     * even before setup finishes.
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    private static final class SingletonHolder {
        static UCacheInitializer instance = new UCacheInitializer();
    }
}
