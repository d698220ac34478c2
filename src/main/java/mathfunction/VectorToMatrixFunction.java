package mathfunction;

/**
 * An interface representing a multivariate matrix function.
 * <p>
 * Objects implementing this interface compute the value of a matrix
 * function of several variables.
 * </p>
 */
public interface VectorToMatrixFunction {
    /**
     * Compute the value for the function at the given point.
     *
     * @param x Point at which the function value should be computed.
     * @return the value of the function at the given point, eg. an {@code m x n} matrix.
     * @throws IllegalArgumentException if {@code x} has a wrong dimension.
     */
    double[][] value(double[] x) throws IllegalArgumentException;

}
