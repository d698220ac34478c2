/*
 * Draws a shake prompt and reports a shake through SlideUnlockListener.onUnlock. The prompt is a
 * circle image, a phone image rocked back and forth by a ValueAnimator, and two centred text
 * lines. initView registers for accelerometer events, decodes the bitmaps and builds the animator,
 * and onAttachedToWindow starts it. onMeasure fills the rectangles that onDraw paints into, so
 * drawing depends on a prior measure pass. bind supplies the listener, the threshold and the
 * height. onDetachedFromWindow unregisters the sensor and drops the animator and bitmaps, so the
 * view is not meant to be re-attached.
 */
package com.belnotec.adversdk.config.view.shake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.belnotec.adversdk.config.utils.DensityUtils;

import app.splash.banner.SlideUnlockListener;

public class SplashShakeView extends View implements SensorEventListener {

    private int viewHeight;
    /**
     * Acceleration magnitude in m/s² that counts as a shake. It is compared against the full
     * vector length, gravity included.
     */
    private float shakeThreshold = 13f;
    @Nullable
    private SensorManager sensorManager;

    /**
     * Current phone tilt in degrees, written by the animator listener and read in onDraw.
     */
    private float rotation;
    /**
     * Phone placement in view coordinates. Only its centre is used, as the pivot for rotation.
     */
    private Rect phoneRect;
    /**
     * The phone's rectangle centred on the origin, so that after translating to phoneRect's
     * centre, rotation turns the image about its own middle.
     */
    private Rect phoneBounds;

    private Rect circleRect;
    private int circleDiameter;
    @Nullable
    private Bitmap phoneBitmap;
    @Nullable
    private Bitmap circleBitmap;

    private Rect titleRect;
    private Rect subtitleRect;
    private String titleText;
    private String subtitleText;
    private int titleColor;
    private int subtitleColor;
    private float titleTextSize;
    private float subtitleTextSize;
    private float titleHeight;
    private float subtitleHeight;

