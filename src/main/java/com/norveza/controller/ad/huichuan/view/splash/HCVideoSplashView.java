/*
 * Shows a splash ad as muted video on top of the base splash view. The constructor resolves the
 * ad's low-definition Aliyun video URL and checks for a cached copy. It then plays the cache file,
 * or the network URL if the network check allows it; otherwise nothing plays. Player callbacks
 * move the private PlayState. reportShow sends the show event once, on first render, on a prepare
 * or render timeout, or on attach when nothing was started. Detaching forces the state to
 * completed and posts stop and release, and visibility changes pause or resume playback.
 */
package com.norveza.controller.ad.huichuan.view.splash;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdConfig2;
import app.ads.AdRequest;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdVideoAliyun;
import com.norveza.controller.ad.huichuan.utils.NetworkUtils;
import com.norveza.controller.player.IMediaPlayer;
import com.norveza.controller.player.view.VideoView;
import com.belnotec.adversdk.base.ThreadManager;

import gm.AdInteractionListener;

import java.io.File;
import java.util.Objects;

import braravel.ImageCache;
import braravel.StringUtil2;
import zl.AdEvent;
import zl.AdEventReporter;

/**
 * 视频开屏
 */
public class HCVideoSplashView extends HCBaseSplashView {

    /**
     * Set only by the player callbacks and view events below; onVisibilityChanged acts only on
     * Pause and Playing, and detaching forces Completed.
     */
    private enum PlayState {
        playStateIdle, // 未播放
        playStatePrepare, // 已经准备好
        playStatePlaying, // 正在播放
        playStatePause, // 暂停
        playStateCompleted, // 播放完毕
        playStateError, // 播放出错
    }

    /**
     * Assigned in prepareViews and package-visible so HCVideoSplashView$5 can stop and release it.
     */
    VideoView videoView;
    private PlayState playState = PlayState.playStateIdle;
    @Nullable
    private String videoUrl;

    /**
     * True only when the constructor called playVideo; when false, no player callback will report
     * the show, so onAttachedToWindow does it.
     */
    private boolean autoPlay;

    /**
     * Wall-clock time playVideo was called; the prepared and info callbacks both measure elapsed
     * time from it against AdConfig2.getTimeout().
     */
    private long startTime;
    // 本地缓存视频是否存在
    private boolean localVideoValid;

    public HCVideoSplashView(@NonNull Context context, int showTime,
                             @Nullable AdInteractionListener listener,
                             @NonNull HCAd ad, String skipText, @NonNull AdRequest config) {
        // Everything below uses videoView, which only prepareViews assigns, so it must already
        // exist when super returns.
        super(context, listener, ad, skipText, config);
        // Must be assigned before isLocalVideoValidate runs, because that method reads videoUrl.
        videoUrl = getVideoUrl();
        localVideoValid = isLocalVideoValidate();
        showSkipButton(context, showTime, localVideoValid);

        boolean play;
        if (StringUtil2.isEmpty(videoUrl)) {
            Log.e("HCVideoSplashView", "play url is empty, play failed");
            play = false;
        } else {
            // The cache is used only when the path is non-empty and the file existed at the check
            // above; otherwise the code falls through to the network test.
            String cacheFilePath = ImageCache.getCachePath(this.context, videoUrl);
            if (StringUtil2.isNotEmpty(cacheFilePath) && localVideoValid) {
                playVideo(cacheFilePath);
                play = true;
            } else if (!NetworkUtils.isNetworkAllowed(this.context)) {
                // The video view is hidden and play stays false, so the show is reported on attach
                // instead of by a player callback.
                videoView.setVisibility(View.GONE);
                Log.e("HCVideoSplashView", "current network not permit play video");
                play = false;
            } else {
                playVideo(videoUrl);
                play = true;
            }
        }

        autoPlay = play;
    }

    @Nullable
    private String getVideoUrl() {
        // Null when the content or its Aliyun video is missing; otherwise the low-definition URI,
        // which may itself be null.
        if (ad.ad_content == null) {
            return null;
        }

        HCAdVideoAliyun video = ad.ad_content.getVideo1Aliyun();
        if (video != null) {
            return video.ld_video_uri;
        }

        return null;
    }

