/*
 * An empty final class with no members and no behavior.
 */
package app.typography;

public final class TypographyUtil {

}
