/*
 * Overlay view that strokes a white 1dp rounded outline, inset 78dp from both sides and 146dp tall
 * around the vertical centre, with a centred hint text below it. onMeasure recomputes the
 * rectangle, the path and the hint position, and onDraw strokes the rectangle. getClipRect exposes
 * the rectangle to the host tab.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;

public class SignTakeMoreEffect extends FrameLayout implements StudyTabView {

    /**
     * Starts as a non-empty 1x1 rectangle, so getClipRect returns it even before the first
     * measure.
     */
    private final RectF clipRect = new RectF(0, 0, 1, 1);
    private final Paint paint = new Paint();
    private final Path clipPath;
    /**
     * Static, so it is converted once, with the density current when the class loads.
     */
    private static final int cornerRadius = DimenUtil.dpToPx(12f);
    private final TextView hintView;

    public SignTakeMoreEffect(@NonNull Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceUtil.convertDpToPixel(1f));
        paint.setColor(0xffffffff);
        clipPath = new Path();
        hintView = new TextView(context);
        hintView.setTextColor(0xffffffff);
        hintView.setTextSize(14);
        hintView.setText(ResourceUtil.getString(R.string.SignTakeMoreEffect_39d5501c));
        hintView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(hintView, layoutParams);
        // FrameLayout skips onDraw by default; without this call the outline would not be drawn.
        setWillNotDraw(false);
    }

    @Override
    @Nullable
    public RectF getClipRect() {
        // Null when the rectangle is empty. Example: a width of 150dp gives left 78dp and right
        // 72dp, so left is past right and the rectangle is empty.
        return clipRect.isEmpty() ? null : clipRect;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindSession(@Nullable ExtendedViewModelHub extendedViewModelHub) {

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The clip is restored before anything is drawn, so the outline below is drawn without it.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.restore();
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hCenter = getMeasuredHeight() / 2;
        // Example at density 3 with a 1080x2000 measure: left 234, right 846, top 1000 - 219 =
        // 781, bottom 1219.
        clipRect.set(DimenUtil.dpToPx(78f), hCenter - DimenUtil.dpToPx(73f), getMeasuredWidth() - DimenUtil.dpToPx(78f), hCenter + DimenUtil.dpToPx(73f));
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The hint sits at the top of the frame, since its gravity is only horizontal, so this
        // moves its top to 14dp below the rectangle.
        hintView.setTranslationY(clipRect.bottom + DimenUtil.dpToPx(14f));
    }
}
