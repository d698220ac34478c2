/*
 * Supplies a boolean on demand; getAsBoolean may throw any exception.
 */
package rx.functional;

public interface BooleanProvider {
    boolean getAsBoolean() throws Exception;
}
