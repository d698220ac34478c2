package mathfunction;

/**
 * An interface representing a multivariate vector function.
 * <p>
 * Objects implementing this interface compute the value of a vectorial
 * function of several variables.
 * </p>
 */
public interface VectorFunction {

    /**
     * Computes the vector value at x and throws if x has the wrong dimension.
     */
    double[] value(double[] x) throws IllegalArgumentException;
}
