/*
 * Runs a floating mini audio player strip: a round ball with a progress ring and a Lottie
 * animation, a play/pause button and a close button, with a background that follows the side it
 * sticks to or the drag state. The playback callbacks move audioState between 0 loading, 1 playing
 * and 2 paused, and each change reloads icons and animation through onThemeChanged. Taps are
 * routed by hit-testing the event point against child views and passed to the presenter.
 * setDuration and setCurPos feed the ring's max and position; the ring redraws only on position
 * updates, so a new duration shows with the next position.
 */
package com.alrivik.feature.audio.player.controller.floatpage.imp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.player.controller.floatpage.AudioFloatPageView;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import viewutil.ViewHitUtils;

import app.sysinfo.DimenUtil;

public class CloudDriveAudioFloatPageViewImp extends AudioFloatPageView
{
    public static final String TAG = "float";
    /**
     * Background modes are kept in mCurContainerBg so onThemeChanged can reapply the matching day
     * or night drawable.
     */
    private static int CONTAINER_BG_LEFT = 0;
    private static int CONTAINER_BG_RIGHT = 1;
    private static int CONTAINER_BG_MOVE = 2;

    private int mCurContainerBg;
    private FrameLayout mBallContainer;
    private CircleProgressView mProgressView;
    private LottieAnimationViewEx mAnimView;
    private ImageView mPlayStateView;
    private ImageView mCloseView;

    public CloudDriveAudioFloatPageViewImp(Context context)
    {
        super(context);
    }

    @Override
    public void initViews(Context context)
    {
        containerHeight = DimenUtil.dpToPxI(52);
        containerWidth = DimenUtil.dpToPxI(118);
        container = LayoutInflater.from(context).inflate(R.layout.clouddrive_float_page, null);
        container.setBackgroundResource(R.drawable.clouddrive_audio_floatball_left_day_bg);
        // Needs container already inflated, since setContainerBg sets its background; the strip
        // starts in the right-side style.
        onStickToRight();

        mBallContainer = container.findViewById(R.id.ball_container);
        mBallContainer.setBackground(ResourceUtil.getDrawable("clouddrive_audio_floatball_bg.png"));
        mProgressView = container.findViewById(R.id.progress_view);
        mProgressView.setWidth(DimenUtil.dpToPxI(38));
        mProgressView.setArcWidth(DimenUtil.dpToPxI(1.5f));
        mProgressView.setColor(Color.WHITE);
        mProgressView.setPaintAlpha(153);
        mProgressView.setStartAngle(-90);
        // Integer.MAX_VALUE as max with position 0 makes the ring draw only its one-degree minimum
        // until setDuration gives the real length.
        mProgressView.setMax(Integer.MAX_VALUE);
        mProgressView.setCurPos(0);
        FrameLayout animationContainer = container.findViewById(R.id.animation_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPxI(24)
                , DimenUtil.dpToPxI(24));
        layoutParams.gravity = Gravity.CENTER;
        mAnimView = new LottieAnimationViewEx(context);
        mAnimView.loop(true);
        animationContainer.addView(mAnimView);
        mPlayStateView = container.findViewById(R.id.play_state);
        mCloseView = container.findViewById(R.id.close);
        mCloseView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_close.png"));
        // Starts as paused, so a first onPause does nothing and the first onPlay or onLoading
        // makes the switch and logs its stat.
        audioState = 2;
        addView(container, new FrameLayout.LayoutParams(containerWidth, containerHeight));
    }

