/*
 * Declares an empty final class used only as a constructor parameter type.
 */
package app.caltaro;

public final class ThemeConstructorToken {
}
