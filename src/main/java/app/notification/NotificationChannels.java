/*
 * Creates the high-importance PUSH notification channel on Android 8.0 and above. ensureChannel
 * builds the channel through buildChannel and then registers it with NotificationManager.
 * buildChannel accepts only the PUSH id and fills a blank name or description with a built-in
 * default. Below API 26, ensureChannel does nothing.
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class NotificationChannels {

    public static final String CHANNEL_ID_PUSH = "PUSH";

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel buildChannel(Context context, String channelId, String channelName, String channelDesc) {
        if (TextUtils.isEmpty(channelId)) {
            throw new RuntimeException("Channel Id could not be empty!");
        }
        // Any id other than PUSH throws, so adding a channel means adding a case here.
        switch (channelId) {
            case CHANNEL_ID_PUSH:
                break;
            default:
                throw new RuntimeException("Channel Id not in the list!");
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = "新闻推送";
        }
        if (TextUtils.isEmpty(channelDesc)) {
            channelDesc = "新闻推送消息";
        }
        // IMPORTANCE_HIGH lets notifications make sound and appear as heads-up. VISIBILITY_PUBLIC
        // shows their full content on the lock screen.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelDesc);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return channel;
    }

    public synchronized static void ensureChannel(Context context, String channelName, String channelDesc) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = buildChannel(context, CHANNEL_ID_PUSH, channelName, channelDesc);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this again with the same id is allowed; the platform then updates the
            // existing channel's name and description.
            manager.createNotificationChannel(channel);

            channel = buildChannel(context, CHANNEL_ID_PUSH, channelName, channelDesc);
        }
    }

}
