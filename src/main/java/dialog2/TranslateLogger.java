/*
 * Static relay that forwards log lines and touch events to one registered listener, dropping them
 * when none is set.
 */
package dialog2;

import android.view.MotionEvent;

public class TranslateLogger {

    public interface Listener {

        void onTouchEvent(MotionEvent event);

        void onLog(int level, String message);

    }

    /**
     * Holds one listener at a time; setListener replaces it, and null silences all reports.
     */
    private static Listener listener;

    public static void reportInfo(String msg) {
        if (listener != null) {
            // Level 1 marks info lines and 0 marks errors.
            listener.onLog(1, msg);
        }
    }

    public static void reportError(String msg) {
        if (listener != null) {
            listener.onLog(0, msg);
        }
    }

    public static void dispatchTouch(MotionEvent event) {
        if (listener != null) {
            listener.onTouchEvent(event);
        }
    }

    public static void setListener(Listener callback) {
        TranslateLogger.listener = callback;
    }
}
