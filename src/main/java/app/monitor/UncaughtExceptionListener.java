/*
 * Callback that UncaughtExceptionDispatcher invokes with the crashing thread and its throwable,
 * before the prior default handler runs.
 */
package app.monitor;

public interface UncaughtExceptionListener {
    void onUncaughtException(Thread thread, Throwable ex);
}