    private Paint paint;
    /**
     * Phone image width and height in pixels, in that order.
     */
    private int[] phoneSize;
    @Nullable
    private ValueAnimator shakeAnimator;
    private ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * Draws text centred both ways in textRect. Horizontal centring relies on the caller having
     * set Paint.Align.CENTER, since only the x of the centre is passed. The baseline is centerY +
     * height/2 - bottom. Example: top -20 and bottom 5 give a height of 25 and a baseline of
     * centerY+7.5, so the glyph box runs from centerY-12.5 to centerY+12.5.
     */
    private void drawCenteredText(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull String text, @NonNull Rect textRect, float textSize, int textColor, boolean isBold) {
        if (isBold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float textOriginX = textRect.centerX();
        float textOriginY = textRect.centerY() + (textHeight / 2 - fontMetrics.bottom);
        canvas.drawText(text, textOriginX, textOriginY, paint);
    }

    @Nullable
    private SlideUnlockListener listener;

    /**
     * Sets the listener, the shake threshold and the view height. Any threshold of 10 or less
     * becomes 13, keeping it above the roughly 9.8 m/s² a resting device reports. For example, 8
     * gives 13 and 15 stays 15. tall chooses 218dp rather than 184dp, and onMeasure later keeps
     * this height.
     */
    public void bind(@NonNull SlideUnlockListener listener, float threshold, boolean tall) {
        this.listener = listener;
        shakeThreshold = threshold <= 10 ? 13 : threshold;
        if (tall) {
            viewHeight = DensityUtils.dipToPx(getContext(), 218f);
        } else {
            viewHeight = DensityUtils.dipToPx(getContext(), 184f);
        }
        int w = getMeasuredWidth();
        // Applies the new height at once with the last measured width. A later onMeasure also uses
        // viewHeight.
        setMeasuredDimension(w, viewHeight);
    }

    public SplashShakeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SplashShakeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashShakeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so sensor registration begins at construction and not at
     * attach.
     */
    private void initView(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        Resources resources = context.getResources();
        phoneBitmap = BitmapFactory.decodeResource(resources, R.drawable.shape_shake_phone);
        circleBitmap = BitmapFactory.decodeResource(resources, R.drawable.splash_shake_circle);
        circleDiameter = DensityUtils.dipToPx(context, 110f);
        // Default height until bind changes it.
        viewHeight = DensityUtils.dipToPx(context, 180f);
        phoneSize = new int[]{DensityUtils.dipToPx(context, 30f), DensityUtils.dipToPx(context, 44f)};

        titleTextSize = DensityUtils.dipToPx(context, 16f);
        subtitleTextSize = DensityUtils.dipToPx(context, 16f);
        titleHeight = DensityUtils.dipToPx(context, 22f);
        subtitleHeight = DensityUtils.dipToPx(context, 17f);

        paint = new Paint();
        phoneRect = new Rect();
        phoneBounds = new Rect();
        circleRect = new Rect();
        titleRect = new Rect();
        subtitleRect = new Rect();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        titleText = "摇摇手机 开启惊喜";
        subtitleText = "互动跳转详情页面或第三方应用";

        titleColor = Color.parseColor("#ffffff");
        subtitleColor = Color.parseColor("#b2ffffff");

        // Tilt keyframes in degrees, spread evenly over 666 ms. They swing right, left, right
        // again and settle at 0.
        float[] values = new float[]{0.0f, 20.0f, -30.0f, 20.0f, -10.0f, 0.0f};
        shakeAnimator = ValueAnimator.ofFloat(values);
        shakeAnimator.setDuration(666);
        shakeAnimator.setStartDelay(166);
        // Four repeats, so the wobble plays five times in total and then stops at 0 degrees.
        shakeAnimator.setRepeatCount(4);
        shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                // postInvalidate schedules onDraw so the new rotation appears.
                postInvalidate();
            }
        };
        shakeAnimator.addUpdateListener(updateListener);
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.hc_splash_shake_layout_bg);
        setBackground(background);
    }

    /**
     * Releases everything initView set up. Nulling each field makes a second detach a no-op. Once
     * cleared, re-attaching starts no animation and draws only text.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            if (updateListener != null) {
                shakeAnimator.removeUpdateListener(updateListener);
            }
            shakeAnimator = null;
        }
        if (phoneBitmap != null) {
            phoneBitmap = null;
        }
        if (circleBitmap != null) {
            circleBitmap = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shakeAnimator != null) {
            shakeAnimator.start();
        }
    }

    /**
     * Paint order is circle, then the rotated phone on top, then the title and subtitle.
     * save/restore keeps the translate and rotate from shifting the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleBitmap != null) {
            canvas.drawBitmap(circleBitmap, null, circleRect, paint);
        }

        if (phoneBitmap != null) {
            canvas.save();
            canvas.translate(phoneRect.centerX(), phoneRect.centerY());
            canvas.rotate(rotation);
            canvas.drawBitmap(phoneBitmap, null, phoneBounds, paint);
            canvas.restore();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        drawCenteredText(canvas, paint, titleText, titleRect, titleTextSize, titleColor, true);
        drawCenteredText(canvas, paint, subtitleText, subtitleRect, subtitleTextSize, subtitleColor, false);
    }

    /**
     * Lays out every drawing rectangle from the measured width. Example at density 3 with w=1080:
     * the circle is 330px, running from 375 to 705 across and 30 to 360 down. The 90x132 phone is
     * centred in it, from 129 to 261 down. The title starts at 30+330+21=381, and the subtitle at
     * 381+66+9=456.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int h) {
        super.onMeasure(widthMeasureSpec, h);
        final int w = getMeasuredWidth();
        final int topStart = DensityUtils.dipToPx(getContext(), 10f);
        circleRect.set((w / 2) - (circleDiameter / 2), topStart, (circleDiameter / 2) + (w / 2), circleDiameter + topStart);
        // Phone top is set so the phone's vertical centre lines up with the circle's centre.
        int top = topStart + (circleDiameter / 2) - (phoneSize[1] / 2);
        phoneRect.set(w / 2 - phoneSize[0] / 2, top, w / 2 + phoneSize[0] / 2, top + phoneSize[1]);
        phoneBounds.set(-phoneSize[0] / 2, -phoneSize[1] / 2, phoneSize[0] / 2, phoneSize[1] / 2);

        int titleTop = topStart + (circleDiameter) + DensityUtils.dipToPx(getContext(), 7f);
        titleRect.set(getPaddingLeft(), titleTop, w - getPaddingRight(), titleTop + ((int) titleHeight));
        int subTitleTop = (int) (titleTop + (titleHeight) + DensityUtils.dipToPx(getContext(), 3f));
        subtitleRect.set(getPaddingLeft(), subTitleTop, w - getPaddingRight(), subTitleTop + ((int) subtitleHeight));

        // Height is forced to viewHeight whatever the parent's height spec allows.
        setMeasuredDimension(widthMeasureSpec, viewHeight);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float values = event.values[0];
            float valuez = event.values[1];
            float valuex = event.values[2];
            float v = (float) Math.sqrt((double) ((values * values) + (valuez * valuez) + (valuex * valuex)));
            if (v >= shakeThreshold && listener != null) {
                listener.onUnlock();
            }
        }
    }
}
