/*
 * Helpers for UnivariateFunction: bindSecond reduces a two-argument function to a one-argument one
 * by fixing y, and sample evaluates a function on an evenly spaced grid.
 */
package mathfunction;

import org.apache.commons.math3.exception.NotStrictlyPositiveException;
import org.apache.commons.math3.exception.NumberIsTooLargeException;
import org.apache.commons.math3.exception.util.LocalizedFormats;

/**
 * Utility routines for {@link UnivariateFunction} objects.
 */
public class FunctionUtils {

    /**
     * The returned function evaluates value(x) as function.apply(x, y), with y fixed at binding
     * time.
     */
    public static UnivariateFunction bindSecond(final BinaryFunction function,
                                                final double y) {
        return new UnivariateFunction() {
            @Override
            public double value(double x) {
                return function.apply(x, y);
            }
        };
    }

    public static double[] sample(UnivariateFunction f,
                                  double min,
                                  double max,
                                  int n) throws NumberIsTooLargeException,
            NotStrictlyPositiveException {
        if (n <= 0) {
            throw new NotStrictlyPositiveException(LocalizedFormats.NOT_POSITIVE_NUMBER_OF_SAMPLES, n);
        }
        if (min >= max) {
            throw new NumberIsTooLargeException(min, max, false);
        }

        final double[] s = new double[n];
        // Samples start at min and exclude max. For example, min 0, max 1 and n 4 give h 0.25 and
        // points 0, 0.25, 0.5 and 0.75.
        final double h = (max - min) / n;
        for (int i = 0; i < n; i++) {
            double x = min + i * h;
            s[i] = f.value(x);
        }

        return s;
    }
}
