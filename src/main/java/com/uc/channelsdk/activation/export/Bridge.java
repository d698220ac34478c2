/*
 * Process-wide entry point the host uses to drive activation. initialize must be called first: it
 * checks its arguments, sets up the base context, app key, config and stats, and creates the
 * single instance. getInstance throws until that has happened. Most instance methods delegate to
 * the ActivationProcessor, to the BackViewManager or to the ActivationContextManager singleton.
 * The nested handler classes and interfaces are callbacks the host implements and registers here.
 */
package com.uc.channelsdk.activation.export;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.business.ActivationProcessor;
import com.uc.channelsdk.activation.business.UCLinkHelper;
import com.uc.channelsdk.activation.business.back.AppLifeCycleCallback;
import com.uc.channelsdk.activation.business.back.BackViewManager;
import com.uc.channelsdk.activation.util.UserTagManager;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.export.AbsManager;
import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.List;
import java.util.Map;

public class Bridge extends AbsManager {

    /**
     * One BackViewManager is shared by the ActivationProcessor and the lifecycle callback
     * registered in the constructor.
     */
    private BackViewManager backViewManager;
    private ActivationProcessor activationProcessor;
    private IExtraHeaderFetcher extraHeaderFetcher;

    /**
     * Holds the application context passed in by initialize, never an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Bridge instance;

    /**
     * The cast to Application relies on initialize passing context.getApplicationContext().
     */
    private Bridge(Context context) {
        super(context);
        backViewManager = new BackViewManager(context);
        activationProcessor = new ActivationProcessor(context, backViewManager);

        ((Application) context).registerActivityLifecycleCallbacks(new AppLifeCycleCallback(backViewManager));
    }

