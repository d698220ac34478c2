/*
 * Runs background playback of one video player through an ongoing system notification.
 * showNotification stores the player and posts a notification whose button broadcasts a play or
 * pause action to the nested receiver. The first call after release marks playback as started and
 * reports an exposure. The receiver posts switchPlayState, which starts or pauses the stored
 * player, flips the paused flag and rebuilds the notification so the button sends the opposite
 * action. onAppForeground, onAppBackground and reportStayTime add up timed segments into one
 * stay-time event, isBgPlayEnabled checks a URL's host against a whitelist read once from CMS, and
 * release clears the playback state and removes the notification.
 */
package com.alrivik.feature.video.bgplay;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.BrowserActivity;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.VideoPlayerView;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import collectionutil.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One shared instance from getInstance, so every caller and the receiver work on the same player
 * and flags.
 */
public class VideoBgPlayManager {
    /**
     * Set only by showNotification and cleared by release; while it is null the other entry points
     * do nothing.
     */
    private VideoPlayerView videoPresenter;
    /**
     * Built on the first isBgPlayEnabled call and never reset, not even by release, so the CMS
     * value is read once per instance.
     */
    private HashSet<String> urlWhitelist;
    /**
     * Becomes true on the first showNotification after release and gates switchPlayState,
     * onImageClick and all time tracking.
     */
    private boolean playing;
    /**
     * Decides whether the notification button broadcasts the play action or the pause action.
     */
    private boolean paused;
    /**
     * Milliseconds summed over closed segments until reportStayTime sends them and resets the sum
     * to zero.
     */
    private long accumulatedPlayTime;
    /**
     * Start of the open segment; 0 means no segment is open.
     */
    private long segmentStartTime;

    /**
     * Created once on Android O and later and reused on every later refresh.
     */
    private NotificationChannel notificationChannel;

    public static VideoBgPlayManager getInstance() {
        return SingletonHolder.get();
    }

    private VideoBgPlayManager() {}

    /**
     * Leaves accumulatedPlayTime and the whitelist unchanged; the cancelled id 987001 is the same
     * id that showNotification posts with.
     */
    public void release() {
        this.videoPresenter = null;
        this.playing = false;
        this.paused = false;
        NotificationManager notificationManager = (NotificationManager) AppContextHolder.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(987001);
    }

