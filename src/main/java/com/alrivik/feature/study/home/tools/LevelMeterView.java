/*
 * A camera level indicator with two drawing modes, switched by moveLevelYAngle. setOffset enters
 * offset mode, which draws a fixed cross at the center and a second cross shifted by offsetX and
 * offsetY, with fading based on distance. setAngles enters angle mode, which draws a line rotated
 * by angleY, with side ticks. In both modes, a short vibration fires when the indicator becomes
 * aligned. needVibrate is re-armed whenever the indicator is out of alignment, and vibrate allows
 * at most one vibration per 3 s. applyBarMargins sets the view's margins from bar sizes supplied
 * by the scan-step framework.
 */
package com.alrivik.feature.study.home.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;

import app.scan.step.ScanStepClipListener;

import java.util.Map;

public class LevelMeterView extends View implements ScanStepClipListener {

    /**
     * One Paint is reused for every line, so onDraw resets the cap, color and alpha before each
     * use.
     */
    private final Paint paint;
    public int offsetX;
    public int offsetY;
    /**
     * angleY is a rotation in degrees passed to canvas.rotate. angleX is used only as an alpha
     * factor for the colors in angle mode.
     */
    private float angleY = 0f;
    private float angleX;
    private long lastVibrateTime;
    /**
     * Set whenever a frame is drawn out of alignment, and cleared when an aligned frame triggers a
     * vibration. A vibration therefore fires once per entry into alignment, not on every frame.
     */
    private boolean needVibrate;

    /**
     * true means offset mode and false means angle mode. setOffset sets it and setAngles clears
     * it.
     */
    private boolean moveLevelYAngle;

