/*
 * Presenter for the common web view result window that listens for JS certificate messages between
 * onCreate and onDestroy. On a message of type "remove_camera_window" it posts to thread 2 a pass
 * that walks the window stack from the top downward and removes each HomeCameraWindow it meets.
 * Registration and unregistration with JsApiCertHandler are tied to these two lifecycle calls, so
 * they must be paired.
 */
package com.alrivik.feature.study.main.commonweb;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

public class CommonWebViewResultPresenter extends CyleRioWindow2 implements StudyWindowController.JsResultCallback {
    private CommonWebViewResultWindow window;

    public CommonWebViewResultPresenter(@NonNull WindowManager2 windowManager) {
        super(windowManager);
    }

    /** The result window this presenter serves (set by the controller before the window is pushed). */
    public void attachWindow(CommonWebViewResultWindow window) {
        this.window = window;
    }

    @Override
    public void onResult(JsApiCertHandler.CertMessage result) {
        // The constant comes first in the comparison, so a message with a null type is ignored
        // without throwing.
        if ("remove_camera_window".equals(result.type)) {
            //remove camera window
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    closeCameraWindows(CommonWebViewResultPresenter.this);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JsApiCertHandler.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsApiCertHandler.removeListener(this);
    }

    /**
     * Starts at the top window and steps to each previous window until none is left. Only
     * HomeCameraWindow instances are removed and every other window stays, so for a stack of web,
     * camera, camera, home the walk removes both camera windows and leaves the rest.
     */
    static void closeCameraWindows(CommonWebViewResultPresenter presenter) {
        AbsWindow window = presenter.mWindowManager.getTopWindow();
        while (window != null) {
            if (window instanceof HomeCameraWindow) {
                presenter.mWindowManager.removeWindow(window, true);
            }
            window = presenter.mWindowManager.getPreviousWindow(window);
        }
    }
}