    /**
     * Throws a NullPointerException instead of creating the instance lazily, because a Context and
     * config are needed to build it.
     */
    public static Bridge getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NullPointerException(
                "Bridge instance is not created yet ,Make sure you have initialised Bridge. [Consider Calling " +
                        "initialize(Context ctx) if you still have issue.]");
    }

    /**
     * Bridge instance is initialized with this method.
     *
     * @param context must not be null
     */
    public static void initialize(Context context, ActivationConfig config) {
        if (context == null) {
            throw new NullPointerException("Pathfinder initialize error , Context is null");
        }
        if (config == null) {
            throw new NullPointerException("Pathfinder initialize error , ActivationConfig is null");
        }

        // Every call to initialize re-applies the app key, config and stat setup, even when the
        // instance already exists.
        BaseContextManager.getInstance().initAndroidContext(context.getApplicationContext());
        BaseContextManager.getInstance().setAppKey(config.getAppKey());
        ActivationContextManager.getInstance().initSDKConfig(config);

        String globalServerUrl = ChannelGlobalSetting.getInstance().getServerUrl();
        // A non-empty server URL in the config overrides the global setting for stats.
        if (!StringUtils.isEmpty(config.getServerUrl())) globalServerUrl = config.getServerUrl();
        ActivationContextManager.getEventHelper().init(context, config.isEnableStat(), config.getAppKey(), globalServerUrl);

        // Only the first call updates the user active time, creates the processor and registers
        // lifecycle callbacks. Later calls do not rebuild them.
        if (instance == null) {
            UserTagManager.updateUserActiveTime(context);
            instance = new Bridge(context.getApplicationContext());
        }
    }

    public void addCompatibleSchemes(String schemes) {
        if (!StringUtils.isEmpty(schemes)) {
            UCLinkHelper.addScheme(schemes);
        }
    }

    public void cacheSessionToken() {
        activationProcessor.cacheSessionToken();
    }

    @Override
    public String getPackageInfo(String key) {
        return ActivationContextManager.getInstance().getHostPackageInfo(key);
    }

    public IExtraHeaderFetcher getExtraHeaderFetcher() {
        return extraHeaderFetcher;
    }

    public boolean hasGatheredEnoughPackageInfo() {
        // Returns whatever ActivationProcessor.onReadyToSendAdditionInfoRequest returns.
        return activationProcessor.onReadyToSendAdditionInfoRequest();
    }

    public boolean initSession(Intent intent) {
        return activationProcessor.initSession(intent);
    }

    public boolean needSendActivationRequest() {
        return activationProcessor.needSendActivationRequest();
    }

    public boolean onReadyToSendActivationRequest() {
        return activationProcessor.sendActivationRequestManual();
    }

    public boolean onReadyToSendReActivationRequest() {
        return activationProcessor.sendReActivationRequest();
    }

    /**
     * Same as parseUCLink(intent, true).
     */
    public UCLink parseUCLink(Intent intent) {
        return activationProcessor.processIntent(intent, true);
    }

    /**
     * Goes through ActivationProcessor.parseUCLink instead of processIntent.
     */
    public UCLink parseUCLinkStandalone(Intent intent) {
        return activationProcessor.parseUCLink(intent);
    }

    public UCLink parseUCLink(Intent intent, boolean activateImmediately) {
        return activationProcessor.processIntent(intent, activateImmediately);
    }

    public void sendAdditionalInfoRequestNoSession() {
        activationProcessor.sendAdditionalInfoRequestNoSession();
    }

    public void sendDisagreeRequest() {
        activationProcessor.sendDisagreeRequest();
    }

    public void sendQueryUtdidRequest() {
        activationProcessor.sendQueryDeviceInfoRequest();
    }

    /**
     * Example: "v1:Back;v2:Return" makes two updates, ("v1", "Back") and ("v2", "Return").
     * Segments such as "x", "a:b:c" or "a:" are skipped, since split drops the trailing empty part
     * of "a:" and leaves a length of 1.
     */
    public void setBackDescConfig(String configString) {
        if (StringUtils.isEmpty(configString)) {
            return;
        }
        String[] configSegmentArray = configString.split(";");

        if (configSegmentArray != null && configSegmentArray.length != 0) {
            for (String configSegment : configSegmentArray) {
                if (StringUtils.isEmpty(configSegment)) {
                    continue;
                }
                String[] singleSegmentConfigArray = configSegment.split(":");
                if (singleSegmentConfigArray == null || singleSegmentConfigArray.length != 2) {
                    continue;
                }
                backViewManager.updateBackDescConfig(singleSegmentConfigArray[0], singleSegmentConfigArray[1]);
            }
        }
    }

    public void setBackIconConfig(String version, int resId) {
        backViewManager.updateBackIconConfig(version, resId);
    }

    public void setChannelMatchHandler(ChannelMatchHandler handler) {
        activationProcessor.setChannelMatchHandler(handler);
    }

    public void setChannelPostInfoHandler(ChannelPostInfoHandler handler) {
        activationProcessor.setChannelPostInfoHandler(handler);
    }

    public void setDisagreeHandler(DisagreeHandler handler) {
        activationProcessor.setDisagreeHandler(handler);
    }

    /**
     * Read by each ReActivationServerRequest when it is constructed, so a change affects only
     * requests created afterwards.
     */
    public void setExtraHeaderFetcher(IExtraHeaderFetcher extraHeaderFetcher) {
        this.extraHeaderFetcher = extraHeaderFetcher;
    }

    public void setPackageVersionObserver(PackageVersionObserver packageVersionObserver) {
        final ActivationContextManager activationContextManager = ActivationContextManager.getInstance();
        activationContextManager.setPackageVersionObserver(packageVersionObserver);
    }

    public void setQueryDeviceInfoHandler(QueryDeviceInfoHandler handler) {
        activationProcessor.setQueryDeviceInfoHandler(handler);
    }

    public void setUCLinkParseListener(UCLinkParseListener ucLinkParseListener) {
        activationProcessor.setUCLinkProcessor(ucLinkParseListener);
    }

    public void updateCommonReferrerInfo(CommonReferrerInfo info) {
        ActivationContextManager.getInstance().updateCommonReferrerInfo(info);
    }

    @Override
    public void updatePackageInfo(String key, String value) {
        ActivationContextManager.getInstance().updateHostPackageInfo(key, value);
    }

    public void updateReferrerInfo(ActivationReferrerInfo activationReferrerInfo) {
        ActivationContextManager.getInstance().updateActivationReferrerInfo(activationReferrerInfo);
    }

    public void updateServiceInfo(List<ActivationServiceInfo> activationServiceInfo) {
        ActivationContextManager.getInstance().updateServiceInfo(activationServiceInfo);
    }

    public static abstract class DisagreeHandler {
        public abstract void onDisagreeResult(int error, DisagreeResult result);
    }

    public static abstract class QueryDeviceInfoHandler {
        /**
         * The default is a no-op; override it to see the fields about to be sent.
         */
        public void onRequest(RequestInfo info) {
        }

        public abstract void onReceiveDeviceInfo(int error, QueryDeviceInfo info);
    }

    public static abstract class ChannelPostInfoHandler {
        public void onRequest(RequestInfo info) {
        }

        public abstract void onPostInfoResult(int error, PostInfoResult result);
    }

    /**
     * The error codes passed to onReceiveMatchResult are SUCCESS 0, NET_WORK_ERROR 1, PARSE_ERROR
     * 2 and COLLECT_DEVICE_INFO_ERROR 3.
     */
    public static abstract class ChannelMatchHandler {
        public static final int SUCCESS = 0;
        public static final int NET_WORK_ERROR = 1;
        public static final int PARSE_ERROR = 2;
        public static final int COLLECT_DEVICE_INFO_ERROR = 3;

        public void onRequest(RequestInfo info) {
        }

        /**
         * For re-activation, result is null when no reply could be parsed, so check it before use.
         */
        public abstract void onReceiveMatchResult(int error, int requestType, ChannelMatchResult result);
    }

    public interface IExtraHeaderFetcher {
        /**
         * Receives the device id (utdid, or utUtdid as a fallback) and the API path. Each entry in
         * the returned map becomes a request header, and null means none.
         */
        Map<String, String> getExtraHeaderMap(String utdid, String api);
    }

    public interface PackageVersionObserver {
        boolean isRetryRequest();

        boolean isNewInstall();

        boolean isReplaceInstall();
    }

    public interface UCLinkParseListener {
        void onParseFinish(UCLink link);
    }

}