    /**
     * With the whitelist "a.com;*.b.com", host "x.b.com" matches because it ends with ".b.com",
     * while host "b.com" does not. A bare "*" entry matches every host, because its suffix is
     * empty.
     */
    public boolean isBgPlayEnabled(String url) {
        String host = URLUtil.getHost(url);
        if (StringUtils2.isBlank(host)) {
            return false;
        }
        if (urlWhitelist == null) {
            urlWhitelist = new HashSet<>();
            // An absent or blank value leaves the cached set empty, so every later call returns
            // false without reading CMS again.
            String whitelistString = CMSService.getInstance().getParamConfig("cms_video_bg_play_host_whitelist", null);
            if (StringUtils2.isNotBlank(whitelistString)) {
                String[] whitelist = whitelistString.split(";");
                Collections.addAll(urlWhitelist, whitelist);
            }
        }
        if (CollectionUtils.isEmpty(urlWhitelist)) {
            return false;
        }
        for (String str : urlWhitelist) {
            // A leading '*' matches any host ending with the rest of the entry
            if (str.startsWith("*")) {
                if (host.endsWith(str.substring(1))) {
                    return true;
                }
            } else if (str.equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored until showNotification has marked playback as started, so a stale notification tap
     * after release changes nothing.
     */
    public void switchPlayState(boolean play) {
        if (videoPresenter != null && playing) {
            if (play) {
                videoPresenter.start();
                PlayerCallBackData data = videoPresenter.getPlayerData();
                if (data != null) {
                    HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                    params.put("ev_ct", "background_play");
                    StatAgent.onClickEvent(StatEvent.create("Page_quark_video", "play_click", SpmUtils.withPrefixAndTwoParts("12674040", "background", "audio")), params);
                }
            } else {
                videoPresenter.pause();
                PlayerCallBackData data = videoPresenter.getPlayerData();
                if (data != null) {
                    HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                    params.put("ev_ct", "background_play");
                    StatAgent.onClickEvent(StatEvent.create("Page_quark_video", "pause_click", SpmUtils.withPrefixAndTwoParts("12674040", "background", "audio")), params);
                }
            }
            // For example, play=false sets paused to true, so the rebuilt notification's button
            // sends the play action next.
            paused = !play;
            showNotification(videoPresenter);
        }
    }

    public void onImageClick() {
        if (videoPresenter != null && playing) {
            PlayerCallBackData data = videoPresenter.getPlayerData();
            if (data == null) {
                return;
            }
            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
            params.put("ev_ct", "background_play");
            StatAgent.onClickEvent(StatEvent.create("Page_quark_video", "image_click", SpmUtils.withPrefixAndTwoParts("12674040", "background", "audio")), params);
        }
    }

    /**
     * Closes the open segment. A start at 10,000 and a call at 25,000 adds 15,000 ms, and Math.max
     * keeps a clock that moved backwards from subtracting time.
     */
    public void onAppBackground() {
        if (videoPresenter != null && playing) {
            if (segmentStartTime > 0) {
                accumulatedPlayTime += Math.max(0, System.currentTimeMillis() - segmentStartTime);
                segmentStartTime = 0l;
            }
            if (playing) {
                showNotification(videoPresenter);
            }
        }
    }

    public void onAppForeground() {
        if (videoPresenter != null && playing) {
            // Opens a new segment and overwrites any segment already open without adding it to the
            // sum.
            segmentStartTime = System.currentTimeMillis();
            if (playing) {
                showNotification(videoPresenter);
            }
        }
    }

    /**
     * Adds any open segment, sends the total as play_tm, then zeroes both fields, so no time
     * counts again until the next onAppForeground.
     */
    public void reportStayTime() {
        if (videoPresenter != null && playing) {
            if (segmentStartTime > 0) {
                accumulatedPlayTime += Math.max(0, System.currentTimeMillis() - segmentStartTime);
            }
            if (playing) {
                showNotification(videoPresenter);
            }
            PlayerCallBackData data = videoPresenter.getPlayerData();
            if (data != null) {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                params.put("ev_ct", "background_play");
                params.put("play_tm", String.valueOf(accumulatedPlayTime));
                StatAgent.onCustomEvent(19999, StatEvent.create("Page_quark_video", "stay_tm", SpmUtils.withPrefixAndTwoParts("12674040", "background", "audio")), params);
            }
            accumulatedPlayTime = 0l;
            segmentStartTime = 0l;
        }
    }

    /**
     * Rebuilds and reposts the whole notification on every call. It is used both for the first
     * display and for each later refresh.
     */
    public void showNotification(VideoPlayerView presenter) {
        if (presenter == null) {
            return;
        }
        videoPresenter = presenter;
        Intent intent = new Intent(AppContextHolder.getContext(), VideoBgPlayNotificationReceiver.class);
        // The action string must match one of the receiver's switch cases, or the button tap does
        // nothing.
        intent.setAction(paused ? "com.bririlin.videobg.notification.btn.play" : "com.bririlin.videobg.notification.btn.pause");
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the earlier pending intent, so each
        // refresh reuses one broadcast slot per action and one activity slot.
        PendingIntent pIntent = PendingIntent.getBroadcast(AppContextHolder.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent browserIntent = new Intent(AppContextHolder.getContext(), BrowserActivity.class);
        browserIntent.putExtra("open_type", "video_bg_notification");
        // Tapping the notification body opens BrowserActivity with an open_type extra rather than
        // toggling playback.
        PendingIntent browserPendingIntent = PendingIntent.getActivity(AppContextHolder.getContext(), 0, browserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = presenter.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getApplicationContext(), "videobg");
        // Turns off lights, vibration and sound on the builder itself, which devices before
        // Android O use. On newer devices the channel below does the same.
        builder.setLights(0, 0, 0).setVibrate(new long[]{0}).setSound(null)
                .setContentTitle(ResourceUtil.getString(R.string.video_play_bg_notification_title)).setContentText(title)
                .setSmallIcon(R.mipmap.notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.mipmap.ic_launcher))
                .setContentIntent(browserPendingIntent)
                .addAction(new NotificationCompat.Action(0, ResourceUtil.getString(R.string.video_play_bg_notification_pause),  pIntent))
                .setWhen(System.currentTimeMillis());

        NotificationManager notificationManager = (NotificationManager) AppContextHolder.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel id "videobg" must match the id given to the builder above for the notification
        // to use these silent settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("videobg", ResourceUtil.getString(R.string.video_play_bg_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Only on the first display after release: resets the time tracking, opens the first
        // segment and reports one play_display exposure.
        if (!playing) {
            playing = true;
            accumulatedPlayTime = 0l;
            segmentStartTime = System.currentTimeMillis();
            PlayerCallBackData data = videoPresenter.getPlayerData();
            if (data != null) {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                params.put("ev_ct", "background_play");
                StatAgent.onExposure(StatEvent.create("Page_quark_video", "play_display", SpmUtils.withPrefixAndTwoParts("12674040", "background", "audio")), params);
            }
        }
        // Posting under the same id replaces the existing notification instead of adding another
        // one.
        notificationManager.notify(987001, builder.build());
    }

    /**
     * Registered as the target of the notification button's broadcast; it maps each action to one
     * switchPlayState call.
     */
    public static class VideoBgPlayNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action would throw here. Only the pause or play action is ever attached by
            // showNotification.
            switch (intent.getAction()) {
                case "com.bririlin.videobg.notification.btn.pause":
                    // Posted through ThreadManager with id 2 instead of running inside onReceive.
                    ThreadManager.post(2, () -> VideoBgPlayManager.getInstance().switchPlayState(false));
                    break;
                case "com.bririlin.videobg.notification.btn.play":
                    ThreadManager.post(2, () -> VideoBgPlayManager.getInstance().switchPlayState(true));
                    break;
            }
        }
    }

    private static class SingletonHolder {
        private static final VideoBgPlayManager INSTANCE = new VideoBgPlayManager();
        public static VideoBgPlayManager get() {
            return INSTANCE;
        }
    }
}
