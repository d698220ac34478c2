/*
 * Provides the fullscreen video overlay that turns touches into gestures and shows feedback for
 * them. It hosts a hidden background view, a side hint for volume and brightness, and a center
 * hint with text and an animation. Every touch goes first to the attached GestureDispatcher; show,
 * hide and percent calls from outside update the hint children. The intelligent-cinema flag, read
 * once in the constructor, picks the side hint's class and size and changes where it is placed.
 * Call setOperater before init, resetOperater or setGestureListener, because each of these does
 * nothing without a dispatcher.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.view.BaseSideHintView;
import com.alrivik.feature.player.ui.view.CenterVipHintView;
import com.alrivik.feature.video.player.view.IntelligentCinemaSideHintView;
import com.alrivik.feature.video.player.view.SideHintView;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.video.VideoUtil;
import util.pool2.MessageHandler;

public class GestureOperaterLayer extends ViewGroup {

    private View backgroundView = null;
    private BaseSideHintView sideHintView = null;
    protected GestureDispatcher operater;
    protected MessageHandler observer;
    protected CenterVipHintView centerVipHintView = null;
    private int hintWidth = 0;
    private int hintHeight = 0;

    private Drawable lightIcon = null;
    private Drawable lightLowIcon = null;
    private Drawable lightMinIcon = null;
    private Drawable volumeIcon = null;
    private Drawable volumeLowIcon = null;
    private Drawable volumeMinIcon = null;

    private boolean intelligentCinema;

    public GestureOperaterLayer(Context context) {
        super(context);
        // The flag is read only here, so a later change to the setting affects only layers built
        // after it.
        intelligentCinema = VideoUtil.isIntelligentCinemaEnabled();
        if (intelligentCinema) {
            hintWidth = (int) ResourceUtil.getDimension(R.dimen.dd175);
            hintHeight = (int) ResourceUtil.getDimension(R.dimen.d30);
        } else {
            hintWidth = (int) ResourceUtil.getDimension(R.dimen.player_center_hint_width_large);
            hintHeight = (int) ResourceUtil.getDimension(R.dimen.player_center_hint_height);
        }

        lightIcon = ResourceUtil.getDrawable("video_light.svg");
        lightLowIcon = ResourceUtil.getDrawable("video_light_low.svg");
        lightMinIcon = ResourceUtil.getDrawable("video_light_min.svg");
        volumeIcon = ResourceUtil.getDrawable("video_volume.svg");
        volumeLowIcon = ResourceUtil.getDrawable("video_volume_low.svg");
        volumeMinIcon = ResourceUtil.getDrawable("video_volume_min.svg");

        //backward  forward图标先不用
        ResourceUtil.getDrawable("video_forward.svg");
        ResourceUtil.getDrawable("video_backward.svg");
        // This view is white and starts hidden. onMeasure gives it a fixed 300x200 px, and
        // onLayout centers it only while it is visible.
        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(0xFFFFFFFF);
        backgroundView.setVisibility(View.GONE);
        addView(backgroundView);

        if (intelligentCinema){
            sideHintView = new IntelligentCinemaSideHintView(getContext());
        } else {
            sideHintView = new SideHintView(getContext());
        }
        // All three children start GONE. onLayout skips any child that is not VISIBLE, so a hint
        // gets a position only after it is shown.
        sideHintView.setVisibility(View.GONE);
        addView(sideHintView);

        centerVipHintView = new CenterVipHintView(getContext());
        centerVipHintView.setVisibility(View.GONE);
        addView(centerVipHintView);
    }

    /**
     * Start state when the manipulator is created: no hint shown, dispatcher sized to the screen.
     */
    public void init() {
        hideHints();
        resetOperater();
    }

    /** Same as {@link #init()}, as the fullscreen manipulator names it. */
    public void create() {
        init();
    }

    /**
     * Refreshes the dispatcher's screen size. onConfigurationChanged also calls this so that
     * gesture areas follow rotation.
     */
    public void resetOperater() {
        if (operater != null) {
            operater.updateScreenSize();
        }
    }

    public void setOperater(GestureDispatcher operater) {
        this.operater = operater;
    }

    /**
     * The last argument passes 1 here and 2 in showLightHint, which tells the shared side hint
     * which mode it shows. Outside cinema mode, x becomes the hint's left edge, because its layout
     * left is 0.
     */
    public void showVolumeHint(int x) {
        sideHintView.setVisibility(View.VISIBLE);
        sideHintView.setDrawables(volumeIcon, volumeLowIcon, volumeMinIcon, 1);
        if (!intelligentCinema){
            sideHintView.setTranslationX(x);
        }
    }

    public void hideHints() {
        sideHintView.setVisibility(View.GONE);
        centerVipHintView.setVisibility(View.GONE);
    }

    public void showCenterVipHint() {
        centerVipHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the content. Call showCenterVipHint to make the hint visible.
     */
    public void setSpeedForwardInfo(String info) {
        centerVipHintView.setText(info);
        centerVipHintView.setLottie("lottie/video/speed");
    }

    /**
     * Outside cinema mode, the hint's right edge is set at x. For example, with x = 800 and a
     * measured width of 300, translationX is 500.
     */
    public void showLightHint(int x) {
        sideHintView.setVisibility(View.VISIBLE);
        sideHintView.setDrawables(lightIcon, lightLowIcon, lightMinIcon, 2);
        if (!intelligentCinema){
            sideHintView.setTranslationX(x - sideHintView.getMeasuredWidth());
        }
    }

    /**
     * Volume and light both write the same percent to the one shared side hint, so call the setter
     * that matches the hint shown last.
     */
    public void setVolumeAreaInfo(int nMaxAreaVol) {
        sideHintView.setPercent(nMaxAreaVol);
    }

    public void setLightAreaInfo(int nMaxAreaGuang) {
        sideHintView.setPercent(nMaxAreaGuang);
    }

    /**
     * A listener set before setOperater is dropped and is not applied later.
     */
    public void setGestureListener(GestureDispatcher.GestureListener listener) {
        if (operater != null) {
            operater.setListener(listener);
        }
    }

    /**
     * Gives subclasses plain View touch handling without sending the event to the dispatcher.
     */
    protected boolean callSuperTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returning true consumes the whole gesture, so after ACTION_DOWN this layer keeps getting the
     * MOVE and UP events. The dispatcher sees each event before the default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (operater != null) {
            operater.onTouchEvent(event);
        }
        super.onTouchEvent(event);
        return true;
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    public void setDuration(int duration) {
    }

    /**
     * The offset is 112dp in portrait and 64dp in landscape. The cast requires the layer to be
     * built with an Activity context, or it throws ClassCastException.
     */
    protected int getForwardBackwardHintViewMarginTop() {
        float vh = ScreenMetrics.DEFAULT_VALUE.isScreenPortrait((Activity) getContext()) ? 112f : 64f;
        int densityDpi = ResourceUtil.densityDpi;
        return DimenUtil.dpToPx(vh);
    }


    /**
     * Prefers the dispatcher's cached size and falls back to the device metrics when no dispatcher
     * is set.
     */
    public int getScreenHeight() {
        if (operater != null) {
            return operater.getScreenHeight();
        }
        return ScreenMetrics.DEFAULT_VALUE.getScreenHeight();
    }

    public int getScreenWidth() {
        if (operater != null) {
            return operater.getScreenWidth();
        }
        return ScreenMetrics.DEFAULT_VALUE.getScreenWidth();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetOperater();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int thisWidth;
        int thisHeight;
        // Positions are worked out from this layer's own measured size. The l, t, r and b
        // arguments are not used.
        if (backgroundView != null && backgroundView.getVisibility() == VISIBLE) {
            thisWidth = (getMeasuredWidth() - backgroundView.getMeasuredWidth()) / 2;
            thisHeight = (getMeasuredHeight() - backgroundView.getMeasuredHeight()) / 2;
            backgroundView.layout(thisWidth, thisHeight,
                    thisWidth + backgroundView.getMeasuredWidth(),
                    thisHeight + backgroundView.getMeasuredHeight());
        }

        // Outside cinema mode, the hint sits at left 0 and is centered vertically; for example,
        // with height 1080 and a hint height of 120, the top is 480. In cinema mode it is centered
        // horizontally at the top offset.
        if (sideHintView != null && sideHintView.getVisibility() == VISIBLE) {
            thisWidth = 0;
            thisHeight = (getMeasuredHeight() - sideHintView.getMeasuredHeight()) / 2;
            if (intelligentCinema) {
                thisWidth = (getMeasuredWidth() - sideHintView.getMeasuredWidth()) / 2;
                thisHeight = getForwardBackwardHintViewMarginTop();
            }
            sideHintView.layout(thisWidth, thisHeight,
                    thisWidth + sideHintView.getMeasuredWidth(),
                    thisHeight + sideHintView.getMeasuredHeight());
        }
        // Centered horizontally at the same portrait or landscape top offset.
        if (centerVipHintView != null && centerVipHintView.getVisibility() == VISIBLE) {
            thisWidth = (getMeasuredWidth() - centerVipHintView.getMeasuredWidth()) / 2;
            thisHeight = getForwardBackwardHintViewMarginTop();
            centerVipHintView.layout(thisWidth, thisHeight,
                    thisWidth + centerVipHintView.getMeasuredWidth(),
                    thisHeight + centerVipHintView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this layer's own size from the specs. The children are then measured
        // separately, because onLayout reads their measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (backgroundView != null) {
            int viewWidthSpec = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
            int viewHeightSpec = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
            backgroundView.measure(viewWidthSpec, viewHeightSpec);
        }
        if (sideHintView != null) {
            // The hint is forced to the exact size chosen in the constructor for the current mode.
            int viewWidthSpec = MeasureSpec.makeMeasureSpec(hintWidth, MeasureSpec.EXACTLY);
            int viewHeightSpec = MeasureSpec.makeMeasureSpec(hintHeight, MeasureSpec.EXACTLY);
            sideHintView.measure(viewWidthSpec, viewHeightSpec);
        }
        if (centerVipHintView != null) {
            // UNSPECIFIED lets the center hint wrap its text and animation at any size.
            int viewWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int viewHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            centerVipHintView.measure(viewWidthSpec, viewHeightSpec);
        }
    }
}
