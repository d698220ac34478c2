/*
 * Connects the web core's media controller interface to a video view adapter and to the app's
 * player registry. Commands from the app, and from the adapter through the embedded
 * MediaPlayerController, become named string commands sent through the attached MediaPlayerControl
 * by execute or notify, and are dropped while no control is attached. Events from the web core
 * arrive in onMessage as string names. Each one becomes a call on the adapter's event listener or
 * a message to the WebMediaPlayer found by playerId. onMessage caches the data source fields,
 * video size and last position, and resetState clears them when the web core resets or creates a
 * new media player.
 */
package app.webplayer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import message.EventDispatcher;
import message.MessageIds;
import app.video2.PlayerListener;
import app.video2.PlayerStateListener;
import app.util5.StringUtils2;
import com.uc.apollo.media.MediaPlayerController;
import com.uc.webview.export.media.MediaController;
import com.alrivik.feature.video.player.MediaPlayer;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebMediaPlayerManager;
import com.alrivik.feature.video.web.impl.WebVideoViewAdapter;
import util.pool2.MessageData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WebVideoPlayerController implements MediaController, PlayerStateListener, PlayerListener, webplayer.WebPlayerSurface {
    private String logTag = "U4_Video_MediaPlayerController";
    /**
     * Key for every WebMediaPlayerManager.getPlayer lookup, and the first int argument of the
     * little-window notifications.
     */
    private int playerId;
    @Nullable
    private PlayerLifecycleListener listener;
    @NonNull
    private WebVideoViewAdapter videoViewAdapter;

    @Nullable
    private MediaPlayerControl mediaPlayerControl;
    @Nullable
    private Uri videoUri = null;
    @Nullable
    private String cookie = null;
    @Nullable
    private String userAgent = null;
    @Nullable
    private String referer = null;
    @Nullable
    private String pageUrl = null;
    @Nullable
    private String title = null;
    /**
     * Stored from "onVideoSizeChanged"; "onPrepared" is forwarded only once both are nonzero.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * The previous position, handed to onPlaybackInfo together with the new one.
     */
    private int lastPosition = 0;
    // The first media player creation keeps the current state; later ones reset it.
    private boolean firstCreate = true;

    public WebVideoPlayerController(int playerId, @NonNull WebVideoViewAdapter videoViewAdapterV2, @NonNull PlayerLifecycleListener listener) {
        this.playerId = playerId;
        logTag = logTag + "@" + playerId + "@" + hashCode();
        this.listener = listener;
        this.videoViewAdapter = videoViewAdapterV2;
        // playerController is a field initializer, which runs before the constructor body, so the
        // adapter receives a non-null controller here.
        videoViewAdapterV2.setController(playerController);
        videoViewAdapterV2.setRenderer(this);
    }

    public interface PlayerLifecycleListener {
        void onDestroy();

        void onShow();
    }

    @Override
    public final View asView() {
        return videoViewAdapter.getMainView();
    }

    /**
     * True while the web core has a control attached (setMediaPlayerControl until onDestroy);
     * the command methods below only act then.
     */
    public boolean isActive() {
        return mediaPlayerControl != null;
    }

    public void closeFloatingWindow() {
        if (mediaPlayerControl != null) {
            // Commands carry their name as a string plus two ints and an object; unused slots are
            // sent as 0 and null.
            mediaPlayerControl.execute("closeFloatingWindow", 0, 0, null);
        }
    }

    public void disableDefaultCloseButton() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("disableDefaultCloseButton", 0, 0, null);
        }
    }

    public void setDefaultFloatingWindowEnabled(boolean enable) {
        if (mediaPlayerControl != null) {
            // Passes enable as 1 or 0 in the first int slot.
            mediaPlayerControl.execute("disableDefaultFloatingWindow", enable ? 1 : 0, 0, null);
        }
    }

    public void requestEnterFullScreen() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("enterFullScreen", 0, 0, null);
        }
    }

    public void requestExitFullScreen() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("exitFullScreen", 0, 0, null);
        }
    }

    @Override
    public View getExtendView(int type, Object data) {
        // Custom views for the web core are built by the adapter from the given type and data.
        return videoViewAdapter.createCustomView(type, data);
    }

    @Override
    public View getSuperToolbar() {
        // The web core's super toolbar is the adapter's secondary view.
        return videoViewAdapter.getSecondaryView();
    }

    public void pausePlayback() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("pause", 0, 0, null);
        }
    }

    public void startPlayback () {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("start", 0,0, null);
            Log.e(logTag, "MediaPlayerControl.executePreStart(CommandID.start)");
        }
    }

    public void refreshAndRetry() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("refreshAndRetry", 0, 0, null);
        }
    }

    public void seekToPosition(int position) {
        if (mediaPlayerControl != null) {
            // The position goes through unchanged as the first int argument.
            mediaPlayerControl.execute("seekTo", position, 0, null);
        }
    }

    public void setMuted(boolean needMute) {
        if (mediaPlayerControl != null) {
            // The boolean travels as 1 for muted and 0 for unmuted.
            mediaPlayerControl.execute("setMuted", needMute ? 1 : 0, 0, null);
        }
    }

    public void setVideoScalingMode(int videoScalingMode) {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("setVideoScalingMode", videoScalingMode, 0, null);
        }
    }

    @Nullable
    public Bitmap takeSnapshot() {
        if (mediaPlayerControl != null) {
            return (Bitmap) mediaPlayerControl.execute("snapshot", 0, 0, null);
        }
        return null;
    }

    public void startWithCheck () {
        // Unlike startPlayback, this also starts the little-window controller when the adapter is
        // in little-window mode, and that second step runs even when no control is attached.
        if (mediaPlayerControl != null) {
            mediaPlayerControl.execute("start", 0 ,0, null);
        }
        if (videoViewAdapter.isLittleWinMode()) {
            videoViewAdapter.getLittleWinController().start();
        }
    }

    /**
     * Used both for "onReset" and for every media player creation after the first; firstCreate is
     * not touched here, so later creations keep resetting.
     */
    private void resetState() {
        videoUri = null;
        cookie = null;
        userAgent = null;
        referer = null;
        pageUrl = null;
        title = null;
        videoWidth = 0;
        videoHeight = 0;
        lastPosition = 0;
        videoViewAdapter.getEventListener().onReset();
    }

    @Override
    public void onMessage(String event, long arg0, long arg1, Object arg2) {
        Objects.toString(arg2);
        switch (event) {
            // Nulls the control after consuming the listener, so isActive turns false and all
            // later commands are dropped.
            case "onDestroy":
                if (listener != null) {
                    listener.onDestroy();
                    listener = null;
                }
                mediaPlayerControl = null;
                break;
            // Consumes the listener too, so after "onShow" a later "onDestroy" no longer reaches
            // it.
            case "onShow":
                if (listener != null) {
                    listener.onShow();
                    listener = null;
                }
                break;
            case "onSeekComplete":
                videoViewAdapter.getEventListener().onSeekComplete();
                break;
            case "onDurationChanged":
                videoViewAdapter.getEventListener().onDurationChanged((int) arg0);
                break;
            case "onCurrentPositionChanged":
                // Old and new positions are passed before lastPosition is updated: with
                // lastPosition 1000 and arg0 1500 the adapter gets (1000, 1500) and lastPosition
                // becomes 1500; the first event after a reset passes 0 as the old value.
                videoViewAdapter.onPlaybackInfo(lastPosition, (int) arg0);
                lastPosition = (int) arg0;
                break;
            case "onBufferStart":
                // Buffer start is reported as info code 701 with arg0 as its extra, and buffer
                // stop as code 702 with 0.
                videoViewAdapter.getEventListener().onInfo(701, (int) arg0, 0, null, null);
                break;
            case "onBufferStop":
                videoViewAdapter.getEventListener().onInfo(702, 0, 0, null, null);
                break;
            case "onBufferingUpdate":
                videoViewAdapter.getEventListener().onMessage(54, (int)arg0, null);
                break;
            case "onVideoSizeChanged":
                // The size is kept before forwarding so that a later "onPrepared" can include it.
                videoWidth = (int)arg0;
                videoHeight = (int)arg1;
                videoViewAdapter.getEventListener().onVideoSizeChanged((int)arg0, (int)arg1);
                break;
            case "onMutedChanged":
                videoViewAdapter.getEventListener().onMessage(59, (int)arg0, null);
                break;
            case "onPrepared":
                int duration = (int)arg0;
                // If the size is still unknown, for example width 640 but height 0, the prepared
                // event is dropped, and nothing shown here replays it when the size arrives later.
                if (videoWidth != 0 && videoHeight != 0) {
                    videoViewAdapter.getEventListener().onPrepared(duration, videoWidth, videoHeight);
                }
                break;
            case "onPause":
                videoViewAdapter.getEventListener().onPause();
                break;
            case "onReset":
                resetState();
                break;
            case "onPlay":
                videoViewAdapter.getEventListener().onStart();
                break;
            case "onStop":
                // Stop reaches the adapter as a pause.
                videoViewAdapter.getEventListener().onPause();
                break;
            case "onCompletion":
                videoViewAdapter.getEventListener().onCompletion();
                break;
            case "onError":
                // A null arg2 passes through as a null message, while any non-String object would
                // throw ClassCastException.
                String errorMessage = (String)arg2;
                videoViewAdapter.getEventListener().onError((int) arg0, (int) arg1, errorMessage);
                break;
            case "onEnterFullScreen":
                // Only entering full screen is also broadcast app-wide through EventDispatcher;
                // exiting only tells the adapter.
                EventDispatcher.getInstance().sendMessage(MessageIds.ENTER_FULL_SCREEN);
                videoViewAdapter.getEventListener().onEnterFullScreen(true);
                break;
            case "onExitFullScreen":
                videoViewAdapter.getEventListener().onEnterFullScreen(false);
                break;
            case "onEnterFloatingWindow":
                // The adapter receives true when arg0 is 0, and false for any other value.
                videoViewAdapter.onEnterFloatingWindow(arg0 == 0);
                break;
            case "onExitFloatingWindow":
                videoViewAdapter.onExitFloatingWindow(arg0 == 0);
                break;
            case "onReceivedPosterImage":
                // The poster becomes the player's cover only when it is a Bitmap and a player is
                // registered under playerId.
                if (arg2 instanceof Bitmap) {
                    WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                    if (webMediaPlayer != null) {
                        webMediaPlayer.sendCoverBitmap((Bitmap) arg2);
                    }
                }
                break;
            // The braces give this webMediaPlayer its own scope, because the switch block declares
            // the same name at switch level further down.
            case "onEnterExtendViewFloatWindow": {
                WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                if (webMediaPlayer != null) {
                    webMediaPlayer.handleMessage(24020, null, null);
                }
                break;
            }
            case "onExitExtendViewFloatWindow": {
                WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                if (webMediaPlayer != null) {
                    MessageData msgData = MessageData.obtain();
                    // Key 26 carries whether arg0 equals 1.
                    msgData.put(26, arg0 == 1);
                    webMediaPlayer.handleMessage(24021, msgData, null);
                }
                break;
            }
            case "onSuperToolbarVisibilityChanged":
                // Same message shape as hideOverlay sends, but with the visibility taken from
                // arg0.
                MediaPlayer mediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                if (mediaPlayer != null) {
                    MessageData msgData = MessageData.obtain();
                    msgData.put(26, arg0 == 1);
                    mediaPlayer.handleEvent(36, msgData, null);
                }
                break;
            case "onUseSurfaceView":
                videoViewAdapter.getClass();
                break;
            case "onSetSrc":
                if (arg2 instanceof String) {
                    WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                    if (webMediaPlayer != null) {
                        webMediaPlayer.updateTitleAndUrl((String) arg2);
                    }
                }
                break;
            case "onBeforeCreateMediaPlayer":
                // The first creation keeps the cached state; each later one stops the registered
                // web player and then calls resetState.
                if (firstCreate) {
                    firstCreate = false;
                    break;
                }
                // Declared at switch-block scope, so the "onDataSourceSet" case below reuses this
                // variable and assigns it before use.
                WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                if (webMediaPlayer != null) {
                    webMediaPlayer.stopWebPlayer();
                }
                resetState();
                break;
            case "onDataSourceSet":
                // Non-Map arguments are ignored and nothing is sent to the adapter or the player.
                if (arg2 instanceof Map) {
                    Map map = (Map) arg2;
                    HashMap<String, String> headerMap = new HashMap<>();
                    for (Object mapItem : map.entrySet()) {
                        if (mapItem instanceof Map.Entry) {
                            Map.Entry entry = (Map.Entry) mapItem;
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            // This break leaves the for loop rather than the inner switch, so a
                            // non-String key ends the scan; entries after it are ignored, but
                            // whatever was gathered so far is still used below.
                            if (!(key instanceof String)) {
                                break;
                            } else {
                                String field = (String) key;
                                switch (field) {
                                    // The mediaUri, pageUrl and title keys fill fields only and
                                    // never enter the header map.
                                    case "mediaUri":
                                        if (value instanceof Uri) {
                                            videoUri = (Uri) value;
                                        }
                                        break;
                                    case "pageUrl":
                                        if (value instanceof String) {
                                            pageUrl = (String) value;
                                        }
                                        break;
                                    case "title":
                                        if (value instanceof String) {
                                            title = (String) value;
                                        }
                                        break;
                                    case "User-Agent":
                                        // If the value is not a String, the field keeps its
                                        // earlier value, and that earlier value is then put into
                                        // the headers when it is not blank; Referer and Cookie
                                        // below work the same way.
                                        if (value instanceof String) {
                                            userAgent = (String) value;
                                        }
                                        if (StringUtils2.isNotBlank(userAgent)) {
                                            headerMap.put(field, userAgent);
                                        }
                                        break;
                                    case "Referer":
                                        if (value instanceof String) {
                                            referer = (String) value;
                                        }
                                        if (StringUtils2.isNotBlank(referer)) {
                                            headerMap.put(field, referer);
                                        }
                                        break;
                                    case "Cookie":
                                        if (value instanceof String) {
                                            cookie = (String) value;
                                        }
                                        if (StringUtils2.isNotBlank(cookie)) {
                                            headerMap.put(field, cookie);
                                        }
                                        break;
                                    default:
                                        // Any other String key is passed through as a header when
                                        // its value is not blank.
                                        if (value instanceof String) {
                                            String headerString = (String) value;
                                            if (StringUtils2.isNotBlank(headerString)) {
                                                headerMap.put(field, headerString);
                                            }
                                        }
                                        break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    // Custom player types get the full source including the URI and headers; the
                    // others only get the title and page URL.
                    if (videoViewAdapter.isCustomPlayerType()) {
                        videoViewAdapter.setVideoSource(title, pageUrl, videoUri, headerMap);
                    } else {
                        videoViewAdapter.setTitleAndPageURI(title, pageUrl);
                    }
                    Objects.toString(videoUri);
                    Bundle mediaInfo = new Bundle();
                    mediaInfo.putInt("player_id", playerId);
                    mediaInfo.putString("pageUrl", pageUrl);
                    mediaInfo.putString("referer", referer);
                    // A missing URI is sent as an empty string rather than null.
                    mediaInfo.putString("videoUrl", videoUri != null ? videoUri.toString() : "");
                    mediaInfo.putString("title", title);
                    webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
                    if (webMediaPlayer != null) {
                        // A blank title is replaced by the web page's title before the info is
                        // handed to the player.
                        if (StringUtils2.isBlank(title)) {
                            mediaInfo.putString("title", webMediaPlayer.getWebTitle());
                        }
                        webMediaPlayer.updateMediaInfo(mediaInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    public boolean isVideoViewReady() {
        // Reports the adapter's playlist-source flag.
        return videoViewAdapter.isPlaylistSource();
    }

    public void setBackgroundPlaying(boolean backgroundPlaying) {
        if (mediaPlayerControl != null) {
            // Background playback goes through the notify channel rather than execute, as a named
            // event with 1 or 0.
            mediaPlayerControl.notify("onSetBGPlaying", backgroundPlaying ? 1 : 0, 0, null);
        }
    }

    public void exitLittleWin2(int orientation, String extwinKey, String resultJson) {
        // Clears the callback that notifyEnterLittleWin registered on the adapter, then tells the
        // web core which player left the little window.
        videoViewAdapter.setCallback(null);
        if (mediaPlayerControl != null) {
            mediaPlayerControl.notify("onExitLittleWin", playerId, 0, null);
        }
    }

    /**
     * Handed to the adapter in the constructor. Only some calls are routed back into this
     * controller's commands; the rest do nothing or return fixed values, such as 0 for position
     * and size and false for isPlaying.
     */
    private MediaPlayerController playerController = new MediaPlayerController() {
        @Override
        public boolean execCommand(int commandId, int i1, int i2, Object commandArgs) {
            // Command id 1 with an Object[] whose first element is a Boolean sets mute. The method
            // returns true for id 1 even when the arguments don't match, and false for every other
            // id; an empty array would throw ArrayIndexOutOfBoundsException at array[0].
            if (1 == commandId) {
                if (commandArgs instanceof Object[]) {
                    Object[] array = (Object[]) commandArgs;
                    Object firstArg = array[0];
                    if (firstArg instanceof Boolean) {
                        boolean need = (boolean) firstArg;
                        WebVideoPlayerController.this.setMuted(need);
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void setVideoURI(Uri uri, Map<String, String> map) {

        }

        @Override
        public void prepareAsync() {

        }

        @Override
        public void start() {
            // Goes through startWithCheck so that the little window starts as well.
            startWithCheck();
        }

        @Override
        public void pause() {
            pausePlayback();
        }

        @Override
        public void stop() {

        }

        @Override
        public void destroy() {

        }

        @Override
        public void seekTo(int i, boolean isPlayback) {

        }

        @Override
        public void seekTo(int position) {
            seekToPosition(position);
        }

        @Override
        public boolean isPlaying() {
            // A fixed value, not the real playback state.
            return false;
        }

        @Override
        public void preload() {

        }

        @Override
        public boolean isPreload() {
            return false;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void setSibling(Object obj) {

        }

        @Override
        @Nullable
        public Object getSibling() {
            return null;
        }

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setBGPlaying(boolean backgroundPlaying) {
            setBackgroundPlaying(backgroundPlaying);
        }

        @Override
        public void enterLittleWin() {
            notifyEnterLittleWin(WebVideoPlayerController.this);
        }

        @Override
        public void enterLittleWin(String js) {
            // The js argument is not forwarded; both overloads send the same notification.
            notifyEnterLittleWin(WebVideoPlayerController.this);
        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height) {

        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height, int orientation) {

        }

        @Override
        public void enterLittleWin(int x, int y, int width, int height, String extwinKey) {

        }

        @Override
        public void exitLittleWin(int i) {
            // The int argument is not forwarded.
            notifyExitLittleWin(WebVideoPlayerController.this);
        }

        @Override
        @Nullable
        public Bitmap getCurrentVideoFrame() {
            // The frame comes from the "snapshot" command, so it is null whenever no control is
            // attached.
            return takeSnapshot();
        }

        @Override
        public void getCurrentVideoFrame(Rect rect, int videoFullFrameType) {

        }

        @Override
        public void setTitleAndPageURI(String s, String s1) {

        }

        @Override
        public void setAudioMode(boolean audioMode) {

        }

        @Override
        public boolean isFullScreen() {
            return false;
        }

        @Override
        public void enterFullScreen(boolean landscape) {
            // True requests full screen and false leaves it.
            if (landscape) {
                requestEnterFullScreen();
            } else {
                requestExitFullScreen();
            }
        }
    };

    static void notifyEnterLittleWin(WebVideoPlayerController webVideoPlayerController) {
        // Registers the controller as the adapter's callback before notifying, so the callback is
        // set even when no control is attached.
        webVideoPlayerController.videoViewAdapter.setCallback(webVideoPlayerController);
        if (webVideoPlayerController.mediaPlayerControl != null) {
            webVideoPlayerController.mediaPlayerControl.notify("onEnterLittleWin", webVideoPlayerController.playerId, 0, null);
        }
    }

    /**
     * The player entered (true) or left (false) its mini window (WebMediaPlayer.onEnterMiniMode /
     * onExitMiniMode): the web core is told as for the little window, through onEnterLittleWin /
     * onExitLittleWin with this player's id.
     */
    public void setInMiniMode(boolean inMiniMode) {
        // Stored first so that restore can tell later whether an exit is still owed.
        this.inMiniMode = inMiniMode;
        if (inMiniMode) {
            notifyEnterLittleWin(this);
        } else {
            notifyExitLittleWin(this);
        }
    }

    /**
     * Hides the player's overlay, the super toolbar the web core shows (getSuperToolbar, the
     * manipulator's overlay view): the player hears it as the web core's own "super toolbar hidden"
     * report, event 36 with false under key 26.
     */
    public void hideOverlay() {
        MediaPlayer mediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(playerId);
        if (mediaPlayer != null) {
            MessageData msgData = MessageData.obtain();
            msgData.put(26, false);
            mediaPlayer.handleEvent(36, msgData, null);
        }
    }

    /**
     * The player's buffering changed (WebMediaPlayer.onBufferingChanged). The buffering state
     * itself already reaches the adapter from the web core (onBufferStart / onBufferStop above),
     * so there is nothing more to pass on here.
     */
    public void onBuffering() {
    }

    /** The mini window state setInMiniMode last set. */
    private boolean inMiniMode;

    /**
     * Back to the normal state when the player is not to float (WebMediaPlayer.resetPendingFlags):
     * leaves the mini window if setInMiniMode put the player there.
     */
    public void restore() {
        // Acting only while in mini mode avoids sending an extra "onExitLittleWin" when the player
        // never entered the mini window.
        if (inMiniMode) {
            setInMiniMode(false);
        }
    }

    static void notifyExitLittleWin(WebVideoPlayerController webVideoPlayerController) {
        // Unlike exitLittleWin2, this leaves the adapter callback registered.
        if (webVideoPlayerController.mediaPlayerControl != null) {
            webVideoPlayerController.mediaPlayerControl.notify("onExitLittleWin", webVideoPlayerController.playerId, 0, null);
        }
    }

    @Override
    public void setMediaPlayerControl(@Nullable MediaController.MediaPlayerControl mediaPlayerControl) {
        // A null control detaches it the same way "onDestroy" does, but without firing the
        // lifecycle listener.
        this.mediaPlayerControl = mediaPlayerControl;
    }

    public void setSurface(int tag, Surface surface) {
        if (mediaPlayerControl != null) {
            // The surface goes straight to the attached control; with no control it is dropped.
            mediaPlayerControl.setSurface(surface);
            Objects.toString(surface);
        }
    }

    public void setPlaybackRate(float rate) {
        if (mediaPlayerControl != null) {
            // The rate travels boxed as a Float in the object slot, with both int slots at 0.
            mediaPlayerControl.execute("setPlaybackRate", 0 ,0 , rate);
        }
    }

}
