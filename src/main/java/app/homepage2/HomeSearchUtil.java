/*
 * Declares an empty final class with no fields or methods.
 */
package app.homepage2;

public final class HomeSearchUtil {
}
