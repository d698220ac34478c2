package com.alrivik.feature.study.main;

import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.meltabex.homepage.SKHomePageWindow;
import com.uc.sdk.ulog.ULog;
import com.uc.wamafeature.EndSmartHelper;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.feature.study.crop.CameraCropWindow;
import com.alrivik.feature.study.edit.task.net.direct.mtop.MtopStsTokenHelp;
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.util.WindowFinder;
import com.alrivik.feature.study.main.window.AbsStudyCameraWindow;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.result.prerender.CameraPrerenderManager;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.startup.task.CameraPreloadTask;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.LocationHelper;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.BarStateListener;
import app.camera.brightness.StudyWindowCallback;
import app.camera.brightness.StudyView;
import app.camera.brightness.StudyWindowPresenter;
import app.camera.stat2.CameraLaunchTracker;
import app.camera.stat2.CameraTechStat;
import app.camerapermission.CameraPermStats;
import app.camerapermission.CameraPermTracer;
import app.context2.AppContextHolder;
import app.elvelia.ElveLiaListener;
import app.elvelia.ElveLiaManager;
import app.scan.vmodel.ExtendedViewModelHub;
import app.study.oss.ImagePreconnector;
import app.support.MainThreadExecutor;
import account.ids.ToolbarItemIds;
import camerasession.CameraSessionMonitor;
import cms.PelreTo;
import fps.DevicePerformance;
import message.MessageIds;
import photo.upload.ServerTimeSync;
import renneto.RenneToKeys;
import study.config.ConfigValueReader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Opens the study camera window, owns the window stack rules for it, and forwards pause and resume
 * to live window presenters held by weak reference.
 */
public class StudyWindowController extends BaseController {
    private boolean mFirstOpenCamera = true;
    /**
     * Weak references so a destroyed presenter that never got onWindowDestroy does not leak;
     * cleared entries are removed while iterating.
     */
    private final List<WeakReference<StudyWindowCallback>> mWindowManagers = new ArrayList<>();

    public StudyWindowController() {
        SkCameraInitializer.initSkCamera();
        ElveLiaManager.Builder2 builder = new ElveLiaManager.Builder2();
        builder.addParam("log_error", "1");
        builder.addParam("log_event", "1");
        builder.addParam("log_frame", "1");
        builder.addParam("log_event_trace", "0");
        builder.addParam("log_frame_trace", "0");
        builder.addParam("log_local_debug", "0");
        builder.configure(new StudyNoOpListener(), MainThreadExecutor.getInstance());
        builder.setListener(new ElveLiaListener() {
            @Override
            public void onStart(String tag, String message) {
                ULog.e(tag, message);
            }

            @Override
            public void onEvent(String tag, String message) {
                ULog.i(tag, message);
            }

            @Override
            public void onError(String tag, String message) {
                ULog.i(tag, message);
            }
        });
        ElveLiaManager.setListener(builder);
    }

    /**
     * Adds category and device level to the caller's map before logging, so the caller's map is
     * changed. A null map is ignored.
     */
    public static void reportElveLiaStat(HashMap params) {
        if (params == null) {
            return;
        }
        params.put("ev_ct", "camera_tech");
        params.put("dev_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        String content;
        // Cannot be empty here because two keys were just added; the branch only guards the
        // builder.
        if (params.isEmpty()) {
            content = "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry statEntry = (Map.Entry) iterator.next();
                builder.append(' ').append(statEntry.getKey()).append(" = ").append(statEntry.getValue()).append(" , ");
            }
            content = builder.toString();
        }
        ULog.i("qs_stat", content);
        StatAgent.statCustom(null, 19999, "elvelia_tech_stat", null, null, null, params);
    }

    /**
     * Closes every StudyView in the stack, not only the top one. The next window is taken from the
     * current one after closing it, so this relies on the window manager still linking a closed
     * window.
     */
    private void closeCameraWindowInCurrentStack() {
        AbsWindow currentWindow = getWindowManager().getTopWindow();
        while (currentWindow != null) {
            if (currentWindow instanceof StudyView) {
                getWindowManager().closeWindow(currentWindow, true);
            }
            currentWindow = getWindowManager().getNextWindow(currentWindow);
        }
    }

