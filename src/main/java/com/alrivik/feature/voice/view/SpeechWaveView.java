/*
 * Draws two filled and outlined wave bands whose height follows microphone loudness. onSizeChanged
 * samples points every 5 px across the width, each with a weight that peaks at the centre.
 * updateWavePoints gives each point three phase-shifted heights. onDraw fills the band between
 * heights 0 and 1 and the band between heights 1 and 2, tints each fill with a vertical gradient,
 * then strokes its outline. start runs an endless animator that moves the phase and eases scale
 * toward the target that setRmsdB sets; stop returns everything to rest.
 */
package com.alrivik.feature.voice.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.voicesearch.SmartisanOffsets;

import java.util.ArrayList;
import java.util.List;

public class SpeechWaveView extends View {

    private Paint strokePaint;
    private Paint gradientPaint;
    private Path firstWavePath;
    private Path secondWavePath;
    /**
     * Only the fill's alpha shows on screen, because the gradient drawn over it with SRC_IN takes
     * the fill's coverage and replaces its colour.
     */
    private int fillColor = 0x3D000000;
    private int strokeColor = 0x66000000;
    /**
     * Pixels per radian of the sine wave, so one full wave spans 2π·waveLength px.
     */
    private int waveLength;

    /**
     * -1 means no stored silence level; otherwise it holds the random level picked for the last
     * silent reading.
     */
    private float lastLevel = -1;

    /**
     * Horizontal offset in px added to each point's distance from the centre; it grows each frame
     * to make the wave travel.
     */
    private float phase = 0;
    private final float baseAmplitude = dpToPx(6);
    /**
     * Phase advance per frame in px, so louder input moves the wave faster as well as making it
     * taller.
     */
    private float amplitude = baseAmplitude;
    private float scale = 1;
    private float targetScale = 1;
    private float startScale = 1;
    private boolean running;
    private int gradientStartColor;
    private int gradientEndColor;

    private class WavePoint {
        public int x;
        /**
         * Screen y values for the same x at phase offsets 0, π/2 and 3π/4; pairs 0–1 and 1–2 bound
         * the two bands.
         */
        public float[] heights = new float[3];
        /**
         * Envelope factor: 20 at the centre, falling to 10 at one waveLength away from it.
         */
        public float weight;
    }

    private List<WavePoint> points = new ArrayList<>();

    public SpeechWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SpeechWaveView(Context context) {
        super(context);
        initPaints();
    }

    private void updateWavePoints() {
        float currentScale = scale;
        int centerX = getMeasuredWidth() / 2;
        for (WavePoint point : points) {
            float d = point.x - centerX;
            // The result is a percentage of half the view height. At the centre, with weight 20,
            // scale 1 and sine 1, t1 is 20, which lifts the point 20% of the half height above the
            // middle.
            float t1 = (float) (Math.sin((double) (d + phase) / waveLength) * currentScale * point.weight);
            float t2 = (float) (Math.sin((double) (d + phase) / waveLength + Math.PI / 2) * currentScale
                    * point.weight);
            float t3 =
                    (float) (Math.sin((double) (d + phase) / waveLength + 3 * Math.PI / 4) * currentScale
                            * point.weight);
            point.heights[0] = toScreenY(t1);
            point.heights[1] = toScreenY(t2);
            point.heights[2] = toScreenY(t3);
        }
    }

    /**
     * Traces the start heights from left to right, then the end heights from right to left, and
     * closes the shape into a band between the two curves. points must not be empty; it stays
     * empty while the width is 0.
     */
    private void buildWavePath(Path path, int startIndex, int endIndex) {
        int N = points.size();
        path.reset();
        WavePoint current = points.get(0);
        path.moveTo(current.x, current.heights[startIndex]);
        for (int i = 1; i < N; i++) {
            current = points.get(i);
            path.lineTo(current.x, current.heights[startIndex]);
        }
        for (int i = N - 1; i >= 0; i--) {
            current = points.get(i);
            path.lineTo(current.x, current.heights[endIndex]);
        }
        path.close();
    }

    private float toScreenY(float h) {
        float centerY = getMeasuredHeight() / 2.f;
        float heightBase = getMeasuredHeight() / 2.f;
        // With a view height of 200 and h=20: realLength is 20/100·100 = 20, so the result is y =
        // 100 − 20 = 80.
        float realLength = Math.abs(h) / 100 * heightBase;
        if (h >= 0) {
            return centerY - realLength;
        } else {
            return centerY + realLength;
        }
    }

    /**
     * Returns the topmost and bottommost y over both curves; the minimum starts at the view height
     * and the maximum at 0. The pair is used as the gradient span and as the rectangle that is
     * tinted.
     */
    private float[] getWaveBounds(int startIndex, int endIndex) {
        float h = getHeight();
        float max = 0;
        for (WavePoint point : points) {
            float h1 = point.heights[startIndex];
            float h2 = point.heights[endIndex];
            if (h1 < h) h = h1;
            if (h2 < h) h = h2;
            if (h1 > max) max = h1;
            if (h2 > max) max = h2;
        }
        return new float[] { h, max };
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(dpToPx(1.5f));
        firstWavePath = new Path();
        secondWavePath = new Path();
        // SRC_IN keeps the gradient only where the fill was drawn in the same layer, scaled by the
        // fill's alpha.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        gradientPaint = new Paint();
        gradientPaint.setXfermode(xfermode);
    }

