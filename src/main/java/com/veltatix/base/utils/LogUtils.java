package com.veltatix.base.utils;

/**
 * The editor's log settings: whether logging is on and who hears the log output.
 */
public final class LogUtils {

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /** Hears the editor's log output. */
    public interface LogListener {
    }

    public static final class Config {

        private volatile boolean logSwitch = true;
        private volatile LogListener logListener;

        Config() {
        }

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public boolean isLogSwitch() {
            return logSwitch;
        }

        public Config setLogListener(LogListener logListener) {
            this.logListener = logListener;
            return this;
        }

        public LogListener getLogListener() {
            return logListener;
        }
    }
}
