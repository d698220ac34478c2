/*
 * A seek bar with stops 0 to max, drawn as a gradient track with a rounded label that slides to
 * the current stop. Layout derives the gap between stops from the view width and the label width.
 * Touches snap to the nearest stop: dragging starts once the finger passes the touch slop, and a
 * tap jumps there with animation. Every progress update refreshes the label from the tips array
 * when needed and is reported to one BarChangeListener.
 */
package com.alrivik.feature.quarkchoice.fontsetting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * 带浮动提示的SeekBar
 */
public class UI4TipTextSeekBar extends FrameLayout {
    private BarBackgroundView barBackground = null;
    private TextView tipText = null;

    /**
     * Highest stop index; the bar has max + 1 stops.
     */
    private int max = 0;
    /**
     * Pixels between adjacent stops, set in onLayout and zero until then.
     */
    private int stepWidth = 0;
    private int progress = 0;

    private int touchSlop;
    private float downX = 0;
    /**
     * Becomes true once the gesture moves past touchSlop and stays true until the next
     * ACTION_DOWN.
     */
    private boolean isTracking;

    private BarChangeListener barChangeListener = null;

    /**
     * Measured label width plus 8dp; the first and last stop centres sit half of this in from the
     * edges.
     */
    private int tipWidth = 0;

    public interface BarChangeListener {
        void onProgressChanged(int progress, boolean fromUser);
        void onStartTrackingTouch();
        void onStopTrackingTouch();
    }

    public UI4TipTextSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        ViewGroup tipLayout = new RelativeLayout(getContext());

        barBackground = new BarBackgroundView(getContext());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipLayout.addView(barBackground, barParams);

