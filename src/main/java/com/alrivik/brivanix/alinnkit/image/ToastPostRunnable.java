/*
 * Runnable that, from whatever thread runs it, posts a ToastRunnable to the main thread so the
 * toast is shown there.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.ucweb.common.util.thread.ThreadManager;

public final class ToastPostRunnable implements Runnable {
    public ToastPostRunnable() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThreadManager.postMain(new ToastRunnable());
    }
}
