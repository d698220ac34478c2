/*
 * Shows a full-screen loading window while the PDF viewer module installs, then hands the intent
 * to the controller to open the viewer. startInstall pushes the window and, when it can, resolves
 * the document to a local file path stored in the intent's "pdf_file_path" extra. It then
 * schedules an InstallRunnable after 200 ms. The listener classes read and write the
 * package-private installWindow, finished and state fields. closeWindow clears installWindow, and
 * window state 13 sets finished, so later callbacks can skip a window that is gone.
 */
package com.alrivik.office.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import app.filepath.UriPathResolver;
import app.util5.StringUtils2;

import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class PDFViewerInstallPresenter implements PDFViewerInstallView {

    private final Context context;

    private final WindowManager2 windowManager;

    final PDFViewerController controller;


    /**
     * Null before startInstall and again after closeWindow; listeners treat null as closed.
     */
    PDFViewerInstallWindow installWindow;

    /**
     * Set when the window reports state 13 and never reset in this class; after that the install
     * callbacks stop updating the window.
     */
    boolean finished;

    /**
     * Last loader status written by StatusRunnable; ProgressRunnable shows progress text only
     * while it equals 2.
     */
    int state;

    public PDFViewerInstallPresenter(Context context, WindowManager2 windowManager, PDFViewerController controller) {
        this.context = context;
        this.windowManager = windowManager;
        this.controller = controller;
    }

    /**
     * A non-blank path extra, or no URI at all, installs at once. Otherwise it first tries to map
     * the URI to a local file. If that fails, it copies the content on a posted task before
     * installing. For example, a send intent with no data and an unresolvable EXTRA_STREAM URI
     * takes the copy path.
     */
    public void startInstall(Intent intent) {
        installWindow = new PDFViewerInstallWindow(context);
        installWindow.setWindowCallBacks(windowCallback);
        installWindow.setPresenter(this);
        windowManager.pushWindow(installWindow, true);
        installWindow.setEnableSwipeGesture(false);
        installWindow.setTransparent(false);
        installWindow.setSingleTop(true);
        String filePath = intent.getStringExtra("pdf_file_path");
        Uri fileUri = intent.getData();
        // Share intents carry the document in EXTRA_STREAM rather than in the data URI, so that
        // extra is the fallback.
        if (fileUri == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        ULog.i("PDFInstallPresenter", "installModule intent filePath=" + filePath + ", fileUri=" + (fileUri != null ? fileUri.toString() : null));
        if (!StringUtils2.isBlank(filePath) || fileUri == null) {
            ThreadManager.postDelayed(2,
                    new InstallRunnable(this,intent),200L);
        } else {
            Uri targetUri = null;
            try {
                // A resolver exception is swallowed and treated like a null result, which sends
                // the flow to the copy path.
                targetUri = UriPathResolver.getLocalFileUri(context, fileUri);
            } catch (Exception ignore) {
            }
            if (targetUri != null) {
                ULog.i("PDFInstallPresenter", "installModule toFileUri targetUri=" + targetUri.toString());
                // Overwrites the path extra so the viewer receives a plain file path instead of
                // the URI.
                intent.putExtra("pdf_file_path", targetUri.getPath());
                ThreadManager.postDelayed(2,
                        new InstallRunnable(this,intent), 200L);
            } else {
                final Uri sourceUri = fileUri;
                ThreadManager.post(3, new Runnable() {
                    @Override
                    public void run() {
                        // Skips copying if the window was closed or finished before this task ran.
                        if (PDFViewerInstallPresenter.this.finished || PDFViewerInstallPresenter.this.installWindow == null) {
                            return;
                        }
                        // If copying yields null, the intent is left unchanged and installation
                        // still starts with only the original URI.
                        Uri targetUri = UriPathResolver.getCopiedFileUri(PDFViewerInstallPresenter.this.context, sourceUri);
                        if (targetUri != null) {
                            ULog.i("PDFInstallPresenter", "installModule isToFileUri targetUri=" + targetUri.toString());
                            intent.putExtra("pdf_file_path", targetUri.getPath());
                            // Flags that the path points to a copy made here rather than to the
                            // user's file.
                            intent.putExtra("office_is_copy_file", true);
                        }
                        startLoadingModule(intent);
                    }
                });
            }
        }
    }

    /**
     * Uses the same 200 ms delay as the direct install paths.
     */
    private void startLoadingModule(final Intent intent) {
        ThreadManager.postDelayed(2,
                new InstallRunnable(this,intent), 200L);

    }

    /**
     * Exit events and a back-key release close the window, and every back-key event is consumed so
     * it does not pass on.
     */
    private WindowCallbacks windowCallback = new WindowCallbacks() {
        @Override
        public void onWindowExitEvent(boolean immediately) {
            closeWindow(immediately);
        }

        @Override
        public boolean onWindowKeyEvent(AbsWindow window, int keycode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keycode) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Only the key-up closes, so one back press closes once even though the down
                    // event is also consumed.
                    closeWindow(true);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onWindowStateChange(AbsWindow window, byte windowState) {
            // State 13 sets finished, which stops pending install callbacks from touching the
            // window.
            if (windowState == 13) {
                finished = true;
            }
        }

        @Override
        public void onContextMenuShow() {

        }

        @Override
        public void onContextMenuHide() {

        }

        @Override
        public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

        }

        @Override
        public void popBackgroundWindow(AbsWindow window) {

        }

        @Override
        public View onGetViewBehind(View view) {
            if (view instanceof AbsWindow) {
                // Looks up the window behind through the controller's environment window manager,
                // not the one given to the constructor.
                return ((WindowEnvironment)(controller.getEnv())).getWindowManager().getWindowBehind((AbsWindow) view);
            }
            return null;
        }
    };

    /**
     * If the install window is on top, it hides the keyboard and pops it; otherwise it removes the
     * window from wherever it sits. Clearing installWindow afterwards makes later listener
     * callbacks return early.
     */
    void closeWindow(boolean immediately) {
        BaseController baseController = controller;
        if (((WindowEnvironment) baseController.getEnv()).getWindowManager().getCurrentWindow() == installWindow) {
            SystemUtil.hideInputMethod(context, installWindow);
            ((WindowEnvironment) baseController.getEnv()).getWindowManager().popWindow(immediately);
        } else {
            windowManager.removeWindow(installWindow, true);
        }
        installWindow = null;
    }

    @Override
    public void onThemeChanged() {

    }

}
