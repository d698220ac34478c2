/*
 * Sets up the ad SDKs and the ad strategy service. The static block runs initAdSdk when the class
 * first loads. initAdSdk configures the shared AdConfig2, logging, stats, prefs and lifecycle
 * helpers, installs a split-install delegate, registers the HC SDK with device and app parameters,
 * then starts the Noah SDK. initAlnoLix, called separately with a context, gives the strategy
 * service a config provider and asks for two slot configs. installingModules and preloadModules
 * are shared with SplitInstallDelegateImpl, and AdStatListener routes the SDK's stat events to one
 * of two reporters.
 */
package com.alrivik.feature.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.data.AdConfig;
import com.bravadex.android.ad.data.AdExtraConfig;
import com.bravadex.android.ad.huichuan.AdHCSDK;
import com.bravadex.android.ad.lifecycle.BraraVelActivityLifeCycleManager;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.belnotec.adversdk.export.AdRequestOptions;
import com.belnotec.adversdk.export.AdSDKType;
import com.belnotec.adversdk.strategy.impl.AlnoLixService;
import com.belnotec.adversdk.strategy.impl.AlnoLixServiceImpl;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixConfig;
import com.belnotec.adversdk.strategy.impl.config.ConfigProvider;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.bundle.SplitInstallHelper2;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.ad.noah.NoahSDKInit;
import com.alrivik.feature.velreria.ad.VelreRiaAdUTStat;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.services.location.LocationService2;

