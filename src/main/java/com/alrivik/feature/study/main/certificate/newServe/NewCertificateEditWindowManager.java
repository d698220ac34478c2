package com.alrivik.feature.study.main.certificate.newServe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.camera.stat.CertStats;
import app.camera.stat.SelfieExportTracer;
import app.certificate.online.BaseCertificateProcessor;
import app.context2.AppContextHolder;
import login.LoginManager;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Drives one certificate edit window of the new service: it binds the window to its view model,
 * follows the processor's results and errors, and runs the login, save and share flow. The
 * callbacks of this package reach its state through the static accessors below.
 */
public class NewCertificateEditWindowManager implements WindowCallbacks {

    private static final String TAG = "CertificateEditWM";

    private final WindowManager2 windowManager;
    private final CertificateEditWindow editWindow;
    private final BaseCertificateProcessor processor;
    private final EditorVModel editorViewModel;
    private final LifecycleDispatcher lifecycleOwner;
    private CertificateTask task;
    private JSONObject lastParams;
    private boolean isShowing;
    private boolean hasInitialized;
    private ProDialog3 exitDialog;

    public NewCertificateEditWindowManager(WindowManager2 windowManager, CertificateEditWindow editWindow, BaseCertificateProcessor processor) {
        this.windowManager = windowManager;
        this.editWindow = editWindow;
        this.processor = processor;
        this.lifecycleOwner = new LifecycleDispatcher();
        this.editorViewModel = new EditorVModel();
        this.processor.setSizeChanged(false);
        // the window reads the size, beauty and certificate values while binding, before start()
        CertificateModel model = processor.getCertificateParams();
        model.resetToDefaults();
        this.editorViewModel.getCertificateState().updateValue(model);
        this.editorViewModel.getLayerState().updateValue(FaceBeautifyParams.loadFromCms());
        this.editWindow.setWindowCallBacks(this);
        this.editWindow.bindEditorViewModel(editorViewModel);
        editorViewModel.getExportResultLiveData().observeEvent(lifecycleOwner, type -> startExport());
        editorViewModel.getSaveClickEvent().observeEvent(lifecycleOwner, save -> startExport());
    }

    /**
     * Starts editing the task: the processor's params become the model data, then its result,
     * error and download-error streams are followed for as long as the window lives.
     */
    public void start(CertificateTask task) {
        this.task = task;
        CertificateModel model = processor.getCertificateParams();
        if (model != null) {
            editorViewModel.getModelData().setValue(model);
        }
        processor.getParamsLiveData().observe(lifecycleOwner, certificateModel -> {
            if (certificateModel == null) {
                return;
            }
            editorViewModel.getModelData().setValue(certificateModel);
            if (!hasInitialized) {
                hasInitialized = true;
                CertStats.setDownloadState("show");
            }
            editWindow.hideLoading();
        });
        processor.getErrorLiveData().observe(lifecycleOwner, new LoginErrorObserver(this));
        processor.getModelErrorLiveData().observe(lifecycleOwner, new DownloadErrorObserver(this));
        if (!processor.isReady()) {
            processor.initResources(AppContextHolder.getAppContext());
        }
        Bitmap bitmap = task.getBitmap();
        if (bitmap != null) {
            editWindow.showLoading();
            processor.processPortrait(bitmap, new HashMap<>());
        }
    }

    static CertificateEditWindow getEditWindow(NewCertificateEditWindowManager manager) {
        return manager.editWindow;
    }

    static EditorVModel getEditorViewModel(NewCertificateEditWindowManager manager) {
        return manager.editorViewModel;
    }

    static WindowManager2 getWindowManager(NewCertificateEditWindowManager manager) {
        return manager.windowManager;
    }

    /** True while another window (login, payment, web page) covers the edit window. */
    static boolean isWindowHidden(NewCertificateEditWindowManager manager) {
        return !manager.isShowing;
    }

    static void setLastParams(NewCertificateEditWindowManager manager, JSONObject params) {
        manager.lastParams = params;
    }

    static void closeWindow(NewCertificateEditWindowManager manager) {
        manager.windowManager.popWindow(false);
    }

