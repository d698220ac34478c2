/*
 * Shows a PDF viewer window in the app's window stack and passes activity lifecycle events on to
 * it. The constructor registers the presenter with the controller. openWindow then creates the
 * window, adds it through the controller environment's window manager and starts the viewer from
 * the intent. Lifecycle calls and activity results reach the window only while it is the active
 * window. When the window exits or reaches the destroy state, the activity's navigation bar,
 * full-screen flag, orientation and status bar are restored. The destroy state also destroys the
 * window and notifies the controller.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.webview.export.DownloadListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.webwindow.webview.WebViewDownloadListener;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;
import com.uc.util.base.assistant.ExceptionReporter;
import com.ucweb.common.util.SystemUtil;

import event.NotificationIds;
import statusbar.StatusBarController;
import app.sysinfo.ScreenUtil;

public class PDFViewerPresenter implements PDFViewerView {
    private final WindowManager2 windowManager;
    private final PDFViewerController controller;
    private PDFViewerWindow pdfWindow;
    private final Context context;

    /**
     * Orientation read in the field initialiser, before any window is opened; setupActivityUi puts
     * it back when the window goes away.
     */
    private final int initialFlags = ActivityStateHelper.getOrientation();

    public PDFViewerPresenter(Context context, PDFViewerController controller, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.controller = controller;
        // Registers this presenter with the controller at construction, before any window exists.
        controller.setPresenter(this);
    }

    public void openWindow(Intent intent, boolean animation) {
        pdfWindow = new PDFViewerWindow(context);
        pdfWindow.setWindowCallBacks(windowCallback);
        pdfWindow.setPresenter(this);
        ((WindowEnvironment) controller.getEnv()).getWindowManager().addWindow(pdfWindow, animation);
        pdfWindow.setEnableSwipeGesture(false);
        pdfWindow.setTransparent(false);
        pdfWindow.setSingleTop(true);
        // Casts the context, so openWindow needs an AppCompatActivity and throws
        // ClassCastException otherwise.
        pdfWindow.initPDFViewer((AppCompatActivity) context, intent);
        if (pdfWindow != null) {
            StatAgent.updatePageStat(pdfWindow, pdfWindow.getExtras());
        }
    }

    private void setupActivityUi() {
        Context ctx = context;
        try {
            if (ctx instanceof Activity) {
                NavigationBarManager manager = NavigationBarManager.getInstance();
                manager.restoreNavigationBar((Activity) ctx);
                // The navigation bar is restored for any activity, but full-screen off, the saved
                // orientation and a new status bar controller are applied only when
                // shouldSkipRestore is false. Any throwable is swallowed so that teardown goes on.
                if (!ActivityStateHelper.shouldSkipRestore((Activity) ctx)) {
                    ScreenUtil.setFullScreen((Activity) ctx, false);
                    ActivityStateHelper.setOrientation((Activity) ctx,initialFlags);
                    StatusBarController controller = new StatusBarController(ctx);
                    StatusBarManager.getInstance().getStatusBarFactory().addController(controller);
                }
            }
        } catch (Throwable t) {
        }
    }

    public void handleBack() {
        if (pdfWindow != null) {
            // With a window open, the window handles Back; without one, the presenter exits
            // directly.
            pdfWindow.handleBackKey2();
        } else {
            exitWindow(true);
        }
    }

    private void dismissPdfWindow(boolean animation) {
        // If the viewer is on top, the keyboard is hidden and the top window is popped with the
        // requested animation. Otherwise the viewer is closed in place through the injected window
        // manager, and that branch always passes true.
        if (((WindowEnvironment) controller.getEnv()).getWindowManager().getActiveWindow() == pdfWindow) {
            SystemUtil.hideSoftInput(context, pdfWindow);
            ((WindowEnvironment) controller.getEnv()).getWindowManager().exitWindow(animation);
        } else {
            windowManager.closeWindow(pdfWindow, true);
        }
    }

    private final WindowCallbacks windowCallback = new WindowCallbacks() {
        @Override
        public void onWindowStateChange(AbsWindow window, byte state) {
            // Reacts only to state value 13 and only for this presenter's own window; other
            // windows and states are ignored.
            if (state == 13 && window == pdfWindow) {
                setupActivityUi();
                // onDestroy failures are swallowed so that notifyControllerDestroyed still runs.
                try {
                    pdfWindow.onDestroy();
                } catch (Throwable t) {
                }

                notifyControllerDestroyed();
            }
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
            // Back is consumed on both key down and key up so no other handler sees it, but
            // handleBack runs only on ACTION_UP, once per press.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handleBack();
                }
                return true;
            }
            return false;
        }

        @Override
        public View onGetViewBehind(View currentView) {
            if (currentView instanceof AbsWindow) {
                return ((WindowEnvironment) controller.getEnv()).getWindowManager().getViewBehind((AbsWindow) currentView);
            }
            return null;
        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem item, Object reserved) {
        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {
        }

        @Override
        public void onContextMenuHide() {
        }

        @Override
        public void onContextMenuShow() {
        }

        @Override
        public void onWindowExitEvent(boolean forceNoAnim) {
            // Order: stop orientation updates, restore the activity's UI, then dismiss the window.
            if (pdfWindow != null) {
                pdfWindow.disableOrientationListener();
            }
            setupActivityUi();
            dismissPdfWindow(forceNoAnim);
        }
    };

    public boolean isCurrentWindowActive() {
        // Also true when no window is active and pdfWindow is still null, which is why callers
        // check pdfWindow as well.
        return ((WindowEnvironment) controller.getEnv()).getWindowManager().getActiveWindow() == pdfWindow;
    }

    @Override
    public void exitWindow(boolean animation) {
        if (pdfWindow != null) {
            // Records page statistics with the window's extras before dismissing it; with no
            // window, only the dismissal runs.
            StatAgent.updatePageStat(pdfWindow, pdfWindow.getExtras());
        }
        dismissPdfWindow(animation);
    }

    public DownloadListener createDownloadListener() {
        // Bound to the injected window manager rather than the environment's one, with null as the
        // second argument.
        return new WebViewDownloadListener(context, null, windowManager);
    }

    public void notifyLoadFinished(boolean success) {
        controller.loadDocFinish(success);
    }

    @Override
    public void showMessageTip(String srcUrl, String srcFileName, String targetUrl, String errorMsg, int expireDays) {
        if (isCurrentWindowActive() && pdfWindow != null) {
            try {
                // A failure while showing the toast is reported to ExceptionReporter and does not
                // reach the caller.
                pdfWindow.showUploadCompletedToast(srcUrl, srcFileName, targetUrl, errorMsg, expireDays);
            } catch (Throwable t) {
                ExceptionReporter.report(t);
            }
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onNotification(int i, Message message) {
        int notificationId = NotificationIds.PDF_VIEWER_NOTIFICATION;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are delivered only while the viewer is the active window; otherwise they are
        // dropped.
        if (isCurrentWindowActive() && pdfWindow != null) {
            pdfWindow.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        // Same guard as onActivityResult: lifecycle calls reach the window only while it is the
        // active window.
        if (isCurrentWindowActive() && pdfWindow != null) {
            pdfWindow.onResume();
        }
    }

    @Override
    public void onPause() {
        if (isCurrentWindowActive() && pdfWindow != null) {
            pdfWindow.onPause();
        }
    }

    @Override
    public void onStop() {
        if (isCurrentWindowActive() && pdfWindow != null) {
            pdfWindow.onStop();
        }
    }

    void notifyControllerDestroyed() {
        controller.notifyDestroyed();
    }
}
