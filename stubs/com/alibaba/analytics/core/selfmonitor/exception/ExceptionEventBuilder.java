// Stand-in for the maker's analytics SDK (not served by any registry): records the SDK's own exceptions by area (logged; sent nowhere).
package com.alibaba.analytics.core.selfmonitor.exception;

import android.util.Log;

public class ExceptionEventBuilder {
    /** The area an exception came from. */
    public enum ExceptionType {
        AP, UT
    }

    public static void a(ExceptionType type, Throwable t) {
        Log.w("Analytics", "exception in " + type, t);
    }
}
