/*
 * Opens the camera file picker window in answer to the OPEN_FILE_PICKER message and forwards
 * preview confirmations to it. Opening first removes a picker window already in the stack, then
 * asks for storage permission. Only when permission is granted does it build a QFilePickManager
 * and a QFilePickerWindow, push the window and keep a weak reference to the manager. The two
 * preview notifications reach that manager through the reference and do nothing if none is held or
 * it has been collected.
 */
package com.alrivik.feature.filepicker.camera;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.filepicker.CameraStorageStat;
import com.alrivik.feature.filepicker.camera.file.QFilePickManager;
import com.alrivik.feature.filepicker.camera.file.QFilePickerWindow;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.permission.scene.StorageScene;

import camerastate.CameraStateHolder;
import storage.CameraInit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import message.MessageIds;
import event.NotificationIds;

public class QFilePickerController extends BaseController {
    private static final String WINDOW_TAG_QUARK_FILE_PICKER = "quark_file_picker";
    /**
     * Set only after a granted open; the reference is weak, so this controller does not keep a
     * closed picker's manager alive.
     */
    private WeakReference<QFilePickManager> mWindowManagerRef;

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        CameraInit.init(getContext());
    }

    @Override
    public void onMessage(int id, Message msg) {
        if (msg.what == MessageIds.OPEN_FILE_PICKER) {
            WindowManager2 windowManager = getWindowManager();
            AbsWindow window = windowManager.getTopWindow();
            // Walks from the top window downwards and removes the first window whose class is
            // exactly QFilePickerWindow. A subclass does not match, and at most one window is
            // removed.
            while (window != null) {
                if (window.getClass() == QFilePickerWindow.class) {
                    windowManager.removeWindow(window, false);
                    break;
                }
                window = windowManager.getWindowBelow(window);
            }
            //创建文件选择窗口
            boolean finish = CameraStorageStat.checkCameraStoragePermission("open_pdf_window");
            PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setDeniedText("Camera_FilePicker");
            // The permission callback later reads msg.obj as a Map of parameters for the new
            // picker.
            PermissionsUtil.requestStoragePermissionForScene((ValueCallback<Boolean>) granted -> {
                if (granted) {
                    WindowManager2 windowManager2 = getWindowManager();
                    QFilePickManager iWindowManager = new QFilePickManager(windowManager2);
                    QFilePickerWindow qFilePickerWindow = new QFilePickerWindow(getContext(), iWindowManager);
                    qFilePickerWindow.setWindowCallBacks(iWindowManager);
                    qFilePickerWindow.setTag(WINDOW_TAG_QUARK_FILE_PICKER);
                    // The manager receives its parameters and window before pushWindow puts the
                    // window on screen.
                    iWindowManager.initWithParams((Map) msg.obj, qFilePickerWindow);
                    windowManager2.pushWindow(qFilePickerWindow, true);
                    HashMap<String, String> statMap = new HashMap<>();
                    statMap.put("ev_ct", "visual");
                    StatAgent.trackEvent("camera_open_q_file_window", statMap);
                    // The reference is replaced on each granted open, so notifications go to the
                    // newest manager.
                    mWindowManagerRef = new WeakReference<>(iWindowManager);
                    CameraStateHolder.getInstance().updateState(true, false);
                }
                // The finish is reported for both a granted and a denied answer.
                if (finish) {
                    CameraStorageStat.reportCameraStorageFinish(granted, "open_pdf_window");
                }
            }, new PermissionDialogConfig(builder), StorageScene.CAMERA);
        }
    }

    @Override
    public void onNotification(int type, Message msg) {
        if (NotificationIds.NOTIFY_CONFIRM_PREVIEW_SELECT == type) {
            if (mWindowManagerRef != null) {
                QFilePickManager qFilePickManager = mWindowManagerRef.get();
                if (qFilePickManager != null) {
                    qFilePickManager.confirmPreviewSelect();
                }
            }
        } else if (NotificationIds.NOTIFY_CONFIRM_PREVIEW_FILE == type) {
            if (mWindowManagerRef != null) {
                QFilePickManager qFilePickManager = mWindowManagerRef.get();
                if (qFilePickManager != null) {
                    qFilePickManager.confirmPreviewFile();
                }
            }
        }
    }
}
