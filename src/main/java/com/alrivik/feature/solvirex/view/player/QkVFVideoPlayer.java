package com.alrivik.feature.solvirex.view.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cms.PelreTo;
import app.sysinfo.DimenUtil;
import video.settings.PlayerOptionHelper;
import app.player.PlayerCallback;
import app.player.PlayerDisplayConfig;
import btype.BTypeCode;
import btype.BType2;
import app.context2.ScreenInfo;
import app.keyboard.StatusBarHelper;
import stringutil.StringHelper;
import app.video.VideoUtil;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.StringUtil;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;
import com.uc.apollo.widget.VideoView;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.feature.video.MediaPlayerListenerBase;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.VideoViewFactory;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.apolloso.UpgradeNotifier;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesEpisodeInfo;
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import solvirex.SolviRexLog;
import solvirex.VideoPlayStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * This is a full-frame video view for the video flow. It turns engine callbacks into
 * PlayerCallback events, gated by the prepared, started and buffering flags, and drives a 300 ms
 * progress timer while the video is prepared and playing.
 */
public class QkVFVideoPlayer extends FrameLayout {

    protected VideoViewAdapter videoAdapter;
    protected int videoWidth;
    protected int videoHeight;
    protected boolean prepared;
    protected String playUrl;
    protected boolean started;
    protected boolean buffering;
    protected boolean bufferStalled;
    private PlayerDisplayConfig playerConfig;
    private CoverListener coverListener;
    private float playRate = 1.0f;
    private QkVideoPlayArticle article;
    protected boolean playSpeedEnabled;
    private final float maxPlayRate;
    private final float minPlayRate;
    private boolean playBeginReported = false;

    private BTypeCode primaryScaleConfig;
    private BType2 secondaryScaleConfig;
    private boolean preciseSeekEnabled = true;

    /** target rank of current article on its binding list */
    private int articleRank;

    /** extra information passed when binding media */
    private JSONObject extraJson;

    /**
     * Listeners are called in the order they were added. Null entries are allowed and skipped.
     * They are cleared by clearListeners and by destroy.
     */
    protected final List<PlayerCallback> listeners = new ArrayList<>();

    private Timer progressTimer;
    private boolean showing = true;
    private boolean destroyed = false;
    private long prepareTimestamp;
    private long playStartMs = 0;
    private long playDurationMs = 0;
    /**
     * This is the wall-clock time before which a buffering start is not reported. play() sets it
     * to the call time plus 1000 ms.
     */
    private long bufferDeadlineMs;



    public QkVFVideoPlayer(Context context) {
        this(context, new PlayerDisplayConfig());
    }

