/*
 * Drives the external-file continuation page: openWindow binds the params to the window and pushes
 * it, and the window's buttons call back into openFile and uploadToCloud. APK files go straight to
 * the system installer, after which ContinuationCloseTask closes the page and InstallCheckManager
 * is armed to check for the install. Other files first request storage permission and, when the
 * user is logged out, show a login dialog before OPEN_EXTERNAL_FILE can be sent. Uploads go to
 * CloudDriveUploadHelper or, when logged out, to a login dialog carrying CloudUploadIntentTask.
 * Both actions share one 300 ms click debounce through lastActionTime, and the presenter also
 * serves as the window's callbacks for back keys and exit.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import presenter.BasePresenter;

import app.context2.AppContextHolder;
import app.keyboard.AppContext;
import app.continuation.ExternalContinueLogger;

import com.bririlin.browser.R;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.ablt.PackageInstallerMonitor;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;
import com.alrivik.feature.externalcontinuation.model.ExternalContinuationConfig;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import message.EventDispatcher;
import message.MessageIds;

public class ExternalContinuationPresenter implements BasePresenter, WindowCallbacks {

    private final ExternalContinuationWindow window;
    private final ExternalContinuationParams params;
    private final WindowManager2 windowManager;
    /**
     * Time in ms of the last accepted open or upload click, shared by openFile and uploadToCloud.
     * It starts at 0, so the first click passes the 300 ms check.
     */
    private long lastActionTime;

    public ExternalContinuationPresenter(ExternalContinuationWindow window, ExternalContinuationParams params,
                                         WindowManager2 windowManager) {
        this.window = window;
        this.windowManager = windowManager;
        this.params = params;
    }

    /**
     * Package-level accessors to the presenter's fields; ViewCloseTask and ViewCloseRetryTask use
     * the window and window-manager ones.
     */
    static WindowManager2 windowManagerOf(ExternalContinuationPresenter presenter) {
        return presenter.windowManager;
    }

    static ExternalContinuationWindow windowOf(ExternalContinuationPresenter presenter) {
        return presenter.window;
    }

    static ExternalContinuationParams paramsOf(ExternalContinuationPresenter presenter) {
        return presenter.params;
    }

    public ExternalContinuationParams getParams() {
        return params;
    }

    /**
     * Does nothing unless both window and params exist. Params are bound before the push so the
     * window shows the file's data when it appears. Clearing InstallCheckManager's running flag
     * makes any pending install check from an earlier APK return early.
     */
    public void openWindow() {
        if (window != null && params != null) {
            window.bindParams(params);
            windowManager.pushWindow(window, true);
            ExternalContinuationStats.reportOpenBtnShow(params, ExternalContinuationConfig.getInstance().getOpenButtonText(params.getFileType()));
            UtStatReporter.onPageShow(window, false);
            InstallCheckManager.getInstance().setRunning(false);
            ExternalContinueLogger.logExternalContinue("openContinuationView");
        }
    }

    @Override
    public View onGetViewBehind(View view) {
        return null;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }

    @Override
    public void onWindowExitEvent(boolean passive) {
        closeWindow();
    }

    /**
     * Only this presenter's own window field is checked for null; the pop itself is left to the
     * window manager. This method is also reached from the exit event, the back key and the back
     * icon.
     */
    public void closeWindow() {
        if (window == null) {
            return;
        }
        windowManager.popWindow(true);
        ExternalContinueLogger.logExternalContinue("closeContinuationView");
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object userData) {
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyEvent, KeyEvent event) {
        // The window's top layer gets the key first; only an unhandled BACK release closes the
        // window. The null test below checks the window argument, not the field.
        boolean enabled = false;
        if (this.window != null) {
            enabled = this.window.topLayerHandleKeyEvent(event);
        }
        if (enabled) {
            return true;
        }
        if (window != null && keyEvent == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            closeWindow();
            return true;
        }
        return false;
    }

    /**
     * Does nothing without params or file path, and any exception is only logged. APKs are
     * installed directly; other types run the permission-then-login flow, and the actual open
     * happens asynchronously in the callbacks.
     */
    public void openFile() {
        if (params == null) {
            return;
        }
        try {
            if (params.getFilePath() != null) {
                // Drops a click arriving under 300 ms after the last accepted one: with
                // lastActionTime at 1000, a click at 1200 returns early, while a click at 1350 is
                // accepted and becomes the new mark.
                long current = System.currentTimeMillis();
                if (current - lastActionTime < 300) {
                    return;
                }
                lastActionTime = current;
                // APKs skip the permission and login steps and go straight to the system
                // installer.
                if (params.getFileType() == ExternalContinuationParams.ExternalFileType.APK) {
                    installApk(params.getFilePath());
                } else {
                    final long startTime = System.currentTimeMillis();
                    // The start and grant reports share startTime, so the grant report carries how
                    // long the permission request took.
                    ExternalContinuationStats.reportOpenStatus("start", params, 0, "");
                    PermissionsUtil.requestStoragePermissionDeprecated((granted) -> {
                        if (granted) {
                            long stop = System.currentTimeMillis() - startTime;
                            ExternalContinuationStats.reportOpenStatus("grant", params, stop, "");
                            // Sends OPEN_EXTERNAL_FILE only when given false; given true it does
                            // nothing. The bundle carries the file name, the original intent and
                            // needClose set to true.
                            ValueCallback<Boolean> doOpenFileIfNeed = new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean startLogin) {
                                    if (!startLogin) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fileName", params.getFileName());
                                        bundle.putParcelable("intent", params.getIntent());
                                        bundle.putBoolean("needClose", true);
                                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_EXTERNAL_FILE, 0, 0, bundle);
                                    }
                                }
                            };
                            // A logged-in user opens at once by passing false. Otherwise the login
                            // dialog is shown with a CallbackTrueTask as its action, and that task
                            // hands TRUE to this same callback.
                            if (AccountManager.getInstance().isLogin()) {
                                doOpenFileIfNeed.onReceiveValue(false);
                            } else {
                                DialogConfig dialogConfig = new DialogConfig();
                                dialogConfig.setShowing(false);
                                dialogConfig.setAccountDefine(new AccountDefine<>(
                                        AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                                        new AccountDefine.LoginEntry("external_file_continuation"),
                                        new AccountDefine.BindEntry("external_file_continuation")
                                ));
                                dialogConfig.setAction(new CallbackTrueTask(doOpenFileIfNeed));
                                dialogConfig.setTitle("2");
                                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_DIALOG, 0, 0, dialogConfig);
                            }
                        }
                    }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_pdf), "Permission_ExternalFile");
                }
                // Logged once a path exists, for APKs and other types alike, even though a non-APK
                // open only completes later inside the permission callback.
                ExternalContinueLogger.logExternalContinue("openFile"+params.getFileType().getDesc());
            }
        } catch (Exception e) {
            ExternalContinueLogger.logExternalContinue("openFileError:" + e);
        }
    }

    /**
     * Builds an INSTALL_PACKAGE intent for the file's content URI. When FileUriHelper returns no
     * URI, nothing is launched and only the false result is logged.
     */
    private void installApk(String path) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.INSTALL_PACKAGE");
        Uri uri = FileUriHelper.getUriForFile(AppContext.getContext(), intent, path, false, false);
        if (uri != null) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            // PackageInstallerMonitor is told about the intent and path before the installer
            // activity starts.
            PackageInstallerMonitor.onInstallIntent(AppContext.getContext(), intent, path);
            AppContextHolder.getContext().startActivity(intent);
            // One second after launching the installer, ContinuationCloseTask closes this window
            // and opens the post-install page. Setting running arms InstallCheckManager so later
            // checkInstallResult calls look for the package.
            ThreadManager.postDelayedOnThread(2, new ContinuationCloseTask(this), 1000L);
            InstallCheckManager.getInstance().setRunning(true);
        }
        ExternalContinueLogger.logExternalContinue("installApk" + (uri != null));
    }

    /**
     * Needs the original intent. It shares the 300 ms debounce with openFile, so an open followed
     * by an upload within 300 ms drops the upload.
     */
    public void uploadToCloud() {
        if (params == null || params.getIntent() == null) {
            return;
        }
        long current = System.currentTimeMillis();
        if (current - lastActionTime < 300) {
            return;
        }
        lastActionTime = current;

        Intent intent = params.getIntent();
        // When logged in, the intent is dispatched by action, matched case-insensitively, and
        // unknown or null actions do nothing. When logged out, the login dialog receives a
        // CloudUploadIntentTask that runs the same dispatch as its action.
        if (AccountManager.getInstance().isLogin()) {
            if ("android.intent.action.SEND_MULTIPLE".equalsIgnoreCase(intent.getAction())) {
                CloudDriveUploadHelper.handleSendMultipleFile(intent);
            } else if ("android.intent.action.SEND".equalsIgnoreCase(intent.getAction())) {
                CloudDriveUploadHelper.handleSendSingleFile(intent);
            } else if ("android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())) {
                CloudDriveUploadHelper.handleBrowseFile(intent);
            }
        } else {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            dialogConfig.setTitle("2");
            dialogConfig.setAction(new CloudUploadIntentTask(intent));
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_DIALOG, 0, 0, dialogConfig);
        }
        // The window closes on both branches, without waiting for the login dialog.
        closeWindow();
        // isLogin is read again here, after the dispatch, rather than reusing the earlier result.
        ExternalContinueLogger.logExternalContinue("uploadCloudDrive, isLogin:" + AccountManager.getInstance().isLogin());
    }
}
