/*
 * Finds the pending-finisher collection inside android.app.QueuedWork by reflection, once, and
 * empties it on each flush call.
 */
package app.prefs2;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;

public class QueuedWorkFlusher {

    /**
     * Set after the first attempt whether or not a field was found, so a failed lookup is never
     * retried and later calls do nothing.
     */
    private static boolean initialized = false;
    private static Collection<?> pendingFinishers;

    public static void flush(String scene) {
        if (!initialized) {
            try {
                Class<?> queuedWork = Class.forName("android.app.QueuedWork");

                try {
                    Field finishersField = queuedWork.getDeclaredField("sFinishers");
                    finishersField.setAccessible(true);
                    pendingFinishers = (Collection<?>) finishersField.get(null);
                } catch (Throwable ignore) {
                    try {
                        // Tried only when sFinishers cannot be read, as a second field name for
                        // the same collection.
                        Field pendingWorkField = queuedWork.getDeclaredField("sPendingWorkFinishers");
                        pendingWorkField.setAccessible(true);
                        pendingFinishers = (Collection<?>) pendingWorkField.get(null);
                    } catch (Throwable ignore2) {
                    }
                }
            } catch (Throwable ignore) {
            }

            final HashMap<String, String> statMap = new HashMap<>();
            statMap.put("", (pendingFinishers != null ? "1" : "0"));

            initialized = true;
        }

        if (pendingFinishers != null) {
            final int pendingCount = pendingFinishers.size();
            if (pendingCount > 0) {
                // Clearing drops every queued finisher at once, leaving nothing in that collection
                // for QueuedWork to run.
                pendingFinishers.clear();
            }
        }
    }
}