    public QkVFVideoPlayer(Context context, @Nullable PlayerDisplayConfig config) {
        super(context);
        MediaPlayerListenerNullImpl weaverListener = new MediaPlayerListenerNullImpl(){
            @Override
            public void onMessage(int what, int extra, Object extraObj) {
                super.onMessage(what, extra, extraObj);
                switch (what) {
                    case 73:
                        SolviRexLog.logInfo("QkVFPlayer", "onMessage MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
                        break;
                    case 8:
                        SolviRexLog.logInfo("QkVFPlayer", "onMessage MSG_EXIT_LITTLE_WIN_CMD");
                        break;
                }
            }
        };
        MediaPlayerListenerBase.MediaEventListener mediaEventListener = new MediaPlayerListenerBase.MediaEventListener() {

            @Override
            public void onPrepared(int timestamp, int videoWidth, int videoHeight) {
                SolviRexLog.logInfo("QkVFPlayer", "onPrepared, "
                        + "videoWidth = [" + videoWidth + "], "
                        + "videoHeight = [" + videoHeight + "], "
                        + "article = [" + getArticleDesc() + "]");
                // prepareTimestamp holds the prepare time until the first progress tick. From then
                // on notifyProgress overwrites it with the duration.
                prepareTimestamp = timestamp;
                QkVFVideoPlayer.this.videoWidth = videoWidth;
                QkVFVideoPlayer.this.videoHeight = videoHeight;
                if (playerConfig != null) {
                    ((PlayerEngine) videoAdapter).setScaleMode(playerConfig.getScaleModeFor(videoWidth, videoHeight));
                }
                prepared = true;
                notifyPrepared();
                // Only the rank-0 mini-series item records the prepare key point. For an article
                // that is not a mini series, or at any other rank, nothing is traced.
                if (articleRank == 0 && article instanceof MiniSeriesArticle) {
                    HashMap<String, String> kv = new HashMap<>();
                    MiniSeriesEpisodeInfo episodeInfo = ((MiniSeriesArticle) article).getEpisodeInfo();
                    kv.put("se_id", episodeInfo.getSeriesId());
                    kv.put("ep_no", String.valueOf(episodeInfo.getEpisodeNo()));
                    kv.put("player", getPlayerType() == VideoConstant.VideoViewType.APOLLO ? "apollo" : "system");
                    MiniSeriesKeyPointTracer.INSTANCE.traceWithArgs("vid_prep", kv);
                }

            }

            @Override
            public void onStart() {
                SolviRexLog.logInfo("QkVFPlayer", "onStart " + getArticleDesc());
                // Elapsed realtime is used so that wall-clock changes cannot distort the measured
                // play time. A second onStart without a pause restarts the span, and the time
                // before it is lost.
                playStartMs = SystemClock.elapsedRealtime();
                notifyStart();
            }

            @Override
            public void onPause() {
                SolviRexLog.logInfo("QkVFPlayer", "onPause " + getArticleDesc());
                // playStartMs at 0 means no play span is open. This guard stops a pause without a
                // start from adding the whole elapsed-realtime value to playDurationMs.
                if (playStartMs > 0) {
                    playDurationMs += SystemClock.elapsedRealtime() - playStartMs;
                    playStartMs = 0;
                }
                notifyPause();
            }

            @Override
            public boolean onInfo(int what, int extra, long extra2, String extraObj, HashMap<String, String> extraMap) {
                switch (what) {
                    // Info 601 is turned into an error with what -5 and extra 1. Listeners get
                    // onError, and the progress timer stops as it would for a real error.
                    case 601: {
                        notifyError(-5, 1);
                        return false;
                    }
                    // Both 626 and 3 are treated as the first rendered frame. On either one the
                    // cover callback and onFirstFrame fire every time the code arrives, not once
                    // per article.
                    case 626:
                    case 3: {
                        SolviRexLog.logInfo("QkVFPlayer", "onFirstFrameRender " + getArticleDesc());
                        if (coverListener !=null) {
                            coverListener.onCoverDisplay();
                        }
                        if (articleRank == 0) {
                            MiniSeriesKeyPointTracer.INSTANCE.trace("vid_frame");
                        }
                        for (PlayerCallback listener : listeners) {
                            if (listener != null) {
                                listener.onFirstFrame();
                            }
                        }
                        return false;
                    }
                    case 701: {
                        if (prepared && !buffering) {
                            SolviRexLog.logIfEnabled("QkVFPlayer", "media_info_buffering_start",false);
                            buffering = true;

                            // The 701 buffering-start signal is held back until bufferDeadlineMs,
                            // which play() sets to one second after the call. Stalls inside that
                            // first second after play() are never reported to listeners if 702
                            // arrives first, because handleBufferStart rechecks buffering and
                            // returns early.
                            if (System.currentTimeMillis() >= bufferDeadlineMs){
                                handleBufferStart();
                            }else {
                                // The delayed task may run after buffering has already ended. It
                                // relies on handleBufferStart's own buffering check rather than on
                                // being cancelled, so a late run does nothing.
                                ThreadManager.x(2, this::handleBufferStart,bufferDeadlineMs-System.currentTimeMillis());
                            }

                        } else {
                            // Returning true here covers a 701 that arrives before onPrepared or
                            // while already buffering. Only the first start of each stall sets the
                            // buffering flag.
                            return true;
                        }
                        return false;
                    }

                    case 702: {
                        if (prepared && buffering) {
                            SolviRexLog.logIfEnabled("QkVFPlayer", "media_info_buffering_end",false);
                            buffering = false;
                            // onBufferEnd is sent only if onBufferStart was actually sent for this
                            // stall. A short stall hidden by the deadline therefore produces
                            // neither callback, and listeners always see the two as a pair.
                            if (bufferStalled) {
                                bufferStalled = false;
                                SolviRexLog.logIfEnabled("QkVFPlayer", "handleBufferEnd",false);
                                for (PlayerCallback listener : listeners) {
                                    if (listener != null) {
                                        listener.onBufferEnd();
                                    }
                                }
                            }
                        }
                        return false;
                    }
                    case 636: {
                        for (PlayerCallback listener : listeners) {
                            if (listener != null) {
                                listener.onRelease();
                            }
                        }
                        return false;
                    }
                    default: {
                        return false;
                    }
                }
            }

            @Override
            public void onCompletion() {
                notifyCompletion();
            }

            @Override
            public boolean onError(int what, int extra, String desc) {
                SolviRexLog.logInfo("QkVFPlayer", "onError, "
                        + "what = [" + what + "], extra = [" + extra + "]");
                notifyError(what, extra);
                return true;
            }

            // This runs either right away or after a delay from onInfo. The buffering check keeps
            // a delayed run from reporting a stall that has already ended.
            private void handleBufferStart() {
                if (!buffering){
                    return;
                }
                bufferStalled = true;
                SolviRexLog.logIfEnabled("QkVFPlayer", "handleBufferStart",false);
                for (PlayerCallback listener : listeners) {
                    if (listener != null) {
                        listener.onBufferStart();
                    }
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                // Buffering percentages are passed on only between a 701 and a 702 after prepare.
                // Updates outside a stall are dropped.
                if (prepared && buffering) {
                    for (PlayerCallback listener : listeners) {
                        if (listener != null) {
                            listener.onBuffering(percent);
                        }
                    }
                }
            }
        };
        videoAdapter = VideoViewFactory.createVideoView(context, mediaEventListener, PlayerConfigUtil.nextPlayerId(), true);
        VideoView videoView = (VideoView) ((PlayerEngine) videoAdapter).asView();
        ((PlayerEngine) videoAdapter).setScaleMode(VideoConstant.VideoScaleMode.FIT);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        addView(videoView, layoutParams);
        videoView.getMediaView().addListener(weaverListener);
        setupConfig(config);
        playSpeedEnabled = VideoUtil.isPlaySpeedEnabled();
        // Without play-speed support, both rate bounds are 1. In that case setPlayRate accepts
        // nothing, because it also requires playSpeedEnabled.
        maxPlayRate = playSpeedEnabled ? PlaySpeedHelper.getAvailableMaxSpeed().getSpeed() : 1;
        minPlayRate = playSpeedEnabled ? PlaySpeedConfig.SPEED_0.getSpeed() : 1;
        gestureOperator = new GestureDispatcher(getContext());
        // Only gesture mask 8 is turned on. Of the listener methods below, only the zoom ones do
        // any work.
        gestureOperator.enableGestures(8);
        gestureOperator.setListener(new GestureDispatcher.EmptyGestureListener() {

            private float lastScale;
            private float lastCenterX;
            private float lastCenterY;
            private int lastRotation;

            public void onGestureStart() {
            }

            @Override
            public void onSeekDelta(float progress) {
            }

            @Override
            public void onGestureEnd() {
            }

            @Override
            public void onDoubleTapCenter() {
            }

            @Override
            public void onVolumeChange(int value) {
            }

            public void onSingleTap(MotionEvent event) {
            }

            @Override
            public void onLongPress() {
            }

            @Override
            public void onLongPressEnd() {
            }

            @Override
            public void onStateChanged(GestureDispatcher.GestureState oldType, GestureDispatcher.GestureState newType) {
            }

            public void onDown(MotionEvent event) {
            }

            @Override
            public void onSeekStart() {
            }

            @Override
            public void onSeekEnd(MotionEvent event) {
            }

            @Override
            public void onVolumeStart() {
            }

            @Override
            public void onVolumeEnd(MotionEvent event) {
            }

            @Override
            public void onBrightnessStart() {
            }

            @Override
            public void onZoomStart() {
                try {
                    JSONObject data = new JSONObject();
                    JsSdkManager.getInstance().sendEvent("QKVF_EVT_OnPinchStart", data);
                } catch (Exception e) {
                }
            }

            private ValueAnimator animator;

            @Override
            public void onBrightnessChange(int value) {
            }

            @Override
            public void onBrightnessEnd(MotionEvent event) {
            }

            public void onUp(MotionEvent event) {
            }

            @Override
            public void onZoom(float scale, float centerX, float centerY, int rotation, float velocityX, float velocityY) {
                if (videoAdapter != null) {
                    ((PlayerEngine) videoAdapter).setZoomScale(scale);
                    ((PlayerEngine) videoAdapter).setPanOffset(centerX, centerY);
                    lastScale = scale;
                    lastCenterX = centerX;
                    lastCenterY = centerY;
                    lastRotation = rotation;
                }
            }

            @Override
            public void onZoomRelease() {
                // A new snap-back is not started while one is still running. The pinch-end event
                // and the stat below are still sent on every release.
                if ((animator == null || !animator.isRunning()) && videoAdapter != null && videoAdapter.asView() != null) {
                    View videoView = videoAdapter.asView();
                    int videoHeight = videoView.getHeight();
                    int videoWidth = videoView.getWidth();
                    float scale = 1.0f;
                    float offsetX = 0;
                    float offsetY = 0;
                    // The snap-back starts from the last values recorded in onZoom. Scale returns
                    // to 1 and the offsets return to 0, since offsetX and offsetY are 0. Rotation
                    // goes to 0 when the start is at most 180 and to 360 otherwise; for example,
                    // 200 degrees turns to 360 rather than back through 0.
                    float animationStartScale = lastScale;
                    float animationStartOffsetX = lastCenterX;
                    float animationEndOffsetX = videoWidth * offsetX / 2;
                    float animationStartOffsetY = lastCenterY;
                    float animationEndOffsetY = videoHeight * offsetY / 2;
                    float animationStartRotation = lastRotation;
                    float animationEndRotation = animationStartRotation <= 180 ? 0 : 360;
                    animator = ValueAnimator.ofFloat(0, 1f);
                    animator.setDuration(150);
                    animator.addUpdateListener(
                            new PlayerAnimationListener(QkVFVideoPlayer.this, scale,
                                    animationStartScale, animationEndOffsetX,
                                    animationStartOffsetX, animationEndOffsetY,
                                    animationStartOffsetY, animationEndRotation,
                                    animationStartRotation));
                    animator.start();
                }
                try {
                    JSONObject data = new JSONObject();
                    JsSdkManager.getInstance().sendEvent("QKVF_EVT_OnPinchEnd", data);
                } catch (Exception e) {
                }

                VideoPlayStats.statVideoPlayPinch(extraJson, article, articleRank);
            }
        });

        // The zoom scale is limited to the range 1.0 to 3.0 in steps of 0.1.
        gestureOperator.setScale(1.0f, 3.0f, 0.1f);
    }

    /**
     * The start-up stat is the Apollo clock now minus the given time. Both values must come from
     * the same clock. A value of 0 or less records nothing.
     */
    public void setCreateQkVfWindowTime(long miniVideoRecordTime) {
        if (miniVideoRecordTime > 0 && videoAdapter != null) {
            long bTs = ApolloSDK.getApolloTimeMs();
            long startDurMs = bTs - miniVideoRecordTime;
            VideoUtil.addStat(videoAdapter, "b_startDurMs" + "=" + startDurMs);
            VideoUtil.addStat(videoAdapter, "qkvf_firstVideo" + "=" + '1');
            SolviRexLog.logInfo("QkVFPlayer", "play, b_startDurMs:" + startDurMs);
        }
    }

    /**
     * The stored prepareTimestamp is replaced with the current duration, so listeners get the
     * position and the duration.
     */
    private void notifyProgress() {
        int position = getCurrentPosition();
        prepareTimestamp = getDuration();
        for (PlayerCallback listener : listeners) {
            if (listener != null) {
                listener.onProgress(position, prepareTimestamp);
            }
        }
    }

    /**
     * The progress timer starts here only after prepare. startProgressTimer ignores a second call
     * while a timer exists.
     */
    protected void notifyPrepared() {
        for (PlayerCallback listener : listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
        if (prepared) {
            startProgressTimer();
        }
    }

    /**
     * The started flag removes repeated starts, so listeners get onStart once until a pause, error
     * or completion clears it.
     */
    protected void notifyStart() {
        if (started) {
            return;
        }
        started = true;
        for (PlayerCallback listener : listeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
        if (prepared) {
            startProgressTimer();
        }
    }

    /**
     * A pause is reported only if the player was prepared and started. A pause before prepare is
     * not passed on and does not stop the timer.
     */
    protected void notifyPause() {
        if (prepared && started) {
            started = false;
            for (PlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.onPause();
                }
            }
            stopProgressTimer();
        }
    }

    public void play() {
        SolviRexLog.logInfo("QkVFPlayer", "play() called " + getArticleDesc());
        if (articleRank == 0) {
            MiniSeriesKeyPointTracer.INSTANCE.trace("vid_start");
        }
        // If the Apollo version string is empty, a so-library upgrade check is started. Playback
        // still goes ahead with the current engine.
        if (!isApolloPlayerAvailable()) {
            SolviRexLog.logInfo("QkVFPlayer", "forceUpdateApolloSo");
            UpgradeNotifier.getInstance().addListener(apolloSoListener);
            UpgradeNotifier.getInstance().startCheck();
        }
        // The one-second buffering grace period restarts on every play() call, including resumes.
        bufferDeadlineMs = System.currentTimeMillis()+1000;
        if (videoAdapter != null) {
            // The play-begin time is sent to the engine only on the first play() of this player.
            // Later calls do not send it again.
            if (!playBeginReported) {
                playBeginReported = true;
                long playBeginTimeMs = ApolloSDK.getApolloTimeMs();
                int baseValue = VideoUtil.baseValue;
                PlayerOptionHelper.setStringOption(videoAdapter, "rw.instance.set_play_begin_time_ms", String.valueOf(playBeginTimeMs));
                SolviRexLog.logInfo("QkVFPlayer", "play, setPlayBeginTimeMs:" + playBeginTimeMs);
            }
            videoAdapter.start();
        }
    }

    /**
     * An error clears the started flag, so a later onStart is reported again.
     */
    protected void notifyError(int what, int extra) {
        SolviRexLog.logInfo("QkVFPlayer", "callbackOnError, what = [" + what + "], extra = [" + extra + "]");
        started = false;
        for (PlayerCallback listener : listeners) {
            if (listener != null) {
                listener.onError(what, String.valueOf(extra));
            }
        }
        stopProgressTimer();
    }

    protected void notifyCompletion() {
        SolviRexLog.logInfo("QkVFPlayer", "onCompletion");
        started = false;
        for (PlayerCallback listener : listeners) {
            if (listener != null) {
                listener.onComplete();
            }
        }
        stopProgressTimer();
    }

    public void setFullScreenLayout(boolean fullScreen) {
        if (fullScreen) {
            ((PlayerEngine) videoAdapter).setScaleMode(VideoConstant.VideoScaleMode.FIT);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.topMargin = 0;
            lp.leftMargin = 0;
            ((PlayerEngine) videoAdapter).asView().setLayoutParams(lp);
        } else {
            ((PlayerEngine) videoAdapter).setScaleMode(VideoConstant.VideoScaleMode.FIT);
            // The non-fullscreen layout uses the last size reported by onPrepared. Before prepare
            // both values are 0, the ratio is NaN, and no branch changes the layout.
            updateLayoutByVideoSize(videoWidth, videoHeight);
        }
    }

    public void setShouldDisplayCover(CoverListener coverListener) {
        this.coverListener = coverListener;
    }

    public void dispatchGestureEvent(MotionEvent e) {
        if (gestureOperator != null && e != null) {
            e.getAction();
            gestureOperator.onTouchEvent(e);
        }
    }
    public void pause() {
        SolviRexLog.logInfo("QkVFPlayer", "pause " + getArticleDesc());
        if (videoAdapter != null) {
            videoAdapter.pause();
        }
    }

    public void stop() {
        SolviRexLog.logInfo("QkVFPlayer", "stop " + getArticleDesc());
        if (videoAdapter != null) {
            ((PlayerEngine) videoAdapter).stop();
        }
    }

    /** Lays the video view out at the given bounds inside the player. */
    public void setVideoBounds(int left, int top, int right, int bottom) {
        if (videoAdapter != null && videoAdapter.asView() != null) {
            videoAdapter.asView().layout(left, top, right, bottom);
        }
    }

    public void prepare(int prepared_sesc) {
        ((PlayerEngine) videoAdapter).setOption("rw.instance.prepared_sesc", String.valueOf(prepared_sesc));
        ((PlayerEngine) videoAdapter).prepareAsync();
    }

    public void resetPlayDuration() {
        playDurationMs = 0;
    }

    public void seekTo(int pos) {
        SolviRexLog.logInfo("QkVFPlayer", "seek() called with: pos = [" + pos + "]");
        // Precise seek is read again from config only while it is off. Once it is on, later seeks
        // skip the lookup.
        if (!preciseSeekEnabled) {
            this.preciseSeekEnabled = PelreTo.getBoolean("cms_qk_vf_precise_seek_enable", true);
            ((PlayerEngine) videoAdapter).setOption("rw.instance.enable_precise_seek", preciseSeekEnabled ? "1":"0");
        }
        videoAdapter.seekTo(pos);
        // Progress is sent at once with the position the engine reports right after the seek call.
        // That may still be the position from before the seek.
        notifyProgress();
    }

    /**
     * The layout is chosen from the video ratio against two container ratios. Both ratios subtract
     * 67 dp of bottom chrome, and the limit ratio subtracts it twice plus the status bar, so it is
     * the taller one. Mini-series articles skip the first two branches.
     */
    public void updateLayoutByVideoSize(double videoWidth, double videoHeight) {
        SolviRexLog.logInfo("QkVFPlayer", "setPositionByWH() called with: videoWidth:" + videoWidth + "videoHeight:" + videoHeight);
        if (videoAdapter != null) {
            // 容器宽高比
            double containerScale = ScreenInfo.getWidth() / (ScreenInfo.getHeight() + StatusBarHelper.getStatusBarHeight() - ResourceUtil.dpToPx(67));
            //注意，这里容器高度：全屏高度-状态栏高度-底部菜单栏高度-底栏高度
            double limitContainerScale = ScreenInfo.getWidth() / (ScreenInfo.getHeight() + StatusBarHelper.getStatusBarHeight() - ResourceUtil.dpToPx(67) * 2 - StatusBarHelper.getStatusBarHeight());
            // 视频宽高比
            double videoScale = videoWidth / videoHeight;
            // 视频宽高比小于容器的宽高比时
            if (videoScale <= containerScale && !(article instanceof MiniSeriesArticle)) {
                //视频高度适配容器宽度后的高度
                int adaptedHeight = (int) (ScreenInfo.getWidth() * videoHeight / videoWidth);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, adaptedHeight);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.topMargin = 0;
                lp.leftMargin = 0;
                ((PlayerEngine) videoAdapter).asView().setLayoutParams(lp);
            } else if (
                    videoScale > containerScale
                            && videoScale <= limitContainerScale
                            && !(article instanceof MiniSeriesArticle)) {
                // This case is wider than the container but within the limit. The video is fitted
                // to the screen width and pushed down so its bottom sits 67 dp above the screen
                // bottom. For example, a screen height plus status bar of 2400 px with a 1200 px
                // video and 200 px of bottom space gives a top margin of 1000.
                int adaptedHeight = (int) (ScreenInfo.getWidth() * videoHeight / videoWidth);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, adaptedHeight);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.topMargin = ScreenInfo.getHeight() + StatusBarHelper.getStatusBarHeight() - adaptedHeight - DimenUtil.dpToPx(67);
                lp.leftMargin = 0;
                ((PlayerEngine) videoAdapter).asView().setLayoutParams(lp);
            } else if (
                    videoWidth > videoHeight
                            && videoHeight > 0
            ) {
                // 横屏视频时，播放器高度为全屏高度的83%
                int adaptedHeight = (ScreenInfo.getHeight() + StatusBarHelper.getStatusBarHeight()) * 83 / 100;
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, adaptedHeight);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.topMargin = 0;
                lp.leftMargin = 0;
                ((PlayerEngine) videoAdapter).asView().setLayoutParams(lp);
            }
        }
    }

