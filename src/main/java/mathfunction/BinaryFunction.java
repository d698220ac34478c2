package mathfunction;

/**
 * An interface representing a binary function.
 */
public interface BinaryFunction {
    /**
     * Compute the value for the function at the given point.
     *
     * @param x X-coordinate for the point at which the function must be evaluated.
     * @param y Y-coordinate for the point at which the function must be evaluated.
     * @return the value of the function at point (x, y).
     */
    double apply(double x, double y);
}
