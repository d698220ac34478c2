package notification;

import android.content.Context;
import android.content.SharedPreferences;

import app.notification.NotificationIdGenerator;

/**
 * Hands out one notification id per key and keeps it across runs, so a later notification for the
 * same key replaces the earlier one.
 */
public class NotificationIdHelper {

    private static volatile NotificationIdHelper instance;

    private final SharedPreferences prefs;

    private NotificationIdHelper(Context context) {
        prefs = context.getSharedPreferences("notification_ids", Context.MODE_PRIVATE);
    }

    public static NotificationIdHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationIdHelper.class) {
                if (instance == null) {
                    instance = new NotificationIdHelper(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** The id kept for key; the first call for a key takes a fresh id and stores it. */
    public synchronized int getNotificationId(int key) {
        String name = String.valueOf(key);
        int id = prefs.getInt(name, 0);
        if (id == 0) {
            id = NotificationIdGenerator.nextId();
            prefs.edit().putInt(name, id).apply();
        }
        return id;
    }
}
