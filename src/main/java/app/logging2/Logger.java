package app.logging2;

/**
 * Writes one info line to the sink the caller names (UcLogger.DEFAULT and the like).
 */
public final class Logger {

    private Logger() {
    }

    public static void log(Logger2.Sink sink, String tag, String msg, Throwable e) {
        sink.info(tag, msg, e);
    }
}
