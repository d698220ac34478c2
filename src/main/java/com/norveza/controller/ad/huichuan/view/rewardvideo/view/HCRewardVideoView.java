/*
 * Plays a full-screen reward video ad and drives its whole life. bindAd checks the ad data, picks
 * a video URL and installs player listeners; the prepared callback starts playback and the
 * optional countdown; completion grants the reward and shows an end dialog; errors and quitting
 * report and finish the hosting activity. playState, videoState and duration are shared with the
 * package's small listener classes, which call back into this view. Almost every lifecycle step
 * records the current position in videoState and reports an event through AdEventReporter. The
 * host should set the listener before bindAd, because bindAd's error path notifies and finishes
 * only when a listener exists.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.data.HCAdVideoAliyun;
import com.norveza.controller.ad.huichuan.data.HCAdVideoState;
import com.norveza.controller.ad.huichuan.utils.AdWindowUtils;
import com.norveza.controller.ad.huichuan.view.rewardvideo.dialog.HCRewardVideoCloseDialog;
import com.norveza.controller.ad.huichuan.view.rewardvideo.dialog.HCRewardVideoEndDialog;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCLoadingView;
import com.norveza.controller.ad.huichuan.view.ui.widget.HCNetImageView;
import com.norveza.controller.player.view.VideoView;
import app.log.DebugLog2;
import gm.AdClickHandler;
import app.reward.RewardAdListener;
import app.ads.AdConfig2;
import app.ads.AdRequest;
import media.openlabel.MediaActionLabels;
import zl.AdEvent;
import zl.AdEventReporter;

public class HCRewardVideoView extends RelativeLayout implements View.OnClickListener,
        HCCountDownView.CountDownListener {

    /**
     * videoView, firstFrameView, adListener, imageLoaded and duration are package-visible because
     * the separate listener classes read or change them directly.
     */
    VideoView videoView;
    HCNetImageView firstFrameView;
    private HCRewardVideoBannerView bannerView;
    private HCCountDownView countDownView;
    private HCLoadingView loadingView;
    private HCSoundSwitchButton soundSwitchButton;
    private ViewGroup functionLayout;
    private TextView tipView;
    private View closeButton;
    private AdRequest adParams;
    private HCAd ad;
    RewardAdListener adListener;
    private Handler handler;
    /**
     * Set only after the first-frame image loads successfully; completion shows the frame again
     * only when this is true.
     */
    boolean imageLoaded;
    /**
     * Player length cached by getDuration; it stays zero until the player reports a positive
     * value.
     */
    long duration;
    /**
     * True only when the ad declared a positive duration; resume restarts the countdown only in
     * that case.
     */
    private boolean countDownEnabled;

    /**
     * (视频已经加载后)控件的临时状态
     */
    private static final int STATE_NONE = 1;
    /**
     * 播放状态
     */
    private static final int STATE_PLAYING = 2;
    /**
     * 暂停状态，自动由于退后台或者回桌面等情况发生暂停
     */
    private static final int STATE_PAUSE = 3;
    /**
     * 用户触发的暂停状态
     */
    private static final int STATE_MANUAL_PAUSE = 4;
    /**
     * 停止（播放完成或播放错误）
     */
    private static final int STATE_STOP = 5;
    /**
     * 当前播放状态
     */
    private int playState = STATE_NONE;
    private static final String TAG = "HCRewardVideoView";
    private static final boolean debug = AdConfig2.personalizedAds;
    /**
     * Progress and lifecycle record attached to every reportState event; the close dialog listener
     * also updates it before its own report.
     */
    final HCAdVideoState videoState = new HCAdVideoState();
    private Activity activity;

    public HCRewardVideoView(Context context) {
        this(context, null);
    }

    public HCRewardVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws; finishPlayback and both dialogs
        // rely on it.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_hc_rewardvideo, this);
        setBackgroundColor(0xff000000);
        videoView = (VideoView) findViewById(R.id.hc_rewardvideo_video_view);
        firstFrameView = (HCNetImageView) findViewById(R.id.hc_rewardvideo_img_first_frame);
        bannerView = (HCRewardVideoBannerView) findViewById(R.id.hc_rewardvideo_banner_view);
        countDownView = (HCCountDownView) findViewById(R.id.hc_countdown_view);
        loadingView = (HCLoadingView) findViewById(R.id.hc_rewardvideo_loading);
        soundSwitchButton = (HCSoundSwitchButton) findViewById(R.id.hc_sound_switch_button);
        tipView = (TextView) findViewById(R.id.hc_tip_rewardvideo);
        closeButton = findViewById(R.id.hc_close_button);
        functionLayout = (ViewGroup) findViewById(R.id.ll_function);
        // The countdown reads its position from the video view and calls back here through
        // CountDownListener, which is why getDuration is an override.
        countDownView.setVideoView(videoView);
        countDownView.setCountDownListener(this);
        bannerView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The button's default uses the same flag as videoView.setMute in bindAd, so the icon and
        // the player start out in agreement.
        soundSwitchButton.setSoundDefaultMute(AdConfig2.isAutoRefresh());
        soundSwitchButton.setSoundSwitchStatusChangedListener(new SoundSwitchListenerAdapter(this));
        // Main-looper handler, so the delayed show check in onVideoPrepared runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // When the window draws under the status bar, the top controls are pushed down by the
        // system status bar height so they are not covered.
        if (AdWindowUtils.needStatusBarOffset(getContext())) {
            Resources resources = Resources.getSystem();
            int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) functionLayout.getLayoutParams();
            params.topMargin = statusBarHeight;
        }
    }

    /**
     * 完成播放
     */
    final void finishPlayback() {
        // Setting STOP first makes the pause and resume guards and isVideoAlive treat the view as
        // finished.
        playState = STATE_STOP;
        videoView.stop();
        videoView.release();
        countDownView.cancelTimer();
        // Skips finish when the activity is already finishing, so repeated calls from dialogs and
        // errors do not finish it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 视频准备完成，开始播放
     */
    void onVideoPrepared(long adDuration) {
        loadingView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        soundSwitchButton.setVisibility(View.VISIBLE);
        firstFrameView.setVisibility(View.GONE);
        videoView.start();
        // Called for its side effect of caching duration before progress is recorded below;
        // without it the first progress entry could use zero.
        getDuration();
        if (debug) {
            DebugLog2.trace(TAG, "【HC】【RewardVideo】playVideo startVideo");
        }
        playState = STATE_PLAYING;
        long currentPosition = videoView.getCurrentPosition();
        videoState.setCurrentVideoProgress(currentPosition, duration);
        videoState.onPrepared();
        reportState(4);
        // adDuration is the declared length parsed in bindAd: for example "15" gives 15 and starts
        // the timer, while a missing or non-numeric value gives 0 and no timer runs.
        countDownEnabled = adDuration > 0;
        if (countDownEnabled) {
            countDownView.startTimer();
        }
        // 调用会有延迟
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟检查，状态是否正确。
                if (isVideoAlive()) {
                    reportAdShow();
                }
            }
        }, 1000);
    }

    /**
     * Runs at most once per prepare, from the delayed check in onVideoPrepared; the host hears of
     * the show before the event is reported.
     */
    private void reportAdShow() {
        if (adListener != null) {
            adListener.onAdShow(ad);
        }
        AdEvent.AdEventBuilder eventBuilder = new AdEvent.AdEventBuilder();
        eventBuilder.setAd(ad);
        eventBuilder.setStatus(2);
        eventBuilder.setEventType(1);
        AdEventReporter.report(eventBuilder.build());
    }

    /**
     * Called from CompletionListener. The timer is cancelled and progress recorded before the
     * completion report, and the host gets onVideoComplete before onReward.
     */
    void onVideoCompleted() {
        //播放完成，停止状态
        playState = STATE_STOP;
        if (debug) {
            DebugLog2.trace(TAG, "【HC】【RewardVideo】playVideo complete");
        }
        countDownView.cancelTimer();
        long currentPosition = videoView.getCurrentPosition();
        videoState.setCurrentVideoProgress(currentPosition, duration);
        videoState.onComplete();
        reportState(7);
        //播放完成后，让首帧可见
        if (imageLoaded) {
            firstFrameView.setVisibility(View.VISIBLE);
        }
        if (adListener != null) {
            adListener.onVideoComplete();
        }
        if (adListener != null) {
            adListener.onReward();
        }
        // Hides the top controls and banner so only the end dialog's actions remain; its listener
        // either clicks through or closes.
        functionLayout.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        HCRewardVideoEndDialog.show(activity, ad, new EndDialogListener(this));
    }

    /**
     * Called from ErrorListener. Reports an error event and a state event, restores the
     * post-loading control visibility, and passes the host a message with what and extra appended
     * (what 1 and extra 2 add ",1,2"), then ends playback and the activity.
     */
    void onVideoError(int what, int extra) {
        playState = STATE_STOP;
        videoState.onError(what, extra);
        if (debug) {
            DebugLog2.error(TAG, "【HC】【RewardVideo】playVideo error" + "=what=" + what + ",extra=" + extra);
        }
        HCAdError error = HCAdError.AD_PLAY_ERROR;
        AdEvent.AdEventBuilder eventBuilder = new AdEvent.AdEventBuilder();
        eventBuilder.setAd(ad);
        eventBuilder.setEventType(3);
        eventBuilder.setError(error);
        AdEventReporter.report(eventBuilder.build());
        videoState.setCurrentVideoProgress(videoView.getCurrentPosition(), duration);
        reportState(8);
        loadingView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        soundSwitchButton.setVisibility(View.VISIBLE);
        firstFrameView.setVisibility(View.GONE);
        if (adListener != null) {
            adListener.onError(error.getCode(), error.getMessage() + "," + what + "," + extra);
        }
        finishPlayback();
    }

    /**
     * Used by the end dialog's action button; performs the same click handling as the banner in
     * onClick with the given source tag, then tells the host.
     */
    void performAdClick(String from) {
        AdClickHandler.handleAdClick(activity, ad, null,
                null, null, null == adParams ? null : adParams.getAppId(),
                from, null, false);
        if (adListener != null) {
            adListener.onAdClick(ad);
        }
    }

    /**
     * The given status becomes the event type; every call attaches the current videoState, so
     * callers record progress first.
     */
    final void reportState(int status) {
        AdEvent.AdEventBuilder eventBuilder = new AdEvent.AdEventBuilder();
        eventBuilder.setVideoState(videoState);
        eventBuilder.setAd(ad);
        eventBuilder.setEventType(status);
        AdEventReporter.report(eventBuilder.build());
    }

    /**
     * manual selects STATE_MANUAL_PAUSE, which resumeIfPaused ignores, or STATE_PAUSE, which it
     * resumes. The timer is cancelled so the countdown does not run while the video is stopped.
     */
    private void pause(boolean manual) {
        if (debug) {
            DebugLog2.trace(TAG, "【HC】【RewardVideo】playVideo pause," + "isManualPause="
                    + manual);
        }
        playState = manual ? STATE_MANUAL_PAUSE : STATE_PAUSE;
        videoView.pause();
        long currentPosition = videoView.getCurrentPosition();
        videoState.setCurrentVideoProgress(currentPosition, duration);
        videoState.onPause();
        reportState(6);
        countDownView.cancelTimer();
    }

    /**
     * Sets PLAYING whatever the prior state, so callers decide whether resuming is allowed. Unlike
     * pause, no progress is recorded and no state event is reported here.
     */
    final void resume() {
        if (debug) {
            DebugLog2.trace(TAG, "【HC】【RewardVideo】playVideo resume");
        }
        playState = STATE_PLAYING;
        videoView.start();
        videoState.onResume();
        if (countDownEnabled) {
            countDownView.startTimer();
        }
    }

    /**
     * 视频是否处于暂停或者播放状态
     *
     * @return boolean
     */
    final boolean isVideoAlive() {
        // An automatic pause counts as alive, so backgrounding within the first second still lets
        // the show event fire; a manual pause does not.
        return videoView.isPlaying() || playState == STATE_PAUSE;
    }

    /**
     * Same teardown as finishPlayback, but the activity is not finished.
     */
    public void destroy() {
        playState = STATE_STOP;
        videoView.stop();
        videoView.release();
        countDownView.cancelTimer();
    }

    /**
     * 暂停播放（在播放中的时候调用）
     */
    public void pauseIfPlaying() {
        // Only a playing video is paused, and as an automatic pause so resumeIfPaused can restart
        // it; manual, stopped and unprepared states are left alone.
        if (playState == STATE_PLAYING) {
            pause(false);
        }
    }

    /**
     * 恢复播放（自动触发的暂停才能恢复播放）
     */
    public void resumeIfPaused() {
        // Only an automatic pause resumes here; a manual pause waits for the close dialog's
        // continue choice.
        if (playState == STATE_PAUSE) {
            resume();
        }
    }

    @Override
    public long getDuration() {
        // Once positive the cached value is returned without asking the player again; until then
        // every call asks the player and may return zero.
        if (duration > 0) {
            return duration;
        }
        if (videoView != null) {
            duration = videoView.getDuration();
        }
        return duration;
    }

    /**
     * 绑定广告数据
     *
     * @param adParams 广告参数
     * @param ad       广告数据
     */
    public void bindAd(final AdRequest adParams, HCAd ad) {
        this.adParams = adParams;
        this.ad = ad;
        HCAdError error = null;
        // do/while(false) lets each validation step break out with an error while skipping the
        // rest of the setup.
        do {
            if (ad == null) {
                error = HCAdError.AD_DATA_INCOMPLETE;
                break;
            }
            String adStyle = ad.style;
            if (debug) {
                DebugLog2.trace(TAG, "【HC】【RewardVideo】playVideo adStyle=" + adStyle
                        + ",styleName=" + MediaActionLabels.getActionLabel(adStyle));
            }
            // Only these four style strings are supported; any other value, including null, ends
            // with AD_STYLE_NOT_SUPPORT.
            boolean adStyleIn = TextUtils.equals("24", adStyle) ||
                    TextUtils.equals("25", adStyle)
                    || TextUtils.equals("71", adStyle) ||
                    TextUtils.equals("72", adStyle);
            if (!adStyleIn) {
                error = HCAdError.AD_STYLE_NOT_SUPPORT;
                break;
            }
            HCAdContent content = ad.ad_content;
            if (content == null) {
                error = HCAdError.AD_DATA_INCOMPLETE;
                break;
            }

            HCAdVideoAliyun videoInfo1 = content.getVideo1Aliyun();
            if (videoInfo1 == null) {
                error = HCAdError.AD_DATA_INCOMPLETE;
                break;
            }

            String videoUrl = videoInfo1.ld_video_uri;
            // The ld URI is the default; the fd URI replaces it only when ads are muted and it is
            // non-empty, otherwise an empty ld URI is caught just below.
            if (AdConfig2.isAdsMuted() && !TextUtils.isEmpty(videoInfo1.fd_video_uri)) {
                videoUrl = videoInfo1.fd_video_uri;
            }
            if (TextUtils.isEmpty(videoUrl)) {
                error = HCAdError.AD_URL_EMPTY;
                break;
            }

            String duration_1 = content.video_1_duration;
            long duration = 0;
            // Long.valueOf throws NumberFormatException for null or non-numeric text, so those
            // cases leave duration at 0 and the countdown off.
            try {
                duration = Long.valueOf(duration_1);
            } catch (NumberFormatException ignore) {
            }
            boolean isPortraitAd = MediaActionLabels.isPortraitVideo(ad.style);
            // 初始化视频首帧作为视频的第一帧
            String firstFrameUrl = content.img_1;
            // Landscape first frames are fitted whole and portrait ones cropped to fill; the
            // listener shows the image only if playback has not started when it loads.
            if (!TextUtils.isEmpty(firstFrameUrl)) {
                if (!isPortraitAd) {
                    this.firstFrameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    this.firstFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                this.firstFrameView.setNetImageLoaderListener(new NetImageCompleteListener(this));
                this.firstFrameView.loadUrl(firstFrameUrl);
            }
            // Until the video is prepared only the loading view shows on top; onVideoPrepared
            // swaps it for the countdown and sound button.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
            countDownView.setVisibility(View.GONE);
            soundSwitchButton.setVisibility(View.GONE);
            if (isPortraitAd) {
                videoView.setAspectRatio(1);
            }
            videoView.setVideoURI(Uri.parse(videoUrl));
            // Initial mute uses the same flag as the sound button default set in the constructor.
            videoView.setMute(AdConfig2.isAutoRefresh());
            // The parsed duration travels to onVideoPrepared inside the prepared listener.
            videoView.setOnPreparedListener(new PreparedListener(this, duration));
            videoView.setOnCompletionListener(new CompletionListener(this));
            videoView.setOnErrorListener(new ErrorListener(this));
        } while (false);
        // Every validation failure reports an error event, but the host is told and the activity
        // finished only when a listener is already set.
        if (null != error) {
            if (debug) {
                DebugLog2.error(TAG, "【HC】【RewardVideo】playVideo error" + ", error code=" + error.getCode()
                        + ",error msg=" + error.getMessage());
            }
            AdEvent.AdEventBuilder eventBuilder = new AdEvent.AdEventBuilder();
            eventBuilder.setAd(this.ad);
            eventBuilder.setEventType(3);
            eventBuilder.setError(error);
            AdEventReporter.report(eventBuilder.build());
            if (adListener != null) {
                adListener.onError(error.getCode(), error.getMessage());
                finishPlayback();
            }
        }
        // Runs on both the success and the failure path, including when ad is null.
        bannerView.setData(ad);
        if (adParams != null) {
            // The tip label shows the placement id when present and otherwise keeps the layout's
            // text.
            String appName = adParams.getPlacementId();
            if (!TextUtils.isEmpty(appName)) {
                tipView.setText(appName);
            }
        }
    }

    public void showCloseButton() {
        // isShown is also false while an ancestor is hidden; in that case visibility is still set.
        if (closeButton.isShown()) {
            return;
        }
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing first pauses manually, so resumeIfPaused cannot restart the video behind the
        // dialog; the dialog's listener then resumes or quits.
        if (id == R.id.hc_close_button) {
            pause(true);
            HCRewardVideoCloseDialog.show(activity, new CloseDialogListener(this));
        } else if (id == R.id.hc_rewardvideo_banner_view) {
            //点击动作条，进行点击处理
            AdClickHandler.handleAdClick(activity, ad, null,
                    null, null, null == adParams ? null : adParams.getAppId(),
                    "rewardvideo", null, false);
            if (adListener != null) {
                adListener.onAdClick(ad);
            }
        }
    }


    /**
     * Set this before bindAd for its error path to notify and finish; every callback skips a null
     * listener.
     */
    public void setRewardAdInteractionListener(RewardAdListener listener) {
        this.adListener = listener;
    }
}
