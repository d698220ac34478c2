/*
 * Wraps a video engine view in a FrameLayout and turns the engine's callbacks into
 * UGCMediaPlayerListener events, looping over the listener list and skipping null entries. The
 * prepared, playing and buffering flags filter those callbacks: buffering and pause are reported
 * only after preparation, and start, pause and buffer start or end are not announced twice.
 * prepare and play reset the flags for each new source. When the Apollo engine reports no version,
 * start registers an upgrade callback that replays the stored url and headers after a successful
 * install. The playback speed range is fixed at construction.
 */
package com.talvovex.mediaviewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.widget.VideoView;
import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.UpgradeNotifier;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.VideoUtil;
import app.sysinfo.DimenUtil;

import btype.BType2;
import btype.BTypeCode;
import cms.PelreTo;
import util.pool2.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UGCMediaPlayer extends FrameLayout {
    protected String playUrl;
    protected Map<String, String> headers;
    protected int videoWidth;
    protected int videoHeight;
    protected String pageUri;

    protected boolean rateSupported;
    protected final List<UGCMediaPlayerListener> listeners = new ArrayList<>();
    protected VideoViewAdapter player;
    /**
     * Stays at 1 unless setPlayRate accepts a value inside the range.
     */
    private float playRate = 1f;
    private final float maxPlayRate;
    private final float minPlayRate;
    protected boolean playing;
    protected boolean buffering;
    protected boolean prepared;

    private final BTypeCode eventListener;

    private final BType2 config;

    static {
        int initState = ResourceUtil.sInitState;
        DimenUtil.dpToPx(100.0f);
        DimenUtil.dpToPx(64.0f);
        DimenUtil.dpToPx(12.0f);
    }

    public UGCMediaPlayer(Context context, @Nullable BType2 config, @Nullable BTypeCode bTypeCode, String pageUri) {
        super(context);
        MediaPlayerListenerNullImpl nullImpl = new MediaPlayerListenerNullImpl() {
            // Engine message 73 is passed to listeners as enter-little-window and 8 as
            // exit-little-window; every other message is ignored here.
            @Override
            public void onMessage(int what, int arg, Object obj) {
                super.onMessage(what, arg, obj);
                switch (what) {
                    case 73:
                        for (UGCMediaPlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onEnterLittleWin();
                            }
                        }
                        break;
                    case 8:
                        for (UGCMediaPlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onExitLittleWin();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        MediaPlayerListenerBase.MediaEventListener mediaEventListener = new MediaPlayerListenerBase.MediaEventListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                // Progress is forwarded only between a reported buffer start and its end on a
                // prepared player.
                if (!prepared || !buffering) {
                    return;
                }
                for (UGCMediaPlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onBuffering(percent);
                    }
                }
            }

            @Override
            public void onCompletion() {
                playing = false;
                for (UGCMediaPlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }

            @Override
            public boolean onError(int what, int extra, String message) {
                // Returning true marks the error as handled; notifyError clears playing and hands
                // extra to listeners as a string.
                notifyError(what, extra);
                return true;
            }

            @Override
            public boolean onInfo(int what, int extra, long value, String message, HashMap<String, String> params) {
                switch (what) {
                    // first video frame rendered
                    case 3:
                        for (UGCMediaPlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onFirstFrame();
                            }
                        }
                        break;
                    // buffering started
                    case 701:
                        // Buffer starts that arrive before preparation, or while already
                        // buffering, are swallowed with true, so each onBufferStart is matched by
                        // at most one onBufferEnd.
                        if (!prepared) {
                            return true;
                        }
                        if (buffering) {
                            return true;
                        }
                        buffering = true;
                        for (UGCMediaPlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onBufferStart();
                            }
                        }
                        break;
                    // buffering finished
                    case 702:
                        if (!prepared) {
                            break;
                        }
                        if (!buffering) {
                            break;
                        }
                        buffering = false;
                        for (UGCMediaPlayerListener listener : listeners) {
                            if (listener != null) {
                                listener.onBufferEnd();
                            }
                        }
                        break;
                    // Info 601 reaches listeners as error -5 with extra 1, which also clears
                    // playing.
                    case 601:
                        notifyError(-5, 1);
                        break;
                }
                // Handled cases, including an accepted buffer start, fall through to false.
                return false;
            }

            @Override
            public void onPause() {
                // Pause is reported only once, and only for a prepared player that was playing.
                if (!prepared) {
                    return;
                }
                if (!playing) {
                    return;
                }
                playing = false;
                for (UGCMediaPlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onPause();
                    }
                }
            }

            @Override
            public void onPrepared(int arg, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // Video more than 20% taller than wide is cropped to fill: 720x1280 gives 864 <
                // 1280 and crops, while 1000x1100 gives 1200 > 1100 and keeps the current mode.
                if (videoWidth * 1.2f < videoHeight) {
                    ((PlayerEngine) player).setScaleMode(VideoConstant.VideoScaleMode.FIT_WITH_CROPPING);
                }
                prepared = true;
                for (UGCMediaPlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onPrepare();
                    }
                }
            }

            @Override
            public void onStart() {
                // Repeated start callbacks while already playing are not announced again.
                if (playing) {
                    return;
                }
                playing = true;
                for (UGCMediaPlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            }
        };

        // A null config or event code falls back to TYPE_2001 or CODE_100000, and these values are
        // then sent to PlayerConfigUtil below.
        if (config == null) {
            config = BType2.TYPE_2001;
        }
        this.config = config;

        if (bTypeCode == null) {
            bTypeCode = BTypeCode.CODE_100000;
        }
        this.eventListener = bTypeCode;

        int playerType = PlayerConfigUtil.getPlayerType();

        // The engine receives the event listener at creation; its view is cast to VideoView so the
        // message listener can be attached to its media view.
        player = VideoViewFactory.createVideoView(context, mediaEventListener, playerType, true);
        VideoView apolloAbsPlayer = (VideoView) ((PlayerEngine) player).asView();
        ((PlayerEngine) player).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        apolloAbsPlayer.setBackgroundColor(Color.TRANSPARENT);
        // The video fills this layout until setPosition gives it explicit bounds.
        addView(apolloAbsPlayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        apolloAbsPlayer.getMediaView().addListener(nullImpl);
        initPlayerSettings();
        // The event code, config and player type go to PlayerConfigUtil in a MessageData under
        // keys 98, 97 and 23.
        MessageData messageData = MessageData.obtain();
        messageData.put(98, this.eventListener);
        messageData.put(97, this.config);
        messageData.put(23, playerType);
        PlayerConfigUtil.setPlayer(playerType, messageData);

        this.pageUri = pageUri;
        boolean playSpeedEnabled = VideoUtil.isPlaySpeedEnabled();
        this.rateSupported = playSpeedEnabled;
        // Without play-speed support, both bounds are 1 and rateSupported is false, so setPlayRate
        // accepts nothing.
        this.maxPlayRate = playSpeedEnabled ? PlaySpeedHelper.getAvailableMaxSpeed().getSpeed() : 1f;
        float minRate = 1f;
        if (this.rateSupported) {
            int speedState = PlaySpeedHelper.sInitState;
            minRate = PlaySpeedConfig.SPEED_0.getSpeed();
        }
        this.minPlayRate = minRate;
    }

    /**
     * The engine counts as available only when ApolloSDK reports a non-empty version.
     */
    private boolean isApolloPlayerAvailable() {
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }

    // Retries playback once the Apollo player has been installed
    private final UpgradeNotifier.Listener apolloCallback = new UpgradeNotifier.Listener() {
        @Override
        public void onSuccess() {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    play(playUrl, headers);
                }
            });
        }

        @Override
        public void onFail() {

        }
    };

    /**
     * Runs again on each prepare and play; the first and fixed buffer times both take the PelreTo
     * value as_player_first_buffer_time, which defaults to 500.
     */
    protected void initPlayerSettings() {
        VideoUtil.addPlayStat(player, config, eventListener, VideoConstant.PlayerModule.PLAYER_MODULE_AI_STUDIO, null, null);
        ((PlayerEngine) player).setParam(3011, "true");
        ((PlayerEngine) player).setParam(3012, "false");
        int bufferTime = PelreTo.getInt("as_player_first_buffer_time", 500);
        ((PlayerEngine) player).setOption("rw.instance.first_buffer_time", String.valueOf(bufferTime));
        ((PlayerEngine) player).setOption("rw.instance.fixed_buffer_time", String.valueOf(bufferTime));
    }

    protected void notifyError(int what, int extra) {
        playing = false;
        for (UGCMediaPlayerListener listener : listeners) {
            if (listener != null) {
                listener.onError(what, String.valueOf(extra));
            }
        }
    }

    private void startIfNotPlaying() {
        if (!isPlaying()) {
            start();
        }
    }

    /**
     * Without the engine, start only registers the upgrade callback and begins a check; that
     * callback later calls play, not start.
     */
    public void start() {
        if (isApolloPlayerAvailable()) {
            if (player != null) {
                player.start();
            }
        } else {
            UpgradeNotifier.getInstance().addListener(apolloCallback);
            UpgradeNotifier.getInstance().startCheck();
        }
    }

    /**
     * Stores the source even when the engine is missing, in which case nothing else happens;
     * otherwise it configures the new source and prepares it asynchronously, and onPrepared later
     * sets prepared.
     */
    public void prepare(String url, Map<String, String> headers) {
        playUrl = url;
        this.headers = headers;
        if (isApolloPlayerAvailable()) {
            initPlayerSettings();
            ((PlayerEngine) player).setVideoPath(playUrl, null);
            ((PlayerEngine) player).setTitleAndPageURI("AI UGC Studio", pageUri);
            VideoUtil.addStatMap(player, headers);
            // The flags are cleared before the new source loads, so its events are filtered from a
            // clean state.
            prepared = playing = buffering = false;
            if (isApolloPlayerAvailable()) {
                if (player != null) {
                    ((PlayerEngine) player).prepareAsync();
                }
            } else {
                UpgradeNotifier.getInstance().addListener(apolloCallback);
                UpgradeNotifier.getInstance().startCheck();
            }
        }
    }

    /**
     * Works like prepare but calls start instead of prepareAsync; with the engine missing it only
     * stores the url and headers and does not register the upgrade callback.
     */
    public void play(String url, Map<String, String> map) {
        playUrl = url;
        headers = map;
        if (isApolloPlayerAvailable()) {
            initPlayerSettings();
            ((PlayerEngine) player).setVideoPath(playUrl, null);
            ((PlayerEngine) player).setTitleAndPageURI("AI UGC Studio", pageUri);
            VideoUtil.addStatMap(player, map);
            prepared = playing = buffering = false;
            start();
        }
    }

    /**
     * Returns 0 when no engine exists.
     */
    public int getCurrentPosition() {
        return player != null ? ((PlayerEngine) player).getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? ((PlayerEngine) player).getDuration() : 0;
    }

    public float getPlayRate() {
        return this.playRate;
    }

    /**
     * Returns a new two-element array of min and max on each call, so callers may change it.
     */
    public float[] getPlayRateRange() {
        return new float[]{minPlayRate, maxPlayRate};
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public boolean isPlaying() {
        return player != null ? ((PlayerEngine) player).isPlaying() : false;
    }

    public void setAdaptiveStreamEnable(boolean enable) {
    }

    public void setAdaptiveStreamInfo(String info) {
    }

    /**
     * Muting sets both channel volumes to 0, and unmuting restores 1.
     */
    public void setMute(boolean mute) {
        if (player != null) {
            ((PlayerEngine) player).setVolume(!mute ? 1f : 0f, !mute ? 1f : 0f);
        }
    }

    /**
     * Out-of-range or unsupported rates are dropped silently and playRate keeps its old value;
     * with a range of 0.5 to 2, a rate of 2.5 would be ignored.
     */
    public void setPlayRate(float rate) {
        if (rateSupported && minPlayRate <= rate && rate <= maxPlayRate) {
            playRate = rate;
            ((PlayerEngine) player).setOption("rw.instance.set_playback_speed", String.valueOf(rate));
        }
    }

    /**
     * rect must be non-null; only a positive width and height are applied, placing the video view
     * at the rect's left and top offsets inside this frame.
     */
    public void setPosition(Rect rect) {
        Objects.toString(rect);
        if (player != null) {
            int width = rect.width();
            int height = rect.height();
            if (width > 0 && height > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = rect.left;
                layoutParams.topMargin = rect.top;
                ((PlayerEngine) player).asView().setLayoutParams(layoutParams);
            }
        }
    }

    public void setShow(boolean show) {
        player.setHidden(!show);
        // The engine is hidden at once, while this layout's visibility changes later, on the UI
        // queue.
        post(() -> setVisibility(show ? View.VISIBLE : View.GONE));
    }

    /**
     * Looping takes "1" or "0", while mute takes "true" or "false".
     */
    public void setVideoLoop(boolean loop) {
        ((PlayerEngine) player).setOption("rw.instance.set_looping", loop ? "1" : "0");
    }

    public void setVideoMute(boolean mute) {
        ((PlayerEngine) player).setOption("rw.instance.mute", String.valueOf(mute));
    }

    public void setVideoScaleMode(VideoConstant.VideoScaleMode scaleMode) {
        ((PlayerEngine) player).setScaleMode(scaleMode);
    }
}
