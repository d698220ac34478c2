/*
 * Runs a study camera window. It ties the camera session, tab managers, stat helpers and
 * brightness controller to one lifecycle dispatcher, turns view-model events into camera,
 * permission and window actions, and switches the active camera tab. Window-state and foreground
 * changes go through onWindowActive and onWindowInactive, which resume or pause the dispatcher,
 * pass active or inactive to the current main tab, and register or unregister the orientation
 * sensor. Tab changes arrive through the sub-tab LiveData observed in onLayersReady: the old tab
 * is deactivated at once, and activation of the latest tab is posted to the tab state's handler.
 * attachView must run before onForegroundChanged or switchWindowVisibility, because both read
 * mView without a null check.
 */
package app.camera.brightness;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.skcamera.render.detector.RenderExpansionManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.selsara.api.EmptySelsaRaHolder;
import com.alrivik.feature.selsara.api.SdCardSpaceCheckTask;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraConfigProvider;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.MellaZoPhotoViewerHelper;
import com.alrivik.feature.study.main.tab.CameraTabHost;
import com.alrivik.feature.study.main.tab.CameraTabManagerHub;
import com.alrivik.feature.study.main.tab.StudyPageInitializer;
import com.alrivik.feature.study.main.tab.ViewModelHost;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.camera.stat2.CameraLaunchTracker;
import raldetec.RaldeTecReporter;
import app.camera.stat2.CameraTechStat;
import app.camera.stat2.SwitchTabTimer;
import app.camera.state.StudyTabState;
import app.camerapermission.CameraPermTracer;
import app.context2.AppContextHolder;
import app.scan.vmodel.CameraLayerVModel;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.TabVModel;

import java.util.Map;

import devicehelper.DeviceScaleHelper;
import zoom.ZoomViewModel;
import settings.SettingsManager;
import crash.log.StatLogger;
import renneto.RenneToKeys;

/**
 * Also a SensorEventListener, so onWindowActive can register this object for orientation events
 * and onWindowInactive can unregister it.
 */
public class StudyWindowPresenter implements StudyWindowCallback, SensorEventListener {
    private final RealTimeDetectManager mDetectManager;
    private StudyView mView;
    private WindowManager2 mWindowManager;
    private int mStatus;
    /**
     * Guards onWindowActive and onWindowInactive so repeated calls do nothing. The posted sensor
     * registration also reads it.
     */
    private boolean mIsWindowActive;
    private final LifecycleDispatcher mWindowLifeCycleOwner;
    /**
     * Starts true. onForegroundChanged stores it even when this window is not on top, and it is
     * only logged.
     */
    private boolean mIsForeground = true;
    private ConfigProcess mConfigProcess;
    private MellaZoPhotoViewerHelper mBaseCameraActionHandler;
    private CameraTabManagerHub mManagerRepository;
    private final CameraTechStat mTechStatHelper;
    private final StatHelper mStatHelper;
    private final StudyPageInitializer mTopBarActionHandler;
    private IStudyCameraConfigProvider mOriginCameraConfigProvider;
    private ExtendedViewModelHub mCameraViewModel;
    private IStudyCameraSession mCameraSession;
    private SensorManager mSensorManager;
    /**
     * Time of the last orientation event that was processed. It starts at 0, so the first event
     * always passes the 500 ms throttle.
     */
    private long mTimeMillis;
    private final ScreenBrightnessController mBrightnessHelper;
    /**
     * Holds the current sub-tab id, the main tab manager, the effect tab and the handler that tab
     * activation is posted to.
     */
    private final StudyTabState mTabModel = new StudyTabState();
    private ZoomViewModel mZoomViewModel;
    private CameraPermTracer mPermHelper;
    /**
     * Created once and reused, so removeCallbacks can find the earlier post of the same instance.
     */
    private Runnable mSwitchRunnable;
    /**
     * True while an activation is posted but has not run. In that time the main tab has already
     * been deactivated but not yet replaced, so further tab changes skip a second onInactive on
     * it.
     */
    private boolean mSwitchPending;

