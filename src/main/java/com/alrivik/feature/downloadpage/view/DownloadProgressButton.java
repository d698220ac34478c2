/*
 * A progress button. A ProgressBackground view behind the content draws a rounded base and, over
 * it, a fill from the left whose width follows the progress percentage. A centered column holds a
 * bold title and an optional tips line, with an optional icon to its left. setProgress and
 * animateProgress store the percentage and derive a state from it. setState then applies that
 * state's title color, icon and tips visibility, clickability and spinning icon.
 */
package com.alrivik.feature.downloadpage.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

import org.jetbrains.annotations.NotNull;

public class DownloadProgressButton extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    /**
     * View id of the title column, used by the RelativeLayout rule that places the icon to its
     * left.
     */
    private int labelId = 1;
    private TextView tipsView;
    private RelativeLayout container;
    protected DownloadProgressButton.ProgressBackground progressBackground;

    /**
     * Progress as a percentage from 0 to 100, mirrored into progressBackground for drawing.
     */
    private float progress = 0f;
    private ObjectAnimator rotateAnimator;

    /**
     * Title colors for NORMAL; for LOADING, DOWNLOADING and COMPETED; and for FAILED. Each is 0, a
     * fully transparent color, until setStateTextColors is called.
     */
    private int idleTextColor;
    private int activeTextColor;
    private int failedTextColor;

    public DownloadProgressButton(Context context) {
        super(context);
        initView(context);
    }

    public DownloadProgressButton(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Does nothing while the icon has no drawable, so no state shows an empty icon slot.
     */
    private void setIconVisibility(int visibility) {
        if (iconView.getDrawable() == null) {
            return;
        }
        if (iconView.getVisibility() != visibility) {
            iconView.setVisibility(visibility);
        }
    }

    /**
     * Does nothing while the tips text is empty, so NORMAL never reveals a blank second line.
     */
    private void setTipsTextVisibility(int visibility) {
        if (TextUtils.isEmpty(tipsView.getText())) {
            return;
        }
        tipsView.setVisibility(visibility);
    }

    public void initView(Context context) {
        ThemeManager theme = ThemeManager.getInstance();
        Theme themeTransformation = theme.getCurrentTheme();
        // Added with a width of 1 px and wrap-content height; onMeasure then re-measures it to the
        // full button size, so these params do not limit it.
        addView(progressBackground = new ProgressBackground(context), 1, -2);
        container = new RelativeLayout(context);
        // The container fills the button, less a horizontal margin on each side taken from a theme
        // dimension.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.rightMargin = layoutParams.leftMargin = (int) themeTransformation.getDimension(R.dimen.titel_action_red_tip_radius);
        addView(container, layoutParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(labelId);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(-2, -2);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(linearLayout, llp);
        titleView = new TextView(context);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(-2, -2));
        tipsView = new TextView(context);
        tipsView.setSingleLine();
        tipsView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(tipsView, new LinearLayout.LayoutParams(-2, -2));
        tipsView.setVisibility(View.GONE);
        // A 20 dp square icon, vertically centered, 5 dp to the left of the title column.
        iconView = new ImageView(context);
        int residualColor = ResourceUtil.RESIDUAL_COLOR;
        int w = DimenUtil.dpToPx(20.0f);
        int h = DimenUtil.dpToPx(20.0f);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(w, h);
        rlp.rightMargin = DimenUtil.dpToPx(5.0f);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.LEFT_OF, labelId);
        container.addView(iconView, rlp);
    }

    private ValueAnimator progressAnimator;

    /**
     * With animate set, runs one reused 300 ms animator from the current progress to the target,
     * calling setProgress on every frame so the state follows. For example, going from 20 to 80
     * passes through DOWNLOADING values. Without animate, the value is set at once.
     */
    public void animateProgress(float progress, boolean animate) {
        if (animate) {
            if (progressAnimator == null) {
                progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        setProgress(progress);
                    }
                });
                progressAnimator.setDuration(300);
            }
            // The start value is taken from the last frame's progress, so a restart mid-animation
            // continues from the value already reached rather than jumping back.
            progressAnimator.setFloatValues(this.progress, progress);
            progressAnimator.cancel();
            progressAnimator.start();
        } else {
            setProgress(progress);
        }
    }

    public void setStateTextColors(int idleTextColor, int activeTextColor, int failedTextColor) {
        this.idleTextColor = idleTextColor;
        this.activeTextColor = activeTextColor;
        this.failedTextColor = failedTextColor;
    }

    public float getProgress() {
        return progress;
    }

    public String getText() {
        return titleView.getText().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        progressBackground.measure(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setBackgroundColor(int color) {
        progressBackground.setBackColor(color);
    }

    public void setCorner(int corner) {
        if (progressBackground != null) {
            progressBackground.setCorner(corner);
        }
    }

    public void setIconDrawable(Drawable d) {
        iconView.setImageDrawable(d);
    }

    /**
     * Maps progress to a state: 99.99 or more is COMPETED, above 0 is DOWNLOADING, and anything
     * else is NORMAL. LOADING and FAILED therefore come only from setState, and a later
     * setProgress replaces them.
     */
    public void setProgress(float v) {
        progress = v;
        progressBackground.setProgress(progress);
        if (progress >= 99.99f) {
            setState(WidgetState.COMPETED);
        } else if (progress > 0.0f) {
            setState(WidgetState.DOWNLOADING);
        } else {
            setState(WidgetState.NORMAL);
        }
    }

    public void setProgressColor(int color) {
        progressBackground.setColor(color);
    }

    /**
     * State codes accepted by setState; any other value is ignored.
     */
    public static interface WidgetState {
        int NORMAL = 0;
        int LOADING = 1;
        int DOWNLOADING = 2;
        int COMPETED = 3;
        int FAILED = 4;
    }

    /**
     * LOADING cancels any previous infinite rotation before building a new one; the other states
     * cancel it.
     */
    public void setState(int state) {
        switch (state) {
            // Only FAILED and NORMAL leave the button clickable.
            case WidgetState.FAILED:
                setIconVisibility(View.VISIBLE);
                titleView.setTextColor(failedTextColor);
                setTipsTextVisibility(View.GONE);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                setClickable(true);
                break;
            case WidgetState.DOWNLOADING:
            case WidgetState.COMPETED:
                setIconVisibility(View.GONE);
                titleView.setTextColor(activeTextColor);
                setTipsTextVisibility(View.GONE);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                setClickable(false);
                break;
            case WidgetState.LOADING:
                setIconVisibility(View.VISIBLE);
                titleView.setTextColor(activeTextColor);
                setTipsTextVisibility(View.GONE);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                // One full turn per second, repeated until another state cancels it.
                rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
                rotateAnimator.setDuration(1000);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.start();
                setClickable(false);
                break;
            case WidgetState.NORMAL:
                setIconVisibility(View.GONE);
                titleView.setTextColor(idleTextColor);
                setTipsTextVisibility(View.VISIBLE);
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                }
                setClickable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the base rounded rect in backPaint, transparent by default. When progress is above 0,
     * it also draws a full-height rounded rect whose right edge is width × progress / 100; for
     * example, a 200 px width at progress 25 fills 50 px.
     */
    public class ProgressBackground extends View {
        Paint progressPaint;
        Paint backPaint;
        private float progress = 0f;
        private RectF rect = new RectF();
        private int cornerRadius;

        public ProgressBackground(Context context) {
            super(context);
            progressPaint = new Paint();
            backPaint = new Paint();
            progressPaint.setAntiAlias(true);
            backPaint.setAntiAlias(true);
            backPaint.setColor(Color.TRANSPARENT);
            // The radius starts from a theme dimension; setCorner replaces it.
            cornerRadius = (int) ThemeManager.getInstance().getCurrentTheme().getDimension(R.dimen.progress_btn_radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            rect.left = 0f;
            rect.top = 0f;
            rect.right = getWidth();
            rect.bottom = getHeight();
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backPaint);
            if (progress > 0f) {
                rect.left = 0f;
                rect.top = 0f;
                rect.right = getWidth() * (progress / 100f);
                rect.bottom = getHeight();
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the sizes from both specs regardless of their mode.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        /**
         * Each setter stores its value and invalidates, so the next draw uses it.
         */
        public void setBackColor(int color) {
            backPaint.setColor(color);
            invalidate();
        }

        public void setColor(int color) {
            progressPaint.setColor(color);
            invalidate();
        }

        public void setCorner(int radius) {
            cornerRadius = radius;
            invalidate();
        }

        public void setProgress(float v) {
            progress = v;
            invalidate();
        }
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextSize(float size) {
        // The size is in pixels, not scaled sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTipsText(CharSequence text) {
        tipsView.setText(text);
        // Visibility follows the text whatever the current state; the next setState may hide the
        // line again.
        tipsView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTipsTextColor(int color) {
        tipsView.setTextColor(color);
    }

    public void setTipsTextSize(float size) {
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
