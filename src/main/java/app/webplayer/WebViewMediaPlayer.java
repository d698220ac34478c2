/*
 * Adapts the WebView SDK MediaPlayer interface to a video2 VideoPlayer taken from a
 * WebVideoViewAdapter. Commands arrive as string names through execute and go either to that
 * player or to the adapter. Events from the adapter come back through the inner
 * ForwardingListener, which turns them into named onMessage calls on whatever MediaPlayerListener
 * was set. The outer and inner classes share the buffering and ready flags and the cached video
 * size. The constructor installs the forwarding listener. A release command later hands the
 * adapter a null listener and drops the callback, so onRelease2 reaches the owner at most once.
 */
package app.webplayer;

import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;
import com.uc.webview.export.media.Settings;
import com.alrivik.feature.video.web.impl.WebVideoViewAdapter;

import codec.UrlCodec;
import app.video.VideoUtil;
import app.video2.VideoPlayer;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * 代理 video2 的{@link VideoPlayer}，用adapter将webviewsdk调用转化为video2实现的接口
 *
 * @see WebVideoViewAdapter
 */
public class WebViewMediaPlayer implements MediaPlayer {
    /**
     * Log tag, built in the constructor from a fixed prefix, the player id and this object's hash
     * code, so log lines from several players can be told apart.
     */
    private String tag;
    /**
     * Set true by onInfo code 701 and false by 702; onMessage reads it to decide whether
     * buffered-progress messages reach the listener.
     */
    private boolean buffering = false;//标识是否是在播放过程中的缓存状态

    /**
     * Fetched once in the constructor from adapter.getLittleWinController(); playback, seek, full
     * screen and little-window commands all go here.
     */
    private VideoPlayer player;
    /**
     * Receives surface, source, option and volume calls, and is also where the forwarded events
     * come from.
     */
    @NonNull
    private WebVideoViewAdapter adapter;

    public boolean getResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    private boolean resumable;

    /**
     * Read only by setPlaybackRate: while false, rate changes are dropped when the adapter reports
     * a video.
     */
    public void setSpeedEnabled(boolean speedEnabled) {
        this.speedEnabled = speedEnabled;
    }

    private boolean speedEnabled;

    /** Whether the page's own (H5) controls are kept in sync with this player; set by the owner. */
    private boolean syncControls;
    /** Whether full screen is synced with the page; set by the owner. */
    private boolean syncFullscreen;
    /** True from onPrepared until the next reset or release. */
    private boolean ready;

    public void setSyncControls(boolean syncControls) {
        this.syncControls = syncControls;
    }

    public void setSyncFullscreen(boolean syncFullscreen) {
        this.syncFullscreen = syncFullscreen;
    }

    /** The adapter has reported onPrepared for the current source. */
    public boolean isReady() {
        return ready;
    }

    /**
     * May be null; every forwarding method checks for null first, so events arriving before a
     * listener is set are dropped rather than queued.
     */
    @Override
    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    private MediaPlayerListener listener;
    private Settings settings;
    /**
     * Both start at 0 and are updated only by onVideoSizeChanged. For example, a first report of
     * 0x0 is never forwarded because it equals the initial values.
     */
    private int videoWidth, videoHeight;
    /**
     * Nulled by the release command after onRelease2 is called, which makes later callback calls
     * no-ops.
     */
    @Nullable
    private PlayerCallback callback;
    /**
     * Together with volumeRight, starts at -1 so that a first setVolume with ordinary values such
     * as 1.0, 1.0 differs from the cache and is forwarded.
     */
    private float volumeLeft = -1f;
    private float volumeRight = -1f;

    /**
     * For id 3 the tag becomes "U4_Video_WebViewMediaPlayer@3@" followed by the hash code. The
     * forwarding listener is installed on the adapter before the player is taken from it.
     */
    public WebViewMediaPlayer(int mIncrementPlayerId, Settings settings, @NonNull WebVideoViewAdapter adapter,
                              @Nullable PlayerCallback callback) {
        tag = "U4_Video_WebViewMediaPlayer";
        tag = tag + "@" + mIncrementPlayerId + "@" + hashCode();
        this.settings = settings;
        this.callback = callback;
        this.adapter = adapter;
        this.adapter.setListener(new ForwardingListener());
        player = this.adapter.getLittleWinController();
    }

