/*
 * Registers Android notification channels on demand and binds them to notification builders. On
 * API 26 and above, applyChannel creates the channel for an id the first time that id is seen,
 * registers it with the system NotificationManager, caches it in a static map, and then sets the
 * id on the builder. On older versions it does nothing. The cache check and the registration run
 * under the class lock, so concurrent callers register each channel once per process.
 */
package app.notification2;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

public class NotificationConfig {
    public static final int DEFAULT_FLAGS;
    /** Same as DEFAULT_FLAGS, under the name some callers read. */
    public static final int value;
    /**
     * Maps each channel id to the channel created for it in this process. It is read and written
     * only inside the class-level lock in applyChannel.
     */
    private static final Map<String, NotificationChannel> channels;

    static {
        DEFAULT_FLAGS = 0;
        value = DEFAULT_FLAGS;
        channels = new HashMap<>();
    }

    /**
     * Builds the channel for one known id, always at IMPORTANCE_LOW with a user-visible name and
     * description. Only the audio and recording ids also enable lights. A null or empty id, or any
     * id outside the switch, throws RuntimeException, so callers must pass one of the listed ids.
     */
    @TargetApi(26)
    private static NotificationChannel createChannel(String id) {
        NotificationChannel notificationChannel;
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("Channel Id could not be empty!");
        }
        switch (id) {
            case "LIVE_CHAT":
                notificationChannel = new NotificationChannel(id, "星云语音", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("星云语音通知");
                break;
            case "CLOUD_DRIVE":
                notificationChannel = new NotificationChannel(id, "网盘", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("网盘通知");
                break;
            case "AUDIO_NOTIFICATION":
                notificationChannel = new NotificationChannel(id, "音频播放", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("音频播放时，在状态栏提供播放控制的快捷按钮，建议启用");
                notificationChannel.enableLights(true);
                break;

            case "MULTI_SCREEN":
                notificationChannel = new NotificationChannel(id, "投屏", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("投屏通知");
                break;
            case "SCANK_ASSET":
                notificationChannel = new NotificationChannel(id, "扫描王", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("扫描王通知");
                break;
            case "RECORD_NOTIFICATION":
                notificationChannel = new NotificationChannel(id, "星云听记", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("录音过程中，在状态栏提供暂停/恢复的快捷按钮，建议启用");
                notificationChannel.enableLights(true);
                break;
            case "SEARCH_SGS":
                notificationChannel = new NotificationChannel(id, "星云搜索", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("星云深度搜索通知");
                break;
            default:
                throw new RuntimeException("Channel Id not in the list!");
        }
        return notificationChannel;
    }

    public static void applyChannel(@NonNull Context context, @NonNull NotificationCompat.Builder builder, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            synchronized (NotificationConfig.class) {
                // 如果当前渠道没有被创建过，那就创建渠道
                if (!channels.containsKey(channelId)) {
                    NotificationChannel channel = createChannel(channelId);
                    // The id is cached only after createNotificationChannel returns. If
                    // createChannel throws, the id stays uncached and the next call tries again.
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(channel);
                    channels.put(channelId, channel);
                }
            }
            // 这里将Channel的id绑定给builder
            builder.setChannelId(channelId);
        }
    }
}
