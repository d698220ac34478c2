/*
 * Wraps async trace sections and the enabled check of android.os.Trace. Each method first tries
 * the public Trace call. If that call is missing at run time, it looks up the hidden method by
 * reflection, caches it and uses it on later calls too. Errors from the reflective path go to
 * reportError.
 */
package trace2;

import android.annotation.SuppressLint;
import android.os.Trace;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TraceCompat {
    /**
     * Null until the public API has failed once; after that the cached Method is used and the
     * public call is skipped.
     */
    private static Method asyncBeginMethod;
    private static Method asyncEndMethod;
    private static Method isEnabledMethod;
    /**
     * Read once from Trace.TRACE_TAG_APP; if that lookup fails, it stays 0.
     */
    private static long traceTag;

    static {
        try {
            traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("NewApi")
    public static void beginAsyncSection(@NonNull String section, int cookie) {
        try {
            if (asyncBeginMethod == null) {
                // Returns right away on success, so the reflective path runs only after
                // NoSuchMethodError or NoClassDefFoundError.
                Trace.beginAsyncSection(section, cookie);
                return;
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        // Fall back to the hidden Trace API through reflection.
        try {
            if (asyncBeginMethod == null) {
                asyncBeginMethod = Trace.class.getMethod("asyncTraceBegin", Long.TYPE, String.class, Integer.TYPE);
            }
            asyncBeginMethod.invoke(null, traceTag, section, cookie);
        } catch (Exception e) {
            reportError("asyncTraceBegin", e);
        }
    }

    @SuppressLint("NewApi")
    public static void endAsyncSection(@NonNull String section, int cookie) {
        try {
            if (asyncEndMethod == null) {
                Trace.endAsyncSection(section, cookie);
                return;
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        // Fall back to the hidden Trace API through reflection.
        try {
            if (asyncEndMethod == null) {
                asyncEndMethod = Trace.class.getMethod("asyncTraceEnd", Long.TYPE, String.class, Integer.TYPE);
            }
            asyncEndMethod.invoke(null, traceTag, section, cookie);
        } catch (Exception e) {
            reportError("asyncTraceEnd", e);
        }
    }

    /**
     * Only an InvocationTargetException is rethrown, as its unwrapped cause or wrapped in a
     * RuntimeException; lookup and access errors are ignored and the caller carries on.
     */
    private static void reportError(@NonNull String problem, @NonNull Exception exception) {
        if (exception instanceof InvocationTargetException) {
            final Throwable cause = exception.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw new RuntimeException(cause);
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean isEnabled() {
        try {
            if (isEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        // Fall back to the hidden Trace API through reflection.
        boolean result = false;
        // If reflection fails in any way that reportError does not rethrow, result stays false and
        // isEnabled reports tracing as off.
        try {
            if (isEnabledMethod == null) {
                isEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            Object obj = isEnabledMethod.invoke(null, traceTag);
            result = (Boolean) obj;
        } catch (Exception e) {
            reportError("isTagEnabled", e);
        }
        return result;
    }
}
