/*
 * Mutable holder for one notification's id, tag, texts, priority, time, auto-cancel flag and tap
 * intent. Priority defaults to 1, timestamp to the construction time and autoCancel to true.
 */
package app.notification2;

import android.app.PendingIntent;

public class NotificationItem {
    public int id;
    public String tag;
    public CharSequence title;
    public CharSequence text;
    public int priority = 1;
    public long timestamp = System.currentTimeMillis();
    public boolean autoCancel = true;
    public PendingIntent contentIntent;

    public NotificationItem(int id, CharSequence title, CharSequence text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }
}