        tipText = new TextView(getContext());
        tipText.setSingleLine();
        tipText.setTextSize(0, (int) ResourceUtil.getDimen(R.dimen.font_size_setting_default_size));
        int padding = (int) ResourceUtil.dpToPx(getContext(), 9.0f);
        tipText.setPadding(padding, 0, padding, 0);
        tipText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(60.0f), DimenUtil.dpToPx(42.0f));
        tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipLayout.addView(tipText, tipParams);

        addView(tipLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 50.0f)));

        applyTheme();
    }

    private String[] fontSizeTips;

    public void setFontSizeTips(String[] fontSizeTips) {
        this.fontSizeTips = fontSizeTips;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Clamps x to the span between the first and last stop centres, then returns the stop whose
     * centre lies within half a step of x. With tipWidth 80, stepWidth 100 and max 4, the centres
     * are 40, 140, 240, 340 and 440. An x of 200 gives stop 2, and 500 clamps to 440 and gives 4.
     * A point exactly midway, such as 190, matches no stop, so the current progress is returned.
     */
    private int positionForX(float x) {
        float barWidth = max * stepWidth + tipWidth / 2;
        if (x < tipWidth / 2) {
            x = tipWidth / 2;
        } else if (x > barWidth) {
            x = barWidth;
        }
        int count = max;
        for (int i = 0; i <= count; i++) {
            int start = i * stepWidth + tipWidth / 2;
            if (Math.abs(start - x) < stepWidth / 2) {
                return i;
            }
        }

        return progress;
    }

    /**
     * The label is centred, so its offset is the stop's distance from the left end minus half the
     * free width, held one pixel inside each side. With width 480, tipWidth 80 and stepWidth 100,
     * stop 0 gives -200, clamped to -199; stop 2 gives 0; stop 4 gives 200, clamped to 199.
     */
    private void updateTipPosition(boolean anim) {
        if (getWidth() <= 0) {
            return;
        }
        float v = stepWidth * progress - (getMeasuredWidth() - tipWidth) / 2;
        int edgeWidth = -(getMeasuredWidth() - tipWidth) / 2 + 1;
        v = Math.max(edgeWidth, Math.min(-edgeWidth, v));
        if (v != tipText.getTranslationX()) {
            if (anim) {
                tipText.animate().cancel();
                tipText.animate().translationX(v).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                tipText.setTranslationX(v);
            }
        }
    }

    /**
     * Clamps to 0..max. The text changes only when the stop changes or the user caused the update,
     * and only for an index inside fontSizeTips. The listener is called every time, even for an
     * unchanged stop.
     */
    private void setProgressInternal(int newProgress, boolean fromUser, boolean anim) {
        int oldProgress = progress;
        if (newProgress < 0) {
            newProgress = 0;
        } else if (newProgress > max) {
            newProgress = max;
        }
        if (newProgress != oldProgress || fromUser) {
            if (fontSizeTips != null) {
                if (newProgress >= 0 && newProgress < fontSizeTips.length) {
                    setText(fontSizeTips[newProgress]);
                }
            }
        }
        progress = newProgress;
        updateTipPosition(anim);
        if (barChangeListener != null) {
            barChangeListener.onProgressChanged(progress, fromUser);
        }
    }

    public void setProgress(int newProgress) {
        setProgressInternal(newProgress, false, false);
    }

    public void setText(String text) {
        tipText.setText(text);
    }

    public void applyTheme() {
        int r = (int) ResourceUtil.dpToPx(getContext(), 8.0f);
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(r, ResourceUtil.getColor("default_background_white"));
        tipText.setBackgroundDrawable(roundRectDrawable);
        tipText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        barBackground.applyTheme();
    }

    /**
     * max must be above zero before the first layout, because it is the divisor here. With width
     * 480, a 72px label and 8dp equal to 8px, tipWidth is 80; a max of 4 then gives stepWidth 100.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        tipWidth = tipText.getMeasuredWidth() + DimenUtil.dpToPx(8.0f);
        stepWidth = (getMeasuredWidth() - tipWidth) / max;
        updateTipPosition(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            // A new gesture starts untracked, so a short touch can still count as a tap.
            case MotionEvent.ACTION_DOWN:
                downX = x;
                isTracking = false;
                if (barChangeListener != null) {
                    barChangeListener.onStartTrackingTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(x - downX);
                // Once tracking, each move snaps to a stop without animation; moves are skipped
                // while stepWidth is still zero before layout.
                if (xDiff > touchSlop || isTracking) {
                    isTracking = true;
                    if (stepWidth != 0) {
                        setProgressInternal(positionForX(x), true, false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up event with no drag jumps to the tapped stop with animation; a cancel
                // leaves progress as it is.
                if (!isTracking && action == MotionEvent.ACTION_UP) {
                    setProgressInternal(positionForX(x), true, true);
                }
                if (barChangeListener != null) {
                    barChangeListener.onStopTrackingTouch();
                }
                break;
        }
        // Claims every event so the rest of the gesture comes to this view.
        return true;
    }

    public void setBarChangeListener(BarChangeListener listener) {
        barChangeListener = listener;
    }

    /**
     * Track with 13 evenly spaced 1x16dp ticks; the tick count is fixed and does not follow max.
     */
    public static class BarBackgroundView extends FrameLayout {
        private List<View> tickViews = new ArrayList<>();

        private int tickGap = 0;

        public BarBackgroundView(Context context) {
            super(context);

            for (int i = 0; i < 13; i++) {
                View tickView = new View(context);
                addView(tickView, new FrameLayout.LayoutParams(DimenUtil.dpToPx(1.0f), DimenUtil.dpToPx(16.0f)));
                tickViews.add(tickView);
            }
            applyTheme();
        }

        public void applyTheme() {
            int r = (int) ResourceUtil.dpToPx(getContext(), 12.0f);
            GradientDrawable roundRectDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {ResourceUtil.getColor("default_frame_gray"), ResourceUtil.getColor("default_bubble")});
            roundRectDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            roundRectDrawable.setCornerRadius(r);
            setBackgroundDrawable(roundRectDrawable);

            for (View tickView : tickViews) {
                tickView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Places ticks left to right, each one tickGap past the previous tick's right edge and
            // centred vertically. With width 295 and 1px ticks, tickGap is 20, so ticks start at
            // 20, 41 and 62, and the last starts at 272.
            int tickY = (this.getMeasuredHeight() - tickViews.get(0).getMeasuredHeight()) / 2;
            int x = 0;
            for (View tickView : tickViews) {
                tickView.layout(x + tickGap, tickY, x + tickGap + tickView.getMeasuredWidth(), tickY + tickViews.get(0).getMeasuredHeight());
                x = tickView.getRight();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int tickViewCount = tickViews.size();
            // Shares the width not used by ticks among the 14 gaps before, between and after them;
            // integer division leaves any remainder at the right end.
            tickGap = (getMeasuredWidth() - tickViews.get(0).getMeasuredWidth() * tickViewCount) / (tickViewCount + 1);
        }
    }
}
