/*
 * Feed-ad video view that layers a cover image, a loading indicator, a start button and an
 * optional progress bar over a VideoView. Callers set the ad data and listener, then showVideo
 * either loads at once (auto-play flag or Wi-Fi) or shows the start button. loadAndPlayVideo wires
 * prepared, error and completion callbacks that move playState and report numbered events carrying
 * videoState. Pause and resume come from visibility changes and a lifecycle fragment on the host
 * activity, and detaching stops and releases the player.
 */
package com.norveza.controller.ad.huichuan.view.feed;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ads.AdConfig2;
import zl.AdEvent;
import zl.AdEventReporter;
import app.lifecycle.LifecycleFragment;
import app.log.DebugLog2;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdVideoState;
import com.norveza.controller.ad.huichuan.utils.MessageHandler;
import com.norveza.controller.ad.huichuan.utils.NetworkUtils;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCLoadingView;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCNetImageView;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCProgressView;
import com.norveza.controller.player.IMediaPlayer;
import com.norveza.controller.player.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class HCFeedVideoView extends FrameLayout implements MessageHandler.MessageListener {

    private Context context;

    /**
     * Built with this view as its listener; progress ticks are sent through it and reach
     * handleMessage.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    private HCAd ad;

    private String videoUrl;
    private String coverUrl;

    private FeedAd2.FeedVideoAdListener videoAdListener;

    /**
     * The value becomes 1 on prepare or resume, 2 only from 1 in onPause, 3 on completion or
     * destroy, and 4 on error. onPause and onResume act only on 1 and 2.
     */
    private int playState = 0; //0 初始状态  1 播放中 2 暂停 3 退出 4 出错

    private VideoView videoView;

    HCNetImageView coverImage;
    private HCProgressView progressView;

    HCLoadingView loadingView;
    ImageView startButton;
    private Handler handler;

    private boolean showProgress;
    private boolean autoPlayWhenNotWifi;
    boolean autoPlayStarted;

    private Timer progressTimer;
    private TimerTask progressTimerTask;

    /**
     * Cached by getDuration once the player reports a positive value; it stays 0 until then.
     */
    private long duration;

    /**
     * Collects progress and state changes over the session and is attached to every event sent
     * through reportAdEvent.
     */
    private final HCAdVideoState videoState = new HCAdVideoState();

    public HCFeedVideoView(Context context) {
        super(context);
        init(context);
    }

    public HCFeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HCFeedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Event types used with it are 4 or 5 on start, 6 on pause, 7 on completion, and 8 on quit or
     * after an error.
     */
    private void reportAdEvent(int eventType) {
        final AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        builder.setVideoState(videoState);
        builder.setAd(ad);
        builder.setEventType(eventType);
        AdEventReporter.report(builder.build());
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_hc_feed_video, this);

        setBackgroundColor(Color.BLACK);

        videoView = (VideoView) findViewById(R.id.video_view);
        coverImage = (HCNetImageView) findViewById(R.id.cover);
        progressView = (HCProgressView) findViewById(R.id.progress);
        loadingView = (HCLoadingView) findViewById(R.id.loading);
        startButton = findViewById(R.id.start_btn);

        // Main-thread handler used for the delayed hiding of the loading view and cover.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called from onDetachedFromWindow; reports event 8 when the video was played and did not fail,
     * and releases the player, so the view can't replay afterwards.
     */
    final void onDestroy() {
        if (AdConfig2.personalizedAds) {
            DebugLog2.trace("HCFeedVideoView", "【HC】【FeedVideo】onDestroy");
        }
        stopProgressTimer();
        // A completed video (3) counts as played and still reports quit event 8 with its last
        // position, while one that never started or failed reports nothing.
        final boolean played = playState != 0 && playState != 4;
        // Set before release so that later onPause or onResume calls find neither 1 nor 2 and do
        // nothing.
        playState = 3;
        if (played) {
            videoState.setCurrentVideoProgress(videoView.getCurrentPosition(), duration);
            videoState.onQuit();
            reportAdEvent(8);
        }
        videoView.stop();
        videoView.release();
    }

    final void onPause() {
        if (AdConfig2.personalizedAds) {
            DebugLog2.trace("HCFeedVideoView", "【HC】【FeedVideo】onPause, mPlayState : " + playState);
        }

        // Only a playing video is paused, so a repeated pause or a pause before start is ignored.
        if (playState == 1) {
            videoView.pause();
            playState = 2;
            stopProgressTimer();
            videoState.setCurrentVideoProgress(videoView.getCurrentPosition(), duration);
            videoState.onPause();
            reportAdEvent(6);
            if (videoAdListener != null) {
                videoAdListener.onVideoAdPaused();
            }
        }
    }

    final void onResume() {
        if (AdConfig2.personalizedAds) {
            DebugLog2.trace("HCFeedVideoView", "【HC】【FeedVideo】onResume, mPlayState : " + playState);
        }
        // The videoView visibility check relies on onVisibilityChanged updating it before calling
        // here.
        if (playState == 2 && videoView.getVisibility() == VISIBLE) {
            playState = 1;
            videoView.start();
            videoState.onResume();
            startProgressTimer();
            if (videoAdListener != null) {
                videoAdListener.onVideoAdContinuePlay();
            }
        }
    }


    final void loadAndPlayVideo() {
        if (AdConfig2.personalizedAds) {
            DebugLog2.trace("HCFeedVideoView",
                    "【HC】【FeedVideo】start to load video to play, mVideoUrl : " + videoUrl);
        }
        // showVideo calls this only with a non-empty videoUrl. Playback is muted, and the loading
        // view stays on top until preparation.
        final Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);
        videoView.setMute(true);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (AdConfig2.personalizedAds) {
                    DebugLog2.trace("HCFeedVideoView", "【HC】【FeedVideo】onVideoPrepared, start");
                }
                // The loading view and cover stay visible for 400 ms after start is called, then
                // are hidden on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        coverImage.setVisibility(View.GONE);
                    }
                }, 400);
                videoView.start();
                playState = 1;
                // Runs first so the cached duration is filled before progress is recorded.
                getDuration();
                videoState.setCurrentVideoProgress(videoView.getCurrentPosition(), duration);
                videoState.onPrepared();

                // 4: auto-started playback, 5: started by the user
                reportAdEvent(autoPlayStarted ? 4 : 5);

                startProgressTimer();

                if (videoAdListener != null) {
                    videoAdListener.onVideoAdStartPlay();
                }
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (AdConfig2.personalizedAds) {
                    DebugLog2.trace("HCFeedVideoView",
                            "【HC】【FeedVideo】onVideoError, what : " + what + ", extra : " + extra);
                }
                // State 4 turns onPause and onResume into no-ops and keeps onDestroy from
                // reporting quit again.
                playState = 4;

                HCAdError adError = HCAdError.AD_PLAY_ERROR;
                final AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
                builder.setAd(ad);
                builder.setError(adError);
                // Event 3 carries the error and the ad without videoState. The following
                // reportAdEvent(8) sends the state with the error codes recorded by onError.
                builder.setEventType(3);
                AdEventReporter.report(builder.build());

                videoState.onError(what, extra);
                videoState.setCurrentVideoProgress(videoView.getCurrentPosition(), duration);
                reportAdEvent(8);
                coverImage.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                stopProgressTimer();

                if (videoAdListener != null) {
                    videoAdListener.onVideoError(what, extra);
                }

                return false;
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (AdConfig2.personalizedAds) {
                    DebugLog2.trace("HCFeedVideoView", "【HC】【FeedVideo】onVideoComplete");
                }
                playState = 3;

                videoState.setCurrentVideoProgress(videoView.getCurrentPosition(), duration);
                videoState.onComplete();
                reportAdEvent(7);
                coverImage.setVisibility(View.VISIBLE);
                // Set to the end directly, because ticks stop here and the last one may have shown
                // less.
                progressView.setProgress(100);
                stopProgressTimer();

                if (videoAdListener != null) {
                    videoAdListener.onVideoAdComplete();
                }
            }
        });

        // Fired right after the listeners are set, before the video has prepared.
        if (videoAdListener != null) {
            videoAdListener.onVideoLoad();
        }
    }

    /**
     * Returns the cached value once positive; while the player reports 0 or less, each call asks
     * it again.
     */
    private long getDuration() {
        if (this.duration > 0) {
            return this.duration;
        }
        if (videoView != null) {
            this.duration = videoView.getDuration();
        }
        return this.duration;
    }

    /**
     * Does nothing unless showProgress is set. The task runs on the Timer's own thread, first
     * after 300 ms and then every 500 ms, skips ticks while not playing and only sends message 0.
     * A cancelled Timer or TimerTask can't be scheduled again, so stopProgressTimer nulls both,
     * and calls must alternate with it.
     */
    private void startProgressTimer() {
        if (!showProgress) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTimerTask == null) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (videoView == null) {
                        return;
                    }
                    if (!videoView.isPlaying()) {
                        return;
                    }
                    messageHandler.sendEmptyMessage(0);
                }
            };
        }
        progressTimer.schedule(progressTimerTask, 300, 500);
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Only stores the values; call it before showVideo, which reads both URLs.
     */
    public void setAdData(HCAd ad, String videoPath, String coverUrl) {
        this.ad = ad;
        this.videoUrl = videoPath;
        this.coverUrl = coverUrl;
    }

    public void showVideo() {
        if (AdConfig2.personalizedAds) {
            DebugLog2.trace("HCFeedVideoView",
                    "【HC】【FeedVideo】show video and try to load video when wifi, mVideoUrl : " + videoUrl);
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            coverImage.loadUrl(coverUrl);
        }
        // With an empty videoUrl only the cover shows: no playback and no start button.
        if (!TextUtils.isEmpty(videoUrl)) {
            // Auto-plays when the flag is set or NetworkUtils.isWifi is true. Otherwise the start
            // button is shown and given a VideoCloseClickListener for this view.
            boolean autoPlay = autoPlayWhenNotWifi || NetworkUtils.isWifi(context);
            if (autoPlay) {
                autoPlayStarted = true;
                loadAndPlayVideo();
            } else {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(new VideoCloseClickListener(this));
            }
        }
    }

    public void setAutoPlayWhenNotWifi(boolean autoPlayWhenNotWifi) {
        this.autoPlayWhenNotWifi = autoPlayWhenNotWifi;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setVideoAdListener(FeedAd2.FeedVideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Computes the share of the bar's max reached: with max 100, position 4500 and duration
        // 15000 the bar is set to 30. Skipped while the duration is unknown.
        int pos = videoView.getCurrentPosition();
        int duration = (int) getDuration();
        if (duration > 0) {
            long percentage = (progressView.getMax() * pos) / (duration);
            progressView.setProgress((int) percentage);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Walks up through View parents until a context is an Activity, and stops when a parent is
        // not a View.
        View view = this;

        Activity activity = null;
        do {
            final Context context = view.getContext();
            if (context != null && context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        } while (view != null);

        if (activity != null) {
            final FragmentManager fragmentManager = activity.getFragmentManager();
            // One headless LifecycleFragment per activity is shared under this tag. It is added
            // only if missing and the activity is not finishing, then given a listener bound to
            // this view.
            LifecycleFragment lifecycleFragment =
                    (LifecycleFragment) fragmentManager.findFragmentByTag("HCFeedVideoView");

            if (lifecycleFragment == null && !activity.isFinishing()) {
                lifecycleFragment = new LifecycleFragment();
                fragmentManager.beginTransaction()
                        .add(lifecycleFragment, "HCFeedVideoView").commitAllowingStateLoss();
            }

            if (lifecycleFragment != null) {
                lifecycleFragment.setListener(new FeedVideoLifecycleListener(this));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // context is null until init runs, so early calls do nothing, and changes reported for the
        // activity's decor view are ignored.
        if (context instanceof Activity) {
            if (changedView == ((Activity) context).getWindow().getDecorView()) {
                return;
            }
            // Updated before onResume, because its check reads this visibility.
            videoView.setVisibility(visibility);

            if (visibility == VISIBLE) {
                onResume();
            } else {
                onPause();
            }
        }
    }
}