    public int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 6 dp at density 2.75 gives 16.5 + 0.5, which
        // truncates to 17.
        return (int) (dp * scale + 0.5f);
    }

    public void start() {
        if (isRunning()) return;
        running = true;
        invalidate();
        if (animator == null) {
            // The animated value is never read; the animator only serves as a frame tick.
            animator = ValueAnimator.ofFloat(1.f);
            animator.addUpdateListener(valueAnimator -> {
                if (progress != 1.f) {
                    // Each frame adds 0.2 until progress reaches 1, so a change of scale completes
                    // in five frames; from 1 to 3 the scale goes 1.4, 1.8, 2.2, 2.6, 3.0.
                    progress += easeStep;
                    progress = progress > 1.f ? 1.f : progress;
                }
                scale = startScale + progress * (targetScale - startScale);

                phase = phase + amplitude;
                // Subtracting one full period keeps the phase small without a visible jump,
                // because the sine repeats every 2π·waveLength px.
                if (phase > 2 * Math.PI * waveLength) {
                    phase = (float) (phase - 2 * Math.PI * waveLength);
                }
                updateWavePoints();
                invalidate();
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    /**
     * Null until the first start; it is created once and restarted after each stop.
     */
    ValueAnimator animator;

    public void stop() {
        if (!isRunning()) return;
        running = false;
        animator.cancel();
        scale = 1.f;
        targetScale = 1.f;
        startScale = 1.f;
        // scale is already 1 here, so amplitude returns to baseAmplitude.
        amplitude = baseAmplitude * scale;
        phase = 0;
        updateWavePoints();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each band gets its own layer, so SRC_IN sees only that band's fill and not the other
        // band or what lies below the view.
        int sc0 = canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        buildWavePath(firstWavePath, 0, 1);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(fillColor);
        canvas.drawPath(firstWavePath, strokePaint);
        float[] bounds = getWaveBounds(0, 1);
        gradientPaint.setShader(new LinearGradient(0, bounds[0], 0, bounds[1], gradientStartColor, gradientEndColor,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, bounds[0], getWidth(), bounds[1], gradientPaint);
        canvas.restoreToCount(sc0);
        // The outline is stroked after the layer is restored, so the gradient does not recolour
        // it.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        canvas.drawPath(firstWavePath, strokePaint);

        int sc1 = canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        buildWavePath(secondWavePath, 1, 2);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(fillColor);
        canvas.drawPath(secondWavePath, strokePaint);
        bounds = getWaveBounds(1, 2);
        gradientPaint.setShader(new LinearGradient(0, bounds[0], 0, bounds[1], gradientStartColor, gradientEndColor,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, bounds[0], getWidth(), bounds[1], gradientPaint);
        canvas.restoreToCount(sc1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        canvas.drawPath(secondWavePath, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so wrap_content fills the space the parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        points.clear();
        // Scales with the width: 375 px gives 150 and 1080 px gives 432 (integer division).
        waveLength = 150 * getMeasuredWidth() / 375;
        if (getMeasuredWidth() > 0) {
            int margin = -5;
            // Points run from −5 to width+5 so that both bands reach past the side edges.
            for (int i = margin; i <= getMeasuredWidth() + 5; i += 5) {
                WavePoint point = new WavePoint();
                point.x = i;
                int centerX = getMeasuredWidth() / 2;
                float s = 4;
                // weight = 20·4/(4 + (2d/waveLength)²); at d = waveLength this is 20·4/8 = 10.
                point.weight = (float) (s / (s + Math.pow(2.0 * (i - centerX) / waveLength, 2))) * 20;
                points.add(point);
            }
        }
        updateWavePoints();
    }

    /**
     * A value of 1 means no transition is in progress; setRmsdB resets it to 0 to start easing.
     */
    private float progress = 1;
    private float easeStep = 0.2f;

    public void setBgGradientEndColor(int bgGradientEndColor) {
        this.gradientEndColor = bgGradientEndColor;
    }

    public void setBgGradientStartColor(int bgGradientStartColor) {
        this.gradientStartColor = bgGradientStartColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setRmsdB(float rmsdB) {
        // Readings that arrive while stopped are ignored, so the view stays at rest.
        if (!isRunning()) return;
        float minValue = -100;
        float maxValue =  SmartisanOffsets.getHeaderOffset();
        rmsdB = Math.min(Math.max(rmsdB, minValue), maxValue);
        // Clamps the reading to [-100, SmartisanOffsets.getHeaderOffset()] and maps it to 0..1.
        rmsdB = (rmsdB - minValue) / (maxValue - minValue);
        float rmsFactor = 0;
        // A reading at the floor picks a random level between 0.25 and 0.40 and remembers it. The
        // next nonzero reading adds 0.7 times its level to that remembered value instead of to
        // 0.25, then forgets it.
        if (rmsdB == 0) {
            rmsFactor = 0.25f + ((float)Math.random() * 0.15f);
            lastLevel = rmsFactor;
        } else {
            if (lastLevel != -1) {
                rmsFactor = lastLevel + (0.7f * (rmsdB));
            } else {
                rmsFactor = 0.25f + 0.7f * (rmsdB);
            }
            lastLevel = -1;
        }
        rmsFactor = Math.max(0, Math.min(1, rmsFactor));
        startScale = scale;
        // rmsFactor 0..1 maps to a scale of 1 to about 4.33; for example, a level of 0.5 with
        // nothing stored gives 0.25 + 0.35 = 0.6, and so a scale of 3.0.
        targetScale = 1 + 100 * rmsFactor / 30;
        amplitude = baseAmplitude * targetScale;
        // When the change is 0.1 or less and progress is still 1, the next frame jumps straight to
        // targetScale without easing.
        if (Math.abs(targetScale - startScale) > 0.1f) {
            progress = 0;
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
}
