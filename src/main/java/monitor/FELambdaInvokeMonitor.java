package monitor;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records front-end bridge objects built without a window environment: each case is counted and logged with the
 * caller's stack, so a bridge that cannot reach its window shows up in the log.
 */
public final class FELambdaInvokeMonitor {

    private static final String TAG = "FELambdaInvokeMonitor";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private FELambdaInvokeMonitor() {
    }

    public static void report() {
        int count = COUNT.incrementAndGet();
        Log.w(TAG, "bridge created without environment (#" + count + ")", new Throwable());
    }

    public static int getCount() {
        return COUNT.get();
    }
}
