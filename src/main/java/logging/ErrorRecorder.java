package logging;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Keeps the most recent error lines of the process (at most MAX_RECORDS) and writes each to the log.
 */
public final class ErrorRecorder {
    private static final String TAG = "ErrorRecorder";
    private static final int MAX_RECORDS = 50;

    private final Deque<String> records = new ArrayDeque<>();

    private ErrorRecorder() {
    }

    public static ErrorRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void record(String error) {
        if (error == null) {
            return;
        }
        Log.w(TAG, error);
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.removeFirst();
            }
            records.addLast(error);
        }
    }

    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static class InstanceHolder {
        private static final ErrorRecorder INSTANCE = new ErrorRecorder();
    }
}
