/*
 * Static logging front end that forwards every call to one replaceable ILog. It appends the
 * calling thread's id to the tag, so interleaved output from several threads can be told apart.
 * The default logger is set in the static initializer, and setLogImpl swaps it. Shortcut methods
 * that take only a message use the fixed VideoPlayer tag.
 */
package com.norveza.controller.player.utils.log;

/**
 * <strong>提供默认实现的{@link ILog} 实现
 * </strong>
 */
public class PlayerLog {
    /**
     * Never null: it is set in the static initializer and only ever replaced by non-null values.
     */
    private static ILog sLogImpl;
    private static final boolean DEBUG = true;

    // 默认的TAG
    public static final String TAG = "VideoPlayer";

    static {
        sLogImpl = new LogImpl();
    }

    public static void setLogImpl(ILog logImpl) {
        // A null argument is ignored, and the current logger stays in place.
        if (logImpl != null) {
            sLogImpl = logImpl;
        }
    }

    public static void d(String tag, String msg) {
        // For tag Net on thread 12, the logged tag becomes Net-12. The ILog return value is
        // discarded.
        sLogImpl.d(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void e(String tag, String msg) {
        sLogImpl.e(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void i(String tag, String msg) {
        sLogImpl.i(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void v(String tag, String msg) {
        sLogImpl.v(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void w(String tag, String msg) {
        sLogImpl.w(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        sLogImpl.d(tag + "-" + Thread.currentThread().getId(), msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        sLogImpl.e(tag + "-" + Thread.currentThread().getId(), msg, e);
    }

    public static void i(String tag, String msg, Throwable e) {
        sLogImpl.i(tag + "-" + Thread.currentThread().getId(), msg, e);
    }

    public static void v(String tag, String msg, Throwable e) {
        sLogImpl.v(tag + "-" + Thread.currentThread().getId(), msg, e);
    }

    public static void w(String tag, Throwable e) {
        sLogImpl.w(tag + "-" + Thread.currentThread().getId(), e);
    }

    // #### 快捷调试 #### //

    public static void d(String msg) {
        // Goes through the tagged overload, so the thread id is still appended, for example
        // VideoPlayer-12.
        PlayerLog.d(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        PlayerLog.e(TAG, msg, e);
    }

    public static void i(String msg) {
        PlayerLog.i(TAG, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        sLogImpl.w(tag + "-" + Thread.currentThread().getId(), msg, e);
    }

    public static void e(String msg) {
        PlayerLog.e(TAG, msg);
    }

    public static void w(String msg) {
        PlayerLog.w(TAG, msg);
    }
}
