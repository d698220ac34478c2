/*
 * Holds a single shared int constant whose value is zero.
 */
package compass;

public class DefaultValues {
    public static final int DEFAULT_VALUE = 0;
}
