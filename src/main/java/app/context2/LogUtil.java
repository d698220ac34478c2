package app.context2;

/**
 * Short log calls of the start-up helpers; messages go to {@link Logger2}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String message) {
        Logger2.log(message);
    }
}
