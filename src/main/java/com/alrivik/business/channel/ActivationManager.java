/*
 * Drives channel activation through the channel SDK Bridge. activate() registers an install-state
 * observer and a match handler, pushes package and referrer info, and asks the Bridge whether the
 * activation request can go out; if it can, a 5-second timeout task is posted. When a match result
 * arrives, the handler runs handleMatchResult, dispatchStartup and scheduleUpdate in that order as
 * one ThreadManager task. The pelreTo JSON from the result is split into a per-key cache read by
 * getCmsDataItem and getCmsMultiData, which record failures in mMatchLog. Two static maps time
 * named steps through recordCost.
 */
package com.alrivik.business.channel;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.config.UserActivityInfo;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.main.IntentHandler;
import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import runtime.AppRuntimeState;
import collectionutil.CollectionUtils;
import oaid.OAIDInitializer;
import app.packageinfo.PackageInfoHelper;
import app.prefs2.PrefsUtil;
import app.adrequest.QkLinkHelper;
import device2.SessionTracker;
import app.util5.StringUtils2;
import app.startup2.FollowUpIntent;
import app.startup2.StartupTheater;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivationManager {

    public static final int UNSET_VALUE = 0;

    static {
        ReleaseConfig.isDevRelease();
    }

    /**
     * Start times in milliseconds, keyed by step name such as "update_package_info". recordCost
     * turns each one into an elapsed time in sCostTimes. Both maps are static, so every instance
     * shares them.
     */
    private static final Map<String, Long> sStartTimes = new HashMap<>();
    private static final Map<String, Long> sCostTimes = new HashMap<>();

    private final Bridge.ChannelMatchHandler mMatchHandler;
    private final UnusedChannelHolder mHelper;
    /**
     * Written from SDK callbacks and posted tasks, and read from other threads, hence volatile.
     * processChannelQuarkLink uses mUcLink together with mLinkHanded to handle a link at most once
     * per flag reset.
     */
    private volatile UCLink mUcLink = null;
    private volatile boolean mLinkHanded = false;
    private volatile boolean mScheduled = false;
    /**
     * Maps each top-level key of the pelreTo JSON to the text of its JSONArray; keys with empty or
     * non-array values are left out. getCmsCache returns this map itself, so callers see later
     * replacements.
     */
    private final Map<String, String> mCmsCache = new HashMap<>();
    /**
     * Diagnostic trail appended to by getCmsDataItem and getCmsMultiData; it is only appended to
     * in this class, so tags from successive lookups accumulate.
     */
    private final StringBuilder mMatchLog = new StringBuilder();
    /**
     * Counts every updatePelreTo call, including calls with empty input and the lazy reload in
     * getCmsDataItem.
     */
    private int mSyncCount = 0;
    private boolean mActivationReady;

    public static void readUrlParameter(ActivationManager activationManager) {
        UCLink ucLink = activationManager.mUcLink;
        if (ucLink != null && ucLink.getAction() != null) {
            activationManager.mUcLink.getAction().getParameterValue("url");
        }
    }

    static boolean isLinkHanded(ActivationManager activationManager) {
        return activationManager.mLinkHanded;
    }

    static UnusedChannelHolder getHelper(ActivationManager activationManager) {
        return activationManager.mHelper;
    }

    static boolean isScheduled(ActivationManager activationManager) {
        return activationManager.mScheduled;
    }

    static UCLink getUcLink(ActivationManager activationManager) {
        return activationManager.mUcLink;
    }

    /**
     * Package-level setters let other code store the received link and reset or set the handled
     * flag that processChannelQuarkLink checks.
     */
    static void setLinkHanded(ActivationManager activationManager, boolean linkHanded) {
        activationManager.mLinkHanded = linkHanded;
    }

    static void setUcLink(ActivationManager activationManager, UCLink ucLink) {
        activationManager.mUcLink = ucLink;
    }

    /**
     * Soft info is rewritten only when code is 0, result is 100 and requestType is 0 or 1. Active
     * time and pelreTo are applied for any non-null result, whatever the code. For example, code
     * 0, result 100 and requestType 2 leaves soft info unchanged but still updates the active time
     * and cache. pelreTo is also persisted under the same preference key that getCmsDataItem
     * reloads from when the cache is empty.
     */
    static void handleMatchResult(ActivationManager activationManager, int code, ChannelMatchResult channelMatchResult) {
        activationManager.getClass();
        if (channelMatchResult != null && code == 0
                && channelMatchResult.result == 100) {
            int requestType = channelMatchResult.requestType;
            if (requestType == 0 || requestType == 1) {
                SoftInfo.reWriteSoftInfoByChannel(channelMatchResult.bid,
                        channelMatchResult.btype,
                        channelMatchResult.ch,
                        channelMatchResult.channelGroup);
            }
        }
        if (channelMatchResult != null) {
            UserActivityInfo.updateUserActiveTime(channelMatchResult.inActiveDays, channelMatchResult.activeTimestamp);
        }
        if (channelMatchResult != null) {
            String pelreTo = channelMatchResult.pelreTo;
            activationManager.updatePelreTo(pelreTo);
            PrefsUtil.putString("B0398B3D2922A8AF", pelreTo);
        }
    }
    /**
     * Chooses the follow-up startup intent from the received link. It does nothing when
     * ActivePromotionTrace reports active-and-lahuo.
     */
    static void dispatchStartup(ActivationManager activationManager) {
        activationManager.getClass();
        if (ActivePromotionTrace.isActiveAndLahuo()) {
            return;
        }
        // A missing link, action or origin URI, an empty URI, or a URI that QkLinkHelper resolves
        // to empty all fall back to a NONE intent and start the FREEDOM stage.
        if (activationManager.mUcLink == null || activationManager.mUcLink.getAction() == null
                || activationManager.mUcLink.getOriginUri() == null || TextUtils.isEmpty(activationManager.mUcLink.getOriginUri().toString())
                ||
                TextUtils.isEmpty(QkLinkHelper.INSTANCE.resolveUrl(activationManager.mUcLink.getOriginUri().toString()))) {
            StartupTheater.instance.onIntentReceived(new FollowUpIntent(StartupType.NONE, IntentMethod.BU_WANG));
            StartupTheater.instance.startStage(StartupStage.FREEDOM);
            return;
        }
        String url = activationManager.mUcLink.getAction().getParameterValue("url");
        // The link's "url" parameter carrying startup_opt=1 takes the same fallback even when the
        // link itself is valid.
        if ("1".equals(URLUtil.getParamValue(url, "startup_opt"))) {
            StartupTheater.instance.onIntentReceived(new FollowUpIntent(StartupType.NONE, IntentMethod.BU_WANG));
            StartupTheater.instance.startStage(StartupStage.FREEDOM);
            return;
        }

        QkLinkHelper qkLinkHelper = QkLinkHelper.INSTANCE;
        // Qk business links go to a FLUTTER intent carrying the link, and FREEDOM starts here.
        if (qkLinkHelper.isQkBizLink(url)) {
            StartupTheater.instance.onIntentReceived(new FollowUpIntent(StartupCharacter.UNKNOWN, StartupType.FLUTTER, IntentMethod.BU_WANG,
                    activationManager.mUcLink));
            StartupTheater.instance.startStage(StartupStage.FREEDOM);
            return;
        }

        // Any other link becomes a COMMON_H5 web intent, and no stage is started by this method in
        // this branch.
        StartupTheater.instance.onIntentReceived(new FollowUpIntent(StartupCharacter.COMMON_H5, StartupType.WEB, IntentMethod.BU_WANG, activationManager.mUcLink));
    }
    /**
     * The holder class is initialised on first access, so the shared instance is created lazily
     * and once by the JVM's class-initialisation guarantee.
     */
    public static ActivationManager getInstance() {
        return ActivationManagerHolder.instance;
    }

    static class ActivationManagerHolder {
        static ActivationManager instance = new ActivationManager();
    }

    /**
     * The single match handler created here is the one activate() registers with the Bridge.
     */
    public ActivationManager() {
        mMatchHandler = new ChannelMatchHandlerImpl();
        mHelper = new UnusedChannelHolder();
    }

    /**
     * Non-static so the callback can reach the owning manager's fields through
     * ActivationManager.this.
     */
    class ChannelMatchHandlerImpl extends Bridge.ChannelMatchHandler {

        @Override
        public void onReceiveMatchResult(final int code, final int channelCode, final ChannelMatchResult result) {
            // Posting the three steps as one task keeps their order. The cache and channel info
            // are updated before dispatchStartup reads the link, and the info refresh is scheduled
            // last.
            ThreadManager.post(
                    () -> {
                        handleMatchResult(ActivationManager.this,code, result);
                        dispatchStartup(ActivationManager.this);
                        scheduleUpdate();
                    }
            );
        }
    }

    /**
     * Reports install state from AppRuntimeState; isRetryRequest always answers false.
     */
    private static class PackageVersionObserverImpl implements Bridge.PackageVersionObserver {

        @Override
        public boolean isNewInstall() {
            return AppRuntimeState.isNewInstall();
        }

        @Override
        public boolean isReplaceInstall() {
            return AppRuntimeState.isReplaceInstall();
        }

        @Override
        public boolean isRetryRequest() {
            return false;
        }
    }

    /**
     * Locking on the class keeps a call from activate() and the delayed call from scheduleUpdate
     * from interleaving their field updates. The logged cost is measured from before the lock is
     * taken, so it includes any time spent waiting for it.
     */
    public static void updatePackageInfo2() {
        long start = System.currentTimeMillis();
        synchronized (ActivationManager.class) {
            Bridge bridge = Bridge.getInstance();
            bridge.updatePackageInfo("utdid", UtdidProvider.getUtdid());
            bridge.updatePackageInfo("oaid", OAIDInitializer.getOaid());
            bridge.updatePackageInfo("oaid_latest", OAIDInitializer.getLatestOaid());
            bridge.updatePackageInfo("sn", UsSPModel.getInstance().getSn());
            bridge.updatePackageInfo("sver", "release");
            bridge.updatePackageInfo("bseq", "251107112314");
            bridge.updatePackageInfo(
                "lang",
                LanguageUtil.getLanguageTag());
            bridge.updatePackageInfo("pver","3.1");
            bridge.updatePackageInfo("prd", "zaodian");
            bridge.updatePackageInfo("bid", SoftInfo.getBid());
            bridge.updatePackageInfo("ch", SoftInfo.getCh());
            bridge.updatePackageInfo("btype", SoftInfo.getBType());
            bridge.updatePackageInfo("bmode", SoftInfo.getBMode());
            bridge.updatePackageInfo("cid", SoftInfo.getCid());
            bridge.updatePackageInfo("ut_session_id", getUtSessionId());
        }
        ULog.i("ActivationManager",
                "updatePackageInfo: cost="
                        + (System.currentTimeMillis() - start));
    }

    /**
     * Joins the utdid, a fixed infix and the session start time. For example, utdid "abc" and
     * start 1000 give "abc_35082882_1000".
     */
    public static String getUtSessionId() {
        long beginTime = SessionTracker.getInstance().getSessionStartTime();
        return UtdidProvider.getUtdid() + "_35082882_" + beginTime;
    }

    public String getMatchLog() {
        return mMatchLog.toString();
    }

    public Map<String, String> getCmsCache() {
        return mCmsCache;
    }

    /**
     * When the cache is empty, it is first rebuilt from the persisted pelreTo. If that value is
     * empty too, every later call repeats the reload.
     */
    public CMSDataItem getCmsDataItem(String bizId, boolean acceptLast) {
        if (mCmsCache.isEmpty()) {
            updatePelreTo(PrefsUtil.getString("B0398B3D2922A8AF", ""));
        }
        // A missing key logs every cached key followed by "|", in map order. For example, keys a
        // and b log "no_key:(a|b|)".
        if (!mCmsCache.containsKey(bizId)) {
            StringBuilder keySb = new StringBuilder();
            if (!mCmsCache.isEmpty()) {
                for (String key : mCmsCache.keySet()) {
                    keySb.append(key);
                    keySb.append("|");
                }
            }
            mMatchLog.append("no_key:(").append(keySb).append(")");
            return null;
        }
        String dataItemJsonStr = mCmsCache.get(bizId);
        List<CMSDataItem> dataList = null;
        if (StringUtils2.isNotEmpty(dataItemJsonStr)) {
            try {
                dataList = JSON.parseArray(dataItemJsonStr, CMSDataItem.class);
            } catch (Exception e) {
                mMatchLog.append("_parse_err");
            }
        }
        // A parse failure leaves the list null, so "_parse_err" is always followed by
        // "_data_empty".
        if (CollectionUtils.isEmpty(dataList)) {
            mMatchLog.append("_data_empty");
            return null;
        }
        dataList = CMSDataItemChecker.filterExpired(dataList);
        if (CollectionUtils.isEmpty(dataList)) {
            mMatchLog.append("_data_expired");
            return null;
        }
        CMSDataItem dataItem = CMSDataItemChecker.findMatchedItem(bizId, dataList);
        // If no item matches bizId, the first unexpired item is used only when acceptLast is true;
        // otherwise null is returned.
        if (dataItem == null && !dataList.isEmpty() && acceptLast) {
            dataItem = dataList.get(0);
        }
        return dataItem;
    }

    /**
     * Never returns null: with no item, an empty CMSMultiData comes back. For an empty bucket,
     * only the flag is set and the list stays null. Otherwise dataItem.items is re-serialised and
     * parsed as targetClass. A bean parse failure logs "_bean_parse_err" and leaves the list null,
     * but parseCMSDataItem still runs.
     */
    public <T extends BaseCMSBizData> CMSMultiData<T> getCmsMultiData(String bizId, Class<T> targetClass, boolean acceptLast) {
        CMSDataItem dataItem = getCmsDataItem(bizId, acceptLast);
        CMSMultiData<T> multiData = new CMSMultiData<T>();
        if (dataItem != null) {
            multiData = new CMSMultiData<T>();
            List<T> dataList = null;
            if (CMSDataItemChecker.isEmptyBucket(dataItem)) {
                multiData.setEmptyBucket(true);
            } else {
                try {
                    dataList = JSON.parseArray(JSON.toJSONString(dataItem.items), targetClass);
                } catch (Exception e) {
                    mMatchLog.append("_bean_parse_err");
                }
            }
            multiData.setBizDataList(dataList);
            multiData.parseCMSDataItem(dataItem);
        }
        return multiData;
    }

    public int getSyncCount() {
        return mSyncCount;
    }

    public Map<String, Long> getCostTimes() {
        return sCostTimes;
    }

    /**
     * mScheduled is set at once, before the delayed work. After 2000 ms, package and referrer info
     * are sent again and the Bridge is asked whether enough package info has been gathered.
     */
    public void scheduleUpdate() {
        // 上报基本信息
        mScheduled = true;
        ThreadManager.postDelayed(
                0,
                new Runnable() {
                    @Override
                    public void run() {
                        updatePackageInfo2();
                        ActivationManager.this.updateReferrerInfo();
                        Bridge.getInstance().hasGatheredEnoughPackageInfo();
                    }
                },
                2000);
    }

    /**
     * Parses into a fresh map first, so malformed JSON returns early and leaves the old cache
     * intact. For example, {"a":[1],"b":[],"c":"x"} yields only a -> "[1]". Valid JSON with no
     * non-empty arrays clears the cache. Empty input returns before parsing, after the counter is
     * bumped.
     */
    private void updatePelreTo(String pelreTo) {
        mSyncCount++;
        if (TextUtils.isEmpty(pelreTo)) {
            return;
        }
        Map<String, String> newCache = new HashMap<>();
        try {
            JSONObject json = new JSONObject(pelreTo);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray value = json.optJSONArray(key);
                if (value != null && value.length() != 0) {
                    newCache.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            return;
        }
        try {
            mCmsCache.clear();
            mCmsCache.putAll(newCache);
        } catch (Exception ignored){
        }
    }

    /**
     * Install and update times are divided by 1000 with truncation; for example, 1234567 becomes
     * "1234". Caller URL and its src_ch query parameter are set only when the top activity has
     * intent data.
     */
    public void updateReferrerInfo() {
        CommonReferrerInfo referrerInfo = new CommonReferrerInfo();
        referrerInfo.setInstallPackage(SystemUtil.getInstallPackage());
        referrerInfo.setFirstInstallTime(String.valueOf(PackageInfoHelper.getFirstInstallTime(0L) / 1000));
        referrerInfo.setLastUpdateTime(String.valueOf(PackageInfoHelper.getLastUpdateTime(0L) / 1000));
        referrerInfo.setCallerPackage(IntentHandler.getCallerPackage());
        Activity activity = ((Activity) AppContextHolder.getTopActivity());
        Uri callerUrl = null;
        if (activity != null && activity.getIntent() != null) {
            callerUrl = activity.getIntent().getData();
        }
        if (callerUrl != null) {
            referrerInfo.setCallerUrl(callerUrl.toString());
            referrerInfo.setCallerSrcCh(callerUrl.getQueryParameter("src_ch"));
        }
        // The "huawei_ag" timing covers only the channel-info query and the setters. Referrer
        // fields are filled only when the query returns non-null.
        sStartTimes.put("huawei_ag", System.currentTimeMillis());
        HuaweiChannelInfoHelper.ChannelInfo channelInfo = HuaweiChannelInfoHelper.queryChannelInfo(AppContextHolder.getContext());
        if (null != channelInfo) {
            referrerInfo.setType("huawei_ag");
            referrerInfo.setReferrer(channelInfo.referrerEx);
            referrerInfo.setChannel(channelInfo.traceId);
            referrerInfo.setEnterTime(channelInfo.enterAGTime);
            referrerInfo.setDownloadTime(channelInfo.startDownloadTime);
            referrerInfo.setInstallTime(channelInfo.installedFinishTime);
        }
        recordCost("huawei_ag");
        Bridge.getInstance().updateCommonReferrerInfo(referrerInfo);
    }

    /**
     * Records nothing unless a positive start exists for the key. The start is not removed, so a
     * repeated call measures from the same start and overwrites the earlier cost.
     */
    public void recordCost(String key) {
        Long startTime = sStartTimes.get(key);
        if (startTime != null && startTime > 0) {
            long cost = System.currentTimeMillis() - startTime;
            sCostTimes.put(key, cost);
        }
    }

    /**
     * The handled flag is set before handling, so a call made while the link is being handled
     * returns at the check above.
     */
    public void processChannelQuarkLink() {
        ULog.i("ActivationManager", "processChannelQuarkLinkIfNeeded mUcLink==null?"
                + (mUcLink == null) + ", mLinkHanded=" + mLinkHanded);
        if (mUcLink == null || mLinkHanded) {
            return;
        }
        mLinkHanded = true;
        UtBootStatHelper.getInstance().setBootScene(UtBootStatHelper.BootScene.BW_ACTIVATE);
        WpkReporterHelper.refreshUserHeaders();
        QuarkLinkHelper.handleLinkWithFlag(mUcLink, true);
        AppLaunchTraceHelper.recordBwActivateLink(mUcLink);
    }

    /**
     * 激活请求。
     *
     * @return Bridge 是否已准备好发送激活请求。
     */
    public boolean activate() {
        // Observer and match handler are registered before any info is pushed, so the Bridge has
        // them in place before the ready check. Both update steps are timed into sCostTimes.
        CropContext.init();
        Bridge.getInstance().setPackageVersionObserver(new PackageVersionObserverImpl());
        Bridge.getInstance().setChannelMatchHandler(mMatchHandler);
        // 先更新包信息
        sStartTimes.put("update_package_info", System.currentTimeMillis());
        updatePackageInfo2();
        recordCost("update_package_info");
        sStartTimes.put("update_refer_info", System.currentTimeMillis());
        updateReferrerInfo();
        recordCost("update_refer_info");
        mActivationReady = Bridge.getInstance().onReadyToSendActivationRequest();
        // Session token, trace start and timeout task are set up only when the Bridge is ready.
        // CropContext learns the ready state in both cases.
        if (mActivationReady) {
            Bridge.getInstance().updatePackageInfo("sessionToken",ChannelUtil.getSessionToken());
            ActivePromotionTrace.setBwActiveReqStart(CropContext.activateStartTime);
            StartupTracer.startQuarkLink();
            // After 5000 ms, ActivationTimeoutTask starts the FREEDOM stage if the activation
            // request has not finished.
            ThreadManager.postDelayed(1,new ActivationTimeoutTask(),5_000);
        }
        CropContext.setActivationReady(mActivationReady);
        return mActivationReady;
    }
}
