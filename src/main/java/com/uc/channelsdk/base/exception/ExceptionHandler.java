/*
 * Routes exceptions of three severities to one static delegate. With no delegate set, fatal ones
 * are logged through Log.e and harmless or silent ones are dropped.
 */
package com.uc.channelsdk.base.exception;

import android.util.Log;

public class ExceptionHandler {
    // default silent operation
    private static IExceptionHandler delegate;

    public static final void processFatalException(Throwable e) {
        if (delegate != null) {
            delegate.processFatalException(e);
        } else {
            Log.e("ExceptionHandler", "processFatalException: ", e);
        }
    }

    /**
     * Unlike the fatal path, there is no logging fallback here.
     */
    public static final void processHarmlessException(Throwable e) {
        if (delegate != null) {
            delegate.processHarmlessException(e);
        }
    }

    public static final void processSilentException(Throwable e) {
        if (delegate != null) {
            delegate.processSilentException(e);
        }
    }

    public static void setExceptionHandlerDelegate(
            IExceptionHandler exceptionHandlerDelegate) {
        delegate = exceptionHandlerDelegate;
    }

    public interface IExceptionHandler {
        void processFatalException(Throwable e);

        void processHarmlessException(Throwable e);

        void processSilentException(Throwable e);
    }

}
