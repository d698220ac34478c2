package logging;

/**
 * Log sink a component hands its messages to (see common.util.LogFacade): info, warning, error and
 * assert-level messages, each with a tag.
 */
public interface ILogger2 {
    void i(String tag, String msg);

    /** Warnings go to the error level unless the sink keeps them apart. */
    default void w(String tag, String msg) {
        e(tag, msg);
    }

    void e(String tag, String msg);

    void a(String tag, String msg);
}