import app.abtest.RequestCallback;
import ads2.AdConfig2;
import app.ads.delegate.AdDelegateHolder;
import adsdk.AdSdkRegistry;
import ads.AdStatReporter;
import app.context2.AppContextHolder;
import buildflags.FeatureFlags;
import device.DeviceInfo2;
import app.imagedecode.ImageLoaderSetup;
import braravel.Logger2;
import braravel.PrefsUtil;
import oaid.OAIDInitializer;
import urlsign.UrlSigner;
import service.ServiceLocator;
import settings.SettingsManager;
import stats2.StatsProvider;
import app.util5.StringUtils2;
import useragent.UserAgentEncoder;
import ussdk.UsSdkInitializer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdPreloadUtil {

    /**
     * Set only as the last step of initAdSdk, so a throw midway leaves it false and the next call
     * starts again from the top.
     */
    private static boolean initialized = false;
    /**
     * Set before any work in initAlnoLix, so a second call returns at once even if the first one
     * threw.
     */
    private static boolean strategyRequested = false;

    /**
     * Holds true until initAdSdk reads the CMS switch; SplitInstallDelegateImpl consults it to
     * decide whether modules in preloadModules are skipped.
     */
    private static boolean splitBugfixEnabled = true;
    /**
     * Names of modules whose install SplitInstallDelegateImpl has started; it checks and adds here
     * to drop duplicate requests for the same module.
     */
    public final static Set<String> installingModules = new HashSet<>();
    private final static List<String> preloadModules = new ArrayList<>();

    public static final List<String> defaultPlacements = Arrays.asList("");

    static {
        // Any Throwable, errors included, is only logged at debug level, so class loading still
        // succeeds and initialized stays false for a later explicit call.
        try {
            initAdSdk();
        } catch (Throwable t) {
            ULog.d("AdPreloadUtil", "initAdSdk failed in static init: " + t);
        }
    }

    static boolean isSplitBugfixEnabled() {
        return splitBugfixEnabled;
    }

    static List getPreloadModules() {
        return preloadModules;
    }

    public enum ADS_PRE_INSTALL {
        success,
        installing,
        installed
    }

    static int getAdEnvType() {
        // Returns 1 for an unofficial release or when the feature flag is on, else 0; the same
        // test sets isDev in initAdSdk.
        return ReleaseConfig.isUnofficialRelease() || FeatureFlags.enabled ? 1 : 0;
    }

    public static void initAdSdk() {
        if (initialized) {
            return;
        }

        // The CMS default is "1", so the switch stays on unless CMS returns something other than
        // exactly "1"; "0", "true" or " 1" all turn it off.
        splitBugfixEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_ad_split_bugfix_enable", "1"));

        final Context context = AppContextHolder.getContext();
        ImageLoaderSetup.init();

        ULog.i("initNovelSDK", "step5.1");

        UtdidProvider.setEnabled(true);
        ULog.i("initNovelSDK", "step5.2");
        final String oaid = OAIDInitializer.getOaid();
        ULog.i("initNovelSDK", "step5.3");
        // isDev shows the close button and allows skipping; through isShowCloseButton it also
        // turns Logger2 on below.
        boolean isDev = ReleaseConfig.isUnofficialRelease() || FeatureFlags.enabled;
        AdRequestOptions requestOptions = new AdRequestOptions();
        requestOptions.setKeywords(new ArrayList<>());
        requestOptions.setShowCloseButton(isDev);
        requestOptions.setCanSkip(isDev);
        requestOptions.setViewConfig(new AlnoLixServiceImpl());
        requestOptions.setAdListener(new AdStatListener());
        // The cache flag on AdConfig2 is read back from this option, so caching ends up off.
        requestOptions.setEnabled(false);
        AdConfig2.getInstance().setContext(context);
        AdConfig2.getInstance().setAdEnabled(true);
        AdConfig2.getInstance().setCacheEnabled(requestOptions.isEnabled());
        AdConfig2.getInstance().setLogEnabled(false);
        AdConfig2.getInstance().setToken(null);
        AdConfig2.getInstance().setTestMode(false);

        Logger2.setEnabled(requestOptions.isShowCloseButton());
        // One AdStatListener instance backs both ServiceLocator and StatsProvider, so their stat
        // events share the same routing.
        ServiceLocator.init(requestOptions.getAdListener(), requestOptions.getViewConfig());
        StatsProvider.setInstance(requestOptions.getAdListener());
        PrefsUtil.init(context);
        UsSdkInitializer.getInstance().init(context);
        // The cast needs the application context to be an Application; a ClassCastException here
        // stops init before initialized is set.
        BraraVelActivityLifeCycleManager.getInstance().init((Application) context.getApplicationContext());

        final SplitInstallManager installManager = SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getSplitInstallManager();
        // The delegate lets the ad SDK install feature modules through this app's
        // SplitInstallManager, with duplicate filtering.
        AdDelegateHolder.getInstance().setDelegate(new SplitInstallDelegateImpl(installManager));

        // Defaults to true when the setting is absent; NoahSDKInit reads the same key with the
        // same default, so both SDKs follow one user choice.
        boolean reco = SettingsManager.getInstance().getBoolean("setting_novel_ad_reco_enable",true);
        AdConfig.setEnablePersonalRecommend(reco);

        AdSdkRegistry.register(AdSDKType.HC.getSdkId(), AdHCSDK.class, new AdExtraConfig.Builder()
                .appName("kuake-iflow")
                .setFr("android")
                .setWid("0")
                .originUtdid(UtdidProvider.getUtdid())
                .ua(UserAgentEncoder.encode(UserAgentManager.getInstance().getUserAgent()))
                .oaid(oaid)
                .appVersion("10.0.0.141")
                .build(), context);
        // Noah SDK starts last and has its own once-only flag, so a retried initAdSdk does not
        // init it again.
        NoahSDKInit.initNoahSdk();
        initialized = true;
    }

    public static void initAlnoLix(Context context) {
        if (strategyRequested) return;
        strategyRequested = true;

        LocationService2.getInstance().refresh();

        // Signs a query, then keeps the URL-decoded value of the first pair that splits into
        // exactly two parts with a non-blank value, whatever its key. Example: for "a=&pc=x%20y",
        // "a=" splits to one part and is skipped, and "pc=x%20y" yields "x y"; "k=v=w" gives three
        // parts and is skipped.
        String uc_param_str = UrlSigner.sign("uc_param_str=pc", true, true, false);
        String decodeStr = "";
        try {
            if (!TextUtils.isEmpty(uc_param_str)) {
                String[] arr = uc_param_str.split("&");
                for (String str : arr) {
                    if (!TextUtils.isEmpty(str)) {
                        String[] split = str.split("=");
                        if (split.length == 2) {
                            String value = split[1];
                            if (!StringUtils2.isBlank(value)) {
                                decodeStr = URLDecoder.decode(value, "UTF-8");
                                break;//只要解码最前面的第一个可用就行
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            //ignore
        }
        // Copied to an effectively final local so the anonymous provider can capture it.
        String finalDecodeStr = decodeStr;
        //初始化广告策略中心
        AlnoLixService.getInstance().init(context, new ConfigProvider() {
            @NonNull
            @Override
            public AlnoLixConfig getConfig() {

                AlnoLixConfig.Builder builder = new AlnoLixConfig.Builder();
                builder.setEnv(getAdEnvType());
                builder.setUtdid(ScreenMetrics.info.getUtdid());
                builder.setChannel("alrivik");
                builder.setAppVersion(ScreenMetrics.info.getVersionName());
                builder.setAppSubVersion(ScreenMetrics.info.getSver());
                builder.setNetType(String.valueOf(NetworkUtil.getNetworkType()));
                builder.setExtra("");
                builder.setBid(ScreenMetrics.info.getBid());
                builder.setRom(DeviceInfo2.getSystemVersion());
                builder.setPc(finalDecodeStr);
                String userId = "";
                // A logged-in account's uid wins; if it is empty or the user is logged out, the
                // uid stored in UsSPModel is used instead.
                if (AccountManager.getInstance().isLogin()) {
                    userId = AccountManager.getInstance().getAccountInfo().getUid();
                }
                builder.setUserId(TextUtils.isEmpty(userId) ? UsSPModel.getInstance().getUid() : userId);

                return builder.build();
            }
        });

        AlnoLixRequest novelRequest = new AlnoLixRequest();
        novelRequest.setSlotId("quark_novel_ad");
        // Both outcomes are only logged; nothing here retries a failed request.
        AlnoLixService.getInstance().requestConfig(novelRequest, new RequestCallback() {

            @Override
            public void onComplete() {
                //策略中心请求完成
                ULog.d("AdPreloadUtil", " requestStrategyInfo.onComplete");
            }

            @Override
            public void onFail(String code, String msg) {
                ULog.d("AdPreloadUtil", " code " + code + " msg " + msg);
            }

        });
        AlnoLixRequest miniProgramRequest = new AlnoLixRequest();
        miniProgramRequest.setSlotId("quark_minipg_ad");
        // Requested with no callback, so its result is not observed here.
        AlnoLixService.getInstance().requestConfig(miniProgramRequest, null);
    }

    private static class AdStatListener extends AdStatReporter {
        @Override
        public void report(String type, int nStatType, String slotId, String requestId, String statsContent, Map<String, String> eventParams) {
            // Events for the two miniframe placements go to VelreRiaAdUTStat with request id and
            // content. All others, including those with null params, go to StatAgent2 with an
            // empty string in place of requestId and without statsContent.
            if (eventParams != null && ("quark_minipg_ad_miniframe_feed".equals(eventParams.get("placement_id")) || "quark_minipg_ad_miniframe_banner".equals(eventParams.get("placement_id")))) {
                VelreRiaAdUTStat.statAD(slotId, requestId, statsContent, eventParams);
            } else {
                StatAgent2.report(type, nStatType, slotId, "", eventParams);
            }
        }
    }

}
