/*
 * Holds a handler, window and container, and when run queues CopyToPdfHandler.saveWebPageAsPdf
 * through ThreadManager.execute. The PDF save therefore runs as a separate task and not on the
 * thread that calls run.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

public final class CopyToPdfRunnable implements Runnable {
    public final CopyToPdfHandler handler;
    public final AbsWindow window;
    public final FrameLayout container;

    public CopyToPdfRunnable(CopyToPdfHandler copyToPdfHandler, AbsWindow webwindow, FrameLayout frameLayout) {
        this.handler = copyToPdfHandler;
        this.window = webwindow;
        this.container = frameLayout;
    }

    @Override
    public final void run() {
        // The fields are copied into locals, and the queued lambda captures these values.
        CopyToPdfHandler handler = this.handler;
        AbsWindow absWindow = window;
        FrameLayout frameLayout = container;
        ThreadManager.execute(() -> CopyToPdfHandler.saveWebPageAsPdf(handler, absWindow, frameLayout));
    }
}
