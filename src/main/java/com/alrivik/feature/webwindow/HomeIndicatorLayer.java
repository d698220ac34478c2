package com.alrivik.feature.webwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * The hint shown while the home page is dragged vertically (WebSwipeGestureHandler): a short bar
 * follows the finger (at half speed) and turns solid once the drag has gone far enough to trigger
 * the home gesture (the quit-gesture max drag distance). Nothing is drawn above the clip line, the
 * top of the page content.
 */
public class HomeIndicatorLayer extends FrameLayout {

    private static final long FINISH_ANIM_DURATION = 200L;

    private final View indicatorView;
    private final int maxDragDist;
    private int bottomClipY;
    private boolean reachMax;

    public HomeIndicatorLayer(Context context) {
        super(context);
        maxDragDist = (int) ResourceUtil.getDimension(R.dimen.quit_gesture_max_drag_dist);
        indicatorView = new View(context);
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(DimenUtil.dp(2f));
        bar.setColor(ResourceUtil.getColor("default_maintext_gray"));
        indicatorView.setBackground(bar);
        LayoutParams lp = new LayoutParams(DimenUtil.dp(36f), DimenUtil.dp(4f));
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = DimenUtil.dp(16f);
        addView(indicatorView, lp);
        setVisibility(GONE);
    }

    /** The bar view; HomeIndicatorAnimEndListener puts it back to rest after the finish animation. */
    static View getIndicatorView(HomeIndicatorLayer layer) {
        return layer.indicatorView;
    }

    public void show() {
        reachMax = false;
        indicatorView.animate().cancel();
        indicatorView.setTranslationY(0);
        indicatorView.setAlpha(0.4f);
        setVisibility(VISIBLE);
    }

    public void hide() {
        indicatorView.animate().cancel();
        indicatorView.setTranslationY(0);
        reachMax = false;
        setVisibility(GONE);
    }

    /** Nothing is drawn above this y (the top of the page content). */
    public void setBottomClipY(int y) {
        bottomClipY = y;
        invalidate();
    }

    /** d: vertical drag distance since the drag started (negative upwards). */
    public void setDragDist(int d) {
        indicatorView.setTranslationY(d / 2f);
        reachMax = maxDragDist > 0 && Math.abs(d) > maxDragDist;
        indicatorView.setAlpha(reachMax ? 1f : 0.4f + 0.6f * Math.min(1f, Math.abs(d) / (float) Math.max(1, maxDragDist)));
    }

    public boolean isReachMax() {
        return reachMax;
    }

    /** The finger is lifted: the bar slides back and the layer hides. */
    public void finishDrag() {
        reachMax = false;
        indicatorView.animate()
                .translationY(0)
                .alpha(0f)
                .setDuration(FINISH_ANIM_DURATION)
                .setListener(new HomeIndicatorAnimEndListener(this))
                .withEndAction(() -> setVisibility(GONE))
                .start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(0, bottomClipY, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
