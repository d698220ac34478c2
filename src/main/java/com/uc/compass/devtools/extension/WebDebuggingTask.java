/*
 * Runnable that passes the web-contents debugging flag to the core host; CoreDevtools posts it to
 * the UI thread.
 */
package com.uc.compass.devtools.extension;

import com.uc.webview.export.extension.Sdk2CoreHost;

public final class WebDebuggingTask implements Runnable {
    public final boolean enabled;

    public WebDebuggingTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Sdk2CoreHost.impl().setWebContentsDebuggingEnabled(enabled);
    }
}
