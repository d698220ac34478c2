/*
 * doSolve checks the interval, evaluates start, min and max in turn, and hands the first half that
 * shows a sign change to brentStep. brentStep narrows that half by secant, inverse quadratic or
 * bisection steps until the tolerance test passes.
 */
package math.solver.root;

import org.apache.commons.math3.exception.NoBracketingException;
import org.apache.commons.math3.exception.NumberIsTooLargeException;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.util.FastMath;
import org.apache.commons.math3.util.Precision;

/**
 * Brent's method for finding a zero of a real univariate function.
 */
public class BrentSolver extends BracketingSolver {

    public BrentSolver(double relativeAccuracy) {
        super(relativeAccuracy);
    }

    // Brent iteration on a bracketing interval [lo, hi] whose end values have opposite signs.
    // b is the current best estimate, a the previous one and c the contrapoint.
    private double brentStep(double lo, double hi, double fLo, double fHi) {
        final double relativeAccuracy = getRelativeAccuracy();
        final double absoluteAccuracy = getAbsoluteAccuracy();

        // b and c both start at lo with value fLo, and a at hi, so the first pass compares the two
        // ends by absolute function value.
        double b = lo;
        double a = hi;
        double fc = fLo;
        double fa = fHi;
        double fb = fc;
        double prevStepSize = a - b;
        double ds = prevStepSize;
        double c = b;

        // No iteration cap here: the loop ends only at the tolerance test or when computeObjective
        // throws TooManyEvaluationsException.
        for (; ; ) {
            if (FastMath.abs(fc) < FastMath.abs(fa)) {
                b = c;
                c = a;
                fb = fc;
                fc = fa;
            } else {
                double tmpValue = fb;
                fb = fa;
                fa = tmpValue;
                double tmpPoint = b;
                b = a;
                a = tmpPoint;
            }

            // Example: with relativeAccuracy 1e-6 and b = 3, tolerance is 2e-14 * 3 + 1e-6 =
            // 1.00000006e-6.
            double tolerance = absoluteAccuracy * 2.0 * FastMath.abs(b) + relativeAccuracy;
            double mup = (c - b) * 0.5;

            // Stops when half the distance to c is within tolerance or fb is within one ulp of
            // zero.
            if (FastMath.abs(mup) <= tolerance || Precision.equals(fb, 0.0, 1)) {
                return b;
            }

            double step;
            // Interpolation is tried only when the previous step was at least tolerance and |fa| >
            // |fb|; otherwise the step is the half-distance mup.
            if (!(FastMath.abs(prevStepSize) < tolerance) && !(FastMath.abs(fa) <= FastMath.abs(fb))) {
                double s = fb / fa;
                double p;
                double q;
                if (a == c) {
                    // Only two distinct points: secant step
                    p = 2.0 * mup * s;
                    q = 1.0 - s;
                } else {
                    // Inverse quadratic interpolation
                    double faOverFc = fa / fc;
                    double r = fb / fc;
                    double rMinusOne = r - 1.0;
                    p = (2.0 * mup * faOverFc * (faOverFc - r) - (b - a) * rMinusOne) * s;
                    q = (faOverFc - 1.0) * rMinusOne * (s - 1.0);
                }
                // Afterwards p is non-negative and the sign is carried by q, so the acceptance
                // test below compares a non-negative p.
                if (p > 0.0) {
                    q = -q;
                } else {
                    p = -p;
                }
                // The step p/q is kept only while p is below 1.5 * mup * q - |tolerance * q| and
                // below half of |prevStepSize * q|; otherwise mup is used.
                if (!(p >= 1.5 * mup * q - FastMath.abs(tolerance * q))
                        && !(p >= FastMath.abs(prevStepSize * 0.5 * q))) {
                    // Interpolation step
                    step = p / q;
                } else {
                    // Bisection step
                    step = mup;
                    ds = step;
                }
            } else {
                step = mup;
                ds = step;
            }

            // Next point
            if (FastMath.abs(step) > tolerance) {
                a = b + step;
            } else if (mup > 0.0) {
                a = b + tolerance;
            } else {
                a = b - tolerance;
            }
            fa = computeObjective(a);
            // A zero fa is grouped with the negatives; when fa shares fc's sign, c takes b and fb,
            // and the recorded step becomes a - b.
            if (fa > 0.0 && fc > 0.0 || fa <= 0.0 && fc <= 0.0) {
                step = a - b;
                ds = step;
                c = b;
                fc = fb;
            }
            // prevStepSize receives the previous iteration's step, or this iteration's when it
            // bisected or moved c.
            prevStepSize = ds;
            ds = step;
        }
    }

    @Override
    protected double doSolve() throws NoBracketingException, TooManyEvaluationsException, NumberIsTooLargeException {
        final double min = getMin();
        final double max = getMax();
        final double startValue = getStart();
        final double functionValueAccuracy = getFunctionValueAccuracy();

        // Since start is the midpoint, these throw whenever min is not below max; for example min
        // 5 and max 1 give start 3.
        if (min >= startValue) {
            throw new NumberIsTooLargeException(LocalizedFormats.ENDPOINTS_NOT_AN_INTERVAL,
                    min, startValue, false);
        }
        if (startValue >= max) {
            throw new NumberIsTooLargeException(LocalizedFormats.ENDPOINTS_NOT_AN_INTERVAL,
                    startValue, max, false);
        }

        // Up to three evaluations happen here, each counted against maxEval; a value within 1e-15
        // of zero at start, min or max is returned at once.
        final double fStart = computeObjective(startValue);
        if (FastMath.abs(fStart) <= functionValueAccuracy) {
            return startValue;
        }

        final double fMin = computeObjective(min);
        if (FastMath.abs(fMin) <= functionValueAccuracy) {
            return min;
        }
        if (fStart * fMin < 0) {
            return brentStep(min, startValue, fMin, fStart);
        }

        final double fMax = computeObjective(max);
        if (FastMath.abs(fMax) <= functionValueAccuracy) {
            return max;
        }
        // Example: f(x) = x - 3 on [0, 4] gives f(2) = -1 and f(0) = -3, so the left half has no
        // sign change; f(4) = 1 then leads to brentStep(2, 4, -1, 1).
        if (fStart * fMax < 0) {
            return brentStep(startValue, max, fStart, fMax);
        }
        throw new NoBracketingException(min, max, fMin, fMax);
    }
}
