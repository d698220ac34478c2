/*
 * A round floating audio button that switches among three stacked, centered children: a looping
 * day/night Lottie animation while playing, a looping loading animation, and a static listen icon
 * otherwise. setLoading is the single place the visible state is chosen. setPlaying and
 * setVisibility both route back through it with the stored flags, so loading always wins over
 * playing. Every touch event is first fed to a GestureDispatcher, which callers reach through
 * getGestureOperater.
 */
package com.alrivik.feature.video.player.manipulator.audiomanipulator;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

public class AudioManipulatorView extends FrameLayout {

    private GestureDispatcher gestureOperater;
    private LottieAnimationViewEx loadingAnimation;
    private LottieAnimationViewEx nightAnimation;
    private ImageView iconView;
    private boolean playing;
    private boolean loading;
    /**
     * When true, onTouchEvent reports every event as consumed even if the FrameLayout itself would
     * not, so the rest of the gesture stream keeps arriving.
     */
    private boolean handleTouchEvent = true;

    public AudioManipulatorView(@NonNull Context context) {
        super(context);
        gestureOperater = new GestureDispatcher(context);
        gestureOperater.enableGestures(32);
        nightAnimation = new LottieAnimationViewEx(context);
        nightAnimation.setClickable(false);
        nightAnimation.setLooping(true);
        int scaleFactor = ResourceUtil.scaleFactor;
        int size = DimenUtil.dipToPx(24.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        addView(nightAnimation, params);

        loadingAnimation = new LottieAnimationViewEx(context);
        loadingAnimation.setClickable(false);
        loadingAnimation.setLooping(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addView(loadingAnimation, layoutParams);

        iconView = new ImageView(getContext());
        iconView.setClickable(false);
        // The icon reuses the night animation's 24dp centered params, and because it is added last
        // it draws above both animations.
        addView(iconView, params);
        // Only the animation files and icon are loaded here; visibility and background stay unset
        // until setLoading, setPlaying or setVisibility(VISIBLE) runs.
        refreshAnimations();
    }

    /**
     * Draws the non-loading state. While playing, only the day/night animation shows, started and
     * set to progress 1.0, over a purple-blue rounded background. Otherwise only the listen icon
     * shows over the bubble color. The size argument is 25dp here versus 30dp in the loading
     * state.
     */
    private void updateBackground() {
        int scaleFactor = ResourceUtil.scaleFactor;
        int size = DimenUtil.dipToPx(25.0F);
        if (playing) {
            loadingAnimation.playAnimation();
            loadingAnimation.setVisibility(View.GONE);
            nightAnimation.setVisibility(View.VISIBLE);
            nightAnimation.playAnimation();
            nightAnimation.setProgress(1.0F);
            iconView.setVisibility(View.GONE);
            setBackgroundDrawable(new RoundRectDrawable(size, ResourceUtil.getColorByName("default_purpleblue")));
        } else {
            nightAnimation.setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.GONE);
            iconView.setImageDrawable(ResourceUtil.getDrawableByName("audio_listen.png"));
            iconView.setVisibility(View.VISIBLE);
            setBackgroundDrawable(new RoundRectDrawable(size, ResourceUtil.getColorByName("default_bubble")));
        }
    }

    /**
     * Picks the night or day file from the current night-mode flag, so it must run again after a
     * theme change; it neither starts playback nor changes visibility.
     */
    public void refreshAnimations() {
        if (ResourceUtil.isNightMode()) {
            nightAnimation.setAnimation("lottie/audio/floatball/night/data.json");
        } else {
            nightAnimation.setAnimation("lottie/audio/floatball/day/data.json");
        }
        loadingAnimation.setAnimation("lottie/loading/data.json");
        iconView.setImageDrawable(ResourceUtil.getDrawableByName("audio_listen.png"));
    }

    public GestureDispatcher getGestureOperater() {
        return gestureOperater;
    }

    /**
     * The dispatcher sees each event before the view's own handling, whatever this method returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureOperater.onTouchEvent(event);
        return super.onTouchEvent(event) || handleTouchEvent;
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        this.handleTouchEvent = handleTouchEvent;
    }

    /**
     * The flag is stored even when this is called only to redraw. True shows just the loading
     * animation over a bubble-colored background, while false falls through to updateBackground,
     * which then uses the playing flag.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            nightAnimation.setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            iconView.setVisibility(View.GONE);

            int scaleFactor = ResourceUtil.scaleFactor;
            int size = DimenUtil.dipToPx(30.0F);
            int color = ResourceUtil.getColorByName("default_bubble");
            setBackgroundDrawable(new RoundRectDrawable(size, color));
        } else {
            updateBackground();
        }
    }

    /**
     * Re-applies the current loading flag, so a playing change made during loading stays hidden
     * until loading turns false.
     */
    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
        setLoading(loading);
    }

    /**
     * Hiding stops both animations, and showing again redraws from the stored flags, restarting
     * whichever animation the state calls for.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            nightAnimation.cancelAnimation();
            loadingAnimation.cancelAnimation();
        } else {
            setLoading(loading);
        }
    }

}
