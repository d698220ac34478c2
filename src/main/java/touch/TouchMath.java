/*
 * Declares a final class that has no fields or methods.
 */
package touch;

public final class TouchMath {
}
