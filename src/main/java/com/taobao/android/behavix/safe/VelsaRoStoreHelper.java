/*
 * Runs work on one shared background thread, started when the class loads, and wraps each runnable
 * so that an exception it throws is caught and logged rather than reaching that thread's looper.
 * postSafely and postDelayedSafely log under a fixed tag through logException.
 * postWithErrorReport, and runAsync, which only forwards to it, report through reportException
 * with the caller's module and action names. removeRunnable drops pending work by callback and by
 * message token.
 */
package com.taobao.android.behavix.safe;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import logging.VelsaRoErrorLogger;

import java.util.Arrays;
import java.util.HashMap;


public class VelsaRoStoreHelper {
    /**
     * The thread must be started, as the static block does, before getLooper is called, since
     * getLooper returns a looper only for a started thread.
     */
    private static HandlerThread handlerThread = new HandlerThread("UserActionHandlerThread");
    private static Handler handler;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static void postDelayedSafely(final Runnable runnable, long delay) {
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    VelsaRoErrorLogger.logException("postDelayRunnable", null, null, e);
                }
            }
        };
        // The queued callback is the wrapper, so removeCallbacks on the caller's runnable cannot
        // match it; storing the original runnable in obj lets removeCallbacksAndMessages(runnable)
        // find it as a token.
        Message message = Message.obtain(handler, runnable2);
        message.obj = runnable;
        handler.sendMessageDelayed(message, delay);
    }

    public static void postSafely(final Runnable runnable) {
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    VelsaRoErrorLogger.logException("postRunnable", null, null, e);
                }
            }
        };
        handler.post(runnable2);
    }

    public static void postWithErrorReport(final Runnable runnable, final String module, final String actionType, final String action, final String... args) {
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // reportException takes action before actionType, and the arguments are passed
                    // in that order here.
                    reportException(e, module, action, actionType, args);
                }
            }
        };
        handler.post(runnable2);
    }

    public static void runAsync(final Runnable runnable, final String module, final String actionType, final String action, final String... args) {
        postWithErrorReport(runnable, module, actionType, action, args);
    }

    /**
     * Builds the fields for the error log. For example, args {"a", "b"} adds bizArgs "[a, b]",
     * while null or empty args leave bizArgs out and log only actionType and actionName under
     * "exception".
     */
    public static void reportException(Exception e, String module, String action, String actionType, String... args) {
        HashMap<String, String> map = new HashMap<>();
        map.put("actionType", actionType);
        map.put("actionName", action);
        if (args != null && args.length > 0) {
            map.put("bizArgs", Arrays.toString(args));
        }
        VelsaRoErrorLogger.logError("exception", module, map, e);
    }

    public static void removeRunnable(final Runnable runnable) {
        // Removes queued messages whose callback is this exact runnable, for example one posted
        // straight to the handler.
        handler.removeCallbacks(runnable);
        // Passing null as the token to removeCallbacksAndMessages would clear every message on the
        // handler, so the token pass runs only for a real runnable.
        if (runnable != null) {
            handler.removeCallbacksAndMessages(runnable);
        }
    }
}
