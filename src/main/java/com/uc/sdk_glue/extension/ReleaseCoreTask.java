/*
 * Releases and clears the static MainThreadExecutor instance, so a repeat run does nothing, all
 * inside a try-with-resources on an a_2 built with "WV.cool".
 */
package com.uc.sdk_glue.extension;

import org.chromium.base.metrics.a_2;

public final class ReleaseCoreTask implements Runnable {

    @Override
    public final void run() {
        try (a_2 ignored = new a_2("WV.cool")) {
            if (MainThreadExecutor.instance != null) {
                MainThreadExecutor.instance.release();
                MainThreadExecutor.instance = null;
            }
        }
    }
}
