/*
 * Keeps a process-wide, in-memory history of up to 3000 tagged and timestamped log lines, and
 * turns it into a custom crash log when an exception is reported. addEntry and its aliases append
 * under the instance lock and drop the head of the list once it grows past 3000. reportException
 * first appends a marker line holding the stack. It then sorts and formats the whole list under
 * the same lock and hands the text to the crash SDK asynchronously. Entries are only removed by
 * that size limit, so each report carries the whole buffered history.
 */
package crash.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.ui.resource.ResourceUtil;

import codec.UrlUtils;
import window.switchlog.CrashLogBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class StatLogger {
    /**
     * Holder class creates the singleton only when getInstance first touches it, and relies on
     * class initialization to make that creation thread-safe.
     */
    private static class InstanceHolder {
        private static StatLogger INSTANCE = new StatLogger();

        static StatLogger get() {
            return INSTANCE;
        }
    }

    public static StatLogger getInstance() {
        return StatLogger.InstanceHolder.get();
    }

    /**
     * Orders entries by timestamp alone, so the Collections.sort in reportException puts them in
     * time order; because that sort is stable, entries with equal timestamps keep their insertion
     * order.
     */
    private static class LogEntry implements Comparable {
        long timestamp;
        String message;
        String threadName;
        String tag;

        @Override
        public int compareTo(@NonNull Object o) {
            LogEntry entry = (LogEntry) o;
            // Uses explicit comparisons rather than subtracting the longs, which could overflow
            // when cast to an int result.
            return timestamp == entry.timestamp ? 0 : timestamp > entry.timestamp ? 1 : -1;
        }
    }

    private LinkedList<LogEntry> entries;

    /**
     * SimpleDateFormat holds mutable state, so it is used only inside the synchronized block of
     * reportException; its pattern comes from a string resource when the class loads.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format_hhmmss), Locale.US);

    private StatLogger() {
        entries = new LinkedList<>();
    }

    public void addEntry(String tag, long timestamp, String message) {
        // Null or empty messages are dropped without being recorded.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LogEntry entry = new LogEntry();
        entry.tag = tag;
        entry.timestamp = timestamp;
        entry.message = message;
        // Records the calling thread now, so the dump shows which thread logged each line.
        entry.threadName = Thread.currentThread().getName();
        synchronized (this) {
            entries.add(entry);
            // Checked after adding, so the list never stays above 3000: the 3001st add removes the
            // head and leaves 3000. The head is the first entry in list order, which after a sort
            // is the earliest timestamp rather than the earliest add.
            if (entries.size() > 3000) {
                if (entries.getFirst() != null) {
                    entries.removeFirst();
                }
            }
        }
    }

    /** Same as {@link #addEntry}. */
    public void addLog(String tag, long timestamp, String message) {
        addEntry(tag, timestamp, message);
    }

    /** Same as {@link #addEntry}. */
    public void log(String tag, long timestamp, String message) {
        addEntry(tag, timestamp, message);
    }

    /** A line from the native image pipeline, stamped now. */
    public void logNative(String message) {
        addEntry("native", System.currentTimeMillis(), message);
    }

    /** Same as {@link #reportException}. */
    public static void uploadException(StatLogger statLogger, String stack, boolean captured) {
        reportException(statLogger, stack, captured);
    }

    /** Same as {@link #reportException}. */
    public static void logTraceApi(StatLogger statLogger, String stack, boolean captured) {
        reportException(statLogger, stack, captured);
    }

    /**
     * The marker entry is added before the snapshot so that it shows in the dump. The sort
     * reorders the stored list in place, not a copy.
     */
    public static void reportException(StatLogger statLogger, String stack, boolean captured) {
        statLogger.addEntry("crash", System.currentTimeMillis(), " ------- upload exception " + stack + " ------- ");
        StringBuffer buffer = new StringBuffer();
        synchronized (statLogger) {
            Collections.sort(statLogger.entries);
            for (LogEntry logEntry : statLogger.entries) {
                // Each entry becomes one line of the form time:tag:thread:message, for example
                // "<time>:crash:main: ------- upload exception ... ------- ".
                buffer.append(timeFormat.format(new Date(logEntry.timestamp)));
                buffer.append(":");
                buffer.append(logEntry.tag);
                buffer.append(":");
                buffer.append(logEntry.threadName);
                buffer.append(":");
                buffer.append(logEntry.message);
                buffer.append("\n");
            }
        }

        // The log is built and handed off after the lock is released. The stack key is the
        // URL-encoded stack, and the raw stack is set alongside it.
        CrashLogBuilder builder = new CrashLogBuilder("nativecamera");
        builder.setAddHeader(true);
        builder.setContent(buffer.toString());
        builder.setCaptured(captured);
        builder.setStackKey(UrlUtils.encode(stack, false));
        builder.setStack(stack);
        CrashSDKWrapper.generateCustomLogAsync(builder.build());
    }
}
