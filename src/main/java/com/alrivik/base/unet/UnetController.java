/*
 * Holds the app's single unet engine controller: initOnce builds and configures the engine from
 * stored preferences and runtime flags, start launches it, and the listener callbacks pass network
 * events on to other modules. initOnce must run before start, because only init creates the
 * starter that start launches. The callbacks share fields with these entry points: hostUrl, set in
 * start, decides which DNS results are kept, and channelIds, filled by onStat, is read by
 * describeChannelIds. Work that needs the engine ready goes through callAfterInit, once from init
 * and again after the web core loads.
 */
package com.alrivik.base.unet;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.uc.base.net.rmbsdk.RmbListener;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetLibraryInfo;
import com.uc.base.net.unet.impl.UnetListener;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetSecurityGuardCryptDelegate;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.encrypt.EncryptModel;
import com.uc.hook.TrafficManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.connectcheck.UrlConnectionDetector;
import com.alrivik.base.system.UCLibLoader;
import com.alrivik.base.trafficmonitor.TrafficMonitorHelper;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.push.PushPrefetchConfig;
import com.alrivik.util.AppBootstrap;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WpkReporterHelper;

import app.context2.AppContextHolder;
import runtime.AppRuntimeState;
import hostconfig.HostConfig;
import app.strategy.StrategyManager;
import app.lorverex.LorveRexSettings;
import app.ulog.UlogManager;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnetController implements WebCoreLoadListener, UnetListener, RmbListener {
    /**
     * Built at the end of init and launched by start, so it is null until initOnce has run.
     */
    private UnetEngineFactory.Starter starter;
    /**
     * Latest connection type from onConnectionTypeChanged; it holds a placeholder label until the
     * first callback arrives.
     */
    private String connectionType = "未知";
    /**
     * Signing key for the security guard, fetched in init only while empty, so a later init reuses
     * it.
     */
    private String securityKey;
    /**
     * Maps biz_id to channel_ids from rmb_bm stats; a repeated biz_id overwrites the earlier
     * entry.
     */
    private Map<String, String> channelIds = new HashMap<>();
    /**
     * 0 until init has completed, then 2; initOnce checks it to run init only once.
     */
    private volatile int state = 0;
    /**
     * Set in init; getVersionInfo treats null as not yet initialised.
     */
    private UnetLibraryInfo libraryInfo;
    /**
     * UPAAS server URL parsed in start; it stays null before start or when parsing fails, and
     * onHttpDnsResolved compares against its host.
     */
    private URL hostUrl;
    /**
     * IP list from the latest HttpDns result for hostUrl's host.
     */
    private List<String> resolvedHosts;
    private UnetEngineFactory.Builder builder;
    /**
     * Set under the lock in start so that any later call is refused.
     */
    private boolean started;
    private UNetCryptJni.UNetCryptDelegate cryptDelegate;

    /**
     * Lazy holder: the controller is created when getInstance first loads this class, and class
     * initialization runs once even across threads.
     */
    private static class InstanceHolder {
        static UnetController instance = new UnetController(null);
    }

    public static UnetController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Lists each biz_id with its channel_ids as "key: value", one per line with no trailing
     * newline, in HashMap iteration order; a null value prints empty, e.g. a="1", b=null gives "a:
     * 1" and "b: " on two lines.
     */
    public String describeChannelIds() {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : channelIds.entrySet()) {
            i++;
            if (i > 1) {
                stringBuilder.append("\n");
            }

            String value = entry.getValue();
            stringBuilder.append(entry.getKey())
                    .append(": ")
                    .append(value == null ? "" : value);
        }
        return stringBuilder.toString();
    }

    /**
     * Starts from a fixed version string; before init it appends " <uninitialized>", and after
     * init it appends the hosting service native version when an engine exists, then libraryInfo's
     * text.
     */
    public String getVersionInfo() {
        StringBuilder stringBuilder = new StringBuilder("7.6.9.9-qk-a81c5e40-ad8c010-20250715180523");

        UnetEngine engine = UnetEngineFactory.getInstance().getEngine();

        if (libraryInfo == null) {
            stringBuilder.append(" <uninitialized>");
        } else {
            if (engine != null) {
                stringBuilder.append(" hosting:").append(engine.getNetworkHostingServiceNativeVersion());
            }

            stringBuilder.append(" ").append(libraryInfo.toString());
        }

        return stringBuilder.toString();
    }

    /**
     * 只在首次调用时初始化
     */
    synchronized public void initOnce(Context context) {
        String initType = "initOnce: curState=" + state;
        UlogManager.runWhenReady(new CurStateLogTask(initType));

        // If init throws, state stays 0, so the next initOnce call retries the whole setup.
        if (state == 0) {
            // 初始化
            init(context);

            state = 2;
        }

        String initedType = "initOnce: newState=" + state;
        UlogManager.runWhenReady(new NewStateLogTask(initedType));
    }

    /**
     * 创建并配置 unet 引擎
     */
    private void init(Context context) {
        // Registering this object with both managers is how the UnetListener and RmbListener
        // callbacks below reach it.
        UNetSettings.getInstance().init(context);
        UnetManager.getInstance().addListener(this);
        RmbManager.getInstance().addListener(this);

        // Passes true to getSignKey only for the TEST env type.
        if (TextUtils.isEmpty(securityKey)) {
            securityKey = EncryptModel.getSignKey(UnetPreferences.getInstance().getEnvType() == UnetSettingValue.EnvType.TEST);
        }

        cryptDelegate = new UnetSecurityGuardCryptDelegate(AppContextHolder.getContext(), "", securityKey);

        // Stored vlog info may hold line breaks; they become commas here, so "a\nb" reaches the
        // engine as "a,b".
        UnetEngineFactory.Builder baseBuilder = UnetEngineFactory.getInstance().createBuilder(AppBootstrap.getApplication())
                .setEnvType(UnetPreferences.getInstance().getEnvType())
                .setMainProcess(RuntimeSettings.sIsMainProcess)
                .processName(RuntimeSettings.sProcessName)
                .logLevel(UNetSettings.getInstance().getLogLevel())
                .vLogInfo(UnetPreferences.getInstance().getVlogInfo().replace("\n",","))
                .appName("acme_zaodian_and")
                .platform("android")
                .operationSystem(Build.VERSION.RELEASE);
        // An empty or single-character utdid is sent as an empty string, the same rule
        // UtdidValueProvider applies; for example "x" becomes "".
        String utdid = UtdidProvider.getUtdid();
        builder = baseBuilder
                .utdid(!TextUtils.isEmpty(utdid) && utdid.length() != 1 ? utdid : "")
                .version("10.0.0.141")
                .subVersion("release")
                .securityGuard(securityKey, cryptDelegate)
                .enableHostCachePersist(true)
                .enableCookiePersist(true)
                .enableHttpCache(true)
                .enableHttpServerPropertiesPersist(false)
                .enableTransportSecurityPersist(true)
                .enablePredictorPersist(RuntimeSettings.sIsMainProcess)
                .setQuarkHost(HostConfig.isHostSwitchOn())
                .enableNqe(true)
                .enableUcdc(true)
                .enableStat(true)
                .enableUpaas(RuntimeSettings.sIsMainProcess)
                .enableMissile(RuntimeSettings.sIsMainProcess)
                .enableAsyncStart(true);

        // Clearing the cache is one-shot: the flag goes to the builder and is then written back as
        // false through setEnvFlag, so the next launch keeps its cache.
        if (UnetPreferences.getInstance().isClearCache()) {
            builder.clearCache(UnetPreferences.getInstance().isClearCache());
            UnetPreferences.getInstance().setEnvFlag(false);
        }

        // A main process with preconnect enabled or a QKLINK boot scene gets a boot-optimize
        // duration of 30 and registers a fixed host list for preconnection.
        if (RuntimeSettings.sIsMainProcess && (AppRuntimeState.isPreconnectEnabled() || UtBootStatHelper.getInstance().getBootScene() == UtBootStatHelper.BootScene.QKLINK)) {
            builder.bootOptimizeDuration(30L);
            UnetManager.getInstance().addPreconnection("https://tracker.example", 1);
            UnetManager.getInstance().addPreconnection("https://site1.example", 1);
            UnetManager.getInstance().addPreconnection("https://site2.example", 1);
            UnetManager.getInstance().addPreconnection("https://site3.example", 1);
            UnetManager.getInstance().addPreconnection("https://site4.example", 1);
            UnetManager.getInstance().addPreconnection("https://site5.example", 1);
            UnetManager.getInstance().addPreconnection("http://static1.example", 1);
            UnetManager.getInstance().addPreconnection("https://static1.example", 1);
            UnetManager.getInstance().addPreconnection("http://static2.example", 1);
            UnetManager.getInstance().addPreconnection("https://static2.example", 1);
            UnetManager.getInstance().addPreconnection("http://static3.example", 1);
            UnetManager.getInstance().addPreconnection("https://static3.example", 1);
            UnetManager.getInstance().addPreconnection("http://static4.example", 1);
            UnetManager.getInstance().addPreconnection("https://static4.example", 1);
            UnetManager.getInstance().addPreconnection("http://static5.example", 1);
            UnetManager.getInstance().addPreconnection("https://static5.example", 1);
            UnetManager.getInstance().addPreconnection("http://static6.example", 1);
            UnetManager.getInstance().addPreconnection("https://static6.example", 1);
            UnetManager.getInstance().addPreconnection("http://static7.example", 1);
            UnetManager.getInstance().addPreconnection("https://static7.example", 1);
            UnetManager.getInstance().addPreconnection("http://static8.example", 1);
            UnetManager.getInstance().addPreconnection("https://static8.example", 1);
            UnetManager.getInstance().addPreconnection("http://static9.example", 1);
            UnetManager.getInstance().addPreconnection("https://static9.example", 1);

            // Only the preconnect switch, not a QKLINK boot alone, resets the default of
            // UNET_DEEP_PREFETCH_DISABLE_HOSTS to an empty string.
            if (AppRuntimeState.isPreconnectEnabled()) {
                UnetSettingManager.getInstance().getCmsValues().UNET_DEEP_PREFETCH_DISABLE_HOSTS.setDefaultValue("");
            }

        } else if (RuntimeSettings.sIsMainProcess && RuntimeSettings.enableUnetBootOptimize()) {
            // Otherwise a main process with unet boot optimize enabled uses duration 15 and
            // records the unet_opt tag; other processes set no duration.
            builder.bootOptimizeDuration(15L);
            PushPrefetchConfig.recordOptTag("unet_opt");
        }

        // libraryInfo must be read before the search path is added, because the library directory
        // is looked up by its name.
        libraryInfo = builder.getLibraryInfo();
        // 加载so库
        builder.addLibrarySearchPath(UCLibLoader.findLibraryDir(libraryInfo.getName()));
        // build yields the starter that start() launches later.
        starter = builder.build();
        // 在webcore初始化之后，执行初始化任务
        UnetEngineFactory.getInstance().callAfterInit(new ConnectionInitCallback(this));
    }

    /**
     * The argument is not read; the holder passes null.
     */
    UnetController(UnetControllerToken n) {
    }

    /**
     * webcore初始化之后，执行所有初始化之后需要做的任务
     */
    @Override
    public void onWebCoreLoadSuccess() {
        // Hands HostingInitCallback to the factory's callAfterInit, the same route init uses for
        // ConnectionInitCallback.
        UnetEngineFactory.getInstance().callAfterInit(new HostingInitCallback(this));
    }

    @Override
    public void onWebCoreLoadException() {
        // Currently do nothing
    }


    public void start() {
        // Only the check-and-set of started is locked; URL parsing and starter.start run outside
        // the lock, and started stays true even if starting fails, so start is never retried.
        synchronized (this) {
            if (started) {
                Log.e("UNet.init", "Start more than once.");
                return;
            }
            started = true;
        }
        try {
            // Any failure leaves hostUrl as it was (null on the first start), and start still goes
            // ahead.
            hostUrl = new URL(UnetSettingManager.getInstance().getCmsValues().UPAAS_SERVER_URL.getValue());
        } catch (Throwable ignored) {
        }
        // Requires initOnce first, since starter is assigned only in init.
        starter.start();
    }

    @Override
    public void onChannelStateChange(int stateCode) {
        UrlConnectionDetector.getInstance().setNetworkStateCode(stateCode);
    }

    @Override
    public void onUnetUserTrack(String category, int code, String eventId, String arg1, String arg2, Map<String, String> arg3) {
        // Passes null as the sixth commitUserTrack argument, which has no counterpart in this
        // callback.
        StatAgent.commitUserTrack(category, code, eventId, arg1, arg2, null, arg3);
    }

    @Override
    public void onChannelInfo(boolean enabled, String extraData) {

    }

    /**
     * 获取用户网络环境变化信息
     *
     * @param connectionType 网络类型
     */
    @Override
    public void onConnectionTypeChanged(String connectionType) {
        // The new type is stored, then pushed to LorveRexSettings, WpkReporterHelper and a crash
        // header under u_net.
        this.connectionType = connectionType;
        LorveRexSettings.getInstance().setName(this.connectionType);
        WpkReporterHelper.updateNetType(connectionType);
        // 崩溃上添加自定义标记
        CrashSDKWrapper.addHeaderInfoSafe("u_net",connectionType);
    }

    /**
     * rtt回调
     *
     * @param rtt 当前网络状态下的rtt
     */
    @Override
    public void onPingRtt(int rtt) {
        UrlConnectionDetector.getInstance().setRtt(rtt);
    }

    @Override
    public void onLogMessage(String tag, String message) {

    }

    /**
     * 记录 UPAAS 服务域名的 HttpDns 解析结果
     */
    @Override
    public void onHttpDnsResolved(String host, List<String> ip, int err) {
        // Only results for the UPAAS host are kept, and only after start has set hostUrl; every
        // result, matching or not, still goes to the traffic monitor.
        if (hostUrl != null && hostUrl.getHost().equals(host)) {
            resolvedHosts = ip;
        }
        TrafficMonitorHelper.getInstance().updateHostIps(host, ip);
    }

    @Override
    public void onRequestStat(IRequestStat stat) {
        TrafficMonitorHelper.getInstance();
        // Traffic accounting runs only for a stat with a URL, a remote IP and at least one byte
        // sent or received; one with 0 sent and 0 received is skipped.
        if (stat != null && !TextUtils.isEmpty(stat.getUrl()) && !TextUtils.isEmpty(stat.getRemoteIp())
                && (stat.getRecvBytes() > 0 || stat.getSendBytes() > 0)) {
            StrategyManager.getInstance();
            stat.getRemoteIp();
            stat.getRemotePort();
            stat.getUrl();
            stat.getContentLength();
            stat.getRecvBytes();
            stat.getSendBytes();
            TrafficManager.b();
        }

        if (UNetSettings.getInstance().isRequestLogEnabled()) {
            stat.getUrl();
            stat.getRequestId();
            stat.getRemoteIp();
            stat.getRemotePort();
            stat.getStaticRoute();
            stat.getNetError();
            stat.getHttpResponseCode();
            stat.getContentLength();
            stat.getSendBytes();
            stat.getRecvBytes();
        }

    }

    @Override
    public void onStat(String category, HashMap<String, String> args) {
        // category must be non-null; only rmb_bm stats with a non-empty biz_id are recorded, e.g.
        // biz_id "a" with channel_ids "1,2" stores a to "1,2".
        if (category.equals("rmb_bm")) {
            String bizId = args.get("biz_id");
            if (!TextUtils.isEmpty(bizId)) {
                channelIds.put(bizId, args.get("channel_ids"));
            } else {
                return;
            }
        }
    }

    @Override
    public void onJavaExceptionOccured(String reason) {
    }


    @Override
    public void onUserLog(int level, String module, String message) {
        // Every level is logged at info, and any throwable from ULog is swallowed so logging never
        // throws back into the engine.
        try {
            ULog.i(module, message);
        } catch (Throwable ignored) {
        }
    }
}