    /**
     * The new source is passed as a same-source switch option, not through setDataSource. Playback
     * is started only if it is not already playing.
     */
    public void switchSource(String url) {
        if (videoAdapter != null) {
            String scheme = StringUtil.convertSwitchVideoInfoToOptionValue(url, null, null);
            ((PlayerEngine) videoAdapter).setOption("rw.instance.switch_same_source", scheme);
            playUrl = url;
            if (!((PlayerEngine) videoAdapter).isPlaying()) {
                videoAdapter.start();
            }
        }
    }

    public void collectStats() {
        VideoUtil.trySetOption(videoAdapter, "rw.instance.collect_stat", "1");
    }

    public QkVideoPlayArticle getArticle() {
        return article;
    }

    public int getCurrentPosition() {
        if (videoAdapter != null) {
            return ((PlayerEngine) videoAdapter).getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (videoAdapter != null) {
            return ((PlayerEngine) videoAdapter).getDuration();
        }
        return 0;
    }

    /**
     * Any open play span is added to the total and reopened from now, so a call during playback
     * restarts the span from zero. The total grows until resetPlayDuration is called.
     */
    public long getPlayDuration() {
        if (playStartMs > 0) {
            playDurationMs += SystemClock.elapsedRealtime() - playStartMs;
            // 重置
            playStartMs = SystemClock.elapsedRealtime();
        }
        return playDurationMs;
    }

    public float getPlayRate() {
        return playRate;
    }

    public float[] getPlayRateRange() {
        return new float[]{minPlayRate, maxPlayRate};
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public PlayerDisplayConfig getPlayerConfig() {
        return playerConfig;
    }

    public VideoConstant.VideoViewType getPlayerType() {
        if (videoAdapter == null) {
            return VideoConstant.VideoViewType.UNKNOWN;
        }
        return ((PlayerEngine) videoAdapter).getViewType();
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isPlaying() {
        if (videoAdapter != null) {
            return ((PlayerEngine) videoAdapter).isPlaying();
        }
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * A null article or a missing adapter leaves the earlier binding unchanged. Stats are added to
     * the engine before the fields are set, and missing play info is sent as empty strings.
     */
    public void bindArticle(QkVideoPlayArticle article, int rank, JSONObject extraInfo) {
        if (article == null || videoAdapter == null) {
            return;
        }
        if (article instanceof MiniSeriesArticle) {
            MiniSeriesEpisodeInfo episodeInfo = ((MiniSeriesArticle) article).getEpisodeInfo();
            VideoUtil.addStat(videoAdapter, "mini_series_episode_id" + "=" + episodeInfo.getEpisodeId());
            VideoUtil.addStat(videoAdapter, "mini_series_entry" + "=" + ((MiniSeriesArticle) article).getEntry());
            VideoUtil.addStat(videoAdapter, "mini_series_content_id" + "=" + episodeInfo.getSeriesId());
            VideoUtil.addStat(videoAdapter, "mini_series_content_title" + "=" + ((MiniSeriesArticle) article).getSeriesName());
            // The boot scene is recorded only for the rank-0 mini-series item.
            if (rank == 0) {
                VideoUtil.addStat(videoAdapter, "mini_series_boot_scene" + "=" + UtBootStatHelper.getInstance().getBootScene().getDesc());
            }
            article.toString();
            Objects.toString(extraInfo);
        } else {
            VideoUtil.addStat(videoAdapter, "qkvf_rank" + "=" + rank);
            VideoUtil.addStat(videoAdapter, "qkvf_video_umsid" + "=" + (article.playInfo != null && article.playInfo.umsId != null ? article.playInfo.umsId : ""));
            VideoUtil.addStat(videoAdapter, "qkvf_video_site" + "=" + (article.playInfo != null && article.playInfo.videoSite != null ? article.playInfo.videoSite : ""));
            VideoUtil.addStat(videoAdapter, "qkvf_video_title" + "=" + (article.playInfo != null && article.playInfo.videoTitle != null ? article.playInfo.videoTitle : ""));

            VideoUtil.addStat(videoAdapter, "hid" + "=" + (extraInfo != null ? extraInfo.optString("hid", "") : ""));
            VideoUtil.addStat(videoAdapter, "channel_from" + "=" + (extraInfo != null ? extraInfo.optString("from", "") : ""));

        }
        this.article = article;
        this.extraJson = extraInfo;
        this.articleRank = rank;
    }

    public void setArticle(QkVideoPlayArticle article) {
        this.article = article;
    }

    public void setMute(boolean mute) {
        SolviRexLog.logInfo("QkVFPlayer", "setMute mute=" + mute);
        if (videoAdapter != null) {
            float volume = mute ? 0f : 1f;
            ((PlayerEngine) videoAdapter).setVolume(volume, volume);
        }
    }

    public void setPlayRate(float playRate) {
        if (playSpeedEnabled && minPlayRate <= playRate && playRate <= maxPlayRate) {
            this.playRate = playRate;
            ((PlayerEngine) videoAdapter).setOption("rw.instance.set_playback_speed", String.valueOf(playRate));
        }
    }

    public void setShow(boolean isShow) {
        SolviRexLog.logInfo("QkVFPlayer", "setShow() called with: isShow = [" + isShow + "]");
        videoAdapter.setHidden(!isShow);
        // The adapter is hidden right away, but the view visibility changes only on the next UI
        // pass.
        post(() -> {
            setVisibility(isShow ? VISIBLE : GONE);
        });
    }

    /**
     * The timer follows the showing state. Showing starts it even when nothing is playing, since
     * startProgressTimer does not check started.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (showing) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    /**
     * Empty URLs and the URL already set are ignored. Otherwise any earlier source is stopped
     * before the new data source is set.
     */
    public void setUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (TextUtils.equals(playUrl, videoUrl)) {
            return;
        }
        SolviRexLog.logInfo("QkVFPlayer", "setUrl() called with: videoUrl = [" + videoUrl + "]");
        if (StringHelper.isNotBlank(playUrl)) {
            ((PlayerEngine) videoAdapter).stop();
        }
        playUrl = videoUrl;
        if (article instanceof MiniSeriesArticle) {
            ((PlayerEngine) videoAdapter).setTitleAndPageURI(((MiniSeriesArticle) article).getSeriesName(), "http://drama.example");
        }
        ((PlayerEngine) videoAdapter).setDataSource(playUrl, null);
    }

    /**
     * A null config keeps the current settings. The first-buffer time from config, 500 ms by
     * default, is used for both the first and the fixed buffer time. Looping follows
     * config.isEnabled().
     */
    public void setupConfig(PlayerDisplayConfig config) {
        if (config == null) {
            return;
        }
        playerConfig = config;
        primaryScaleConfig = config.getPlayFrom();
        secondaryScaleConfig = config.getPlayType();

        ((PlayerEngine) videoAdapter).setScaleMode(config.getScaleMode());
        VideoUtil.addPlayStat(videoAdapter, secondaryScaleConfig, primaryScaleConfig, VideoConstant.PlayerModule.PLAYER_MODULE_LIVE, null, null);
        ((PlayerEngine) videoAdapter).setExtraOption(3011, "true");
        ((PlayerEngine) videoAdapter).setExtraOption(3012, "false");

        int firstBufferTime = PelreTo.getInt("cms_qk_vf_first_buffer_time", 500);
        ((PlayerEngine) videoAdapter).setOption("rw.instance.first_buffer_time", String.valueOf(firstBufferTime));
        ((PlayerEngine) videoAdapter).setOption("rw.instance.fixed_buffer_time", String.valueOf(firstBufferTime));
        ((PlayerEngine) videoAdapter).setOption("rw.instance.set_looping", playerConfig.isEnabled() ? "1" : "0");
        this.preciseSeekEnabled = PelreTo.getBoolean("cms_qk_vf_precise_seek_enable", true);
        ((PlayerEngine) videoAdapter).setOption("rw.instance.enable_precise_seek", preciseSeekEnabled ? "1" : "0");
    }

    public void addListener(PlayerCallback listener) {
        listeners.add(listener);
    }

    public void setLooping(boolean looping) {
        ((PlayerEngine) videoAdapter).setOption("rw.instance.set_looping", looping ? "1" : "0");
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * After this call, startProgressTimer does nothing. Listeners are cleared only when an adapter
     * existed.
     */
    public void destroy() {
        SolviRexLog.logInfo("QkVFPlayer", "destroy() called " + getArticleDesc());
        destroyed = true;
        if (videoAdapter != null) {
            ((PlayerEngine) videoAdapter).stop();
            videoAdapter.destroy();
            listeners.clear();
        }
        stopProgressTimer();
    }

    /**
     * The ratios are percentages of the size the view has now. For example, 40 and 30 on a 1080 by
     * 1920 view give a 432 by 576 window. That size is saved so exitLittleWindow can return to it.
     */
    public void enterLittleWindow(int winWidthRatio, int winHeightRatio, int leftMarginRatio, int topMarginRatio) {
        SolviRexLog.logInfo("QkVFPlayer", "enterLittleWin");
        originalWidth = ((PlayerEngine) videoAdapter).asView().getWidth();
        originalHeight = ((PlayerEngine) videoAdapter).asView().getHeight();
        int endWidth = winWidthRatio * originalWidth / 100;
        int endHeight = winHeightRatio * originalHeight / 100;
        littleWinLeft = leftMarginRatio * originalWidth / 100;
        littleWinTop = topMarginRatio * originalHeight / 100;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            int startWidth = originalWidth;
            int startHeight = originalHeight;
            int startLeft = 0;
            int startTop = 0;
            int widthChange = (int) ((endWidth - startWidth) * fraction);
            int heightChange = (int) ((endHeight - startHeight) * fraction);
            int leftMarginChange = (int) ((littleWinLeft - startLeft) * fraction);
            int topMarginChange = (int) ((littleWinTop - startTop) * fraction);
            LayoutParams lp = (LayoutParams) ((PlayerEngine) videoAdapter).asView().getLayoutParams();
            lp.width = startWidth + widthChange;
            lp.height = startHeight + heightChange;
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = startLeft + leftMarginChange;
            lp.topMargin = startTop + topMarginChange;
            ((PlayerEngine) videoAdapter).asView().setLayoutParams(lp);
            // onStop is sent once, after 10% of the animation, when the little window becomes
            // active.
            if (!littleWindowActive && fraction > 0.1) {
                littleWindowActive = true;
                for (PlayerCallback listener : listeners) {
                    if (listener != null) {
                        listener.onStop();
                    }
                }
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    /**
     * The animation goes from the current size and little-window margins back to the size saved in
     * enterLittleWindow and zero margins. The animation argument is not read, so the change is
     * always animated. Once past 10%, onReset is sent once.
     */
    public void exitLittleWindow(boolean animation) {
        SolviRexLog.logInfo("QkVFPlayer", "exitLittleWin");
        int startWidth = ((PlayerEngine) videoAdapter).asView().getWidth();
        int startHeight = ((PlayerEngine) videoAdapter).asView().getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(valueAnimator -> {
            float fraction = valueAnimator.getAnimatedFraction();
            int startLeft = littleWinLeft;
            int startTop = littleWinTop;
            int widthChange = (int) ((originalWidth - startWidth) * fraction);
            int heightChange = (int) ((originalHeight - startHeight) * fraction);
            int leftMarginChange = (int) (-startLeft * fraction);
            int topMarginChange = (int) (-startTop * fraction);
            LayoutParams lp = (LayoutParams) ((PlayerEngine) videoAdapter).asView().getLayoutParams();
            lp.width = startWidth + widthChange;
            lp.height = startHeight + heightChange;
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = startLeft + leftMarginChange;
            lp.topMargin = startTop + topMarginChange;
            ((PlayerEngine) videoAdapter).asView().setLayoutParams(lp);
            if (littleWindowActive && fraction > 0.1) {
                littleWindowActive = false;
                for (PlayerCallback listener : listeners) {
                    if (listener != null) {
                        listener.onReset();
                    }
                }
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    /**
     * The timer task waits 100 ms and then repeats every 300 ms, off the UI thread. Each tick is
     * handed to ThreadManager through PlayerToggleTask. No timer is created after destroy.
     */
    private void startProgressTimer() {
        if (destroyed){
            return;
        }
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ThreadManager.E(new PlayerToggleTask(QkVFVideoPlayer.this));
                }
            }, 100, 300);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the reference is cleared to let
     * startProgressTimer create a new one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /** Read by PlayerToggleTask on each timer tick. */
    static boolean isDestroyed(QkVFVideoPlayer player) {
        return player.destroyed;
    }

    static void stopTimerOf(QkVFVideoPlayer player) {
        player.stopProgressTimer();
    }

    static void updateProgress(QkVFVideoPlayer player) {
        player.notifyProgress();
    }

    /**
     * Mini-series items are described as series name and episode number. Other items use the video
     * title, or null when the title is missing.
     */
    private String getArticleDesc() {
        if (article == null) {
            return "";
        }
        String desc = article.playInfo != null ? article.playInfo.videoTitle : "";
        if (article instanceof MiniSeriesArticle) {
            desc = ((MiniSeriesArticle) article).getSeriesName() + "_" + ((MiniSeriesArticle) article).getEpisodeInfo().getEpisodeNo();
        }
        return desc;
    }

    public interface CoverListener {

        void onCoverDisplay();
    }

    private final GestureDispatcher gestureOperator;
    private int originalWidth;
    private int originalHeight;
    private int littleWinLeft;
    private int littleWinTop;
    private boolean littleWindowActive = false;
    private boolean isApolloPlayerAvailable() {
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }
    private final UpgradeNotifier.Listener apolloSoListener = new UpgradeNotifier.Listener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail() {

        }
    };
}
