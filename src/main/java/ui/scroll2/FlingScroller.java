/*
 * Computes positions for a fling that slows along a precomputed spline curve. fling derives
 * duration, distance and clamped end points from the start velocity. The owner then calls
 * computeScrollOffset on each frame and reads getCurrY until it returns false. The splinePositions
 * table is built once in the static block and shared by all instances, and friction and screen
 * density set how far and how long a given velocity travels.
 */
package ui.scroll2;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 基于样条减速曲线的滚动/惯性滑动计算器
 */
public class FlingScroller {

    private final Interpolator interpolator;

    private int currY;

    private int finalY;

    private float flingDeceleration;

    private boolean finished;

    static final int SCROLL_MODE = 0;
    static final int FLING_MODE = 1;

    private int mode;

    /**
     * Multiplies flingDeceleration in the spline formulas, so a larger value shortens both fling
     * distance and fling duration.
     */
    private float friction;

    private float velocity;

    /**
     * Speed in pixels per second as of the last computeScrollOffset during a fling; the flywheel
     * logic reads it.
     */
    private float currentVelocity;

    private int startY;

    private long startTime;

    private int startX;

    private int currX;

    private int finalX;

    private int minX;

    private int maxX;

    private int minY;

    private int maxY;

    private float deltaY;

    private int duration;

    private float deceleration;

    /**
     * Screen density times 160, which by Android's density definition is the display's pixels per
     * inch.
     */
    private final float physicalCoeff;

    /**
     * About 2.358; the spline formulas divide by this value minus one.
     */
    private static float decelerationExponent = (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * Fraction of the total distance covered at each hundredth of the duration; entry 100 is
     * always 1.
     */
    private static final float[] splinePositions = new float[101];

    private boolean flywheel;

    private int distance;

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        finished = true;

        friction = ViewConfiguration.getScrollFriction();
        if (interpolator == null) {
            this.interpolator = new ViscousFluidInterpolator();
        } else {
            this.interpolator = interpolator;
        }

        physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
        deceleration = 386.0878f * physicalCoeff * ViewConfiguration.getScrollFriction();
        this.flywheel = flywheel;
        flingDeceleration = physicalCoeff * 386.0878f * 0.84f;
    }

    /**
     * Jumps to the end point at once, so the next computeScrollOffset returns false.
     */
    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    /**
     * Returns true while animating, including the call that reaches the end, and false only once
     * already finished; callers keep requesting frames until it returns false.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        if (timePassed < duration) {
            switch (mode) {
                case SCROLL_MODE:
                    float sc = interpolator.getInterpolation(timePassed * (float) 0);
                    currX = startX + Math.round(sc * (float) 0);
                    currY = startY + Math.round(sc * deltaY);
                    break;

                case FLING_MODE:
                    // Interpolates linearly between table samples. At ratio 0.255 the index is 25,
                    // so distanceCoef = splinePositions[25] + 0.005 * velocityCoef, where
                    // velocityCoef is the slope across that hundredth.
                    final float timePassedRatio = (float) timePassed / duration;

                    final int index = (int) (100.0f * timePassedRatio);
                    float distanceCoef = 1.f;
                    float velocityCoef = 0.f;
                    if (index < 100) {
                        final float tInf = index / 100.0f;
                        final float tSup = (index + 1) / 100.0f;
                        final float dInf = splinePositions[index];
                        final float dSup = splinePositions[index + 1];
                        velocityCoef = (dSup - dInf) / (tSup - tInf);
                        distanceCoef = dInf + (timePassedRatio - tInf) * velocityCoef;
                    }

                    // Slope times distance per millisecond of duration, scaled by 1000, gives
                    // pixels per second.
                    currentVelocity = velocityCoef * distance / duration * 1000.0f;

                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    // Pin to minX <= currX <= maxX
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round((finalY - startY) * distanceCoef);
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }
                    break;
            }
        } else {
            // Past the duration, positions jump to the end values; a fling with zero duration ends
            // here on its first call.
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Continue a scroll or fling in progress
        if (flywheel && !finished) {
            float oldVel = getCurrentVelocity();

            float dx = (finalX - this.startX);
            float dy = (finalY - this.startY);
            float hyp = (float) Math.hypot(dx, dy);

            // A previous fling of zero length makes hyp 0 and these values NaN; since signum of
            // NaN never compares equal, no velocity is added.
            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) &&
                    Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mode = FLING_MODE;
        finished = false;

        velocity = (float) Math.hypot(velocityX, velocityY);
        // Duration and distance share one log term. Zero velocity makes that term negative
        // infinity, so both become 0.
        duration = getSplineFlingDuration(velocity);

        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        // Unit direction vector; zero velocity uses 1 for both components to avoid dividing by
        // zero, which is harmless because the distance is then 0.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        double totalDistance = getSplineFlingDistance(velocity);
        distance = (int) (totalDistance * Math.signum(velocity));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        // End points are clamped to the bounds, so the fling may stop short of its full spline
        // distance.
        finalX = startX + (int) Math.round(totalDistance * coeffX);
        // Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + (int) Math.round(totalDistance * coeffY);
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    private double getSplineDeceleration(float velocity) {
        return Math.log(0.35f * Math.abs(velocity) / (friction * flingDeceleration));
    }

    private int getSplineFlingDuration(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationExponent - 1.0;

        // Equals 1000 * (0.35 * speed / (friction * flingDeceleration)) ^ (1 / 1.358)
        // milliseconds.
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationExponent - 1.0;
        // Equals friction * flingDeceleration * ratio ^ 1.736, where ratio is the same 0.35-scaled
        // speed ratio used for the duration.
        return friction * flingDeceleration * Math.exp(decelerationExponent / decelMinusOne * l);
    }

    private float getCurrentVelocity() {
        if (mode == FLING_MODE) {
            return currentVelocity;
        }
        // Outside fling mode, speed decays linearly from the start velocity as time passes, at a
        // rate set by deceleration.
        return velocity - deceleration * (int) (AnimationUtils.currentAnimationTimeMillis() - startTime) / 2000.0f;
    }

    static {
        // Builds the table by bisection. For each alpha = i / 100, it finds the x where the time
        // curve tx is within 1e-5 of alpha, then stores the position curve at that x. x_min
        // carries over, so each search starts from the previous solution.
        float x_min = 0.0f;
        float y_min = 0.0f;
        for (int i = 0; i < 100; i++) {
            float alpha = i / 100.0f;

            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5) break;
                if (tx > alpha) x_max = x;
                else x_min = x;
            }
            splinePositions[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * 0.5f + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5) break;
                if (dy > alpha) y_max = y;
                else y_min = y;
            }
        }
        // The last sample is set directly so that a completed fling covers exactly the full
        // distance.
        splinePositions[100] = 1.0f;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalY() {
        return finalY;
    }

    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = finalY - startY;
        finished = false;
    }

    /**
     * Affects later flings and the decay of speed outside fling mode; flingDeceleration keeps its
     * value from construction.
     */
    public final void setFriction(float friction) {
        deceleration = physicalCoeff * 386.0878f * friction;
        this.friction = friction;
    }

    /**
     * Easing curve for scroll mode: an exponential ease-in up to one eighth of the input, then an
     * exponential ease-out.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        /**
         * Controls the viscous fluid effect (how much of it).
         */
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE;
        private static final float VISCOUS_FLUID_OFFSET;

        static {

            VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
            // account for very small floating-point error
            VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
        }

        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f;   // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // The offset is added only to positive values, so an input of 0 still returns 0.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

}
