package com.talvovex.home.credit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The home title bar's credit pill: credit icon followed by the user's credit count. A changed count can roll to
 * its new value (the number counts up or down); while it rolls the number is not clipped to its bounds.
 */
public class ASHomeCreditView extends LinearLayout {
    private static final long ROLL_DURATION = 600L;

    private final ImageView iconView;
    private final RollingText rollingText;
    private long score;
    private ValueAnimator rollAnimator;

    public ASHomeCreditView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);

        iconView = new ImageView(context);
        iconView.setImageDrawable(ResourceUtil.getTintedDrawable("as_credit_point.png", "Text_Black"));
        addView(iconView, new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));

        rollingText = new RollingText(context);
        rollingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rollingText.setTypeface(Typeface.DEFAULT_BOLD);
        rollingText.setTextColor(ResourceUtil.getColor("Text_Black"));
        rollingText.setSingleLine();
        rollingText.setText("0");
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dpToPx(4);
        addView(rollingText, textLp);
    }

    static RollingText getRollingText(ASHomeCreditView view) {
        return view.rollingText;
    }

    public long getScore() {
        return score;
    }

    /** Shows the credit count (negative as 0); with animate the shown number rolls from the old value. */
    public void setScore(long newScore, boolean animate) {
        long target = Math.max(0, newScore);
        if (rollAnimator != null) {
            rollAnimator.cancel();
            rollAnimator = null;
        }
        long from = score;
        score = target;
        if (!animate || from == target) {
            rollingText.setText(String.valueOf(target));
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROLL_DURATION);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            long shown = from + Math.round((target - from) * (double) fraction);
            rollingText.setText(String.valueOf(shown));
        });
        animator.addListener(new ASHomeCreditViewAnimatorListener(this));
        rollAnimator = animator;
        animator.start();
    }

    /** The count's text; clipped to its own bounds unless the roll turns clipping off. */
    static class RollingText extends TextView {
        private boolean enableClipRect = true;

        RollingText(Context context) {
            super(context);
        }

        public void setEnableClipRect(boolean enable) {
            this.enableClipRect = enable;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (enableClipRect) {
                canvas.save();
                canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
                super.onDraw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }
        }
    }
}