    /**
     * Only acts if some StudyView is already open; then closes windows from the top down to and
     * including that first StudyView.
     */
    private void closeCameraWindowSingleTask(StudyCameraWindowConfig windowConfig) {
        boolean hasCameraOpened = false;
        AbsWindow currentWindow = getWindowManager().getTopWindow();
        while (currentWindow != null) {
            if (currentWindow instanceof StudyView) {
                hasCameraOpened = true;
                break;
            }
            currentWindow = getWindowManager().getNextWindow(currentWindow);
        }
        //需要过滤的窗口tag
        String excludeTag = windowConfig.getValue(RenneToKeys.EXCLUDE_TAG, "");
        if (hasCameraOpened) {
            currentWindow = getWindowManager().getTopWindow();
            while (currentWindow != null) {
                // A window whose tag equals the exclude tag survives; an empty tag excludes
                // nothing.
                if (!TextUtils.isEmpty(excludeTag) && excludeTag.equals(currentWindow.getTag())) {
                    currentWindow = getWindowManager().getNextWindow(currentWindow);
                    continue;
                }
                // The next window is read before closing so the walk can continue past the closed
                // one.
                AbsWindow next = getWindowManager().getNextWindow(currentWindow);
                // The scan home page is kept open even if it sits above the camera.
                if (!(currentWindow instanceof SKHomePageWindow)) {
                    getWindowManager().closeWindow(currentWindow, true);
                }
                if (currentWindow instanceof StudyView) {
                    break;
                }
                currentWindow = next;
            }
        }
    }

    /**
     * Closes only the topmost CameraResultWindow, and a crop window directly beneath it, then
     * stops.
     */
    private void closeResultWindowInCurrentStack() {
        AbsWindow currentWindow = getWindowManager().getTopWindow();
        while (currentWindow != null) {
            if (!(currentWindow instanceof CameraResultWindow)) {
                currentWindow = getWindowManager().getNextWindow(currentWindow);
                continue;
            }
            AbsWindow next = getWindowManager().getNextWindow(currentWindow);
            if (next instanceof CameraCropWindow) {
                //需要关闭裁剪窗口
                getWindowManager().closeWindow(next, true);
            }
            // The result window closes without animation, after the crop window closes with
            // animation.
            getWindowManager().closeWindow(currentWindow, false);
            break;
        }
    }