    /**
     * Inner class, so it reads listener and writes buffering, ready and the cached video size of
     * the enclosing player. Callbacks with empty bodies (release, seekTo, both data-source
     * callbacks, setSibling) deliberately ignore the event.
     */
    private class ForwardingListener implements com.uc.apollo.media.MediaPlayerListener {

        @Override
        public void onRelease() {
        }

        /**
         * The duration travels in the first integer slot of onMessage; the second is always 0.
         */
        @Override
        public void onDurationChanged(int duration) {
            if (listener != null) {
                listener.onMessage("onDurationChanged", duration, 0, null);
            }
        }

        @Override
        public void onSeekComplete() {
            if (null != listener) {
                listener.onMessage("onSeekComplete", 0, 0, null);
            }
        }

        @Override
        public void onSeekTo(int arg1) {

        }

        @Override
        public void onSetDataSource(String host, String path, Uri param, Map<String, String> headers) {
        }

        @Override
        public void onSetDataSource(FileDescriptor fd, long offset, long length) {
        }

        /**
         * Only the five codes below are forwarded; any other value of what is dropped silently, as
         * is every event when no listener is set.
         */
        @Override
        public void onInfo(int what, int arg1, long arg2, String arg3, HashMap<String, String> map) {
            if (listener == null)
                return;
            switch (what) {
                // Forwarded as onVideoRenderingStart with arg1 passed through as the first value.
                case 3:
                    listener.onMessage("onVideoRenderingStart", arg1, 0, null);
                    break;
                // The flag changes after the listener is notified, and it is reset by code 702
                // whether or not a start was seen.
                case 701:
                    listener.onMessage("onBufferStart", 0, 0, null);
                    buffering = true;
                    break;
                case 702:
                    listener.onMessage("onBufferStop", 0, 0, null);
                    buffering = false;
                    break;
                case 902:
                    listener.onMessage("onConsumedFlow", arg1, 0, null);
                    break;
                // Reports the same onConsumedFlow message as 902 but scaled by 1024; for example
                // arg1 5 is sent as 5120. The int multiplication wraps to a negative value for
                // arg1 above 2,097,151.
                case 903:
                    // arg1 is in kilobytes here
                    listener.onMessage("onConsumedFlow", arg1 * 1024, 0, null);
                    break;
            }
        }


        /**
         * The error code, its extra code and the message string are passed through unchanged in
         * the three value slots.
         */
        @Override
        public void onError(int what, int arg1, String arg2) {
            if (null != listener) {
                listener.onMessage("onError", what, arg1, arg2);
            }


        }

