/*
 * Opens the heart-rate detection window when a MSG_OPEN_HEART_RATE_DETECT message arrives. If the
 * dynamic module is not installed yet, it installs it first and shows a toast while loading.
 * Opening a window builds one view model, one window and one HeartRateDetectManager, wires them
 * together and pushes the window. Each manager is registered in a weak list when its window is
 * created and removed when it is destroyed. The controller's own onResume and onPause are
 * forwarded to every live manager as visibility changes, and all access to that list synchronizes
 * on the controller instance.
 */
package com.alrivik.feature.heartrate;

import android.os.Message;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.feature.heartrate.view.HeartRateDetectWindow;
import com.alrivik.feature.heartrate.view.HeartRateViewHost;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.toast.ToastManager;

import app.camera.brightness.BarStateListener;
import app.context2.Logger2;
import scan.ScanConfig;

import message.MessageIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import heartrate.EntryHolder;

public class HeartRateDetectController extends BaseController {

    /**
     * Managers whose windows are created and not yet destroyed. The references are weak, so this
     * list never keeps a manager alive, and cleared entries are pruned in both the destroy
     * callback and notifyEvent2WindowManager. The list is only touched while holding the
     * controller's monitor.
     */
    private final List<WeakReference<HeartRateDetectManager>> mHeartRateWindowManagers = new ArrayList<>();

    /**
     * The payload expected in message.obj. When closeExisting is true, heart-rate windows already
     * in the stack are removed before the new one is pushed. A null params is replaced by a fresh
     * EntryHolder.
     */
    public static class OpenRequest {
        public boolean closeExisting;
        public EntryHolder params;
    }

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageIds.MSG_OPEN_HEART_RATE_DETECT) {
            Object msgObj = message.obj;
            // Any other payload, including a null obj, is reported and dropped without opening a
            // window.
            if (!(msgObj instanceof OpenRequest)) {
                Logger2.reportError();
                return;
            }
            final OpenRequest request = (OpenRequest) msgObj;
            // An installed module opens the window synchronously. Otherwise the request is
            // captured and opened only from onSuccess, and on failure only a toast is shown and
            // the request is discarded.
            if (DynamicAssetsLoader.getInstance().isModuleInstall()) {
                openHeartRateDetectWindow(request);
            } else {
                ToastManager.getInstance().showCommonToast("心率检测模块加载中...", 1);
                DynamicAssetsLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                    @Override
                    public void onSuccess() {
                        ToastManager.getInstance().dismiss();
                        openHeartRateDetectWindow(request);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastManager.getInstance().showCommonToast("心率检测模块加载失败", 0);
                    }
                }, false);
            }
        }
    }

    @Override
    public void onNotification(int type, Message message) {

    }

    private void openHeartRateDetectWindow(OpenRequest request) {
        EntryHolder entry = request.params;
        if (entry == null) {
            entry = new EntryHolder();
        }
        HeartRateDetectViewModel viewModel = new HeartRateDetectViewModel(entry);
        HeartRateDetectWindow window = new HeartRateDetectWindow(getContext(), viewModel);
        HeartRateDetectManager detectManager = new HeartRateDetectManager(getWindowManager(), getContext(), viewModel);
        // This observer, not the constructor, adds the manager to mHeartRateWindowManagers and
        // removes it again. Registration therefore follows the window's create and destroy events.
        detectManager.addLifecycleObserver(new BarStateListener() {
            @Override
            public void onWindowDestroy() {
                synchronized (HeartRateDetectController.this) {
                    Iterator<WeakReference<HeartRateDetectManager>> iterator = mHeartRateWindowManagers.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<HeartRateDetectManager> reference = iterator.next();
                        HeartRateDetectManager item = reference.get();
                        // Removes this manager's own entry and any entries whose manager has
                        // already been collected.
                        if (item == null || item == detectManager) {
                            iterator.remove();
                        }
                    }
                }
            }

            @Override
            public void onWindowPause() {
                //no opt
            }

            @Override
            public void onWindowCreate() {
                synchronized (HeartRateDetectController.this) {
                    mHeartRateWindowManagers.add(new WeakReference<>(detectManager));
                    int scanMode = ScanConfig.mode;
                    RaldeTecStats.recordToolUse("scan_AIcexinlv");
                }
            }

            @Override
            public void onWindowResume() {
                //no opt
            }
        });
        // The order matters: onCreate casts the bound window and calls initEvent on it, and it
        // observes detect state with this lifecycle owner. So setLifecycleOwner and bindWindow
        // must both run before onCreate.
        viewModel.setLifecycleOwner(detectManager.getWindowLifeCycleOwner2());
        detectManager.bindWindow(window);
        window.setWindowCallBacks(detectManager);
        detectManager.onCreate();
        // Old windows are closed only after the new manager is created and before the new window
        // is pushed, so the new window is not yet in the stack the loop walks.
        if (request.closeExisting) {
            closeDetectWindowInCurrentStack();
        }
        getWindowManager().pushWindow(window, false);
    }

    /**
     * 移除窗口
     */
    private void closeDetectWindowInCurrentStack() {
        // Walks from the top window downwards, removing every window that is a HeartRateViewHost.
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        while (currentWindow != null) {
            if (currentWindow instanceof HeartRateViewHost) {
                getWindowManager().removeWindow(currentWindow, true);
            }
            currentWindow = getWindowManager().getPreviousWindow(currentWindow);
        }
    }

    /**
     * Shares the controller's monitor with the lifecycle callbacks. Each manager itself ignores
     * the call unless its window is the current one.
     */
    private synchronized void notifyEvent2WindowManager(boolean visible) {
        Iterator<WeakReference<HeartRateDetectManager>> iterator = mHeartRateWindowManagers.iterator();
        while (iterator.hasNext()) {
            WeakReference<HeartRateDetectManager> next = iterator.next();
            HeartRateDetectManager detectManager = next.get();
            if (detectManager == null) {
                iterator.remove();
                continue;
            }
            detectManager.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyEvent2WindowManager(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyEvent2WindowManager(false);
    }
}
