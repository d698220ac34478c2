/*
 * Sets up the Pars package service and decides how its bundles are ordered. init wraps its steps
 * in trace scopes and picks a strategy or default sorter from a CMS switch. It starts the service
 * with two wrapped callbacks and attaches a download provider when allowed. It defers native
 * network hosting until the network engine is ready. Finally it installs ParsEnvImpl, registers
 * the built-in packages and requests an upgrade check. compareBundles is the ordering the strategy
 * sorter uses, and the static URL accessors feed ParsEnvImpl.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ParsService;
import com.uc.pars.api.Pars;
import com.uc.pars.api.ParsObserver;
import com.uc.pars.bundle.PackageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import bandwidth.BandwidthManager2;
import cms.PelreTo;
import app.download6.ParsDownloadProvider;
import math.random.NumberParser;

public class ParsManager {
    /**
     * The tag is "PARS." plus the simple class name, and every trace scope name in init starts
     * with it.
     */
    private static final String TAG = "PARS.".concat(ParsManager.class.getSimpleName());
    private static String upgradeUrl = "http://upgrade-a.example/upgrade/index.xhtml";
    private static String backupUpgradeUrl = "http://upgrade-b.example/upgrade/index.xhtml";

    // Preferred bundles first, then by level rank, then by size.
    public static int compareBundles(ParsManager manager, List list, Pars.SortItem sortItem, Pars.SortItem sortItem2) {
        // Membership is tested by bundle name; a null list treats both items as not preferred, so
        // level and size decide.
        boolean firstPreferred = list != null && list.contains(sortItem.bn);
        boolean secondPreferred = list != null && list.contains(sortItem2.bn);
        if (firstPreferred == secondPreferred) {
            String level = sortItem.Get("level");
            String level2 = sortItem2.Get("level");
            int levelRank = manager.levelRank(level);
            int levelRank2 = manager.levelRank(level2);
            // Example: level S size 500 against level A size 100 gives rank 0 minus 1, so S sorts
            // first. Two A bundles of size 300 and 100 give 200, so the smaller comes first.
            // Missing or non-numeric sizes count as 0.
            return levelRank != levelRank2 ? levelRank - levelRank2 : NumberParser.parseIntOr(sortItem.Get("size"), 0) - NumberParser.parseIntOr(sortItem2.Get("size"), 0);
        }
        return firstPreferred ? -1 : 1;
    }

    static String getTag() {
        return TAG;
    }

    static String getUpgradeUrl() {
        return upgradeUrl;
    }

    static String getBackupUpgradeUrl() {
        return backupUpgradeUrl;
    }

    private static final class SingletonHolder {
        private static final ParsManager INSTANCE = new ParsManager();

        static ParsManager getInstance() {
            return INSTANCE;
        }
    }

    public static ParsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Maps a level to a sort rank without regard to case: S to 0, A to 1, B to 2. Null and any
     * other text also get 1, so they tie with A.
     */
    private int levelRank(String level) {
        if (level == null) {
            return 1;
        }
        String upperCase = level.toUpperCase();
        char match = 65535;
        // The hash code only narrows the candidate; the equals check confirms the letter before
        // match is set.
        switch (upperCase.hashCode()) {
            case 65:
                if (upperCase.equals("A")) {
                    match = 0;
                    break;
                }
                break;
            case 66:
                if (upperCase.equals("B")) {
                    match = 1;
                    break;
                }
                break;
            case 83:
                if (upperCase.equals("S")) {
                    match = 2;
                    break;
                }
                break;
        }
        if (match != 0) {
            if (match != 1) {
                if (match != 2) {
                    return 1;
                }
                return 0;
            }
            return 2;
        }
        return 1;
    }

    /**
     * serviceType and params go unchanged to Pars.initService; callback and secondCallback are
     * wrapped so each receives a Long.
     */
    public void init(Context context, int serviceType, Map<String, String> params, ValueCallback<Long> callback, ValueCallback<Long> secondCallback) {
        String tag = TAG;
        try (TraceEvent initEvent = TraceEvent.scoped(tag + ".init")) {
            try (TraceEvent serviceEvent = TraceEvent.scoped(tag + ".ParsService.getInstance")) {
                ParsService.getInstance();
            }
            try (TraceEvent initServiceEvent = TraceEvent.scoped(tag + ".Pars.initService")) {
                // The strategy sorter is used unless cms_pars_level_strategy_switch is turned off;
                // the flag defaults to true.
                if (PelreTo.getBoolean("cms_pars_level_strategy_switch", true)) {
                    Pars.setBundleProritySorter(new StrategyBundleSorter(this));
                } else {
                    Pars.setBundleProritySorter(new DefaultBundleSorter());
                }
                Pars.initService(context, serviceType, params, new UnboxingLongCallback(callback), new LongCallbackForwarder(secondCallback));
                Pars.addObserver(new ParsObserver() {
                    @Override
                    public void didManifestDownload(PackageInfo packageInfo, String name, int code) {
                    }

                    @Override
                    public void didPackageDownload(PackageInfo packageInfo, int code) {
                        if (packageInfo != null) {
                            packageInfo.getName();
                        }
                    }

                    @Override
                    public void didPackageRollback(PackageInfo packageInfo) {
                    }

                    @Override
                    public void didPackageUpgrade(PackageInfo packageInfo) {
                    }

                    @Override
                    public void didParsLoad(Collection<PackageInfo> collection) {
                    }
                });
            }
            boolean downloadProviderEnabled = PelreTo.getBoolean("cms_pars_download_provider_switch", true);
            // The download provider is set only when bandwidth management is enabled and its CMS
            // switch, which defaults to true, is on.
            if (BandwidthManager2.getInstance().isEnabled() && downloadProviderEnabled) {
                Pars.setDownloadProvider(ParsDownloadProvider.getInstance());
            }
            // Network hosting needs the engine's native pointer, so it is set up in a callback
            // that runs after the network engine has finished initializing.
            UnetEngineFactory.getInstance().callAfterInit(engine -> {
                try (TraceEvent netEvent = TraceEvent.scoped(TAG + ".initNet")) {
                    Pars.initNetworkHostingService(engine.getNetworkHostingServiceNativePointer());
                }
            });
            // The environment delegate and the built-in packages are both registered before the
            // upgrade check is requested with an empty list.
            Pars.setEnvDelegate(new ParsEnvImpl(this));
            HardCodeDataRegistry.registerHardCodeData();
            Pars.checkUpgrade(new ArrayList());
        }
    }
}
