/*
 * Routes Compass and WebView kernel log calls into ULog away from the caller's thread. Each call
 * drops null messages, cuts long ones to 4096 chars and posts a ClickListenerHolder to a single
 * Handler. That Handler runs on the given Looper, or on a private HandlerThread started at thread
 * priority 10 when none is given, so records reach ULog in posting order. The constructor also
 * points ILogger.Instance at the new object. The lazily built singleton uses ThreadManager's
 * background looper.
 */
package com.alrivik.feature.compass.adapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.uc.compass.export.module.ILogHandler;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.base.klog.ILogger;

public class CompassLogHandler extends ILogger implements ILogHandler {

    /**
     * The token argument is not read. With a null looper, a thread named KLogHandler is started
     * here, and getLooper blocks until that thread's looper exists.
     */
    CompassLogHandler(Looper looper, final LogHandlerToken token) {
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handlerThread = new HandlerThread("KLogHandler", 10);
            handlerThread.start();
            Looper threadLooper = handlerThread.getLooper();
            handler = new Handler(threadLooper);
        }
        // Every construction registers itself here, not only the singleton's.
        ILogger.Instance.set(this);
    }

    @Override
    public String getName() {
        return CompassLogHandler.class.getSimpleName();
    }

    /**
     * A null message is dropped before anything is posted. A 5000-char message keeps its first
     * 4096 chars, while tag, level and throwable pass through unchanged.
     */
    private void enqueueLog(final int level, final String tag, final String message, @androidx.annotation.Nullable Throwable throwable) {
        if (message == null) {
            return;
        }
        String subMessage = message.length() > 4096 ? message.substring(0, 4096) : message;
        handler.post(new ClickListenerHolder(level, tag, subMessage, throwable));
    }

    /**
     * Levels 0 to 3 stand for d, i, w and e, matching the switch in ClickListenerHolder.
     */
    @Override
    public void d(final String tag, final String message, final Throwable throwable) {
        enqueueLog(0, tag, message, throwable);
    }

    @Override
    public void i(final String tag, final String message, final Throwable throwable) {
        enqueueLog(1, tag, message, throwable);
    }

    @Override
    public void w(final String tag, final String message, final Throwable throwable) {
        enqueueLog(2, tag, message, throwable);
    }

    @Override
    public void e(final String tag, final String message, final Throwable throwable) {
        enqueueLog(3, tag, message, throwable);
    }

    /**
     * Forwards with a null throwable.
     */
    @Override
    public void print(final int level, final String tag, final String message) {
        print(level, tag, message, null);
    }

    /**
     * Tags each record with the calling thread's id before the hop. For example, tag "net" logged
     * from thread 12 becomes "net_12". The id has to be read here because the ULog write runs on
     * the handler's thread.
     */
    @Override
    public void print(int level, String tag, String message, @Nullable Throwable throwable) {
        long threadId = Thread.currentThread().getId();
        String threadTag = tag + '_' + threadId;

        enqueueLog(level, threadTag, message, throwable);
    }

    /**
     * Non-null only when the constructor started its own thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * One queued record: written to ULog on the handler's thread at its level (0 d, 1 i, 2 w,
     * anything else e).
     */
    private static final class ClickListenerHolder implements Runnable {
        private final int level;
        private final String tag;
        private final String message;
        private final Throwable throwable;

        ClickListenerHolder(int level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }

        @Override
        public void run() {
            switch (level) {
                case 0:
                    ULog.d(tag, message, throwable);
                    break;
                case 1:
                    ULog.i(tag, message, throwable);
                    break;
                case 2:
                    ULog.w(tag, message, throwable);
                    break;
                default:
                    ULog.e(tag, message, throwable);
                    break;
            }
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation runs that exactly once.
     */
    private static final class InstanceHolder {
        private static final CompassLogHandler instance;

        static {
            instance = new CompassLogHandler(ThreadManager.getBackgroundLooper(), null);
        }

        private InstanceHolder() {
        }

        static CompassLogHandler getInstance() {
            return instance;
        }
    }

    public static CompassLogHandler getInstance() {
        return CompassLogHandler.InstanceHolder.getInstance();
    }
}
