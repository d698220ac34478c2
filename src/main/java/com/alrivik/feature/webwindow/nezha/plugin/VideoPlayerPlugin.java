/*
 * Bridges video-tag media messages from one web container to the app's media player layer. onLoad
 * registers a media-message listener and a title listener for this container, and onUnload removes
 * them. Media messages carry a player id in a Bundle. FOUND_VIDEO registers that id together with
 * a per-page WebPlayerParams object in WebMediaPlayerManager, and DESTROY_VIDEO removes it.
 * Full-screen enter and exit go through the manager's full-screen listener, and preload messages
 * go to WebVideoPreloadHelper keyed by the web view's hash code. The playerIds set and the
 * videoPlayer params are shared between these handlers and outside callers.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.stat.WebVideoStatHelper;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebMediaPlayerManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.entryblock.ZenvaDexEntryManager;
import app.util5.StringUtils2;
import webcallback.TitleEvents;
import webcallback.WebCallbackDispatcher;
import app.webcore.WebPluginManager;
import webvideo.WebVideoPreloadHelper;

/**
 * video标签的管理组件
 */
public final class VideoPlayerPlugin extends AbstractWebPlugin {

    /**
     * Ids seen in FOUND_VIDEO and not yet removed by DESTROY_VIDEO. getPlayerIds returns this live
     * set itself, so callers see later changes and can also modify it.
     */
    private final Set<Integer> playerIds = new HashSet<>();

