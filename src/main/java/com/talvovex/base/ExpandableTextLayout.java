package com.talvovex.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around a text view that folds the text to a number of lines and unfolds it
 * on click, animating its height. The text view and the arrow come from the Callbacks; the arrow
 * shows only when the text is longer than the folded line count.
 */
public class ExpandableTextLayout extends LinearLayout {

    /** Supplies the text view and arrow, and turns the arrow on each toggle. */
    public interface Callbacks {
        TextView getTextView();

        View getArrowView();

        void animateArrow(boolean expanding);
    }

    /** Hears the toggles: onExpandClick on the click, onExpandAnimate when the height animation ends. */
    public interface StateListener {
        void onExpandClick(TextView tv, boolean expanding);

        void onExpandAnimate(TextView tv, boolean expanding);
    }

    private static final int DEFAULT_MAX_COLLAPSED_LINES = 3;

    private Callbacks callbacks;
    private StateListener stateListener;
    private int maxCollapsedLines = DEFAULT_MAX_COLLAPSED_LINES;
    private int animationDuration = 300;
    private boolean collapsed = true;
    private boolean relayout;
    private boolean animating;
    private int collapsedHeight;
    private int expandedHeight;
    private ValueAnimator animator;

    public ExpandableTextLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    /**
     * Sets the callbacks; when clickToToggle is true a click on this layout or on the arrow
     * toggles the text.
     */
    public void setCallbacks(Callbacks callbacks, boolean clickToToggle) {
        this.callbacks = callbacks;
        if (clickToToggle) {
            OnClickListener toggle = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            };
            setOnClickListener(toggle);
            View arrow = callbacks != null ? callbacks.getArrowView() : null;
            if (arrow != null) {
                arrow.setOnClickListener(toggle);
            }
        }
    }

    public void setOnExpandStateChangeListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setMaxCollapsedLines(int lines) {
        this.maxCollapsedLines = lines;
        relayout = true;
        requestLayout();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Sets the text and folds it again. */
    public void setText(CharSequence text) {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        collapsed = true;
        relayout = true;
        textView.setText(text);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
        requestLayout();
    }

    private TextView getTextView() {
        return callbacks != null ? callbacks.getTextView() : null;
    }

    private View getArrowView() {
        return callbacks != null ? callbacks.getArrowView() : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextView textView = getTextView();
        if (!relayout || animating || textView == null || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        View arrow = getArrowView();
        // Measure with no line limit first to learn whether folding is needed at all.
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textView.getLineCount() <= maxCollapsedLines) {
            if (arrow != null) {
                arrow.setVisibility(GONE);
            }
            return;
        }
        expandedHeight = getMeasuredHeight();
        if (arrow != null) {
            arrow.setVisibility(VISIBLE);
        }
        if (collapsed) {
            textView.setMaxLines(maxCollapsedLines);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed) {
            collapsedHeight = getMeasuredHeight();
        }
    }

    /** Unfolds folded text or folds unfolded text, animating the height. */
    public void toggle() {
        final TextView textView = getTextView();
        if (textView == null || animating) {
            return;
        }
        View arrow = getArrowView();
        if (arrow != null && arrow.getVisibility() != VISIBLE) {
            // The text fits in the folded lines, so there is nothing to toggle.
            return;
        }
        collapsed = !collapsed;
        final boolean expanding = !collapsed;
        if (callbacks != null) {
            callbacks.animateArrow(expanding);
        }
        if (stateListener != null) {
            stateListener.onExpandClick(textView, expanding);
        }
        final int startHeight = getHeight();
        if (expanding) {
            textView.setMaxLines(Integer.MAX_VALUE);
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            expandedHeight = getMeasuredHeight();
        }
        final int endHeight = expanding ? expandedHeight : collapsedHeight;
        animating = true;
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    setLayoutParams(params);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animator = null;
                if (!expanding) {
                    textView.setMaxLines(maxCollapsedLines);
                }
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
                if (stateListener != null) {
                    stateListener.onExpandAnimate(textView, expanding);
                }
            }
        });
        animator.start();
    }
}
