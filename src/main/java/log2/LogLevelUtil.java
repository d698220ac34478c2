/*
 * Looks up the log level set for a tag and returns its string form, falling back to LogLevel.L
 * when there is no adapter or no level for that tag.
 */
package log2;

import com.taobao.tao.log.LogAdapter;
import com.taobao.tao.log.LogAdapterImpl;
import com.taobao.tao.log.LogAdapterProvider;
import com.taobao.tao.log.LogLevel;

public class LogLevelUtil {

    public static final int LEVEL_OFF = 0;

    public static String getLogLevel(String tag) {
        String logLevelString = LogLevel.L.toString();
        LogAdapter logAdapter = LogAdapterProvider.getAdapter();
        if (null != logAdapter) {
            // The cast requires the provided adapter to be a LogAdapterImpl; any other
            // implementation throws ClassCastException here.
            LogLevel logLevel = ((LogAdapterImpl) logAdapter).getLogLevel(tag);
            if (logLevel != null) {
                logLevelString = logLevel.toString();
            } else {
                logLevelString = LogLevel.L.toString();
            }
        }
        return logLevelString;
    }
}
