/*
 * Detaches the off-screen layout from the window's web page layer; saveWebPageAsPdf posts it 1000
 * ms after asking for the PDF.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import android.widget.FrameLayout;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WebLayoutRemover implements Runnable {
    public final AbsWindow window;
    public final FrameLayout layout;

    public WebLayoutRemover(AbsWindow window, FrameLayout layout) {
        this.window = window;
        this.layout = layout;
    }

    @Override
    public final void run() {
        AbsWindow absWindow = this.window;
        // A null window or a null page layer leaves the layout attached.
        if (absWindow != null && ((WebWindow) absWindow).getWebPageLayer() != null) {
            ((WebWindow) window).getWebPageLayer().removeView(layout);
        }
    }
}
