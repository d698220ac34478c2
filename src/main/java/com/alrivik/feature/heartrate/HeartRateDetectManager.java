/*
 * Drives one heart-rate detection window: it owns the camera controller, a TaskManager holding the
 * DetectorTask, and reacts to view-model events registered in onCreate. A camera-ready event leads
 * to startCameraDetection, which either asks for camera permission or calls ensureModuleLoaded.
 * That method readies the detection module, downloading it through the Rx chain if needed, and
 * reports to HeartRateResultCallback. onDetectStarted sets the DETECTING state and schedules
 * timeoutTask 2000 ms later, which attaches detectionListener and starts the DetectorTask. The
 * finish event calls openResultPage, which stops everything and opens the result web page.
 * bindWindow must be called before onCreate and before any resume or pause.
 */
package com.alrivik.feature.heartrate;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bririlin.browser.R;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.heartrate.view.HeartRateDetectWindow;
import com.alrivik.feature.heartrate.view.HeartRatePreviewView;
import com.alrivik.feature.heartrate.view.HeartRateViewHost;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.detector.DetectionListener;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.camera.brightness.BarStateListener;

import message.EventDispatcher;
import message.MessageIds;

import heartrate.ButtonClickStatTask;
import heartrate.DetectionDoneStatTask;
import heartrate.DetectionInterruptStatTask;
import heartrate.DetectorPageExitStatTask;
import heartrate.DetectorPageShowStatTask;
import heartrate.EntryHolder;
import heartrate.HeartRateApplyFunction;
import heartrate.HeartRateCameraController;
import heartrate.HeartRateExitObserver;
import heartrate.HeartRateResultCallback;
import heartrate.HeartRateStartCallback;
import heartrate.PreloadErrorStatTask;

import engine.DetectResult;
import engine.DetectorTask;
import engine.TaskManager;

import io.reactivex.ObservableEmitter;

import urlutil.UrlUtils;