    /**
     * True only when videoUrl is non-empty, maps to a non-empty cache path, and a file exists at
     * that path; the file's contents are not checked.
     */
    private boolean isLocalVideoValidate() {
        if (StringUtil2.isEmpty(videoUrl)) {
            Log.e("HCVideoSplashView", "play url is empty, play failed");
            return false;
        }

        String cacheFilePath = ImageCache.getCachePath(this.context, videoUrl);
        if (StringUtil2.isNotEmpty(cacheFilePath)) {
            File cacheFile = new File(cacheFilePath);
            return cacheFile.exists(); // 本地缓存文件是否存在
        }

        return false;
    }

    private void playVideo(@NonNull String path) {
        // Starts the timeout window; e.g. with a 3000 ms timeout, a prepare callback arriving 3500
        // ms later only reports the show and never starts the video.
        startTime = System.currentTimeMillis();
        videoView.setVideoURI(Uri.parse(path));
        videoView.setMute(true);
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                try {
                    // On a late prepare the show is still reported but start is skipped, so
                    // playState stays Idle.
                    if (System.currentTimeMillis() - startTime > AdConfig2.getTimeout()) {
                        reportShow();
                        Log.e("HCVideoSplashView", "onVideoPrepared, prepare wait time timeout, play cancel! " +
                                "config wait time = " + AdConfig2.getTimeout());
                        return;
                    }
                    // Any exception from start or the timing check is swallowed, leaving playState
                    // as it was.
                    videoView.start();
                    playState = PlayState.playStatePrepare;
                } catch (Exception ignored) {
                }
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Info code 3 is the only one handled; within the timeout it marks the ad played,
                // hides the base contentView and reports the show.
                if (what == 3) {
                    if (System.currentTimeMillis() - startTime > AdConfig2.getTimeout()) {
                        Log.e("HCVideoSplashView", "onVideoRenderStart, render wait time timeout, play cancel! " +
                                "config wait time = " + AdConfig2.getTimeout());
                        reportShow();
                        // Past the timeout the player is released and playState is left unchanged;
                        // every path returns false.
                        videoView.release();
                        return false;
                    }
                    playState = PlayState.playStatePlaying;
                    videoAdPlayed = true;
                    contentView.setVisibility(View.GONE);

                    reportShow();
                }

                return false;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("HCVideoSplashView", "onVideoError, what : " + what + ", extra : " + extra);
                // The listener gets the player's what code and a message carrying extra; the show
                // is not reported from this path.
                playState = PlayState.playStateError;
                videoView.setVisibility(View.GONE);
                videoView.release(); // 释放资源
                if (listener != null) {
                    listener.onShowError(what, "VideoError:" + extra);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Only the state changes here; nothing is hidden or closed on completion.
                playState = PlayState.playStateCompleted;
            }
        });
    }

    private void reportShow() {
        // Prepare timeout, both branches of info code 3, and attach without autoplay can all reach
        // this point, so the flag limits onAdShow and the event to the first caller.
        if (!shownReported) { // 只上报一次
            shownReported = true;

            if (listener != null) {
                listener.onAdShow();
            }

            // The event is built from the ad with fixed type and position codes and sent through
            // zl.AdEventReporter, which is not this package's AdEventReporter.
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
            builder.setAd(ad);
            builder.setEventType(2);
            builder.setPosition(1);
            AdEventReporter.report(builder.build());
        }
    }

    @Override
    protected void prepareViews(Context context) {
        // Full-size video view with a transparent container background; the constructor and every
        // player callback use it.
        videoView = new VideoView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(videoView, layoutParams);
        videoView.setAspectRatio(1);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!autoPlay) { // 如果播放器创建后没有自动播放广告，则直接上报展示
            reportShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Forcing Completed means a later visibility change can neither pause nor restart the
        // player being released.
        Objects.toString(playState);
        playState = PlayState.playStateCompleted;

        // Stop and release run on ThreadManager.post2 rather than inline; see HCVideoSplashView$5.
        ThreadManager.post2(2, new HCVideoSplashView$5(this));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // 可见性切换
        // 切换到可见, 恢复暂停的播放
        // 切换到不可见, 暂停播放
        if (visibility == VISIBLE) {
            Objects.toString(playState);
            // Resumes only from Pause and only while the video view itself is visible, so a hidden
            // video view is not restarted.
            if (playState == PlayState.playStatePause && videoView.getVisibility() == View.VISIBLE) {
                playState = PlayState.playStatePlaying;
                videoView.start();
            }
        } else {
            Objects.toString(playState);
            // Only Playing is paused; a video in Prepare, which was started but has not rendered,
            // keeps running.
            if (playState == PlayState.playStatePlaying) {
                videoView.pause();
                playState = PlayState.playStatePause;
            }
        }
    }
}
