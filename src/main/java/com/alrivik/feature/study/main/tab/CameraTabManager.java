/*
 * Base class for one camera tab. It wraps the shared tab context, owns a LifecycleRegistry so that
 * LiveData observed with this tab as owner only delivers values while the tab is active, and
 * supplies default configs that subclasses override. The constructor moves the registry to CREATED
 * and registers the thumbnail, page-list and tips-toast observers. onActive moves it to RESUMED,
 * starts listening for multi-take events that open the history page, and applies the launch config
 * once when this tab is its target; onInactive undoes this and also detaches the frame callback
 * and the real-time detector. The detection helpers are created lazily by subclass calls and bound
 * to this lifecycle. After destroy the registry is DESTROYED, and onActive and onInactive then do
 * nothing.
 */
package com.alrivik.feature.study.main.tab;

import android.util.Pair;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.home.toast.TipsToastViewModel;
import com.alrivik.feature.study.home.toast.ToastGuideStatReporter;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.DebugArFrameProcessor;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.detector.CameraDetectorBinder;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.detector.TabManagerClassifyDetectHelper;
import com.alrivik.feature.study.main.duguang.FormulaScanningTabManager;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.studytopic.StudyTopicClassicHelper;
import com.alrivik.feature.study.main.tab.config.DefaultTabConfigs;
import com.alrivik.feature.study.main.tab.config.TabWindowConfig;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;
import tabconfig.DisplayConfig;
import tabconfig.LayoutConfig;
import message.EventDispatcher;
import message.MessageIds;
import raldetec.RaldeTecReporter;
import app.camera.stat2.StatParams;
import renneto.RenneToKeys;
import app.camera.brightness.StudyWindowCallback;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.TabVModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CameraTabManager implements CameraTabHost, LifecycleObserver {

    /**
     * Default history page address. openHistory uses the pre-release one below when the dev
     * setting brivaNixPubEnvEnabled is on, and a remote config value overrides both.
     */
    private static final String LEARNING_HISTORY_RELEASE_ENV_URL = "https://h5.history.example/blm/camera-history-152/?uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400&src=1#/";
    private static final String LEARNING_HISTORY_TEST_ENV_URL = "https://pre-h5.history.example/blm/camera-history-152/?uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF%7cOPT%3aW_PAGE_REFRESH%400&src=1#/";
    /**
     * Shared context for this tab; the session, service locator, component host and detect manager
     * are all taken from it in the constructor.
     */
    protected final CameraTabContext mCameraTabData;

    /**
     * Fixed at construction; onActive compares it with the launch config's target tab and the
     * host's TARGET_TAB pair.
     */
    private final NorsaNixID mTabID;

    /**
     * A DebugArFrameProcessor around the context's session, with debug on only for
     * FormulaScanningTabManager instances.
     */
    public final ArFrameProcessor mCameraSession;
    public final ExtendedViewModelHub mCameraViewModel;
    protected final StudyWindowCallback mMainWindowManager;
    protected final RealTimeDetectManager mDetectManager;
    protected final CameraControlVModel mControlVModel;
    protected final TabToastVModel mToastVModel;

    private final StudyTopicClassicHelper mStudyClassicHelper;
    /**
     * 实时检测图片帧
     */
    protected CameraDetectorBinder mDetectHelper;
    /**
     * 识屏二维码
     */
    @Deprecated
    protected QSRealtimeQRCodeHelper mQRCodeHelper;

    /**
     * 通用分类检测
     */
    protected TabManagerClassifyDetectHelper mClassifyDetectHelper;
    /**
     * Guards onActive and onInactive against repeated calls, so that lifecycle events and the
     * history observer are not registered or removed twice.
     */
    private boolean isActive = false;
    private ICameraTabLifeCycle.TriggerFactor mTabStateTriggerFactor;

    /**
     * Registry owned by this tab. Observers registered with this as owner get values only while it
     * is at least STARTED, which is between onActive and onInactive, and they are dropped on
     * ON_DESTROY.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Keep
    public CameraTabManager(CameraTabContext cameraTab) {
        mCameraTabData = cameraTab;
        mTabID = cameraTab.subTabId;
        DebugArFrameProcessor debugArFrameProcessor = new DebugArFrameProcessor(mCameraTabData.cameraSession);
        // isFormulaScanning is an instanceof check, so it already reflects the concrete subclass
        // even though the subclass constructor has not run yet.
        debugArFrameProcessor.setDebug(isFormulaScanning());
        mCameraSession = debugArFrameProcessor;
        mCameraViewModel = mCameraTabData.serviceLocator;
        mMainWindowManager = mCameraTabData.componentHost;
        mDetectManager = cameraTab.detectManager;
        // Moved to CREATED before the observe calls below; those observers stay silent until
        // onActive raises the state to STARTED.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // The entry value read from the host, falling back to "default"; it is reused for toast
        // stats and captured by the tips-toast handler.
        final String entry = mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default");
        mControlVModel = cameraTab.serviceLocator.getViewModel(CameraControlVModel.class);
        // The current sub-tab at construction time, read straight from LiveData, so it can be null
        // if no value has been set yet; it is passed to putTabStat as is.
        NorsaNixID subTabID = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        TabToastVModel vModel = new TabToastVModel(mControlVModel, cameraTab.serviceLocator.getViewModel(TipsToastViewModel.class), this);
        vModel.putTabStat(subTabID);
        vModel.putStat("entry", entry);
        mToastVModel = vModel;
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observe(this, new CameraTabRefreshObserver(this));
        mCameraViewModel.getViewModel(BottomMenuVModel.class).pageListEvent.observe(this, new ListRefreshObserver(this));
        mStudyClassicHelper = new StudyTopicClassicHelper(mCameraSession);
        // Each tips-toast value is handed to handleTipsToast together with the entry captured
        // above.
        mCameraViewModel.getViewModel(TipsToastViewModel.class).getDataLiveData().observe(
                this, data -> handleTipsToast(this, entry, data)
        );
        // Read once from the host and null when the host has none; onActive applies it at most
        // once.
        launchConfig = (LaunchConfig) mCameraViewModel.getHost().getValue(RenneToKeys.LAUNCH_CONFIG, null);
    }

    /**
     * Study-topic toasts prefetch their topic through the classic helper, passing an empty string
     * when there is no sub-tab. Any other tab id is posted to TabVModel as a (tab, subTab) label
     * pair, and postValue lets this run from any thread. The guide-click report runs on a
     * ThreadManager worker, using the ids and extra read into locals here.
     */
    public static void handleTipsToast(CameraTabManager that, String entry, TipsToastUIData data) {
        if (data == null) return;
        final NorsaNixID tabId = data.tabId;
        if (NorsaNixID.STUDY_TOPIC == tabId) {
            that.mStudyClassicHelper.prefetchTopic(data.prefetchFuture, entry, data.subTabId == null ? "" : data.subTabId.getSubTab());
        } else {
            Pair<String, String> subTabLabels = new Pair<>(tabId.getTab(), tabId.getSubTab());
            TabVModel tabViewModel = that.mCameraViewModel.getViewModel(TabVModel.class);
            tabViewModel.getTabLabels().postValue(subTabLabels);
        }
        final NorsaNixID curNavTab = data.subTabId;
        final Object extra = data.getData();
        ThreadManager.execute(() -> ToastGuideStatReporter.reportQueryGuideClick(curNavTab, entry, tabId, extra));
    }

    @Override
    public void onTabReady() {
    }

    @Override
    public DisplayConfig getDisplayConfig() {
        return DefaultTabConfigs.defaultDisplayConfig;
    }

    @Override
    public CaptureConfigBuilder getCaptureConfig() {
        // Capture config comes from getFeatureConfig, so a subclass can change it by overriding
        // either method.
        return getFeatureConfig();
    }

    @CallSuper
    @Override
    public void destroy() {
        // The history observer was added with observeForever, which is not tied to the registry,
        // so ON_DESTROY alone would not remove it.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getMultiTakeEvents().removeObserver(historyActionServer);
        // Once DESTROYED, every observer bound to this lifecycle is removed and onActive and
        // onInactive return early.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public ArFrameProcessor getCameraSession() {
        return mCameraSession;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public TabWindowConfig getWindowConfig() {
        // The base tab supplies no window config; subclasses override this.
        return null;
    }

    @Override
    public CameraEffectTab createEffect() {
        // No effect by default; CommonWebViewTabManager, for one, overrides this to build its own
        // effect.
        return null;
    }

    @Override
    public void onCameraOpened() {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public LayoutConfig getLayoutConfig() {
        return DefaultTabConfigs.defaultLayoutConfig;
    }

    @Override
    public CameraSettings getCameraSettings() {
        // Gallery, history and guide are all hidden unless a subclass returns different settings.
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setShowGallery(false);
        cameraSettings.setShowHistory(false);
        cameraSettings.setShowGuide(false);
        return cameraSettings;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false, so the back press is not consumed here.
        return false;
    }

    @Override
    public void onTabReset() {
    }

    @CallSuper
    @Override
    public void onActive() {
        // Returns early on a repeat call and after destroy, so events are not dispatched twice and
        // a dead registry is never revived.
        if (isActive) {
            return;
        }
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        isActive = true;
        // START then RESUME; from here observers bound to this tab receive LiveData values.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        // Paired with removeObserver in onInactive and destroy, so multi-take events open history
        // only for the tab that is currently active.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getMultiTakeEvents().observeForever(historyActionServer);

        // Applied only once, only when this tab id equals the config's target, and only when the
        // host's TARGET_TAB pair matches both the tab and sub-tab strings. For example, a target
        // pair ("A","B") against an id whose tab is "A" and sub-tab is "B" applies; a null pair
        // never does, and the check is repeated on each later activation until it matches.
        if (!hasHandledLaunchConfig && launchConfig != null && launchConfig.getTargetTab() == mTabID) {
            Pair<String, String> targetTab = mCameraViewModel.getHost().getValue(RenneToKeys.TARGET_TAB, null);
            boolean match = targetTab != null && mTabID.getTab().equals(targetTab.first) && mTabID.getSubTab().equals(targetTab.second);
            //is target tab
            if (match) {
                hasHandledLaunchConfig = true;
                applyLaunchConfig(launchConfig);
            }
        }
    }

    @CallSuper
    @Override
    public void onInactive() {
        if (!isActive) {
            return;
        }
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        isActive = false;
        // The reverse of onActive: PAUSE then STOP, so the bound observers stop receiving values.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        // Also clears the frame callback, which assumes the context's session is an
        // AbstractCameraSession.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getMultiTakeEvents().removeObserver(historyActionServer);
        ((AbstractCameraSession) mCameraTabData.cameraSession).setFrameCallback(null);
        // Unbinds the real-time detector only if initRealTimeDetect created one.
        if (mDetectHelper != null) {
            mDetectHelper.unbind();
        }
    }

    /**
     * On a multi-take event, opens history for the current sub-tab when one is set. The history
     * click is reported in every case, even when the sub-tab id is null.
     */
    protected final Observer<ActionContract.ActionParams2> historyActionServer = new Observer<ActionContract.ActionParams2>() {
        @Override
        public void onChanged(ActionContract.ActionParams2 actionParams2) {
            NorsaNixID subTabID = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            if (subTabID != null) {
                openHistory(subTabID);
            }
            RaldeTecReporter.reportHistoryClick(subTabID, mCameraViewModel.getHost());
        }

    };
    /**
     * Set in onActive when the launch config is applied, so that it is not applied again.
     */
    private boolean hasHandledLaunchConfig = false;
    private final LaunchConfig launchConfig;

    /**
     * Hook for subclasses; the base class does nothing, and overrides must call super.
     */
    @CallSuper
    public void applyLaunchConfig(LaunchConfig launchConfig) {
    }

    /**
     * The page address comes from the remote config key cd_study_camera_history_url with an
     * environment-dependent default; qc_type=native and camera_entry set to the tab name are
     * appended, and the result is opened as a web window through the event dispatcher.
     */
    protected void openHistory(NorsaNixID curTabId) {
        String historyUrl = URLUtil.addParam(CMSService.getInstance().getParamConfig("cd_study_camera_history_url",
                BrivaNixDevSettings.brivaNixPubEnvEnabled ? LEARNING_HISTORY_TEST_ENV_URL : LEARNING_HISTORY_RELEASE_ENV_URL),
                "qc_type", "native", true);
        String url = URLUtil.addParam(historyUrl, "camera_entry", curTabId.getTab(), true);
        StudyLog.logInfo("CameraTabAction", "open history url %s ", url);
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.progressStyle = 1;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    @Override
    public void setTriggerFactor(ICameraTabLifeCycle.TriggerFactor factor) {
        mTabStateTriggerFactor = factor;
    }

    /**
     * Mutates the caller's list, which must therefore be modifiable. need_search_question is
     * dropped because question search is always on; if nothing is left the method returns false
     * and starts no detection. Example: [has_qr_code, need_search_question] becomes [has_qr_code],
     * toast observing starts, and the method returns true; [need_search_question] alone becomes []
     * and returns false.
     */
    protected boolean startClassifyDetect(List<String> detectTypes) {
        // 拍题作为默认能力。默认带上，不允许单独开启
        if (detectTypes.contains("need_search_question")) {
            detectTypes.remove("need_search_question");
            if (detectTypes.isEmpty()) {
                return false;
            }
        }
        if (detectTypes.contains("has_qr_code")) {
            mToastVModel.startObserving();
        }
        // On later calls the existing helper only gains types; startDetect runs once, when the
        // helper is first created.
        if (mClassifyDetectHelper != null) {
            mClassifyDetectHelper.addDetectTypes(detectTypes);
            return true;
        }
        mClassifyDetectHelper = new TabManagerClassifyDetectHelper(mTabID, mToastVModel, this);
        mClassifyDetectHelper.addDetectTypes(detectTypes);
        mClassifyDetectHelper.startDetect(getLifecycle(), mDetectManager);
        return true;
    }

    /**
     * Safe to call more than once. The helper is always created, but it is bound only when the
     * remote switch screen_rec_realtime_switch equals "1" ignoring case, and that switch defaults
     * to "1".
     */
    protected void initRealTimeDetect() {
        if (mDetectHelper != null) {
            return;
        }
        mDetectHelper = new CameraDetectorBinder(mControlVModel, mToastVModel, this);
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1"))) {
            mDetectHelper.bind(getLifecycle(), mDetectManager);
        }
    }

    @Deprecated
    protected void initQrCodeHelper() {
        mToastVModel.startObserving();
        ArrayList<String> detects = new ArrayList<>();
        detects.add("has_qr_code");
        // Falls back to a standalone QR helper only when startClassifyDetect returns false.
        if (!startClassifyDetect(detects)) {
            mQRCodeHelper = new QSRealtimeQRCodeHelper(QSRealtimeQRCodeHelper.StreamMode.ElveLia, mToastVModel, this, mCameraTabData.detectManager);
        }
    }


    /**
     * has_qr_code is always first in the list, followed by any extra types given; a null extra
     * list adds nothing.
     */
    protected void startQrCodeDetect(List<String> extraDetectTypes) {
        mToastVModel.startObserving();
        ArrayList<String> detects = new ArrayList<>();
        detects.add("has_qr_code");
        if (extraDetectTypes != null) {
            detects.addAll(extraDetectTypes);
        }
        if (!startClassifyDetect(detects)) {
            mQRCodeHelper = new QSRealtimeQRCodeHelper(QSRealtimeQRCodeHelper.StreamMode.ElveLia, mToastVModel, this, mCameraTabData.detectManager);
        }
    }

    /**
     * Whether a new capture should warm up the connection to the image upload host; tabs that
     * upload their shots answer true.
     */
    protected boolean shouldPreconnect() {
        return false;
    }

    public ExtendedViewModelHub getCameraViewModel() {
        return mCameraViewModel;
    }

    protected TabManagerClassifyDetectHelper getClassifyDetectHelper() {
        return mClassifyDetectHelper;
    }

    /**
     * Starts from StatParams for the current sub-tab and the host, then sets query_source to
     * "default" and query_from to the caller's value, overwriting those keys if they are already
     * present.
     */
    protected HashMap<String, String> buildStatParams(String fromType) {
        NorsaNixID subTabID = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        HashMap<String, String> statParams = StatParams.buildParams(subTabID, mCameraViewModel.getHost());
        statParams.put("query_source", "default");
        statParams.put("query_from", fromType);
        return statParams;
    }

    public ICameraTabLifeCycle.TriggerFactor getTriggerFactor() {
        return mTabStateTriggerFactor;
    }

    protected boolean isFormulaScanning() {
        // True for FormulaScanningTabManager and all of its subclasses.
        return this instanceof FormulaScanningTabManager;
    }

    @Override
    public boolean handleAction(ActionContract.ActionParams2 actionParam) {
        // Returns false, so the base tab handles no action.
        return false;
    }
}
