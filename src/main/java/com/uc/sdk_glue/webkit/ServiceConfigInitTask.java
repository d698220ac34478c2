/*
 * Runnable that calls ServiceConfig.init(); WebViewEngineInitializer.initContext posts it as a
 * named task.
 */
package com.uc.sdk_glue.webkit;

import com.uc.proc.ServiceConfig;

public final class ServiceConfigInitTask implements Runnable {
    @Override
    public final void run() {
        ServiceConfig.init();
    }
}