    public LevelMeterView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dd02));
    }

    @SuppressLint("MissingPermission")
    private void vibrate(Context context) {
        try {
            // Throttle: once a vibration has fired, further requests within 3000 ms are dropped.
            if (System.currentTimeMillis() - lastVibrateTime < 3000) {
                return;
            }
            lastVibrateTime = System.currentTimeMillis();
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A single 20 ms pulse at amplitude 50. Older APIs take only a duration.
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50));
                } else {
                    vibrator.vibrate(20);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> offsetMap) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        // All three keys must be present, because unboxing a missing entry into int throws.
        int topMargin = offsetMap.get("TOP_BAR_MARGIN");
        int bottomMargin = offsetMap.get("BOTTOM_BAR_MARGIN") + offsetMap.get("TAB_BAR_MARGIN");
        // Adds the status bar height, so the top margin is measured from the top of the screen
        // rather than from below the status bar.
        layoutParams.topMargin = topMargin + StatusBarHelper.getStatusBarHeight();
        //测量方块中心点在底部按钮的再上面一点
        layoutParams.bottomMargin = bottomMargin - getResources().getDimensionPixelSize(R.dimen.dd54);
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> offsetMap) {

    }

    /**
     * Returns early only when both angles are unchanged and the view is already in angle mode. A
     * call made while in offset mode always switches modes and redraws, even if the values are the
     * same.
     */
    public void setAngles(float angleY, float angleX) {
        if (this.angleY == angleY
                && this.angleX == angleX
                && !moveLevelYAngle) {
            return;
        }
        moveLevelYAngle = false;
        this.angleY = angleY;
        this.angleX = angleX;
        invalidate();
    }

    /**
     * The mirror of setAngles: it skips the redraw only when the offsets are unchanged and the
     * view is already in offset mode.
     */
    public void setOffset(int offsetX, int offsetY) {
        if (this.offsetX == offsetX && this.offsetY == offsetY && moveLevelYAngle) {
            return;
        }
        moveLevelYAngle = true;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    public void requestVibrate() {
        needVibrate = true;
    }

    public int getContentSize() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.dd28);
    }

    public int getRectSize() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.dd106);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (moveLevelYAngle) {
            paint.setStrokeCap(Paint.Cap.ROUND);
            float contentSize = getResources().getDimensionPixelSize(R.dimen.dd14);
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;

            // The moving cross is anchored at the top-left of a getRectSize square that is
            // centered and then shifted by the offsets. Its center lies contentSize (dd14) to the
            // right of and below that corner.
            int left = (getWidth() - getRectSize()) / 2 + offsetX;
            int top = (getHeight() - getRectSize()) / 2 + offsetY;
            int hasOffsetCenterX = (int) (left + contentSize);
            int hasOffsetCenterY = (int) (top + contentSize);

            // The Euclidean pixel distance between the moving cross center and the view center,
            // truncated to an int.
            int offsetDistance = (int) Math.sqrt(Math.pow(hasOffsetCenterX - centerX, 2) + Math.pow(hasOffsetCenterY - centerY, 2));
            int maxOffsetDistance = getRectSize() / 2 - getResources().getDimensionPixelSize(R.dimen.dd14);

            float outerRectAlpha = 0f;
            float innerRectAlpha = 0f;
            // Near the center, within dd07: the inner alpha equals distance / dd07, so the moving
            // cross fades out as it approaches the center, while the fixed cross stays fully
            // opaque. For example, with dd07 = 14 px and a distance of 7, the inner alpha is 0.5.
            if (offsetDistance <= getResources().getDimensionPixelSize(R.dimen.dd07)) {
                innerRectAlpha = (getResources().getDimensionPixelSize(R.dimen.dd07) - offsetDistance) * 1f / getResources().getDimensionPixelSize(R.dimen.dd07);
                innerRectAlpha = 1 - innerRectAlpha;
                outerRectAlpha = 1;
            } else {
                // Farther out, both alphas fall linearly from 1 at dd07 to 0 at maxOffsetDistance,
                // with floors of 0.2 and 0.4. For example, with max = 100, dd07 = 14 and a
                // distance of 57, both alphas are 0.5. Beyond max, the ratio goes negative and the
                // floors apply.
                innerRectAlpha = Math.max((maxOffsetDistance - offsetDistance) * 1f / (maxOffsetDistance - getResources().getDimensionPixelSize(R.dimen.dd07)), 0.2f);
                outerRectAlpha = Math.max((maxOffsetDistance - offsetDistance) * 1f / (maxOffsetDistance - getResources().getDimensionPixelSize(R.dimen.dd07)), 0.4f);
            }

            // Within dd04, the indicator counts as aligned. Only the accent cross is drawn, and it
            // may vibrate. Otherwise a white fixed cross and a faded accent moving cross are
            // drawn, and vibration is re-armed.
            boolean offsetMatch = offsetDistance < getResources().getDimensionPixelSize(R.dimen.dd04);

            if (!offsetMatch) {
                paint.setColor(Color.WHITE);
                paint.setAlpha((int) (255 * outerRectAlpha));
                canvas.drawLine(centerX, centerY - contentSize, centerX, centerY + contentSize, paint);
                canvas.drawLine(centerX - contentSize, centerY, centerX + contentSize, centerY, paint);
            }

            paint.setColor(Color.parseColor("#3B45EF"));
            if (offsetMatch) {
                paint.setAlpha(255);
                canvas.drawLine(centerX, centerY - contentSize, centerX, centerY + contentSize, paint);
                canvas.drawLine(centerX - contentSize, centerY, centerX + contentSize, centerY, paint);
                if (needVibrate) {
                    needVibrate = false;
                    vibrate(getContext());
                }
            } else {
                paint.setAlpha((int) (255 * innerRectAlpha));
                canvas.drawLine(left, hasOffsetCenterY, left + contentSize * 2, hasOffsetCenterY, paint);
                canvas.drawLine(hasOffsetCenterX, top, hasOffsetCenterX, top + contentSize * 2, paint);
                needVibrate = true;
            }
        } else {
            paint.setStrokeCap(Paint.Cap.BUTT);
            int maxLength = getResources().getDimensionPixelSize(R.dimen.dd169);
            int minLength = getResources().getDimensionPixelSize(R.dimen.dd32);
            final int centerX = getWidth() / 2;
            final int centerY = getHeight() / 2;
            int color = Color.WHITE;
            // The side ticks get 30% of the alpha that angleX gives the main line.
            paint.setColor(ColorUtil.withAlpha(0.3f * angleX, color));
            // Below 60° of tilt, the ticks sit left and right of the line's span. Otherwise they
            // sit above and below it. Each tick is minLength long and begins where the unrotated
            // line would end, maxLength / 2 from the center.
            if (Math.abs(angleY) < 60) {
                canvas.drawLine(centerX - maxLength / 2f - minLength, centerY, centerX - maxLength / 2f, centerY, paint);
                canvas.drawLine(centerX + maxLength / 2f, centerY, centerX + maxLength / 2f + minLength, centerY, paint);
            } else {
                canvas.drawLine(centerX, centerY - maxLength / 2f - minLength, centerX, centerY - maxLength / 2f, paint);
                canvas.drawLine(centerX, centerY + maxLength / 2f, centerX, centerY + maxLength / 2f + minLength, paint);
            }
            // Only an exact 0 or ±90 selects the accent color. Because the floats are compared
            // exactly, callers must pass snapped values for the level state to show.
            paint.setColor(ColorUtil.withAlpha(angleX, ((angleY == 0) || (Math.abs(angleY) == 90)) ? Color.parseColor("#3B45EF") : Color.WHITE));
            // save and restore limit the rotation to the main line, so later draws are not
            // rotated.
            canvas.save();
            canvas.rotate(angleY, centerX, centerY);
            canvas.drawLine(centerX - maxLength / 2f, centerY, centerX + maxLength / 2f, centerY, paint);
            canvas.restore();
            // Uses the same exact-angle test as the color choice, so the vibration matches the
            // accent highlight.
            if (((angleY == 0) || (Math.abs(angleY) == 90))) {
                if (needVibrate) {
                    needVibrate = false;
                    vibrate(getContext());
                }
            } else {
                needVibrate = true;
            }
        }
    }

    public boolean isMoveLevelYAngle() {
        return moveLevelYAngle;
    }
}
