/*
 * A FrameLayout that shows the page at the given URL in a web view and keeps the window it will be
 * removed from. The constructor builds the page with a callback holding this dialog, registers
 * closeListener with JsApiCertHandler and schedules dismissTask on thread 2. dismissTask calls
 * dismiss, which sets dismissed, removes the layer and unregisters the listener, and then reports
 * the close to the tracer. Static accessors expose the tracer, the dismissed flag and the timer
 * task to other classes in the package.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.userop.CheckInTracer;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class AutoCheckInToastDialog extends FrameLayout {

    private WebViewWrapper webView;

    protected boolean dismissed = false;
    private CheckInTracer callback;

    protected StudyWindowController.JsResultCallback closeListener;


    public AutoCheckInToastDialog(Context context, String url, AbsWindow window, CheckInTracer tracer) {
        super(context);
        callback = tracer;
        this.window = window;
        CompassWebPage page = new CompassWebPage(url, new AutoCheckInToastCallback(this));
        webView = page.getWebViewWrapper();
        // createLayoutParams can be overridden and runs here inside the constructor, so an
        // override sees none of its own subclass constructor's assignments.
        FrameLayout.LayoutParams layoutParams = createLayoutParams();
        FrameLayout.LayoutParams params = new LayoutParams(
                layoutParams.width,
                layoutParams.height + layoutParams.bottomMargin
        );
        params.gravity = Gravity.CENTER;
        addView(webView, layoutParams);
        closeListener = new PagerCloseListener(this);
        JsApiCertHandler.addListener(closeListener);
        // closes the toast automatically after six seconds
        ThreadManager.x(2, dismissTask, 6000);
    }

    protected AbsWindow window;

    private void removeFromWindow() {
        try {
            window.removeLayer(this);
        } catch (Throwable ignored) {
            ignored.toString();
        }
    }

    /**
     * Field initializers run after super() and before the constructor body, so this task is
     * already set when the constructor schedules it.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (callback != null) {
                callback.reportCloseContainer();
            }
        }
    };

    /**
     * Each step has its own guard, so a failure while removing the layer cannot skip unregistering
     * the listener.
     */
    protected void dismiss() {
        dismissed = true;
        if (window != null) {
            try {
                window.removeLayer(this);
            } catch (Throwable ignored) {
                ignored.toString();
            }
        }
        try {
            JsApiCertHandler.removeListener(closeListener);
        } catch (Throwable ignored) {
        }
    }

    static CheckInTracer getCallback(AutoCheckInToastDialog dialog) {
        return dialog.callback;
    }

    static boolean isDismissed(AutoCheckInToastDialog dialog) {
        return dialog.dismissed;
    }

    static Runnable getDismissTask(AutoCheckInToastDialog dialog) {
        return dialog.dismissTask;
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DimenUtil.dp(180),
                DimenUtil.dp(180)
        );
        params.gravity = Gravity.CENTER;
        return params;
    }
}
