/*
 * Starts the Noah ad SDK once and holds the shared install state of its ADN module. initNoahSdk
 * builds common params and an SDK config, then hands NoahSdk.init a global config with several
 * parts: a notifier that drives the module install, a native-ad loader creator, a Glide-based GIF
 * loader, and a class-loader callback that passes the SDK's loader and resource paths to Qigsaw.
 * adnInstallState moves from uninitialized to initializing in AdnCreateNotifier and to finished or
 * error in ModuleInstallStateListener.
 */
package com.alrivik.feature.ad.noah;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.elravo.api.GlobalConfig;
import com.elravo.api.IGlideLoader;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;
import com.elravo.api.bean.GifConfig;
import com.elravo.api.customadn.nativead.ICustomNativeAdLoader;
import com.elravo.api.customadn.nativead.ICustomNativeAdLoaderCreator;
import com.elravo.api.delegate.IGlidLoaderListener;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.bundle.SplitInstallHelper2;
import com.alrivik.feature.embed.webbiz.SearchEmbedAdManager;

import app.context2.AppContextHolder;
import net.elravo.NoahHttpDelegate;
import net.elravo.NoahPrivacyConfig;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NoahSDKInit {

    /**
     * Noah 聚合广告 ADN 模块的初始化状态
     */
    public @interface AdnInitState {
        /**
         * An annotation type holding the int constants stored in adnInstallState; error is -1,
         * which keeps it apart from the positive progress values.
         */
        int state_uninitialized = 1; //未初始化
        int state_initializing = 2; //初始化中
        int state_finished = 3; //初始化完成
        int state_error = -1; //初始化失败
    }

    public static final int initialStateDefault = 0;

    /**
     * AdnCreateNotifier moves it from uninitialized to initializing with compareAndSet, and
     * ModuleInstallStateListener sets finished or error.
     */
    private static volatile AtomicInteger adnInstallState = new AtomicInteger(AdnInitState.state_uninitialized);

    private static boolean initialized = false;

    static AtomicInteger getAdnInstallState(){
        return adnInstallState;
    }

    public static void initNoahSdk() {
        if (initialized){
            return;
        }
        final Application application = AppContextHolder.getApplication();
        // Set before any setup, unlike AdPreloadUtil's flag, so if anything below throws, a later
        // call does not retry.
        initialized = true;
        // 设置应用的公共参数
        HashMap<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("province", UsSPModel.getInstance().getValue("prov"));
        commonParams.put("city", UsSPModel.getInstance().getValue("city"));
        commonParams.put("pkg_sver", ScreenMetrics.info.getSubVersioin());
        commonParams.put("ch", ScreenMetrics.info.getCh());

        // The app key comes from prefs and falls back to the built-in default when none is stored.
        NoahSdkConfig config = new NoahSdkConfig.Builder()
                .setAppKey(PrefsUtil.getString("qk_noah_appkey","10086"))
                .setOuterSettings(new NoahPrivacyConfig())
                .setUseLocation(false)
                .setUtdid(UtdidProvider.getUtdid())
                .build();

        // The global config wires in AdnCreateNotifier, the personal-recommendation setting
        // (default true), an HTTP delegate and concurrent ad loading.
        NoahSdk.init(application, config,
                new GlobalConfig.Builder()
                        .setSdkCreateAdnNotify(new AdnCreateNotifier(SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getSplitInstallManager()))
                        .setEnablePersonalRecommend(SettingsManager.getInstance().getBoolean("setting_novel_ad_reco_enable",true)) //是否启用个性化广告推荐
                        .setAppCommonParams(commonParams)
                        .setEnableCatchMainLoop(true)
                        .setEnableExceptionHandler(true)
                        .setDirectOpenExistDownloadApp(false)
                        .setHttpDelegate(new NoahHttpDelegate()) //设置网络请求
                        .enableLoadAdConcurrently(true)
                        .setExternalNativeAdCreator(new ICustomNativeAdLoaderCreator() {
                            @Override
                            public @Nullable
                            ICustomNativeAdLoader createNativeAdLoader(@NonNull String companyId) {
                                // Only company id "19" gets the SearchEmbedAdManager singleton;
                                // any other id, or null, yields null, since equals is called on
                                // the constant.
                                return String.valueOf(19).equals(companyId) ? SearchEmbedAdManager.getInstance() : null;
                            }
                        })
                        .setGlideLoader(new IGlideLoader() {
                            @Override
                            public void loadGif(@NonNull Context context, @NonNull GifConfig config, @Nullable IGlidLoaderListener listener) {
                                // With no target view the load is skipped and success is reported,
                                // so the SDK goes on as if the GIF were shown.
                                if (config.getGifView() == null) {
                                    if (listener != null) {
                                        listener.onResourceReady();
                                    }
                                    return;
                                }

                                // A non-blank URL wins over the resource id. The resource is used
                                // only when its id is positive, and with neither the listener gets
                                // a failure.
                                if (!StringUtils2.isBlank(config.getGifUrl())) {
                                    // Glide is bound to the application context, so the request
                                    // follows the app's lifecycle rather than an activity's.
                                    Glide.with(context.getApplicationContext())
                                            .asGif()
                                            .load(config.getGifUrl())
                                            .listener(new GifUrlLoadListener(listener, config))
                                            .into(config.getGifView());
                                } else if (config.getGifRes() > 0) {
                                    Glide.with(context.getApplicationContext())
                                            .asGif()
                                            .load(config.getGifRes())
                                            .listener(new GifResLoadListener(listener, config))
                                            .into(config.getGifView());
                                } else if (listener != null) {
                                    listener.onLoadFailed();
                                }
                            }

                            @Override
                            public void preloadGif(@NonNull Context context, @NonNull GifConfig config, @Nullable IGlidLoaderListener listener) {
                                // Preloading only fills Glide's cache, so no view is needed, and
                                // the same URL-then-resource order applies.
                                if (!StringUtils2.isBlank(config.getGifUrl())) {
                                    Glide.with(context.getApplicationContext())
                                            .asGif()
                                            .load(config.getGifUrl())
                                            .listener(new GifUrlPreloadListener(listener, config))
                                            .preload();
                                } else if (config.getGifRes() > 0) {
                                    Glide.with(context.getApplicationContext())
                                            .asGif()
                                            .load(config.getGifRes())
                                            .listener(new GifResPreloadListener(listener, config))
                                            .preload();
                                } else if (listener != null) {
                                    listener.onLoadFailed();
                                }
                            }
                        }).build(), new NoahSdk.IBindSdkClassLoaderService() {
                    @Override
                    public void onBindClassLoader(ClassLoader bindClassLoader) {
                        // Each bind passes a new one-element list, handing Qigsaw the SDK's class
                        // loader.
                        ArrayList<ClassLoader> bindClassLoaderList = new ArrayList<>();
                        bindClassLoaderList.add(bindClassLoader);
                        Qigsaw.setExtClassloader(bindClassLoaderList);
                    }

                    @Override
                    public void onBindResourcePath(Collection<String> extralResPath) {
                        Qigsaw.addExtralResourcePaths(extralResPath);
                    }
                });
    }
}