    /**
     * One params object shared by every video tag on the page. It is created lazily on the first
     * FOUND_VIDEO or supplied by setPlayer, and it gets the URL and title on each new video and on
     * each non-blank title.
     */
    @Nullable
    private WebMediaPlayer.WebPlayerParams videoPlayer;

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }
    @Override
    protected void onLoad() {
        // Registration is keyed by getWebContainer(), so onUnload must pass the same container and
        // listener objects to remove them.
        WebPluginManager.getPlugin(WebCallbackDispatcher.class).register(getWebContainer(), mediaMessageListener);
        WebPluginManager.getPlugin(TitleEvents.class).register(getWebContainer(), pageEventListener);
    }
    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(WebCallbackDispatcher.class).unregister(getWebContainer(), mediaMessageListener);
        WebPluginManager.getPlugin(TitleEvents.class).unregister(getWebContainer(), pageEventListener);
    }
    @Override
    public void onSettingChanged(String settingKey) {

    }

    /**
     * 包含playerId
     */
    public boolean containsPlayerId(int playerId) {
        return playerIds.contains(playerId);
    }

    @NonNull
    public Set<Integer> getPlayerIds() {
        return playerIds;
    }

    public void setPlayer(@Nullable WebMediaPlayer.WebPlayerParams videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * 页面事件托管
     */
    private final TitleEvents.TitleListener pageEventListener = new TitleEvents.TitleListener() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Blank titles are ignored, so an earlier real title is not overwritten.
            if (StringUtils2.isBlank(title)) {
                return;
            }
            int loadProgress = view.getProgress();
            // Before any video is found there is no params object, so titles are dropped.
            if (videoPlayer != null) {
                videoPlayer.setVideoUrlAndTitle(view.getUrl(), title);
            }
        }
    };

    private final WebCallbackDispatcher.WebCallbackListener mediaMessageListener = new WebCallbackDispatcher.WebCallbackListener() {
        @Override
        public Object onMediaMessage(WebView webView, UCClient.MediaMessageType type, Object obj, ValueCallback<Object> callback) {
            // A null or destroyed view ends handling with a null result.
            if (webView == null || webView.isDestroied()) {
                return null;
            }
            // Stays -1 when obj is not a Bundle or has no player_id. Most cases act only on ids
            // above 0, but CAN_PLAY_IF_ENOUGH_DATA passes the value on as it is.
            int playerId = -1;
            Objects.toString(type);
            Objects.toString(obj);
            Objects.toString(callback);
            if (obj instanceof Bundle) {
                playerId = ((Bundle) obj).getInt("player_id", -1);
            }
            switch (type) {
                case ENTER_FULLSCREEN:
                    if (playerId > 0) {
                        WebMediaPlayer.WebFullScreenListener fullScreenListener = WebMediaPlayerManager.getInstance().getFullScreenListener(playerId);
                        if (fullScreenListener != null) {
                            // Passes true for entering, the page's orientation (-1 when absent),
                            // and a wrapper that sends message 10306 to the player before
                            // forwarding the web view's callback.
                            fullScreenListener.setValueCallback(true,
                                    ((Bundle) obj).getInt("orientation", -1), new PlayerCallbackWrapper(callback, playerId));
                            WebMediaPlayer um = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                            if (um != null) {
                                um.handleMessage(10002, null, null);
                            }
                            // This is the only return other than null. Without a full-screen
                            // listener the case breaks and the method returns null.
                            return 3;
                        }
                    }
                    break;
                case EXIT_FULLSCREEN:
                    if (playerId > 0) {
                        WebMediaPlayer.WebFullScreenListener fullScreenListener = WebMediaPlayerManager.getInstance().getFullScreenListener(playerId);
                        if (fullScreenListener != null) {
                            // Exit passes false, a fixed 6 and no callback. The player's
                            // onExitFullScreen still runs when no listener exists.
                            fullScreenListener.setValueCallback(false, 6, null);
                        }
                        MediaPlayer um = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                        if (um != null) {
                            um.onExitFullScreen();
                        }
                    }
                    break;
                case FOUND_VIDEO: //出现video标签时
                    if (playerId > 0) {
                        //记录管理所有player id
                        playerIds.add(playerId);
                        // Created once, so all players of this page share the object. Its id is
                        // the container's hash code, which is the same for every player in one
                        // container.
                        if (videoPlayer == null) {
                            videoPlayer = new WebMediaPlayer.IdentifiedWebPlayerParams(new WebMediaPlayer.WebFullScreenCallback(webView));
                            if (getWebContainer() != null) {
                                videoPlayer.setId(getWebContainer().hashCode());
                            }
                        }
                        String url = webView.getUrl();
                        String title = webView.getTitle();
                        videoPlayer.setWebUrl(url);
                        videoPlayer.setVideoUrlAndTitle(url, title);
                        // Bundles gathered by ADD_TEXT_TRACK are cleared on each new video, so the
                        // shared object holds only tracks added since the latest FOUND_VIDEO.
                        videoPlayer.clearBundles();
                        //注册 video 播放器
                        WebMediaPlayerManager.getInstance().addPlayer(playerId, videoPlayer);
                        ZenvaDexEntryManager.getInstance().checkInit();
                    }
                    break;
                case DESTROY_VIDEO:
                    if (playerId > 0) {
                        // Removing the id from both the set and the manager keeps containsPlayerId
                        // and the manager in step. The shared params object is kept for later
                        // videos.
                        playerIds.remove(playerId);
                        WebMediaPlayerManager.getInstance().removePlayer(playerId);
                    }
                    break;
                case CAN_PLAY_IF_ENOUGH_DATA:
                    // The lookup also runs when playerId is -1. A player that knows its video URL
                    // prepares itself once; otherwise the manager is told this id can play.
                    WebMediaPlayer wplayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                    if (wplayer != null && StringUtils2.isNotBlank(wplayer.getVideoUrl())) {
                        wplayer.notifyPrepareOnce();
                    } else {
                        WebMediaPlayerManager.getInstance().notifyCanPlay(playerId);
                    }
                    break;
                case ADD_TEXT_TRACK:
                    // Track bundles go to the shared params, not to a particular player id.
                    if (videoPlayer != null && obj instanceof Bundle) {
                        videoPlayer.addBundle((Bundle) obj);
                    }
                    break;
                case BEFORE_PLAY_MEDIA:
                    Objects.toString(obj);
                    break;
                case START_PRELOAD_VIDEO_SOURCE:
                case CANCEL_PRELOAD_VIDEO_SOURCE:
                    type.toString();
                    String.valueOf(obj);
                    // Both preload cases need a Bundle with a non-empty url; otherwise they do
                    // nothing.
                    if (obj instanceof Bundle) {
                        String url = ((Bundle) obj).getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            if (type == UCClient.MediaMessageType.START_PRELOAD_VIDEO_SOURCE) {
                                String pageSource = ((Bundle) obj).getString("pageUrl");
                                String referrer = ((Bundle) obj).getString("referrer");
                                String cookie = ((Bundle) obj).getString("cookie");
                                String title = ((Bundle) obj).getString("title");
                                String ua = ((Bundle) obj).getString("ua");
                                String reflag = ((Bundle) obj).getString("from");
                                // Only non-empty values become headers, so a missing Referer,
                                // User-Agent or Cookie is left out rather than sent empty.
                                // Example: referrer "" and ua "X" give the single header
                                // User-Agent: X.
                                HashMap<String, String> headers = new HashMap<>();
                                if (!TextUtils.isEmpty(referrer)) {
                                    headers.put("Referer", referrer);
                                }
                                if (!TextUtils.isEmpty(ua)) {
                                    headers.put("User-Agent", ua);
                                }
                                if (!TextUtils.isEmpty(cookie)) {
                                    headers.put("Cookie", cookie);
                                }
                                // The url fills two arguments, and the raw referrer is passed
                                // alongside the header map. cancelPreload below receives the same
                                // web view hash code and url.
                                WebVideoPreloadHelper.getInstance().preload(webView.hashCode(), url, url, title, pageSource, referrer, headers, reflag);
                            } else {
                                WebVideoPreloadHelper.getInstance().cancelPreload(webView.hashCode(), url);
                            }
                        }
                    }
                    break;
                case NOTIFY_STATS:
                    // Stats payloads that are not strings are ignored.
                    if (obj instanceof String) {
                        WebVideoStatHelper.handleNotifyStats((String) obj);
                    }
                    break;
                default:
                    break;
            }
            // Every path except a handled ENTER_FULLSCREEN returns null.
            return null;
        }
    };

}
