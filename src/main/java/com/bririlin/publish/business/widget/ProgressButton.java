/*
 * A button that paints a filled bar across its width in proportion to progress between minProgress
 * and maxProgress, then draws its normal content on top. setProgress switches the background to
 * the progress drawable and requests a redraw. onDraw computes the fill width and, once progress
 * equals maxProgress, restores the complete drawable and sets finished. After that, further
 * setProgress calls are ignored.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.alrivik.util.DimenUtil;

public class ProgressButton extends AppCompatButton {
    private float cornerRadius = 0;
    private GradientDrawable progressDrawable;
    private GradientDrawable completeDrawable;
    private GradientDrawable fillDrawable;
    private int progress;
    private int maxProgress = 100;
    private int minProgress = 0;
    /**
     * Once true, setProgress and the fill drawing in onDraw are skipped; nothing shown here sets
     * it back to false.
     */
    private boolean finished;

    public ProgressButton(Context context) {
        super(context,null);
        setupDrawables(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawables(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDrawables(context, attrs);
    }

    private void setupDrawables(Context context, AttributeSet attrs) {
        progressDrawable = new GradientDrawable();
        fillDrawable = new GradientDrawable();
        completeDrawable = new GradientDrawable();
        // A 6dp radius shared by all three drawables.
        cornerRadius = DimenUtil.dp(6);
        // The complete and progress backgrounds share one color; the fill color is made fully
        // opaque by OR-ing in the alpha byte.
        completeDrawable.setColor(-4540225);
        progressDrawable.setColor(-4540225);
        fillDrawable.setColor(0xFF000000 | 2300480);

        progress = progress;
        minProgress = minProgress;
        maxProgress = maxProgress;

        completeDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setCornerRadius(cornerRadius);
        fillDrawable.setCornerRadius(cornerRadius - 0);
        setBackgroundDrawable(completeDrawable);

        finished = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn only for progress strictly above the minimum and at most the maximum,
        // so progress equal to minProgress draws no fill.
        if (progress > minProgress && progress <= maxProgress && !finished) {
            // Example: a width of 300px with min 0, max 100 and progress 40 gives 300*40/100 =
            // 120px. The float cast avoids integer division, and if max equals min the guard above
            // rejects every progress, so this never divides by zero.
            float fillWidth = (getMeasuredWidth() * ((float) (progress - minProgress) / (maxProgress - minProgress)));
            int margin = 0;
            int textMargin = 0;
            // 防止进度小于一定值时，导致气泡的角太尖而变形
            if (fillWidth < (cornerRadius * 2)) {
                fillWidth = (cornerRadius * 2);
            }

            fillDrawable.setBounds(margin, margin, (int) (fillWidth - textMargin), (getMeasuredHeight() - margin));
            fillDrawable.draw(canvas);
            // Reaching the maximum restores the complete drawable and sets finished, so later
            // draws skip the fill.
            if (progress == maxProgress) {
                setBackgroundDrawable(completeDrawable);
                finished = true;
            }
        }

        // Text is drawn after the fill so it stays visible above it.
        super.onDraw(canvas);
    }

    /**
     * Neither bound setter redraws; a new bound takes effect at the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setProgress(int progress) {
        if (!finished) {
            this.progress = progress;
            setBackgroundDrawable(progressDrawable);
            invalidate();
        }
    }

}
