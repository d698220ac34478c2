/*
 * Routes exceptions to one static delegate that can be installed or replaced at any time. When no
 * delegate is set, fatal exceptions are written to the Android error log, while harmless and
 * silent ones are dropped.
 */
package com.evvevel.interact.framework.utils;

import android.util.Log;

public class EvveVelExceptionHandler {

    public interface IExceptionHandler {

        void processFatalException(Throwable th);

        void processHarmlessException(Throwable th);

        void processSilentException(Throwable th);

    }

    /**
     * Null until setExceptionHandlerDelegate is called; passing null later removes the delegate
     * again.
     */
    private static IExceptionHandler sDelegate;

    public static final void processFatalException(final Throwable e) {
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if another thread swaps the delegate in between.
        IExceptionHandler delegate = sDelegate;
        if (delegate != null) {
            delegate.processFatalException(e);
        } else {
            Log.e("ExceptionHandler", "processFatalException: ", e);
        }
    }

    public static final void processHarmlessException(final Throwable e) {
        IExceptionHandler delegate = sDelegate;
        // Without a delegate the exception is discarded without any logging.
        if (delegate != null) {
            delegate.processHarmlessException(e);
        }
    }

    public static final void processSilentException(final Throwable e) {
        IExceptionHandler delegate = sDelegate;
        if (delegate != null) {
            delegate.processSilentException(e);
        }
    }

    public static void setExceptionHandlerDelegate(IExceptionHandler mDelegate) {
        EvveVelExceptionHandler.sDelegate = mDelegate;
    }

}