import scan.wama.WalleHelper;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class HeartRateDetectManager extends CyleRioWindow2 {

    private final HeartRateCameraController detector;
    @NonNull
    private final Context context;
    /**
     * Null until bindWindow. The keep-screen-on observer and onCreate dereference it, so they
     * depend on bindWindow having run first.
     */
    private HeartRateViewHost window;
    @NonNull
    private final HeartRateDetectViewModel viewModel;
    @NonNull
    private final TaskManager taskManager;
    /**
     * Set in onDestroy. Module-loading results that arrive later are ignored once it is set.
     */
    private boolean destroyed;

    public HeartRateDetectManager(@NonNull WindowManager2 windowManager, @NonNull Context context, @NonNull HeartRateDetectViewModel viewModel) {
        super(windowManager);
        this.context = context;
        this.viewModel = viewModel;
        detector = new HeartRateCameraController(context, getWindowLifeCycleOwner2());
        // The manual torch flag is read once, at construction, from the view model.
        detector.setManualTouch(viewModel.isManualTorch());
        addLifecycleObserver(detector);
        addLifecycleObserver(new BarStateListener() {
            @Override
            public void onWindowDestroy() {
                // not use
            }

            @Override
            public void onWindowCreate() {
                // not use
            }

            @Override
            public void onWindowResume() {
                // The screen is kept on only while the window is resumed.
                window.getWindowView().setKeepScreenOn(true);
            }

            @Override
            public void onWindowPause() {
                window.getWindowView().setKeepScreenOn(false);
            }
        });
        // Registered as a lifecycle observer. DetectorTask is later fetched from it by class in
        // several places.
        taskManager = new TaskManager();
        addLifecycleObserver(taskManager);
    }

    /** The view model, for DetectCallback. */
    public static HeartRateDetectViewModel getViewModel(HeartRateDetectManager that) {
        return that.viewModel;
    }

    /**
     * 打开结果页面
     */
    public static void openResultPage(HeartRateDetectManager that, Boolean it) {
        HeartRateDetectViewModel viewModel = that.viewModel;
        DetectResult result = viewModel.getSpo2Result().getValue();
        EntryHolder entry = viewModel.getContext();

        // With no result, the done stat records 0 for both heart rate and blood oxygen.
        int heartRate = result != null ? result.getHeartRate() : 0;
        int bloodOxygen = result != null ? result.getBloodOxygen() : 0;
        ThreadManager.execute(new DetectionDoneStatTask(entry, heartRate, bloodOxygen));

        viewModel.stopDetect();
        // 取消倒计时任务
        ThreadManager.removeRunnable(that.timeoutTask);
        //取消任务
        that.taskManager.getTask(DetectorTask.class).stop();
        // 重置
        viewModel.getDetectState().postValue(new HeartRateDetectViewModel.DetectStatus(HeartRateDetectViewModel.State.IDEA));

        String resultUrl;
        // The base result URL depends only on the environment setting.
        if (CameraDevSettings.isPubEnv()) {
            resultUrl = "https://pub-vt.portal.example/blm/heart-oxygen-page-492/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400&sep=1#/detection-result";
        } else {
            resultUrl = "https://vt.portal.example/blm/heart-oxygen-page-492/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400&sep=1#/detection-result?";
        }
        // Parameters are appended with UrlUtils.appendParam. For example, a result with heart rate
        // 72 and O2 detection disabled yields heartRate=72 but no bloodOxygen parameter. resultId
        // and entry are always added, and resultId is a new UUID on every call.
        if (result != null) {
            if (viewModel.isO2DetectionEnabled()) {
                resultUrl = UrlUtils.appendParam(resultUrl, "bloodOxygen", result.getBloodOxygen() + "");
            }
            resultUrl = UrlUtils.appendParam(resultUrl, "heartRate", result.getHeartRate() + "");
        }
        resultUrl = UrlUtils.appendParam(resultUrl, "resultId", UUID.randomUUID() + "");
        resultUrl = UrlUtils.appendParam(resultUrl, "entry", viewModel.getContext().getEntry() + "");

        WebWindowParams params = new WebWindowParams();
        params.channel = resultUrl;
        params.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
    }

    @UiThread
    public void ensureModuleLoaded() {
        final HeartRateResultCallback resultCallback = new HeartRateResultCallback(this);
        // If the module is already ready, the callback gets true synchronously and no guide text
        // is shown.
        if (!BrivaNixImageJsApi.ensureModuleReady("heart_beat_detect")) {
            viewModel.getGuideText().setValue("组件初始化");
            WalleHelper.just(true)
                    .flatMap(new HeartRateApplyFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Skipped once destroyed, so a late module result never reaches a
                        // destroyed window.
                        if (!destroyed) {
                            resultCallback.onReceiveValue(result == Boolean.TRUE);
                            viewModel.getGuideText().postValue(null);
                        }
                    }, error -> {
                        if (!destroyed) {
                            resultCallback.onReceiveValue(false);
                            viewModel.getGuideText().postValue(null);
                        }
                    });
        } else {
            resultCallback.onReceiveValue(true);
        }
    }

    public static void preloadDetectModule(HeartRateDetectManager that, Boolean it, ObservableEmitter emitter) {
        // Only Boolean.TRUE starts the high-priority download. In that case the emitter is handed
        // to DetectCallback.
        if (it == Boolean.TRUE) {
            WalleServiceProxy.getInstance().preDownloadTaskWithCallback(Collections.singletonList("heart_beat_detect"), Priority.HIGH, new DetectCallback(that, emitter));
        } else {
            that.viewModel.getContext();
            // On false or null, the error stat is recorded and false is emitted immediately.
            ThreadManager.execute(new PreloadErrorStatTask(null, "module_error"));
            emitter.onNext(false);
        }
    }

    public static void startCameraDetection(HeartRateDetectManager that, Boolean it) {
        EntryHolder entry = that.viewModel.getContext();
        // The click stat records whether the camera-ready event carried TRUE.
        ThreadManager.execute(new ButtonClickStatTask(entry, it == Boolean.TRUE));
        // Without permission, the permission callback takes over and ensureModuleLoaded is not
        // called here.
        if (!that.detector.isPermissionGranted()) {
            // 未授权，要请求权限
            that.detector.requestCameraPermission(new HeartRateStartCallback(that));
        } else {
            that.ensureModuleLoaded();
        }
    }

    @UiThread
    public void onDetectResult(@Nullable DetectResult result) {
        HeartRateDetectViewModel viewModel = this.viewModel;
        // A result whose finger is no longer detected sets the error state, then stops detection,
        // the countdown and the task. A null result skips this branch entirely.
        if (result != null && !result.isFingerDetected()) {
            // 手指不在摄像头内则停止检测
            EntryHolder entry = viewModel.getContext();
            ThreadManager.execute(new DetectionInterruptStatTask(entry));
            viewModel.getDetectState().setValue(
                    new HeartRateDetectViewModel.DetectStatus(HeartRateDetectViewModel.State.DETECT_ERROR, HeartRateDetectViewModel.DetectErrorCode.ERROR_FINGER_LEFT));
            viewModel.stopDetect();
            // 取消倒计时任务
            ThreadManager.removeRunnable(this.timeoutTask);
            //取消任务
            this.taskManager.getTask(DetectorTask.class).stop();
        }
        // Every result, including null or a finger-left result, is stored after the checks above.
        viewModel.getSpo2Result().setValue(result);
    }

    public static void onDetectStarted(HeartRateDetectManager that, Boolean it) {
        if (it == Boolean.TRUE) {
            HeartRateDetectViewModel viewModel = that.viewModel;
            // 开始倒计时
            viewModel.getDetectState().setValue(new HeartRateDetectViewModel.DetectStatus(HeartRateDetectViewModel.State.DETECTING));
            viewModel.startDetect();
            // Any pending timeout is removed before a new one is posted, so a repeated start
            // schedules only one 2000 ms delay.
            ThreadManager.removeRunnable(that.timeoutTask);
            ThreadManager.postDelayed(2, that.timeoutTask, 2000);
        } else {
            // A start that did not report TRUE only shows a toast, and the state stays unchanged.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.HeartRateDetectManager_4b5b61bd), 1);
        }
    }

    public void onVisibilityChanged(boolean visible) {
        // Only the manager whose window is on top reacts, so managers behind another window ignore
        // the controller's pause and resume.
        if (mWindowManager.getCurrentWindow() != window) {
            return;
        }
        if (visible) {
            onWindowActive();
            return;
        }
        onWindowInactive();
    }

    /**
     * The detection listener of this manager; the result tasks it posts reach the manager through
     * it (DetectResultTask / DetectResetTask).
     */
    abstract class DetectHandler implements DetectionListener {
        final HeartRateDetectManager manager = HeartRateDetectManager.this;
    }

    private final DetectionListener detectionListener = new DetectHandler() {
        @Override
        public void onDetected(Map<String, Object> map) {
            // Results are only forwarded while the state is DETECTING.
            HeartRateDetectViewModel.DetectStatus status = viewModel.getDetectState().getValue();
            if (status == null) {
                return;
            }
            if (status.getState() == HeartRateDetectViewModel.State.DETECTING) {
                Object o = map.get("result");
                // A DetectResult under "result" is posted as a DetectResultTask; any other value,
                // including a missing key, is posted as a DetectResetTask. Both go to
                // ThreadManager queue 2, the same one timeoutTask uses.
                if (o instanceof DetectResult) {
                    DetectResult result = (DetectResult) o;
                    ThreadManager.post(2, new DetectResultTask(this, result));
                } else {
                    ThreadManager.post(2, new DetectResetTask(this));
                }
            }
        }
    };

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            HeartRateDetectViewModel viewModel = HeartRateDetectManager.this.viewModel;
            HeartRateDetectViewModel.DetectStatus status = viewModel.getDetectState().getValue();
            if (status == null) {
                return;
            }
            if (status.getState() == status.getState()) {
                // The listener is set before start so the task's first detections are delivered.
                taskManager.getTask(DetectorTask.class).setDetectionListener(detectionListener);
                taskManager.getTask(DetectorTask.class).start();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ((HeartRateDetectWindow) window).initEvent();
        HeartRateDetectViewModel viewModel = this.viewModel;
        EntryHolder entry = viewModel.getContext();
        ThreadManager.execute(new DetectorPageShowStatTask(entry));
        // The three event observers are tied to the window's lifecycle owner, while detect state
        // uses the view model's owner set by the controller.
        viewModel.getCameraReadyEvent().observeEvent(getWindowLifeCycleOwner2(), it -> startCameraDetection(this, it));
        viewModel.getTorchEvent().observeEvent(getWindowLifeCycleOwner2(), new HeartRateExitObserver(this));
        viewModel.getDetectFinishEvent().observeEvent(getWindowLifeCycleOwner2(), it -> openResultPage(this, it));
        viewModel.getDetectState().observe(viewModel.getLifecycleOwner(), status -> {
            if (status == null) {
                return;
            }
            // When manual torch is enabled, the torch is on only in the DETECTING state and off in
            // every other state.
            if (detector.isManualTouchEnabled()) {
                if (status.getState() == HeartRateDetectViewModel.State.DETECTING) {
                    detector.updateManualTouch(true);
                    return;
                }

                detector.updateManualTouch(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The flag is set and the countdown cancelled before super.onDestroy, so callbacks
        // arriving during teardown already see the window as destroyed.
        destroyed = true;
        ThreadManager.removeRunnable(timeoutTask);
        super.onDestroy();
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        EntryHolder entry = viewModel.getContext();
        // The exit stat is sent before delegating the exit to the superclass.
        ThreadManager.execute(new DetectorPageExitStatTask(entry));
        super.onWindowExitEvent(immediately);
    }

    public void bindWindow(HeartRateViewHost window) {
        this.window = window;
        HeartRatePreviewView previewView = window.getPreviewView();
        // The same preview view feeds the camera controller and, through its expansion manager,
        // the TaskManager.
        detector.setPreviewView(previewView);
        taskManager.setExpansionManager(previewView.getExpansionManager());
    }
}
