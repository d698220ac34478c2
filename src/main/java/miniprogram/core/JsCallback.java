package miniprogram.core;

/**
 * Log sink the mini-program runtime writes through (the host hands one out via getJsHandler).
 * The one-letter forms are shorthands of the named levels.
 */
public interface JsCallback {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    default void d(String tag, String message) {
        debug(tag, message);
    }

    default void i(String tag, String message) {
        info(tag, message);
    }

    default void w(String tag, String message) {
        warn(tag, message);
    }

    default void e(String tag, String message) {
        error(tag, message);
    }

    default void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