        @Override
        public void onMessage(int type, int arg1, Object param) {
            if (!(type == 54 && !buffering)) {
                StringBuilder log = new StringBuilder();
                switch (type) {
                    case 87:
                        log.append("MSG_UPDATE_TIME");
                        break;
                    case 54:
                        log.append("MSG_BUFFER_INFO_ON_HAD_BUFFERED");
                        break;
                    case 52:
                        log.append("MSG_BUFFER_INFO_ON_START");
                        break;
                    case 53:
                        log.append("MSG_BUFFER_INFO_ON_STOP");
                        break;
                    case 62:
                        log.append("MSG_MEDIA_ON_COMPLETE");
                        break;
                    case 61:
                        log.append("MSG_MEDIA_ON_PAUSE");
                        break;
                    case 66:
                        log.append("MSG_MEDIA_ON_SEEK_BEGIN");
                        break;
                    case 60:
                        log.append("MSG_MEDIA_ON_START");
                        break;
                    case 67:
                        log.append("MSG_MEDIA_ON_VIDEO_RENDERING_START");
                        break;
                    case 55:
                        log.append("MSG_BUFFER_INFO_ON_DOWNLOAD_REATE_CHANAGED");
                        break;
                    case 56:
                        log.append("MSG_BUFFER_INFO_ON_BUFFER_SIZE_CHANGED");
                        break;
                    case 1:
                        log.append("MSG_START_CMD");
                        break;
                    case 2:
                        log.append("MSG_PAUSE_CMD");
                        break;
                    case 4:
                        log.append("MSG_ENTER_FULLSCREEN_CMD");
                        break;
                    case 5:
                        log.append("MSG_EXIT_FULLSCREEN_CMD");
                        break;
                    case 7:
                        log.append("MSG_ENTER_LITTLE_WIN_CMD");
                        break;
                    case 8:
                        log.append("MSG_EXIT_LITTLE_WIN_CMD");
                        break;
                    case 3:
                        log.append("MSG_SEEK_TO_CMD");
                        break;
                    case 51:
                        log.append("MSG_ON_HAD_ATTACHED_TO_LITTLE_WINDOW");
                        break;
                    case 65:
                        log.append("MSG_MEDIA_ON_DOWNLOAD_RATE_CHANGE");
                        break;
                    case 70:
                        log.append("MSG_ON_BUDDY_COUNT_HAD_CHANGED");
                        break;
                    case 88:
                        log.append("MSG_ON_ADD_TEXT_TRACK");
                        break;
                    case 71:
                        log.append("MSG_ON_MEDIA_PLAYER_IMPL_CREATE");
                        break;
                    case 76:
                        log.append("MSG_ON_FRONT_MEDIA_PLAYER_CLIENT_VISIBLE_CHANGED");
                        break;
                    case 72:
                        log.append("MSG_ON_GOT_MEDIA_TYPE");
                        break;
                    case 64:
                        log.append("MSG_MEDIA_ON_GOT_CURRENT_VIDEO_FRAME");
                        break;
                    case 6:
                        log.append("MSG_GET_CURRENT_VIDEO_FRAME_CMD");
                        break;
                    case 80:
                        log.append("MSG_SUPPORT_LITTLE_WINDOW");
                        break;
                    case 81:
                        log.append("MSG_LITTLE_WINDOW_TO_FULLSCREEN");
                        break;
                    case 63:
                        log.append("MSG_MEDIA_ON_CACHED_POSITIONS");

                        break;
                    case 86:
                        log.append("MSG_NOTIFY_CODEC_VERSION");
                        break;
                    case 110:
                        log.append("MSG_SET_OPTION");
                        break;
                    case 73:
                        log.append("MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
                        break;
                    case 74:
                        log.append("MSG_ON_AFTER_EXIT_LITTLE_WINDOW");
                        break;
                    case 75:
                        log.append("MSG_ON_AFTER_START");
                        break;
                    case 82:
                        log.append("MSG_ON_EXIT_OTHER_LITTLE_WINDOW");
                        break;
                    case 89:
                        log.append("MSG_BEING_PLAYED_IN_LITTLE_WINDOW");
                        break;
                    case 77:
                        log.append("MSG_MEDIA_ON_BIT_RATE");
                        break;
                    case 78:
                        log.append("MSG_MEDIA_ON_DOWNLOADED_BYTES");
                        break;
                    case 79:
                        log.append("MSG_MEDIA_ON_DOWNLOADED_KILOBYTES");
                        break;
                    case 100:
                        log.append("MSG_LITTLE_WIN_LIFETIME_STATE");
                        break;
                    case 90:
                        log.append("MSG_VR_DISPLAY_MODE");
                        break;
                    case 91:
                        log.append("MSG_VR_PROJECTION_MODE");
                        break;
                    case 120:
                        log.append("MSG_ENABLE_VR_MODE");
                        break;
                    case 121:
                        log.append("MSG_DISABLE_VR_SENSOR");
                        break;
                    case -1:
                        log.append("MSG_UNKNOWN");
                        break;
                    case 134:
                        log.append("MSG_DRM_START_PROVISIONING");
                        break;
                    case 131:
                        log.append("MSG_DRM_PROMISE_RESOLVED");
                        break;
                    case 132:
                        log.append("MSG_DRM_PROMISE_RESOLVED_WITH_SESSION");
                        break;
                    case 130:
                        log.append("MSG_DRM_PROMISE_REJECTED");
                        break;
                    case 135:
                        log.append("MSG_DRM_CLOSE_SESSION");
                        break;
                    case 136:
                        log.append("MSG_DRM_RESET_DEVICE_CREDENTIAL_COMPLETED");
                        break;
                    case 137:
                        log.append("MSG_DRM_SESSION_EXPIRATION_UPDATE");
                        break;
                    case 138:
                        log.append("MSG_DRM_SESSION_KEYS_CHANGE");
                        break;
                    case 133:
                        log.append("MSG_DRM_SESSION_MESSAGE");
                        break;
                    case 200:
                        log.append("MSG_STATS_SET_SRC");
                        break;
                    case 201:
                        log.append("MSG_STATS_FIRST_PLAY");
                        break;
                    case 202:
                        log.append("MSG_STATS_IGNORE_DETECT_URL");
                        break;
                    case 203:
                        log.append("MSG_STATS_USER_TYPE_CALL_PLAY");
                        break;
                    case 204:
                        log.append("MSG_STATS_DOM_CREATE_TIME");
                        break;
                    case 300:
                        log.append("MSG_STATS_END");
                        break;
                }
            }

            // Of all message types, only 54 reaches the listener, and only while the buffering
            // flag from onInfo is true; it is sent as onBufferingUpdate carrying arg1. Type 54
            // outside buffering and every other type stop here.
            if (listener != null) {
                if (type == 54 && buffering) {
                    listener.onMessage("onBufferingUpdate", arg1, 0, null);
                }
            }
        }

        /**
         * The adapter's layout is refreshed first. ready is then set before the listener runs, so
         * a listener that calls isReady from inside onPrepared already sees true. preloadData
         * travels as the first value; isFirstPrep and autoStart are not passed on.
         */
        @Override
        public void onPrepared(int preloadData, int isFirstPrep, int autoStart) {
            if (adapter != null) {
                adapter.notifyLayoutChanged();
            }
            ready = true;
            if (listener != null) {
                listener.onMessage("onPrepared", preloadData, 0, null);
            }
        }

        /**
         * Renamed to onPreparing for the listener.
         */
        @Override
        public void onPrepareBegin() {
            if (listener != null) {
                listener.onMessage("onPreparing", 0, 0, null);
            }
        }

        /**
         * ready is cleared before the listener is told, mirroring onPrepared.
         */
        @Override
        public void onReset() {
            ready = false;
            if (listener != null) {
                listener.onMessage("onReset", 0, 0, null);
            }
        }

        @Override
        public void onCompletion() {
            if (listener != null) {
                listener.onMessage("onCompletion", 0, 0, null);
            }
        }

        @Override
        public void onStop() {
            if (listener != null) {
                listener.onMessage("onStop", 0, 0, null);
            }
        }

        @Override
        public void onPause() {
            if (listener != null) {
                listener.onMessage("onPause", 0, 0, null);
            }
        }

        /**
         * The adapter's start event is reported under the name onPlay.
         */
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onMessage("onPlay", 0, 0, null);
            }
        }

