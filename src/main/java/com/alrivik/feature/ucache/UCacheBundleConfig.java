/*
 * Holds default bundle settings. A static initializer builds two selberen bundle descriptions and
 * one inject config, and exposes only the first description through the public field.
 * registerDefaultBundles registers a fixed list of bundles packaged as zip files under ucache/
 * with the inject config manager.
 */
package com.alrivik.feature.ucache;

import selberen.SelbeRenBundleInfo;
import app.preload.bundle.InjectConfig;
import app.preload.bundle.InjectConfigManager;

public class UCacheBundleConfig {
    /**
     * Built once, when the class is first initialized.
     */
    public static final SelbeRenBundleInfo quarkCameraBundle;
    static {
        quarkCameraBundle = new SelbeRenBundleInfo();
        quarkCameraBundle.setName("quarkCamera");
        quarkCameraBundle.setVersion("1.0.10.47");
        quarkCameraBundle.setBundleType("selberen");
        quarkCameraBundle.setMatchUrls("https://pages.example/apps/APP_ID_1/routes/ROUTE_ID_1");
        // Only this bundle is flagged as core cache, while both selberen descriptions set a
        // pending update.
        quarkCameraBundle.setCoreCache(true);
        quarkCameraBundle.setPendingUpdate(true);

        SelbeRenBundleInfo quarkCameraResultBundle =  new SelbeRenBundleInfo();
        quarkCameraResultBundle.setName("quarkCameraResult");
        quarkCameraResultBundle.setVersion("1.1.6.4");
        quarkCameraResultBundle.setBundleType("selberen");
        quarkCameraResultBundle.setMatchUrls("https://pages.example/apps/APP_ID_2/routes/ROUTE_ID_2");
        quarkCameraResultBundle.setPendingUpdate(true);

        // Describes a minigame-source bundle named appworkerframework. registerDefaultBundles
        // separately adds a bundle of the same name with its own version and zip path.
        InjectConfig bundle = new InjectConfig();
        bundle.setName("appworkerframework");
        bundle.setVersion("0.0.1.0");
        bundle.setBundleType("minigame-source");
    }

    /**
     * Each call adds nine bundles, each with a name, version, asset path and the constant 2.
     * UCacheInitializer calls this after InjectConfigManager.init().
     */
    public static void registerDefaultBundles() {
        InjectConfigManager.getInstance().addBundle("appworkerframework", "3.1.2.0", "ucache/appworkerframework.zip", 2);
        InjectConfigManager.getInstance().addBundle("fenlevio", "0.0.3.3", "ucache/fenlevio.zip", 2);
        InjectConfigManager.getInstance().addBundle("nativedoodle", "0.0.1.3", "ucache/nativedoodle.zip", 2);
        InjectConfigManager.getInstance().addBundle("appworkersmart", "0.0.0.1", "ucache/appworkersmart.zip", 2);
        InjectConfigManager.getInstance().addBundle("quarkfaas", "0.0.1.0", "ucache/quarkfaas.zip", 2);
        InjectConfigManager.getInstance().addBundle("globalapplayer", "0.2.0.0", "ucache/globalapplayer.zip", 2);
        InjectConfigManager.getInstance().addBundle("ucacheintercept", "0.0.4.9", "ucache/ucacheintercept.zip", 2);
        InjectConfigManager.getInstance().addBundle("navioperation", "0.0.62.0", "ucache/navioperation.zip", 2);
        InjectConfigManager.getInstance().addBundle("performanceworker", "0.2.1.0", "ucache/performanceworker.zip", 2);
    }
}
