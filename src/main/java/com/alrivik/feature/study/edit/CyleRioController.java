/*
 * Opens the paper edit window when a show message carries a CyleRioContext, building a view model,
 * window manager and window for that context and pushing the window. Each window manager is
 * registered in a listener registry that receives every notification, and leaves it when its
 * window detaches or the controller is destroyed. A weak reference to the newest manager lets a
 * load-error message close the current window and report to it. Account and login notifications
 * then go to LoginManager.
 */
package com.alrivik.feature.study.edit;

import android.os.Message;
import android.view.View;

import com.alrivik.feature.study.edit.sign.edit.SignEditListenerRegistry;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.context2.Logger2;

import java.lang.ref.WeakReference;

import account.ids.ToolbarItemIds;

import app.support.KeyValueStore;

import message.MessageIds;
import event.NotificationIds;

import login.LoginManager;

public class CyleRioController extends BaseController {

    /**
     * Holds only the most recently opened manager, weakly, so a manager whose window is gone can
     * be collected.
     */
    private WeakReference<CyleRioWindowManager> mWindowManagerRef;
    private final SignEditListenerRegistry mListenerManager = new SignEditListenerRegistry();

    static SignEditListenerRegistry getListenerManager(CyleRioController cyleRioController) {
        return cyleRioController.mListenerManager;
    }

    /**
     * Order matters: an older window is removed, the tracer is told, the step is marked, and the
     * manager is bound and registered before the window is pushed.
     */
    private void openEditWindow(CyleRioContext cyleRioContext) {
        // For image format with no page filter, only the topmost existing CyleRioWindow is
        // removed before a new one is pushed, so two of them don't stack.
        if (cyleRioContext.getFormatType() == 0 && cyleRioContext.getResultData() == null) {
            WindowManager2 windowManager = getWindowManager();
            // Walks from the top window downwards and removes only the first CyleRioWindow it
            // meets.
            for (AbsWindow window = windowManager.getTopWindow(); window != null; window = windowManager.getNextWindow(window)) {
                if (window.getClass() == CyleRioWindow.class) {
                    windowManager.removeWindow(window, false);
                    break;
                }
            }
        }
        if (cyleRioContext.getCameraHelper() != null) {
            // The tab id is given to the tracer under two keys before it is told the edit window
            // opens.
            cyleRioContext.getCameraHelper().addParam("tab_id", cyleRioContext.getTabId());
            cyleRioContext.getCameraHelper().addParam("dim_0", cyleRioContext.getTabId());
            cyleRioContext.getCameraHelper().openEditWindow();
        }
        // Marked before the view model and window are built, so later step intervals include their
        // setup; this also updates the static run flag reported as p_f_run.
        cyleRioContext.markStep(CyleRioContext.STEP.WINDOW_CREATE);
        // getPaperData must already be set on the context, or this call fails.
        cyleRioContext.getPaperData().setTaskId("window_show");
        printContext(cyleRioContext);
        CyleRioViewModel cyleRioViewModel = new CyleRioViewModel(cyleRioContext);
        final CyleRioWindowManager cyleRioWindowManager = new CyleRioWindowManager(cyleRioContext, cyleRioViewModel, getWindowManager());
        final CyleRioWindow cyleRioWindow = new CyleRioWindow(getContext(), cyleRioContext, cyleRioViewModel);
        // Bound and created before pushWindow, so the manager is ready when the window is shown.
        cyleRioWindowManager.bindWindow(cyleRioWindow);
        cyleRioWindowManager.onWindowCreate();
        // Registered so notifications reach this manager until its window's view detaches.
        this.mListenerManager.addListener(cyleRioWindowManager);
        // Replaces the previous reference, so a later load error goes to this newest manager.
        this.mWindowManagerRef = new WeakReference<>(cyleRioWindowManager);
        getWindowManager().pushWindow(cyleRioWindow, false);
        CameraMemberHelper.checkMemberAndRun("camera_scan_filter", cyleRioWindow, cyleRioContext.getNorsaNix());
        cyleRioWindow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Unregisters on detach, so notifications stop reaching a manager whose window is
                // gone.
                getListenerManager(CyleRioController.this).removeListener(cyleRioWindowManager);
            }
        });
        if (cyleRioContext.getCameraHelper() != null) {
            cyleRioContext.getCameraHelper().openResultPage();
        }
    }

    private void printContext(CyleRioContext cyleRioContext) {

        // The labels map to auto_crop from isReadyToProcess, remote_crop from isAutoPick and
        // auto_filter from isForceRefresh.
        String logMessage = "open window state : auto_crop=" + (cyleRioContext.isReadyToProcess() ? "1" : "0") + ";remote_crop=" + (cyleRioContext.isAutoPick() ? "1" : "0") + ";auto_filter=" + (cyleRioContext.isForceRefresh() ? 1 : 0) + ";";
        CyleRioLog.checkFormat("paper_edit", logMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every registered manager, including those whose windows never detached.
        this.mListenerManager.clearListeners();
        OCRPopLayerManager.getInstance().reset();
    }

    @Override
    public void onMessage(int what, Message message) {
        CyleRioWindowManager cyleRioWindowManager;
        // Both ids open a window the same way.
        if (what == MessageIds.SHOW_PAPER_EDIT_WINDOW || what == ToolbarItemIds.SHOW_PAPER_EDIT) {
            Object obj = message.obj;
            // A message whose object is not a CyleRioContext is logged and dropped.
            if (!(obj instanceof CyleRioContext)) {
                Logger2.logUnexpected();
                return;
            }
            openEditWindow((CyleRioContext) obj);
            return;
        }
        // Other ids are ignored, as is a load error once the newest manager is gone or none was
        // opened.
        if (what != ToolbarItemIds.PAPER_EDIT_LOAD_ERROR || this.mWindowManagerRef == null || (cyleRioWindowManager = this.mWindowManagerRef.get()) == null) {
            return;
        }
        // The current window is closed first, then the manager is told of the error.
        getWindowManager().closeCurrentWindow(false);
        cyleRioWindowManager.readLoadError();
    }

    @Override
    public void onNotification(int i, Message message) {
        // Every notification reaches the registered managers first, whatever its id; the account
        // handling below runs afterwards.
        this.mListenerManager.dispatchMessage(i, message);
        if (NotificationIds.ACCOUNT_CHANGED == i) {
            LoginManager.getInstance().onAccountChanged();
            return;
        }
        if (NotificationIds.LOGIN_SUCCESS == i || NotificationIds.ACCOUNT_BIND == i || NotificationIds.ACCOUNT_SWITCH == i || NotificationIds.ACCOUNT_INFO_UPDATE == i) {
            LoginManager.getInstance().onAccountSync();
            return;
        }
        if (NotificationIds.LOGIN_DIALOG_DISMISSED == i) {
            LoginManager.getInstance().onLoginDismissed();
            KeyValueStore.getInstance().putBoolean("has_show_un_login_dialog", false);
        } else if (NotificationIds.LOGOUT == i) {
            LoginManager.getInstance().onAccountLogout();
        } else if (NotificationIds.ACCOUNT_REFRESH == i || NotificationIds.MEMBER_REFRESH == i) {
            LoginManager.getInstance().onAccountRefresh();
        }
    }
}