    @Override
    public void onClickEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // Hit tests run in order ball, play-state, close, and the first match wins; a point inside
        // the ball opens the full player and nothing else.
        if (ViewHitUtils.isPointInView(mBallContainer, x, y))
        {
            AudioStatHelper.statFloatPageCtrlEvent("change", "music_miniplayer_change");
            presenter.showMediaPlayer();
        }
        else if (ViewHitUtils.isPointInView(mPlayStateView, x, y))
        {
            presenter.onClickPlayStateView();
        }
        else if (ViewHitUtils.isPointInView(mCloseView, x, y))
        {
            AudioStatHelper.statFloatPageCtrlEvent("close", "music_miniplayer_close");
            // Hides the view before asking the presenter to close the page.
            hide();
            presenter.closeFloatPage();
        }
    }

    @Override
    public void onLoading()
    {
        // Each state change is guarded, so repeated callbacks for the same state neither log stats
        // again nor restart the animation.
        if (audioState != 0)
        {
            audioState = 0;
            onThemeChanged();
        }
    }

    @Override
    public void onMove()
    {
        // Switches to the drag background, which stays until onStickToLeft or onStickToRight sets
        // a side style.
        setContainerBg(CONTAINER_BG_MOVE);
    }

    @Override
    public void onPause()
    {
        if (2 != audioState)
        {
            AudioStatHelper.statFloatPageCtrlEvent("pause", "music_miniplayer_pause");
            audioState = 2;
            onThemeChanged();
        }
    }

    @Override
    public void onPlay()
    {
        if(1 != audioState)
        {
            AudioStatHelper.statFloatPageCtrlEvent("play", "music_miniplayer_play");
            audioState = 1;
            onThemeChanged();
        }
    }

    @Override
    public void onStickToLeft()
    {
        setContainerBg(CONTAINER_BG_LEFT);
    }

    @Override
    public void onStickToRight()
    {
        setContainerBg(CONTAINER_BG_RIGHT);
    }

    @Override
    public void onThemeChanged()
    {
        // audioState: 0 loading, 1 playing, 2 paused
        if (audioState == 0)
        {
            // Loading plays the loading animation but shows the play icon, the same one as paused.
            mAnimView.setAnimation("lottie/audio/clouddrive/loading/loading.json");
            mAnimView.setImageAssetsFolder("lottie/audio/clouddrive/loading/images");
            mAnimView.playAnimation();
            mPlayStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_play.png"));
        }
        else if (1 == audioState)
        {
            mAnimView.setAnimation("lottie/audio/clouddrive/playing/playing.json");
            mAnimView.setImageAssetsFolder("lottie/audio/clouddrive/playing/images");
            mAnimView.playAnimation();
            mPlayStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_pause.png"));
        }
        else if (2 == audioState)
        {
            // Paused keeps the playing animation loaded but cancels it, leaving it still, with the
            // play icon shown.
            mAnimView.setAnimation("lottie/audio/clouddrive/playing/playing.json");
            mAnimView.setImageAssetsFolder("lottie/audio/clouddrive/playing/images");
            mAnimView.cancelAnimation();
            mPlayStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_play.png"));
        }
        // Reapplies the current side background so a night mode switch is picked up along with the
        // state change.
        setContainerBg(mCurContainerBg);
        invalidate();
    }

    public void setContainerBg(int bg)
    {
        this.mCurContainerBg = bg;
        // Each mode picks its night or day drawable from ResourceUtil.isNightMode() at call time;
        // any other value is still stored but leaves the background as it was.
        if (mCurContainerBg == CONTAINER_BG_LEFT)
        {
            container.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_left_night_bg : R.drawable.clouddrive_audio_floatball_left_day_bg);
        }
        else if (mCurContainerBg == CONTAINER_BG_RIGHT)
        {
            container.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_right_night_bg : R.drawable.clouddrive_audio_floatball_right_day_bg);
        }
        else if (mCurContainerBg == CONTAINER_BG_MOVE)
        {
            container.setBackgroundResource(ResourceUtil.isNightMode() ? R.drawable.clouddrive_audio_floatball_move_night_bg : R.drawable.clouddrive_audio_floatball_move_day_bg);

        }
        invalidate();
    }

    @Override
    public void setCurPos(int curPos)
    {
        // Positions must share setDuration's unit, since the ring sweeps curPos * 360 / duration.
        mProgressView.setCurPos(curPos);
    }

    @Override
    public void setDuration(int duration)
    {
        mProgressView.setMax(duration);
    }

    @Override
    public void show()
    {
        AudioStatHelper.statMediaPlayerShow("show","music_miniplayer_show");
        // Logs the mini player show stat before the base class shows the view.
        super.show();
    }
}