    public StudyWindowPresenter(@NonNull Context context, @NonNull WindowManager2 windowManager, @NonNull ExtendedViewModelHub cameraViewModel, @NonNull IStudyCameraSession cameraSession, @NonNull LifecycleDispatcher windowLifeCycleOwner,
                                @NonNull CameraTechStat techStatHelper, @NonNull CameraPermTracer permHelper, @NonNull RealTimeDetectManager detectManager) {
        mWindowLifeCycleOwner = windowLifeCycleOwner;
        mCameraViewModel = cameraViewModel;
        mTechStatHelper = techStatHelper;
        mConfigProcess = new ConfigProcess(cameraViewModel);
        mCameraSession = cameraSession;
        // Picks how the preview is framed. QC mode uses the full-frame provider, a QC_MODE value
        // of "paper" uses the default provider, and any other case uses the custom provider.
        if (cameraViewModel.getHost().isStudyQcMode()) {
            mOriginCameraConfigProvider = new IStudyCameraConfigProvider.FullFramePreviewConfigProvider();
        } else if ("paper".equals(cameraViewModel.getHost().getValue(StudyCameraWindowConfig.QC_MODE, null))) {
            mOriginCameraConfigProvider = new IStudyCameraConfigProvider.DefaultPreviewConfigProvider();
        } else {
            mOriginCameraConfigProvider = new IStudyCameraConfigProvider.CustomPreviewConfigProvider();
        }
        ((AbstractCameraSession) mCameraSession).setConfigProvider(mOriginCameraConfigProvider);
        // This observer is added with observeForever, so the lifecycle never removes it.
        // Capture-mode changes reach the session for as long as the view model lives.
        mCameraViewModel.getViewModel(CameraControlVModel.class).getCaptureMode().observeForever(new CameraSessionObserver(cameraSession));
        this.mDetectManager = detectManager;
        mWindowManager = windowManager;
        mBrightnessHelper = new ScreenBrightnessController(windowLifeCycleOwner, mCameraViewModel.getViewModel(CameraControlVModel.class));
        mBaseCameraActionHandler = new ViewModelHost(mCameraViewModel);
        mPermHelper = permHelper;

        mManagerRepository = new CameraTabManagerHub(mCameraSession, mCameraViewModel, this, detectManager, permHelper);
        mStatHelper = new StatHelper(mCameraViewModel);
        mTopBarActionHandler = new StudyPageInitializer(mWindowManager, mCameraViewModel);
        // These six listeners join the single lifecycle dispatcher and receive its create, resume,
        // pause and destroy calls.
        addPreviewLifecycle(mCameraSession);
        addPreviewLifecycle(mManagerRepository);
        addPreviewLifecycle(mCameraViewModel);
        addPreviewLifecycle(mStatHelper);
        addPreviewLifecycle(techStatHelper);
        addPreviewLifecycle(mBrightnessHelper);
        // Only the names "open" and "close" switch the torch and set privacyAgreed. Any event,
        // including other names, is still reported with the current sub tab, DEFAULT_VALUE
        // (falling back to "default") and QC_MODE (falling back to "normal").
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getCropEvents().observeEvent(mWindowLifeCycleOwner, event -> {
            if (TextUtils.equals(event.getName(), "open")) {
                ((StudyCameraController) mCameraSession).setTorch(true);
                mCameraViewModel.getViewModel(CameraMainViewModel.class).getPrivacyAgreed().setValue(true);
            } else if (TextUtils.equals(event.getName(), "close")) {
                ((StudyCameraController) mCameraSession).setTorch(false);
                mCameraViewModel.getViewModel(CameraMainViewModel.class).getPrivacyAgreed().setValue(false);
            }
            RaldeTecReporter.reportFlashlightToggle(event.getName(), mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default"), mCameraViewModel.getHost().getValue(StudyCameraWindowConfig.QC_MODE, "normal"));
        });
        // The integer is used as the capture mode and also stored as the camera index.
        // privacyAgreed is reset to false on every switch.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getRetryProgress().observe(windowLifeCycleOwner, integer -> {
            ((StudyCameraController) mCameraSession).switchCaptureMode(integer);
            mCameraViewModel.getViewModel(CameraControlVModel.class).getCameraIndex().setValue(integer);
            mCameraViewModel.getViewModel(CameraMainViewModel.class).getPrivacyAgreed().setValue(false);
            // A value of 1 reports "rear" and any other value reports "front", so 0 gives "front".
            // The report runs off the calling thread.
            String cameraSide = integer == 1 ? "rear" : "front";
            ThreadManager.execute(() -> {
                RaldeTecReporter.reportSwitchCam(mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), mCameraViewModel.getHost(), cameraSide);
            });
        });
        // Closes the window unless the main tab consumes back. With no main tab nothing happens
        // here, while the back key in onWindowKeyEvent pops the window in that case.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getCaptureCrop().observeEvent(mWindowLifeCycleOwner, event -> {
            if (mView == null) return;
            RaldeTecReporter.reportCameraExit(mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), mCameraViewModel.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default"), mCameraViewModel.getHost().getValue(StudyCameraWindowConfig.QC_MODE, "normal"));
            CameraTabHost tabHost = mTabModel.getMainTab();
            if (tabHost != null && !tabHost.handleBack()) {
                // If this window is on top it is popped. Otherwise it is removed from wherever it
                // sits in the stack.
                if (mWindowManager.getCurrentWindow() == mView.getAbsWindow()) {
                    mWindowManager.popWindow(false);
                } else {
                    mWindowManager.removeWindow(mView.getAbsWindow(), false);
                }
            }
        });
        // Switches to the QR-code tab by posting its tab and sub-tab pair as the new tab labels.
        mCameraViewModel.getViewModel(CameraMainViewModel.class).getFilterEvents().observeEvent(mWindowLifeCycleOwner, event -> {
            if (mView == null) return;
            mCameraViewModel.getViewModel(TabVModel.class).getTabLabels().postValue(new Pair<>(NorsaNixID.QR_CODE.getTab(), NorsaNixID.QR_CODE.getSubTab()));
        });

        // These three bottom-menu events all only ask for the camera permission. The field is
        // copied to a local first and skipped when null.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observeEvent(mWindowLifeCycleOwner, event -> {
            CameraPermTracer permHelper1 = mPermHelper;
            if (permHelper1 != null) {
                permHelper1.requestPermission(mCameraViewModel);
            }
        });
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observeEvent(mWindowLifeCycleOwner, event -> {
            CameraPermTracer permHelper1 = mPermHelper;
            if (permHelper1 != null) {
                permHelper1.requestPermission(mCameraViewModel);
            }
        });
        mCameraViewModel.getViewModel(BottomMenuVModel.class).pageListEvent.observeEvent(mWindowLifeCycleOwner, list -> {
            CameraPermTracer permHelper1 = mPermHelper;
            if (permHelper1 != null) {
                permHelper1.requestPermission(mCameraViewModel);
            }
        });
        mCameraViewModel.getViewModel(ZoomViewModel.class).getSwipeEvents().observeEvent(mWindowLifeCycleOwner, this::handleHomeLayerChange);
    }

    /**
     * Maps the layer a swipe started from to a page action. It is ignored while the title or the
     * camera layer is explicitly FALSE. A null value in either does not block it.
     */
    private void handleHomeLayerChange(Integer from) {
        if (from == null) return;
        Boolean titleValue = mCameraViewModel.getViewModel(BottomMenuVModel.class).getTitleLiveData().getValue();
        Boolean visibleValue = mCameraViewModel.getViewModel(CameraLayerVModel.class).getVisible().getValue();
        if (titleValue == Boolean.FALSE || visibleValue == Boolean.FALSE) {
            return;
        }
        // 0 emits page switch -1, 1 emits +1, 2 sends expand true, and any other value is ignored.
        switch (from) {
            case 0:
                mCameraViewModel.getViewModel(ZoomViewModel.class).getPageSwitchEvent().emit(-1);
                break;
            case 1:
                mCameraViewModel.getViewModel(ZoomViewModel.class).getPageSwitchEvent().emit(1);
                break;
            case 2:
                mCameraViewModel.getViewModel(ZoomViewModel.class).getExpandEvent().send(true);
                break;
        }
    }

    /**
     * Handles a new current sub tab. A repeated id only refreshes CameraLaunchTracker.tab. For a
     * new id, the old tab is deactivated right away and activation is deferred. Example: quick
     * changes A to B to C deactivate A at B, skip deactivation at C because a run is pending, and
     * then one run activates C.
     */
    private void onCameraTabChanged(NorsaNixID tabId) {
        if (tabId == null) {
            return;
        }
        CameraLaunchTracker.tab = tabId.getUniqueTabId();
        if (tabId != mTabModel.getSubTabId()) {
            mTabModel.setSubTabId(tabId);
            ICameraTabLifeCycle tabLifeCycle = mTabModel.getMainTab();
            if (tabLifeCycle != null && !mSwitchPending) {
                SwitchTabTimer.markTime("start_manager_inactive");
                // The trigger factor is set only around the callback and then reset to null, so
                // later callbacks are not tagged as tab changes.
                tabLifeCycle.setTriggerFactor(ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE);
                tabLifeCycle.onInactive();
                tabLifeCycle.setTriggerFactor(null);
                CameraTabLiveData cameraTabLiveData = mCameraViewModel.getViewModel(CameraTabLiveData.class);
                // Clears both tips dialogs so the old tab's tips do not stay visible during the
                // switch.
                cameraTabLiveData.getTipsDialog().setValue(null);
                cameraTabLiveData.getTipsDialogSecondary().setValue(null);
                SwitchTabTimer.markTime("end_manager_inactive");
            }
            if (mSwitchRunnable == null) {
                mSwitchRunnable = () -> activateCurrentTab(this);
            }
            // Several quick changes keep a single pending run. It reads the latest sub tab id, so
            // it activates whatever tab is current when it executes.
            mTabModel.getHandler().removeCallbacks(mSwitchRunnable);
            // Set before posting so any change that arrives before the run skips deactivation.
            mSwitchPending = true;
            mTabModel.getHandler().post(mSwitchRunnable);
        }
    }

    /**
     * Runs on the tab handler. It clears the pending flag, gets the manager for the latest sub-tab
     * id, makes it the main tab, applies the tab config to the session, creates the effect tab
     * bound to the main tab's session, adds the tab card on the home window, and activates the tab
     * before loading its tips. getManager is expected to return non-null, because mainTabHost is
     * used without a check.
     */
    public static void activateCurrentTab(StudyWindowPresenter presenter) {
        presenter.mSwitchPending = false;
        NorsaNixID tabId = presenter.mTabModel.getSubTabId();
        SwitchTabTimer.markTime("start_create_manager");
        presenter.mTabModel.setMainTab(presenter.mManagerRepository.getManager(tabId));
        SwitchTabTimer.markTime("end_create_manager");
        if (presenter.mBaseCameraActionHandler != null)
            presenter.mBaseCameraActionHandler.setHost(presenter.mTabModel.getMainTab());
        CameraTabHost mainTabHost = presenter.mTabModel.getMainTab();
        presenter.mConfigProcess.applyConfig(tabId, mainTabHost, presenter.mCameraSession);
        SwitchTabTimer.markTime("start_create_effect");
        CameraEffectTab tab = mainTabHost.createEffectTab();
        tab.setCameraSession(mainTabHost.getCameraSession());
        // Stored before loadTopicConfig, which returns early while getTab() is null.
        presenter.mTabModel.setTab(tab);
        SwitchTabTimer.markTime("end_create_effect");
        if (presenter.mView instanceof HomeCameraWindow) {
            ((HomeCameraWindow) presenter.mView).addTabCard(presenter.mTabModel);
        }
        String uniqueTabId = tabId.getUniqueTabId();
        StatLogger.getInstance().log("Tab", System.currentTimeMillis(), "camera tab change to " + uniqueTabId);
        mainTabHost.setTriggerFactor(ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE);
        mainTabHost.onActive();
        mainTabHost.setTriggerFactor(null);
        presenter.loadTopicConfig(tabId);
    }

    /**
     * Resumes the dispatcher and activates the main tab if one exists, tagged WINDOW_STATE. The
     * sensor is registered later on another thread.
     */
    private void onWindowActive() {
        if (mIsWindowActive) {
            return;
        }
        mIsWindowActive = true;
        StudyLog.logInfo("StudyWindowManager", "on window active　( foreground=%b )", mIsForeground);
        mWindowLifeCycleOwner.resume();
        ICameraTabLifeCycle tabLifeCycle = mTabModel.getMainTab();
        if (tabLifeCycle != null) {
            tabLifeCycle.setTriggerFactor(ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE);
            tabLifeCycle.onActive();
            tabLifeCycle.setTriggerFactor(null);
        }
        // Checks mIsWindowActive again when the task runs, because the window may have gone
        // inactive before then. The SensorManager is looked up once and kept.
        ThreadManager.post(2, () -> {
            if (mIsWindowActive) {
                if (mSensorManager == null) {
                    Context context = AppContextHolder.getContext();
                    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
            }
        });
    }

    /**
     * Reverses onWindowActive: it pauses the dispatcher, deactivates the main tab, saves the last
     * used tab and unregisters the sensor.
     */
    private void onWindowInactive() {
        if (!mIsWindowActive) {
            return;
        }
        mIsWindowActive = false;
        StudyLog.logInfo("StudyWindowManager", "on window inactive ( foreground=%b )", mIsForeground);
        mWindowLifeCycleOwner.pause();
        ICameraTabLifeCycle tabLifeCycle = mTabModel.getMainTab();
        if (tabLifeCycle != null) {
            tabLifeCycle.setTriggerFactor(ICameraTabLifeCycle.TriggerFactor.WINDOW_STATE);
            tabLifeCycle.onInactive();
            tabLifeCycle.setTriggerFactor(null);
        }
        //记录最后一次使用的tab
        NorsaNixID id = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        if (null != id) {
            String defaultTabConfig = TabStaticConfigProvider.defaultTabJson;
            String tabConfig = CMSService.getInstance().getParamConfig("cd_camera_tab_save_history_item", "");
            // With no remote list, only the eight listed unique ids are saved, as "tab=>subTab".
            // Any other tab leaves the saved record unchanged.
            if (TextUtils.isEmpty(tabConfig)) {
                switch (id.getUniqueTabId()) {
                    case "ai_vqa":
                    case "common":
                    case "questionsearch":
                    case "scan_document":
                    case "qrcode":
                    case "kousuan":
                    case "word":
                    case "questioncollege":
                        SettingsManager.getInstance().putString("local_camera_tab_record", id.getTab() + "=>" + id.getSubTab());
                        break;
                }
            } else {
                // The remote list is comma-separated "uid=>..." items. The first item whose
                // trimmed uid equals the sub tab or the unique id is saved as the whole untrimmed
                // item. Example: "word=>a, qrcode=>b" with unique id qrcode saves " qrcode=>b",
                // keeping the leading space.
                final String[] tabConfigList = tabConfig.split(",");
                for (String item : tabConfigList) {
                    final String[] subItems = item.split("=>");
                    if (!TextUtils.isEmpty(subItems[0])) {
                        String uid = subItems[0].trim();
                        if (TextUtils.equals(uid, id.getSubTab()) || TextUtils.equals(uid, id.getUniqueTabId())) {
                            SettingsManager.getInstance().putString("local_camera_tab_record", item);
                            break;
                        }
                    }
                }
            }
        }
        // Null when onWindowActive's posted task has not yet run, in which case nothing was
        // registered.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Fills the tips dialog for a tab. It does nothing while NorsaNixOn is explicitly FALSE or no
     * effect tab exists. Tabs that the topic config says to skip get null, the study-topic tab is
     * left alone, and every other tab loads its tips on a background executor into the dialog
     * LiveData.
     */
    private void loadTopicConfig(NorsaNixID defaultSubId) {
        CameraTabLiveData cameraTabLiveData = mCameraViewModel.getViewModel(CameraTabLiveData.class);
        if (cameraTabLiveData.getNorsaNixOn().getValue() == Boolean.FALSE) {
            return;
        }
        if (mTabModel.getTab() == null) return;
        final MutableLiveData dataMutable = cameraTabLiveData.getTipsDialog();
        LaunchConfig topicConfig = (LaunchConfig) mCameraViewModel.getHost().getValue(RenneToKeys.STUDY_TOPIC_CONFIG, null);
        if (topicConfig != null && topicConfig.isSkipGuide() && topicConfig.getSkipTabs().contains(defaultSubId)) {
            dataMutable.setValue(null);
        } else if (NorsaNixID.STUDY_TOPIC == defaultSubId) {
            // the study topic tab loads no tips here
        } else {
            ThreadManager.getExecutor().execute(() -> TabStaticConfigProvider.loadTipsDialog(defaultSubId, dataMutable));
        }
    }

    @Override
    public void attachView(StudyView view) {
        // Must be set before the foreground, visibility, capture-crop and key handlers can act on
        // this window.
        mView = view;
        view.setWindowCallBacks(this);
        RenderExpansionManager expansionManager = view.getPreviewView().getExpansionManager();
        mDetectManager.setRenderDetector(expansionManager);
        // The preview joins the lifecycle dispatcher only when it implements BarStateListener.
        if (view.getPreviewView() instanceof BarStateListener) {
            addPreviewLifecycle((BarStateListener) view.getPreviewView());
        }

        mStatHelper.bindView(mView);
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        mIsForeground = foreground;
        // Only the window on top reacts. A background window just records the flag.
        if (mWindowManager.getCurrentWindow() != mView.getAbsWindow()) {
            return;
        }
        if (foreground) {
            onWindowActive();
        } else {
            onWindowInactive();
        }
    }

    @Override
    public void switchWindowVisibility(boolean visible) {
        // Runs on the UI thread. visible is passed as popWindow's flag when this window is on top.
        // Otherwise the window is removed with false.
        ThreadManager.runOnUiThread(() -> {
            if (mWindowManager.getCurrentWindow() == mView.getAbsWindow()) {
                mWindowManager.popWindow(visible);
            } else {
                mWindowManager.removeWindow(mView.getAbsWindow(), false);
            }
        });
    }

    @Override
    public boolean isWindowActive() {
        return mIsWindowActive;
    }

    @Override
    public void addPreviewLifecycle(BarStateListener listener) {
        // All listeners share one dispatcher, and the final destroy state clears them.
        mWindowLifeCycleOwner.addListener(listener);
    }

    /**
     * The camera window itself as a lifecycle listener (AbsStudyCameraWindow is a BarStateListener);
     * the same list as addPreviewLifecycle.
     */
    public void addWindowListener(BarStateListener listener) {
        addPreviewLifecycle(listener);
    }

    @Override
    public Map getStatParams() {
        return mStatHelper.getParams();
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int i) {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View view) {
        // The view must be an AbsWindow, or the cast throws.
        return mWindowManager.getWindowBehind((AbsWindow) view);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Handles at most one orientation event per 500 ms. Events arriving sooner are dropped
            // without updating mTimeMillis.
            if (System.currentTimeMillis() - mTimeMillis < 500) {
                return;
            }
            mTimeMillis = System.currentTimeMillis();
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (-110 < y && y < -70) {
            } else if (Math.abs(z) > 70) {
                if (Math.abs(z) <= 0) {
                } else {
                }
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean b) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Back is consumed only on ACTION_UP for this window. The main tab may handle it, and if
        // there is no tab or the tab does not handle it, the window is popped. Back ACTION_DOWN
        // falls through and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mView == absWindow) {
                CameraTabHost cameraTabHost = mTabModel.getMainTab();
                if (cameraTabHost == null || !cameraTabHost.handleBack()) {
                    mWindowManager.popWindow(false);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mCameraViewModel.getViewModel(BottomMenuVModel.class).getLoadingLiveData().getValue() == Boolean.TRUE) {
                mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().emit(null);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        // Window states are grouped into inactive, active and teardown. The teardown state first
        // goes inactive, so the dispatcher is paused and the tab deactivated, and then releases
        // everything.
        if (state == 3 || state == 16 || state == 4) {
            onWindowInactive();
        } else if (state == 17 || state == 1 || state == 0) {
            onWindowActive();
        } else if (state == 13) {
            onWindowInactive();
            WalleServiceProxy.getInstance().destroyMNNCVExecutor();
            StudyLog.logInfo("StudyWindowManager", "on window destroy");
            // Removes a posted activation so it cannot activate a tab after teardown.
            if (mSwitchRunnable != null) {
                mTabModel.getHandler().removeCallbacks(mSwitchRunnable);
                mSwitchPending = false;
            }
            // The dispatcher is destroyed before its listeners are cleared, so every registered
            // listener still receives the destroy call.
            mWindowLifeCycleOwner.destroy();
            mWindowLifeCycleOwner.clearListeners();
            mDetectManager.releaseAll();
            //重置Tab耗时的打点记录
            SwitchTabTimer.clearTimestamps();
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    /**
     * These use observeForever, so the observers are never removed by the lifecycle. Call this
     * once per presenter, after the window's layers exist (tab activation adds the tab card to
     * the home layer).
     */
    public void onLayersReady() {
        // observeForever delivers the current value at once if one is set. An already chosen sub
        // tab therefore triggers onCameraTabChanged during this call.
        mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(this::onCameraTabChanged);
        mCameraViewModel.getViewModel(CameraTabViewModel.class).getDefaultSubTabLiveData().observeForever(this::onTopicTabSelected);
    }

    /**
     * Clears both tips dialogs. Tips for the newly selected default tab are reloaded only while
     * the current sub tab is the study-topic tab.
     */
    private void onTopicTabSelected(NorsaNixID tabID) {
        CameraTabLiveData cameraTabLiveData = mCameraViewModel.getViewModel(CameraTabLiveData.class);
        cameraTabLiveData.getTipsDialog().setValue(null);
        cameraTabLiveData.getTipsDialogSecondary().setValue(null);
        NorsaNixID oldTabId = mCameraViewModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        if (NorsaNixID.STUDY_TOPIC == oldTabId) {
            loadTopicConfig(tabID);
        }
    }

    public void onWindowCreate() {
        StudyLog.logInfo("StudyWindowManager", "on window create");
        mZoomViewModel = mCameraViewModel.getViewModel(ZoomViewModel.class);
        // Moves the dispatcher and its registered listeners into the created state.
        mWindowLifeCycleOwner.create();

        // Memory trimming is on unless the parameter is set to something other than "1". The
        // release step is delayed 200 ms after the trim.
        String skipLowMemory = CMSService.getInstance().getParamConfig("cms_camera_enable_low_memory_handle", "1");
        if ("1".equals(skipLowMemory)) {
            SystemUtil.trimMemory(100L);
            ThreadManager.postDelayed(DeviceScaleHelper::releaseMemory, 200L);
        }
        // Only the creation and submission of the SD-card space check happen under the class lock.
        // The check itself runs on the executor.
        synchronized (EmptySelsaRaHolder.class) {
            SdCardSpaceCheckTask mSdCardSpaceCheckTask = new SdCardSpaceCheckTask("default", false);
            ThreadManager.execute(mSdCardSpaceCheckTask);
        }
    }

    @Override
    public void onConfigChanged(StudyCameraWindowConfig config) {
        StudyLog.logInfo("StudyWindowManager", "onNewConfig " + config);
        // A null config is logged and ignored, so the current host stays.
        if (config == null) {
            return;
        }
        mCameraViewModel.setHost(config);
        // A tab pair in the config is posted to the tab labels. postValue delivers it later on the
        // main thread, and only the last of several quick posts arrives.
        Pair tabData = config.getValue(RenneToKeys.TAB_SWITCH_KEY, null);
        if (tabData != null) {
            mCameraViewModel.getViewModel(TabVModel.class).getTabLabels().postValue(tabData);
        }
    }
}
