package logging;

import android.util.Log;

import app.util11.ScanLogger;

/**
 * Tagged info lines for the camera start-up path. When a logger is installed through init, lines
 * go to it instead of the platform log.
 */
public final class LogUtils2 {

    private static volatile ScanLogger sLogger;

    private LogUtils2() {
    }

    /**
     * Installs the builder's logger; a null builder or logger goes back to the platform log.
     */
    public static void init(Builder2 builder) {
        sLogger = builder == null ? null : builder.logger;
    }

    public static void log(String tag, String message) {
        ScanLogger logger = sLogger;
        if (logger != null) {
            logger.info(String.valueOf(tag), String.valueOf(message));
        } else {
            Log.i(tag, String.valueOf(message));
        }
    }

    /**
     * Carries the logger handed to init.
     */
    public static final class Builder2 {
        final ScanLogger logger;

        public Builder2(ScanLogger logger) {
            this.logger = logger;
        }
    }
}
