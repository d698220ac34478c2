/*
 * Runnable that, from whatever thread runs it, posts a ShowTipToastTask to the main thread.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

public final class ProgressPostRunnable implements Runnable {
    public ProgressPostRunnable() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThreadManager.postMain(new ShowTipToastTask());
    }
}
