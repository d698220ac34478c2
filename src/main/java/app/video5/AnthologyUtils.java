/*
 * Declares no members; it is final, with only the implicit constructor.
 */
package app.video5;

public final class AnthologyUtils {
}
