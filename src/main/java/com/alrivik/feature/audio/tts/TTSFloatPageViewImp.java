/*
 * Draws a floating TTS playback ball on top of AudioFloatPageView and sends taps to the presenter.
 * audioState (0 loading, 1 playing, 2 paused) drives onThemeChanged, which swaps the Lottie
 * animation and the play/pause icon, then reapplies the remembered edge background so it follows
 * day or night mode. onLoading, onPlay and onPause redraw only when the state really changes, and
 * onClickEvent hit-tests the ball, play-state and close views in that order.
 */
package com.alrivik.feature.audio.tts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.player.controller.floatpage.AudioFloatPageView;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;
import viewutil.ViewHitUtils;

public class TTSFloatPageViewImp extends AudioFloatPageView {
    public static final String TAG = "float";

    /**
     * Background modes for the container: stuck to the left edge, stuck to the right edge, or
     * being dragged.
     */
    private static int CONTAINER_BG_LEFT  = 0;
    private static int CONTAINER_BG_RIGHT = 1;
    private static int CONTAINER_BG_MOVE  = 2;


    private FrameLayout mBallContainer;
    private LottieAnimationViewEx mAnimView;
    private ImageView mPlayStateView;
    private ImageView mCloseView;
    /**
     * Last mode passed to setContainerBg, kept so a theme or state redraw can rebuild the same
     * background.
     */
    private int mCurContainerBg;

    public TTSFloatPageViewImp(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        int themeType = ResourceUtil.sThemeType;
        // The container is 118 by 52 dp, and the same size is used for the layout params when it
        // is added.
        containerHeight = DimenUtil.dpToPx(52.0f);
        containerWidth = DimenUtil.dpToPx(118.0f);
        container = LayoutInflater.from(context).inflate(R.layout.clouddrive_float_page, null);
        container.setBackgroundResource(R.drawable.clouddrive_audio_floatball_left_day_bg);
        // Replaces the left background set just above with the right one and records mode 1, so
        // later redraws keep the right-edge look.
        onStickToRight();

        mBallContainer = (FrameLayout) container.findViewById(R.id.ball_container);
        mBallContainer.setBackground(ResourceUtil.getDrawable("clouddrive_audio_floatball_bg.png"));

        FrameLayout animContainer = (FrameLayout) container.findViewById(R.id.animation_container);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        flp.gravity = android.view.Gravity.CENTER;
        mAnimView = new LottieAnimationViewEx(context);
        mAnimView.loop(true);
        animContainer.addView(mAnimView);

        mPlayStateView = (ImageView) container.findViewById(R.id.play_state);

        mCloseView = (ImageView) container.findViewById(R.id.close);
        mCloseView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_close.png"));

        // Starts paused without a redraw, so an onPause call does nothing until onLoading or
        // onPlay has changed the state.
        audioState = 2;
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        this.addView(container, fl);
    }

    /**
     * 点击事件处理函数
     *
     * @param motionEvent
     */
    @Override
    public void onClickEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Only the first view hit reacts; a tap outside all three views is ignored.
        if (ViewHitUtils.isTouchInView(mBallContainer, x, y)) {
            AudioStatHelper.statTTSFloatPageCtrlEvent("ball_click", "miniplayer_ball_click");
            presenter.showMediaPlayer();
        } else if (ViewHitUtils.isTouchInView(mPlayStateView, x, y)) {
            presenter.onClickPlayStateView();
        } else if (ViewHitUtils.isTouchInView(mCloseView, x, y)) {
            AudioStatHelper.statTTSFloatPageCtrlEvent("quit_click", "miniplayer_quit_click");
            // The view is hidden before the presenter is told to close, and the quit event is
            // logged before both.
            hide();
            presenter.closeFloatPage();
        }
    }

    @Override
    public void onLoading() {
        // Redraws only on a real change, so repeated loading callbacks do not restart the
        // animation.
        if (0 != audioState) {
            audioState = 0;
            this.onThemeChanged();
        }
    }

    @Override
    public void onMove() {
        setContainerBg(CONTAINER_BG_MOVE);
    }

    @Override
    public void onPause() {
        if (2 != audioState) {
            audioState = 2;
            this.onThemeChanged();
        }
    }

    @Override
    public void onPlay() {
        if (1 != audioState) {
            audioState = 1;
            this.onThemeChanged();
        }
    }

    @Override
    public void onStickToLeft() {
        setContainerBg(CONTAINER_BG_LEFT);
    }

    @Override
    public void onStickToRight() {
        setContainerBg(CONTAINER_BG_RIGHT);
    }

    @Override
    public void onThemeChanged() {
        // 0: 加载中, 1: 播放中, 2: 暂停
        if (0 == audioState) {
            mAnimView.setAnimation("lottie/audio/clouddrive/loading/loading.json");
            mAnimView.setImageAssetsFolder("lottie/audio/clouddrive/loading/images");
            mAnimView.playAnimation();
            mPlayStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_play.png"));
        } else if (1 == audioState) {
            mAnimView.setAnimation("lottie/audio/clouddrive/playing/playing.json");
            mAnimView.setImageAssetsFolder("lottie/audio/clouddrive/playing/images");
            mAnimView.playAnimation();
            mPlayStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_pause.png"));
        } else if (2 == audioState) {
            mAnimView.setAnimation("lottie/audio/clouddrive/playing/playing.json");
            mAnimView.setImageAssetsFolder("lottie/audio/clouddrive/playing/images");
            mAnimView.cancelAnimation();
            mPlayStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_play.png"));
        }
        // Reapplying the stored mode picks the day or night drawable again from
        // ResourceUtil.isNightMode.
        int containerBg = mCurContainerBg;
        setContainerBg(containerBg);

        invalidate();
    }

    /**
     * This view shows no progress, so position and duration updates are ignored.
     */
    @Override
    public void setCurPos(int pos) {

    }

    @Override
    public void setDuration(int duration) {

    }

    /**
     * The value is stored even if it is none of the three modes, and then the background stays as
     * it was.
     */
    public void setContainerBg(int containerBg){
        mCurContainerBg = containerBg;
        if (containerBg == CONTAINER_BG_LEFT) {
            container.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_left_night_bg :
                    R.drawable.clouddrive_audio_floatball_left_day_bg);
        } else if (containerBg == CONTAINER_BG_RIGHT) {
            container.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_right_night_bg :
                    R.drawable.clouddrive_audio_floatball_right_day_bg);
        } else if (containerBg == CONTAINER_BG_MOVE) {
            container.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_move_night_bg :
                    R.drawable.clouddrive_audio_floatball_move_day_bg);
        }
        invalidate();
    }

    @Override
    public void show() {
        // Each show call logs a TTS miniplayer show event with the current play details, then
        // shows the view.
        AudioStatHelper.statTTSMediaPlayerShow("boll_show","miniplayer_boll_show");

        super.show();
    }
}
