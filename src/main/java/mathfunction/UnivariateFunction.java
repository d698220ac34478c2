package mathfunction;

/**
 * An interface representing a univariate real function.
 */
public interface UnivariateFunction {
    /**
     * Compute the value of the function at {@code x}.
     *
     * @param x Point at which the function value should be computed.
     * @return the value of the function.
     */
    double value(double x);
}
