package app.context2;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;
import java.util.Objects;

/**
 * The app's log and assertion helper. Messages go to logcat under one tag; a failed check or assertion is
 * logged with the caller's stack and, when debug is on (setDebug from ReleaseConfig at start), thrown as an
 * AssertionError so test builds stop at the broken expectation.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private static volatile boolean sDebug;
    private static volatile boolean sInitOnMainThread;
    private static volatile Looper sLooper;

    private Logger2() {
    }

    // ---------------------------------------------------------------- setup

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setDebugEnabled(boolean debug) {
        setDebug(debug);
    }

    public static void setEnabled(boolean debug) {
        setDebug(debug);
    }

    public static void init(Object context) {
        sInitOnMainThread = Looper.myLooper() == Looper.getMainLooper();
    }

    public static void setInitOnMainThread(boolean onMainThread) {
        sInitOnMainThread = onMainThread;
    }

    public static void setMainThread(boolean onMainThread) {
        setInitOnMainThread(onMainThread);
    }

    public static void setLooper(Looper looper) {
        sLooper = looper;
    }

    // ---------------------------------------------------------------- logging

    public static void log(Object value) {
        Log.i(TAG, String.valueOf(value));
    }

    public static void log(String message, Object value) {
        Log.i(TAG, message + " " + value);
    }

    public static void i(Object value) {
        log(value);
    }

    public static void info(Object value) {
        log(value);
    }

    public static void track(Object value) {
        log(value);
    }

    public static void record(Object value) {
        log(value);
    }

    public static void attach(Object value) {
        log(value);
    }

    public static void register(Object value) {
        log(value);
    }

    public static void applyFont(Object value) {
        log(value);
    }

    public static void logView(Object value) {
        log(value);
    }

    public static void logItem(Object value) {
        log(value);
    }

    public static void logWidget(Object value) {
        log(value);
    }

    public static void logResponse(Object value) {
        log(value);
    }

    public static void logState(boolean state) {
        log(state);
    }

    public static void recordServiceTicket(Object ticket) {
        log("service ticket: " + ticket);
    }

    public static void logItems(Collection<?> items) {
        log(items == null ? "null" : items.size() + " items: " + items);
    }

    public static void d() {
        Log.d(TAG, caller());
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logWarn(String message) {
        warn(message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void logError() {
        Log.e(TAG, caller());
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(String message, Throwable t) {
        error(message, t);
    }

    public static void recordError(String message) {
        error(message);
    }

    public static void reportError() {
        logError();
    }

    public static void reportError(String message) {
        error(message);
    }

    public static void reportError(String message, Throwable t) {
        error(message, t);
    }

    public static void reportMessage(String message) {
        error(message);
    }

    public static void logException(String message, Throwable t) {
        error(message, t);
    }

    public static void logThrowable(String message, Throwable t) {
        error(message, t);
    }

    public static void exception(String message, Throwable t) {
        error(message, t);
    }

    public static void f(String message, Throwable t) {
        error(message, t);
    }

    public static void reportException(String message, Throwable t) {
        error(message, t);
    }

    public static void reportException() {
        logError();
    }

    public static void onException() {
        logError();
    }

    public static void markError() {
        logError();
    }

    public static void report() {
        logError();
    }

    public static void reportFailure() {
        logError();
    }

    public static void logFailure() {
        logError();
    }

    public static void logCaught() {
        logError();
    }

    public static void logCaughtError() {
        logError();
    }

    public static void reportCaught() {
        logError();
    }

    public static void logUnexpected() {
        logError();
    }

    public static void logAlreadyRunning() {
        Log.w(TAG, "already running: " + caller());
    }

    public static void logStackTrace() {
        Log.i(TAG, "stack", new Throwable());
    }

    public static void logStack() {
        logStackTrace();
    }

    // ---------------------------------------------------------------- checks

    public static void fail() {
        failed(null);
    }

    public static void fail(String message) {
        failed(message);
    }

    public static void fail(String message, Throwable t) {
        Log.e(TAG, message, t);
        failed(message);
    }

    public static void assertFail() {
        failed(null);
    }

    public static void failIf(boolean condition) {
        if (condition) {
            failed(null);
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            failed(null);
        }
    }

    public static void assertFalse(boolean condition) {
        assertTrue(!condition);
    }

    public static void check(boolean condition) {
        assertTrue(condition);
    }

    public static void checkTrue(boolean condition) {
        assertTrue(condition);
    }

    public static void checkState(boolean condition) {
        assertTrue(condition);
    }

    public static void checkArgument(boolean condition) {
        assertTrue(condition);
    }

    public static void assertCondition(boolean condition) {
        assertTrue(condition);
    }

    public static void logCheck(boolean condition) {
        assertTrue(condition);
    }

    public static void verify(boolean condition) {
        assertTrue(condition);
    }

    public static void require(boolean condition) {
        assertTrue(condition);
    }

    public static void assertTrue(boolean actual, boolean expected, String message) {
        check(actual, expected, message);
    }

    /** Checks that actual equals expected; message says what was expected. */
    public static void check(boolean actual, boolean expected, String message) {
        if (actual != expected) {
            failed(message);
        }
    }

    public static void checkEquals(boolean actual, boolean expected, String message) {
        check(actual, expected, message);
    }

    public static void assertEquals(boolean actual, boolean expected, String message) {
        check(actual, expected, message);
    }

    public static void assertCondition(boolean actual, boolean expected, String message) {
        check(actual, expected, message);
    }

    public static void checkThread(boolean actual, boolean expected, String message) {
        check(actual, expected, message);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            failed("null value");
        }
    }

    public static void assertNotNull(Object value) {
        checkNotNull(value);
    }

    public static void requireNonNull(Object value) {
        checkNotNull(value);
    }

    public static void checkNotEmpty(CharSequence value) {
        if (TextUtils.isEmpty(value)) {
            failed("empty value");
        }
    }

    public static void assertNotEmpty(CharSequence value) {
        checkNotEmpty(value);
    }

    public static void logNotMainThread() {
        if (!isMainThread()) {
            Log.w(TAG, "not on the main thread: " + caller());
        }
    }

    public static void reportNotMainThread() {
        if (!isMainThread()) {
            failed("must run on the main thread");
        }
    }

    public static void reportMainThread() {
        if (isMainThread()) {
            failed("must not run on the main thread");
        }
    }

    private static boolean isMainThread() {
        Looper looper = sLooper != null ? sLooper : Looper.getMainLooper();
        return Objects.equals(Looper.myLooper(), looper);
    }

    private static void failed(String message) {
        AssertionError error = new AssertionError(message != null ? message : "check failed at " + caller());
        Log.e(TAG, error.getMessage(), error);
        if (sDebug) {
            throw error;
        }
    }

    /** The first stack frame outside this class. */
    private static String caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!Logger2.class.getName().equals(element.getClassName())) {
                return element.toString();
            }
        }
        return "";
    }
}
