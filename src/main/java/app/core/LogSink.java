package app.core;

/**
 * Where the mini-game layer writes its log lines; the host hands one in. The one-letter forms are
 * the short names the log front uses and go to the same methods.
 */
public interface LogSink {

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable e);

    default void d(String tag, String msg) {
        debug(tag, msg);
    }

    default void i(String tag, String msg) {
        info(tag, msg);
    }

    default void e(String tag, String msg) {
        error(tag, msg);
    }

    default void e(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }
}