        /**
         * A size is forwarded only when it differs from the last one seen. Repeating 1280x720
         * twice therefore sends one onVideoSizeChanged message.
         */
        @Override
        public void onVideoSizeChanged(int arg0, int arg1) {
            if (videoHeight != arg1 || videoWidth != arg0) {
                videoWidth = arg0;
                videoHeight = arg1;
                if (listener != null) {
                    listener.onMessage("onVideoSizeChanged", arg0, arg1, null);
                }
            }
        }

        /**
         * A single adapter callback becomes one of two distinct messages, chosen by the flag.
         */
        @Override
        public void onEnterFullScreen(boolean bEnterFullScreen) {
            if (listener != null) {
                if (bEnterFullScreen) {
                    listener.onMessage("onEnterFullScreen", 0, 0, null);
                } else {
                    listener.onMessage("onExitFullScreen", 0, 0, null);
                }
            }
        }

        /**
         * No sibling is tracked; this always returns null, and setSibling ignores its argument.
         */
        @Nullable
        @Override
        public Object getSibling() {
            return null;
        }

        @Override
        public void setSibling(Object sibling) {

        }
    }


    /**
     * Dispatches a command by name. Unknown names return false. getCurrentPosition and getOption
     * return their value, and every other handled name returns true, even when the command was
     * skipped or ignored. The default label sits first, but a string switch matches labels
     * regardless of their order.
     */
    @Nullable
    @Override
    public Object execute(String what, int arg1, int arg2, Object arg3) {
        switch (what) {
            default:
                return false;
            // Release order: clear ready, pause unless the adapter is suppressed, detach the
            // surface, notify and drop the callback, then detach the listener. The player itself
            // is not released here. A repeated release repeats the pause and surface steps but
            // skips onRelease2.
            case "release":
                ready = false;
                if (!adapter.isSuppressed())
                    player.pause();
                adapter.setSurface(null);
                if (callback != null) {
                    callback.onRelease2(this);
                    callback = null;
                }
                adapter.setListener(null);
                break;
            case "getCurrentPosition":
                return player.getCurrentPosition();
            // While the adapter is suppressed, pause and start are skipped, yet the command still
            // reports true.
            case "pause":
                if (adapter.isSuppressed())
                    break;
                player.pause();
                break;
            case "start":
                if (adapter.isSuppressed())
                    break;
                player.start();
                break;
            // A null arg3 detaches the surface; any other non-Surface object throws
            // ClassCastException out of execute.
            case "setSurface":
                Surface surface = ((Surface) arg3);
                adapter.setSurface(surface);
                break;
            // Failures are logged and swallowed, so the command still returns true.
            // callback.onPreparing runs only when prepareAsync returned normally.
            case "prepareAsync":
                try {
                    player.prepareAsync();
                    if (null != callback)
                        callback.onPreparing();
                } catch (Throwable t) {
                    Log.e(tag, "prepare", t);
                }
                break;
            case "needSurface":
                return true;
            // Expected layout of arg3: [0] anything but a FileDescriptor, [1] a Uri, [2] a header
            // map or null, and optionally [3] a host string and [4] a path string. If arg3 is not
            // an Object[], nothing is set and true is returned.
            case "setDataSource":
                if (arg3 instanceof Object[]) {
                    Object[] args =
                            (Object[]) arg3;
                    // These checks throw out of execute. Failures inside the try below are
                    // logged and thrown out of execute too, leaving no source set.
                    if (args.length < 3)
                        throw new RuntimeException("invalid data source");
                    if (args[0] instanceof FileDescriptor)
                        throw new RuntimeException("apollo MediaPlayer doesn't support FileDescriptor");
                    if (!(args[1] instanceof Uri)) {
                        throw new RuntimeException("invalid params " + args[1]);
                    }
                    // A host or path that is missing or not a String becomes null rather than
                    // failing.
                    String host = (args.length > 3 && (args[3] instanceof String)) ? (String) args[3] : null;
                    String path = (args.length > 4 && (args[4] instanceof String)) ? (String) args[4] : null;
                    try {
                        Uri uri = ((Uri) args[1]);
                        String url = uri.toString();
                        Log.e(tag, "url: " + url);
                        // If resolveUrl returns null, the equals call below throws and the catch
                        // rethrows it with no source set.
                        url = VideoUtil.toCachedFileUrl(url);
                        if (url != null && url.startsWith("cachedfile://")) {
                            url = UrlCodec.resolveCachedFile(url);
                        }
                        // The Uri is reparsed only when the URL text changed, so an untouched URL
                        // keeps the original Uri object.
                        if (!url.equals(uri.toString())) {
                            uri = Uri.parse(url);
                        }
                        // Unchecked cast: anything other than a map or null throws inside the try
                        // and is rethrown by the catch.
                        Map<String, String> headers = (Map<String, String>) args[2];
                        // The callback receives the possibly rewritten URL, not the one passed in.
                        // It is told before setVideoSource runs, so it has already been notified
                        // even if the adapter then throws.
                        if (callback != null && uri != null) {
                            String uniqueId = uri.toString();
                            callback.onDataSourceSet(uniqueId, host, path);
                        }

                        // The adapter takes path before host, the reverse of the callback's (uri,
                        // host, path) order.
                        adapter.setVideoSource(path, host, uri, headers);
                    } catch (Throwable e) {
                        Log.e(tag, "setDataSource", e);
                        throw new RuntimeException("invalid data source", e);
                    }
                }
                break;
            case "enterFullScreen":
                player.enterFullScreen(true);
                break;
            case "exitFullScreen":
                player.enterFullScreen(false);
                break;
            // The Rect is passed on as left, top, width and height; a non-Rect arg3 is ignored.
            case "enterLittleWin":
                if (arg3 instanceof Rect) {
                    Rect rect = (Rect) arg3;
                    player.enterLittleWin(rect.left, rect.top, rect.width(), rect.height(), 0);
                }
                break;
            case "exitLittleWin":
                player.exitLittleWin(0);
                break;
            // Needs a String[] holding at least two elements; a shorter array throws
            // ArrayIndexOutOfBoundsException out of execute, and a non-array arg3 is ignored.
            case "setOption":
                if (arg3 instanceof String[]) {
                    String key = ((String[]) arg3)[0];
                    String value = ((String[]) arg3)[1];
                    adapter.setOption(key, value);
                }
                break;
            // The key comes from a plain String or the first array element, and the value from the
            // second element, with "" turned into null. For example {"k", ""} asks the adapter for
            // getOption("k", null). A null or empty key returns null without asking the adapter.
            case "getOption":
                String key = null;
                String value = null;
                if (arg3 instanceof String) {
                    key = (String) arg3;
                } else if (arg3 instanceof String[]) {
                    String[] ops = (String[]) arg3;
                    if (ops.length > 0)
                        key = ops[0];
                    if (ops.length > 1) {
                        value = ops[1];

                        if ("".equals(value)) value = null;
                    }
                }
                if (!TextUtils.isEmpty(key)) {
                    return adapter.getOption(key, value);
                }
                return null;
            // Only a boxed Float[] of length two or more is accepted, and a null element throws
            // while unboxing. Calling with 0.5, 0.5 twice reaches the adapter once, because the
            // second call matches the cache.
            case "setVolume":
                if (arg3 instanceof Float[]) {
                    Float[] volumes = (Float[]) arg3;
                    if (volumes.length >= 2) {
                        // only forward the volume when it actually changed
                        if (this.volumeLeft != volumes[0] || this.volumeRight != volumes[1]) {
                            this.volumeLeft = volumes[0];
                            this.volumeRight = volumes[1];
                            adapter.setVolume(volumes[0], volumes[1]);
                        }
                    }
                }
                break;
            // Only a boxed Double is accepted. The rate is sent as a string option, so 1.5 becomes
            // "1.5". For videos it is dropped unless speedEnabled is set; for non-videos it always
            // goes through.
            case "setPlaybackRate":

                if (arg3 instanceof Double) {
                    double speed = (Double) arg3;
                    if (adapter.isVideo() && !speedEnabled) {
                        break;
                    }
                    String rate = String.valueOf(speed);
                    adapter.setOption("rw.instance.set_playback_speed", rate);
                }
                break;
            // Seeks outside 0..duration, or any seek while the duration is 0 or less, are ignored
            // but still return true. With duration 10000, arg1 12000 is dropped, while 10000
            // itself is allowed.
            case "seekTo":
                int curPosition = arg1;
                int duration = player.getDuration();
                if (curPosition < 0 || curPosition > duration || duration <= 0) {
                    return true;
                }
                player.seekTo(curPosition);
                break;
        }
        return true;
    }

    /**
     * Hooks for the owner. onDataSourceSet gets the final URL string plus host and path.
     * onPreparing fires after a prepareAsync call that returned normally. onRelease2 fires on the
     * first release command only.
     */
    public interface PlayerCallback {

        void onDataSourceSet(String uri, String hostPort, String path);

        void onRelease2(WebViewMediaPlayer player);

        void onPreparing();
    }
}
