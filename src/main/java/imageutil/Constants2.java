/*
 * Declares a final class with no fields, methods or declared constructors.
 */
package imageutil;

public final class Constants2 {
}
