/*
 * Starts a HandlerThread as soon as it is constructed and binds a Handler to its looper. When a
 * callback is given, it is wrapped so that exceptions thrown while handling messages are logged
 * through ParsLogUtils instead of ending the thread. The secure helpers wrap a Runnable or
 * Callback at most once and pass null through unchanged.
 */
package com.uc.pars.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ParsThread extends HandlerThread {

    public Handler handler;

    public ParsThread(String name) {
        super(name);
        // start must come first: getLooper returns null on a thread that is not alive and
        // otherwise blocks until the looper is ready, so the Handler always receives a live
        // looper.
        start();
        handler = new Handler(getLooper());
    }

    public ParsThread(String name, int priority) {
        super(name, priority);
        start();
        handler = new Handler(getLooper());
    }

    public ParsThread(String name, Handler.Callback callback) {
        super(name);
        start();
        handler = new Handler(getLooper(), secure(callback));
    }

    public ParsThread(String name, int priority, Handler.Callback callback) {
        super(name, priority);
        start();
        handler = new Handler(getLooper(), secure(callback));
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isParsThreadAlive() {
        return handler != null && getLooper() != null && isAlive();
    }

    @Override
    public boolean quit() {
        if (handler != null) {
            // Clears every pending message and callback posted through this handler before asking
            // the looper to quit.
            handler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }

    public static class SafeRunnable implements Runnable {
        public final Runnable runnable;

        public SafeRunnable(final Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Throwable e) {
                // Only the exception message is logged; the two-argument e passes a null
                // throwable, so no stack trace reaches the handler.
                ParsLogUtils.e("SafeRunnable", "SafeRunnable run throw expection:" + e.getMessage());
            }
        }
    }

    public static Runnable secure(Runnable runnable) {
        return runnable == null || runnable instanceof SafeRunnable ? runnable : new SafeRunnable(runnable);
    }

    public static class SafeCallback implements Handler.Callback {
        public final Handler.Callback callback;

        public SafeCallback(final Handler.Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (callback != null) {
                    return callback.handleMessage(msg);
                }
            } catch (Throwable e) {
                ParsLogUtils.e("SafeCallback", "SafeCallback handleMessage throw expection:" + e.getMessage());
            }
            // Returning false when the callback is absent or threw lets Handler go on to its own
            // handleMessage.
            return false;
        }
    }

    public static Handler.Callback secure(Handler.Callback callback) {
        return callback == null || callback instanceof SafeCallback ? callback : new SafeCallback(callback);
    }

}