    private BarStateListener createWindowLifeCycleListener(StudyWindowCallback windowManager2) {
        return new BarStateListener() {
            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {
                CameraSessionMonitor.getInstance().onCameraClose();
                // Locks the controller, as notifyEvent2WindowManager does, so the list is not
                // changed while it is being walked.
                synchronized (StudyWindowController.this) {
                    Iterator<WeakReference<StudyWindowCallback>> iterator = mWindowManagers.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        //移除已回收的和当前的manager
                        StudyWindowCallback windowManager = iterator.next().get();
                        // Drops cleared references and the presenter whose window is being
                        // destroyed.
                        if ((windowManager == null) || windowManager == windowManager2) {
                            iterator.remove();
                        }
                    }
                    closeResultWindowInCurrentStack();
                    //关闭pre render
                    CameraWebPreRenderManager.getInstance().destroyPreRender();
                    // Pre-rendered result pages belong to this camera session and are released
                    // with it.
                    CameraPrerenderManager.getInstance().releaseAll(CameraPrerenderManager::destroyItem);
                }
            }

            @Override
            public void onResume() {
                EndSmartHelper.installSplitModule();
            }

            @Override
            public void onCreate() {
                synchronized (StudyWindowController.this) {
                    mWindowManagers.add(new WeakReference<>(windowManager2));
                    // A new camera window replaces a result window left on the stack.
                    closeResultWindowInCurrentStack();
                }
            }
        };
    }

    private StudyWindowFlags getDefaultLaunchMode() {
        StudyWindowFlags.Builder2 builder = new StudyWindowFlags.Builder2();
        // Used when the caller gives no launch mode: close any camera in the current stack first.
        builder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, true);
        return builder.build();
    }

    private StudyCameraWindowConfig getDefaultWindowConfig() {
        StudyCameraWindowConfig.Builder2 builder = new StudyCameraWindowConfig.Builder2();
        builder.putValue(StudyCameraWindowConfig.ENABLE_SEARCH, false);
        builder.putValue(RenneToKeys.SOURCE, "default");
        return builder.build();
    }

    private static void initMtopStsToken() {
        // By default the STS key is set up after the web core loads; it is set up on load failure
        // too, so it is always attempted.
        boolean mtopTokenAfterWebcoreEnable = PelreTo.getBoolean("cms_init_mtop_after_u4core_enable", true);
        if (mtopTokenAfterWebcoreEnable) {
            WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
                @Override
                public void onWebCoreLoadException() {
                    MtopStsTokenHelp.Companion.getInstance().initStsKey();
                }

                @Override
                public void onWebCoreLoadSuccess() {
                    MtopStsTokenHelp.Companion.getInstance().initStsKey();
                }
            }, false, false);
        } else {
            MtopStsTokenHelp.Companion.getInstance().initStsKey();
        }
    }

    /**
     * Null config or launch mode fall back to defaults. The order matters: the preview view and
     * analysis processor are set before preloadCamera, and the presenter is attached and started
     * before the window is pushed.
     */
    private void openCameraStudyWindow(@Nullable StudyCameraWindowConfig config, @Nullable StudyWindowFlags studyLaunchMode, Map<String, Object> extras) {
        StudyWindowFlags launchMode = studyLaunchMode == null ? getDefaultLaunchMode() : studyLaunchMode;
        StudyCameraWindowConfig windowConfig = config == null ? getDefaultWindowConfig() : config;

        // 复用已存在的相机窗口
        if (launchMode.getValue(StudyWindowFlags.POP_TO_EXIST, false)) {
            AbsStudyCameraWindow homeCameraWindow = WindowFinder.findWindow(HomeCameraWindow.class, this.getWindowManager());
            if (homeCameraWindow != null) {
                homeCameraWindow.bindPreview(windowConfig);
                return;
            }
        }

        //单一任务类型，判断有没有已经打开的相机，仅关闭上一个相机。
        if (launchMode.getValue(StudyWindowFlags.SINGLE_TASK_WINDOW, false)) {
            closeCameraWindowSingleTask(windowConfig);
        } else {
            //默认复用策略，关闭当前栈中的相机
            if (launchMode.getValue(StudyWindowFlags.REUSE_CAMERA_WINDOW, true)) {
                closeCameraWindowInCurrentStack();
            }
        }
        if (launchMode.getValue(StudyWindowFlags.REPLACE_EXIST_WINDOW, false)) {
            getWindowManager().popToRoot(false);
        }
        CameraLaunchTracker.preVmTime = CameraLaunchTracker.markTime(CameraLaunchTracker.preVmTime, "sPreViewModelTime");
        ExtendedViewModelHub models = new ExtendedViewModelHub(getContext(), windowConfig, extras);
        CameraLaunchTracker.vmCreateTime = CameraLaunchTracker.markTime(CameraLaunchTracker.vmCreateTime, "sViewModelCreateTime");
        LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
        CameraPermTracer permTracer = new CameraPermTracer();
        permTracer.onOpen();
        HomeCameraWindow homeCameraWindow = new HomeCameraWindow(getContext(), lifecycleDispatcher, models, permTracer);
        CameraLaunchTracker.winCreateTime = CameraLaunchTracker.markTime(CameraLaunchTracker.winCreateTime, "sWindowCreateTime");
        CameraTechStat techStat = new CameraTechStat(permTracer);
        StudyCameraController studyCameraController = new StudyCameraController(getContext(), techStat, models, models.getHost(), lifecycleDispatcher);
        RealTimeDetectManager detectManager = new RealTimeDetectManager(getContext(), studyCameraController, lifecycleDispatcher);
        studyCameraController.setPreviewView(homeCameraWindow.getPreviewView());
        studyCameraController.setAnalyzer(detectManager.getAnalysisProcessor());
        studyCameraController.preloadCamera();
        CameraLaunchTracker.markStep("startCamera");
        StudyWindowPresenter windowManager = new StudyWindowPresenter(getContext(), getWindowManager(), models, studyCameraController, lifecycleDispatcher, techStat, permTracer, detectManager);
        boolean autoOverride = windowConfig.getValue(RenneToKeys.AUTO_SHOOT_OVERRIDE, false);
        // Only turns the override on. It is a static setting and is never reset here, so it stays
        // on for later windows.
        if (autoOverride) {
            CameraSettings.autoShootOverride = true;
        }
        windowManager.addPreviewLifecycle(createWindowLifeCycleListener(windowManager));
        CameraLaunchTracker.wmCreateTime = CameraLaunchTracker.markTime(CameraLaunchTracker.wmCreateTime, "sWindowManagerCreateTime");
        homeCameraWindow.bindModels(models, windowManager);
        homeCameraWindow.setWindowCallBacks(windowManager);
        windowManager.attachView(homeCameraWindow);
        windowManager.onWindowCreate();
        windowManager.addWindowListener(homeCameraWindow);
        // The share-export window group is used only when SHARE_REMOVE_GROUP is set; otherwise the
        // window keeps its own group.
        boolean zoomAnimation = windowConfig.getValue(RenneToKeys.SHARE_REMOVE_GROUP, false);
        if (zoomAnimation) {
            homeCameraWindow.setWindowGroup(ShareExportConstants.getShareRemoveWindowGroup());
        }
        getWindowManager().pushWindow(homeCameraWindow, false);
        CameraLaunchTracker.pushWinTime = CameraLaunchTracker.markTime(CameraLaunchTracker.pushWinTime, "sPushWindowTime");
        ThreadManager.execute(() -> ImagePickDataManager.getInstance().startLoadOnce());
        ThreadManager.executeLowPriority(new Runnable() {
            @Override
            public void run() {
                boolean isGetLocationEnabled = PelreTo.getBoolean("cms_get_location_fix_exif_enable", true);
                if (isGetLocationEnabled) {
                    LocationHelper.INSTANCE.requestLocationUpdate();
                }
            }
        });
    }

    /**
     * Logs the camera permission state, then opens the window only after permission is granted. On
     * denial it shows the default dialog.
     */
    public void intentOpenCameraStudyWindow(Message message) {
        StartupTalraNor.recordPause("Camera");
        CameraSessionMonitor.getInstance().onCameraOpen();
        StudyCameraWindowConfig config = null;
        if (message.obj instanceof OpenCameraParams) {
            OpenCameraParams openCameraParams = (OpenCameraParams) message.obj;
            config = OpenCameraParams.getWindowConfig(openCameraParams);
        }
        String[] permissions = {"android.permission.CAMERA"};
        boolean isGrant = PermissionRequest2.allGranted(AppContextHolder.getAppContext(), permissions);
        Map<String, String> stats = CameraPermStats.buildBaseParams(config);
        stats.put("perm_grant", isGrant ? "1" : "0");
        StatAgent.onEvent("camera_perm_start", stats);
        long requestCameraStartTime = System.currentTimeMillis();
        CameraTabID.NorsaNix cameraTab = null;
        if (config != null) {
            CameraTabManager2 tabManager2 = (CameraTabManager2) ConfigValueReader.read(config, StudyCameraWindowConfig.TAB_CONFIG, null);
            // When the config names no tab, the universal tab is used to pick the tab type text in
            // the permission dialog.
            Pair<String, String> pair = config.getValue(RenneToKeys.TAB_SELECTION, new Pair<>(NorsaNixID.UNIVERSAL.getTab(), NorsaNixID.UNIVERSAL.getSubTab()));
            if (tabManager2 != null) {
                cameraTab = tabManager2.findSubTab(pair.first, pair.second);
            }
        }
        NorsaNixID norsaNixID = cameraTab != null ? cameraTab.getSubTab() : NorsaNixID.UNKNOWN_TAB;
        // The tab type is inserted into the permission dialog text, so these strings are shown to
        // the user.
        String tabType = norsaNixID == NorsaNixID.AI_VQA ? "AI相机"
                : norsaNixID == NorsaNixID.QR_CODE ? "扫码功能" : "扫描助手";
        // Effectively-final copy so the lambda can capture it.
        StudyCameraWindowConfig finalConfig = config;
        PermissionsUtil.requestCameraPermission(result -> {
            if (result) {
                CameraPermStats.reportPermResult(finalConfig, isGrant, "grant", System.currentTimeMillis() - requestCameraStartTime, null);
                QuarkLinkMonitorHelper.startBusiness("qrcode");
                StartupTalraNor.recordResume("Camera");
                // The config is read again from the message, so a message without OpenCameraParams
                // opens with all defaults.
                if (!(message.obj instanceof OpenCameraParams)) {
                    openCameraStudyWindow(null, null, null);
                } else {
                    OpenCameraParams openCameraParams = (OpenCameraParams) message.obj;
                    openCameraStudyWindow(OpenCameraParams.getWindowConfig(openCameraParams), OpenCameraParams.getLaunchMode(openCameraParams), OpenCameraParams.getExtras(openCameraParams));
                }
            } else {
                CameraPermStats.reportPermResult(finalConfig, isGrant, "deny", System.currentTimeMillis() - requestCameraStartTime, permissions);
                PermissionsUtil.showDeniedDialogDefault(AppContextHolder.getAppContext(), ResourceUtil.getString(R.string.permission_group_camera),
                        QrCodeController.CAMERA_PERMISSIONS, "Camera_Open");
            }
        }, true, ResourceUtil.getString(R.string.permission_dialog_camera_title),
                String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), tabType),
                "Camera_Open"
        );
    }


    @Override
    protected void onCreate(final Environment2 environment) {
        super.onCreate(environment);
        // Credentials, host preconnect and server time are set up once, when the controller is
        // created, ahead of the first upload.
        initMtopStsToken();
        OssStsKeyManager.Companion.getInstance().refresh();
        ImagePreconnector.preconnectImageHost();
        ServerTimeSync.getInstance().syncServerTime(false);
    }


    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_CAMERA_IGNORED) {

        } else if (what == MessageIds.MSG_OPEN_CAMERA_STUDY_WINDOW) {
            CameraLaunchTracker.receiveMsgTime = CameraLaunchTracker.markTime(CameraLaunchTracker.receiveMsgTime, "sReceiveMsgTime");
            // Recorded before the flag is cleared, so the tracker sees true only for the first
            // open.
            CameraLaunchTracker.isFirst = this.mFirstOpenCamera;
            ThreadManager.execute(() -> {
                if (CameraPreloadTask.isEnable()) {
                    // The result is ignored; the call only warms the permission check in the
                    // background when preloading is on.
                    PermissionRequestManager.getInstance().hasPermission(AppContextHolder.getAppContext(), "android.permission.CAMERA");
                }
            });
            if (mFirstOpenCamera) {
                mFirstOpenCamera = false;
            }
            intentOpenCameraStudyWindow(msg);
        } else if (what == MessageIds.MSG_POP_CAMERA_WINDOW) {
            //如果当前窗口不是camera window，无需清除
            if (getWindowManager().getTopWindow() instanceof AbsStudyCameraWindow) {
                // Clears the stack only when a camera window is on top, so other screens are not
                // popped.
                getWindowManager().popToRoot(false);
            }
        } else if (what == ToolbarItemIds.MSG_CLOSE_CAMERA_WINDOW) {
            // 关闭相机
            AbsWindow currentWindow = getWindowManager().getTopWindow();
            while (currentWindow != null) {
                // Only the topmost camera window is closed.
                if (currentWindow instanceof AbsStudyCameraWindow) {
                    getWindowManager().closeWindow(currentWindow, true);
                    break;
                }
                currentWindow = getWindowManager().getNextWindow(currentWindow);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        notifyEvent2WindowManager(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyEvent2WindowManager(true);
    }

    /**
     * Synchronized with the lifecycle listener, which changes the same list.
     */
    private synchronized void notifyEvent2WindowManager(boolean onResume) {
        final Iterator<WeakReference<StudyWindowCallback>> iterator = mWindowManagers.iterator();
        while (iterator.hasNext()) {
            //移除已回收的manager
            StudyWindowCallback windowManager = iterator.next().get();
            if (windowManager == null) {
                iterator.remove();
            } else {
                windowManager.onForegroundChanged(onResume);
            }
        }
    }


    public interface JsResultCallback {
        void onResult(JsApiCertHandler.CertMessage certMessage);
    }

    public static class OpenCameraParams {
        private final StudyCameraWindowConfig windowConfig;
        private final StudyWindowFlags launchMode;
        /**
         * Never null, so getExtras always returns a map, which may be empty.
         */
        private Map<String, Object> extras = new HashMap<>();

        public OpenCameraParams(@Nullable StudyCameraWindowConfig windowConfig,
                                @Nullable StudyWindowFlags launchMode) {
            this.windowConfig = windowConfig;
            this.launchMode = launchMode;
        }

        static StudyCameraWindowConfig getWindowConfig(OpenCameraParams modelMessage) {
            return modelMessage.windowConfig;
        }

        static Map getExtras(OpenCameraParams modelMessage) {
            return modelMessage.extras;
        }

        static StudyWindowFlags getLaunchMode(OpenCameraParams modelMessage) {
            return modelMessage.launchMode;
        }

        public void putExtra(String name, Object value) {
            this.extras.put(name, value);
        }

        public void putAllExtras(Map<String, Object> extra) {
            // Null or empty input adds nothing.
            if (extra == null || extra.isEmpty()) {
                return;
            }
            this.extras.putAll(extra);
        }
    }
}
