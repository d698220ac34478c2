/*
 * Process-wide holder for one EventTracker. When none has been set, a no-op tracker is handed out
 * instead.
 */
package app.jssdk;

import java.util.Map;
import java.util.Objects;

public  class LoggerRegistry {

    // 全局日志记录器引用
    static EventTracker logger;

    // 空记录器
    private static final EventTracker noopLogger = (event, data) -> {
        // 空实现
        Objects.toString(data);
    };


    /**
     * Never returns null, so callers can report without checking.
     */
    public static EventTracker getLogger() {
      return logger == null ? noopLogger : logger;

    }

    public static void setLogger(EventTracker logger) {
        LoggerRegistry.logger = logger;
    }
}
