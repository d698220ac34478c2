/*
 * Declares an empty final class with no fields or methods.
 */
package so.loader;

public final class Placeholder {
}