    /** Runs the export again, e.g. after the user logged in or became a member. */
    static void restartExport(NewCertificateEditWindowManager manager) {
        manager.startExport();
    }

    /** The warm-tip dialog: no leaves the window, yes goes on to the member check. */
    static void onEditDialogClick(NewCertificateEditWindowManager manager, ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.ID_BUTTON_NO) {
            manager.windowManager.exitWindow(false);
        } else if (which == ProDialog4.ID_BUTTON_YES) {
            manager.startExport();
        }
    }

    /** The exit dialog; yes leaves the window, with or without its animation. */
    static void onCancelDialog(NewCertificateEditWindowManager manager, boolean immediately, ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            manager.windowManager.exitWindow(immediately);
            CertStats.reportUserExit();
            ULog.i(TAG, "state = " + CertStats.getDownloadState());
        }
    }

    /** The retake dialog shown with a photo: yes keeps the photo and processes it, no leaves. */
    static void onBitmapDialogClick(NewCertificateEditWindowManager manager, Bitmap bitmap, ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            manager.editWindow.showLoading();
            manager.processor.processPortrait(bitmap, new HashMap<>());
        } else if (which == ProDialog4.ID_BUTTON_NO) {
            manager.windowManager.exitWindow(false);
        }
    }

    /** The export dialog: yes exports again. */
    static void onExportDialogAction(NewCertificateEditWindowManager manager, ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            manager.startExport();
        }
    }

    /**
     * Asks for login first; a logged-in user saves the photos to the album and gets the share
     * panel. Membership is checked by the processor's export (code 112: no exports left).
     */
    void startExport() {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ULog.i(TAG, "用户未登录，发起登录");
            LoginManager.getInstance().addListener(new MemberLoginListener(this));
            ArrayList<Object> params = new ArrayList<>();
            params.add(false);
            params.add(new AccountDefine(AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_SELFIE, AccountDefine.BindEntry.OTHERS));
            params.add("2");
            EventDispatcher.getInstance().dispatch(MessageIds.ID_ACCOUNT_LOGIN, 0, 0, params);
            return;
        }
        ULog.i(TAG, "用户已登录：" + CameraMemberHelper.getMemberType());
        CertificateModel model = editorViewModel.getModelData().getValue();
        if (model == null) {
            return;
        }
        editWindow.showLoading();
        CertStats.setDownloadState("export");
        List<String> uris = model.getExportUris();
        processor.exportImages(uris, model.getExportParams(), new SaveShareCallback(this));
    }

    private void showExitDialog(boolean immediately) {
        if (exitDialog == null) {
            exitDialog = new ProDialog3(AppContextHolder.getActivity(), false, false);
            exitDialog.setTitleText(ResourceUtil.getString(R.string.CalveBexEditWindowManager_4edf96ce));
            exitDialog.setMessageText(ResourceUtil.getString(R.string.CalveBexEditWindowManager_82aca14f));
            exitDialog.addNewRow().addYesNoButton();
        }
        exitDialog.setOnClickListener(new EditWindowBooleanDialogListener(this, immediately));
        exitDialog.show();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        switch (newState) {
            case 17:
            case 1:
            case 0:
                if (!isShowing) {
                    isShowing = true;
                    lifecycleOwner.resume();
                }
                break;
            case 3:
            case 16:
            case 4:
                if (isShowing) {
                    isShowing = false;
                    lifecycleOwner.pause();
                }
                break;
            case 13:
                if (isShowing) {
                    isShowing = false;
                    lifecycleOwner.pause();
                }
                lifecycleOwner.destroy();
                lifecycleOwner.clearListeners();
                processor.resetTasks();
                processor.setSizeChanged(true);
                SelfieExportTracer.endExportType();
                ((Activity) AppContextHolder.getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && window == editWindow) {
            showExitDialog(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        windowManager.exitWindow(immediately);
    }

    @Override
    public View onGetViewBehind(View view) {
        return windowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem itemData, Object data) {
    }

    /**
     * Carries a reason string for a failed certificate export.
     */
    static class CertExportException extends Exception {

        CertExportException(String reason) {
            super(reason);
        }
    }
}
