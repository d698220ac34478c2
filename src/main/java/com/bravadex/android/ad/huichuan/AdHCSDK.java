/*
 * Sets up the ad network's SDK once per process from an AdExtraConfig, copying its display,
 * download, identity and location settings into an HCConfig builder and applying it. Configuration
 * lives in static fields: setAdConfig stores a new config and clears the initialised flag, so the
 * next init or package-level init(Context) rebuilds with it. dealInit is the single path that does
 * the work, and it sets the flag only after builder.apply() returns. getAdControllerClass tells
 * the caller which controller type serves this network.
 */
package com.bravadex.android.ad.huichuan;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.AdSDKInterface;
import com.bravadex.android.ad.IFetchOAID;
import com.bravadex.android.ad.IRealTimeInfoCallback;
import com.bravadex.android.ad.controller.IAdController;
import com.bravadex.android.ad.data.AdConfig;
import com.bravadex.android.ad.data.AdExtraConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import hcconfig.HCConfig;

public class AdHCSDK implements AdSDKInterface {
    public static boolean DEBUG = false;

    /**
     * Becomes true only after a full apply; while it is false, dealInit runs its setup again.
     */
    private static AtomicBoolean sInit = new AtomicBoolean(false);

    /**
     * Last config given to setAdConfig or dealInit; init(Context) reuses it.
     */
    private static AdConfig sAdConfig;

    public static int sAdSourceKey;

    @Override
    public void setAdConfig(AdConfig adConfig) {
        if (adConfig == null) {
            return;
        }
        DEBUG = AdConfig.DEBUG;
        sAdConfig = adConfig;
        // Clearing the flag lets the next dealInit apply this config instead of returning early.
        sInit.set(false);
    }

    @Override
    public void setAdSourceKey(int adSourceKey) {
        sAdSourceKey = adSourceKey;
    }

    @Override
    public void init(@NonNull Context context, AdConfig adConfig) {
        dealInit(context, adConfig);
    }

    public static void dealInit(@NonNull Context context, AdConfig adConfig) {
        // Once applied, later configs are ignored until setAdConfig clears the flag.
        if (sInit.get()) {
            return;
        }
        DEBUG = AdConfig.DEBUG;
        // Stored before the type check, so even a rejected config is what init(Context) will retry
        // with.
        sAdConfig = adConfig;
        // A plain AdConfig lacks the builder settings; debug builds throw, while other builds skip
        // setup and leave the flag false.
        if (!(adConfig instanceof AdExtraConfig)) {
            if (DEBUG) {
                throw new RuntimeException("init need use AdExtraConfig");
            }
            return;
        }
        AdExtraConfig extraConfig = (AdExtraConfig) adConfig;
        HCConfig.setPersonalRecommendEnabled(AdConfig.enablePersonalRecommend());
        final IRealTimeInfoCallback obtainPublicParams = extraConfig.getRealTimeInfoCallback();
        final IFetchOAID oaidFetcher = extraConfig.getOAIDFetcher();

        HCConfig.Builder builder = new HCConfig.Builder();
        builder.setShakeThreshold(extraConfig.getShakeThreshold());
        builder.setSlideUnlockThreshold(extraConfig.getSlideUnlockThreshold());
        builder.setSplashDownloadStyle(extraConfig.getSplashDownloadStyle());
        builder.setEnableBannerTemplateConfig(adConfig.isEnableBannerTemplateConfig());
        // Only the application context is handed on, so the SDK does not keep whatever
        // shorter-lived context the caller passed.
        builder.setContext(context.getApplicationContext());
        builder.setRewardVideoMute(extraConfig.rewardVideoMute());
        builder.setDebug(DEBUG);
        builder.setOnlineEnv(extraConfig.isOnlineEnv());
        builder.setFullScreenStyles(extraConfig.getFullScreenStyles());
        builder.setWifiDirectDownload(extraConfig.isWifiDirectDownload());
        builder.setMobileDirectDownload(extraConfig.isMobileDirectDownload());
        builder.setAppName(extraConfig.getAppName());
        builder.setAppVersion(extraConfig.getAppVersion());
        builder.setWid(extraConfig.getWid());
        builder.setUa(extraConfig.getUa());
        builder.setOriginUtdid(extraConfig.getOriginUtdid());
        builder.setOaid(extraConfig.getOaid());
        // The OAID is fetched through this provider each time it is asked for, and is an empty
        // string when no fetcher was configured.
        builder.setOAIDProvider(new HCConfig.OAIDProvider() {
            @Override
            public String getOAID() {
                return oaidFetcher == null ? "" : oaidFetcher.fetchOAID();
            }
        });
        builder.setForceDownloadJumpLandingPage(extraConfig.forceDownloadJumpLandingPage());
        builder.setDisableAllAreaClickable(extraConfig.disableAllAreaClickable());
        builder.setVideoCacheWaitTime(extraConfig.getVideoCacheWaitTime());
        // Latitude and longitude are read from the real-time callback when requested, giving empty
        // strings when no callback was supplied.
        builder.setLocationProvider(new HCConfig.LocationProvider() {
            @Override
            public String getLatitude() {
                return obtainPublicParams == null ? "" : obtainPublicParams.getLatitude();
            }

            @Override
            public String getLongitude() {
                return obtainPublicParams == null ? "" : obtainPublicParams.getLongitude();
            }
        });
        builder.apply();
        // Set only after apply, so an exception above leaves setup to be retried on the next call.
        sInit.set(true);
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {

    }

    /**
     * Package-level retry hook that does nothing until some config has been stored.
     */
    static void init(@NonNull Context context) {
        if (sAdConfig != null) {
            dealInit(context, sAdConfig);
        }
    }

    @Override
    public Class<? extends IAdController> getAdControllerClass() {
        return AdHCController.class;
    }

}
