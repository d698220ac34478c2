/*
 * Writes debug lines prefixed with the current thread name, but only when
 * ReleaseConfig.isOfficialRelease() is false. formatDebug and log append to a file in the app's
 * files directory while the PrefsStore log setting is on. logError sends lines to the Android
 * error log instead. Formatting and I/O failures go to Logger2.logException and never reach the
 * caller.
 */
package debug;

import android.util.Log;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.prefs.PrefsStore;

import com.alrivik.config.ReleaseConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class DebugLogger {

    public static void formatDebug(String tag, Object... args) {
        if (!ReleaseConfig.isOfficialRelease()) {
            try {
                // Without args the tag is used as is, so a percent sign in it is not parsed. With
                // args, formatDebug("synced %d items", 3) on thread "main" yields "(main) synced 3
                // items".
                String tmp = args != null && args.length > 0 ? String.format(Locale.CHINA, tag, args)
                        : tag;
                String printStr = String.format(
                        Locale.CHINA, "(%s) %s", Thread.currentThread().getName(), tmp);
                appendToLogFile(printStr);
            } catch (Exception e) {
                Logger2.logException("", e);
            }
        }
    }

    /** Same as formatDebug with no args. */
    public static void log(String message) {
        formatDebug(message);
    }

    public static void logError(String tag, Object... args) {
        if (!ReleaseConfig.isOfficialRelease()) {
            try {
                String tmp = args != null && args.length > 0 ? String.format(Locale.CHINA, tag, args)
                        : tag;
                String printStr = String.format(
                        Locale.CHINA, "(%s) %s", Thread.currentThread().getName(), tmp);
                // Error lines go to logcat under the tag "cms_home_note" and are never written to
                // the file.
                Log.e("cms_home_note", printStr);

            } catch (Exception e) {
                Logger2.logException("", e);
            }
        }
    }

    /**
     * The cloud sync log file: debug lines are appended to it while the developer setting "Enable
     * cloudsync log" is on.
     */
    public static String getLogFilePath() {
        return new File(AppContextHolder.getAppContext().getFilesDir(), "cloudsync_debug.log").getAbsolutePath();
    }

    private static void appendToLogFile(String line) {
        if (!PrefsStore.getInstance().isLogEnabled()) {
            return;
        }
        // The true flag opens the file in append mode, and try-with-resources closes the writer
        // after each line.
        try (FileWriter writer = new FileWriter(getLogFilePath(), true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Logger2.logException("", e);
        }
    }
}
