/*
 * Empty class. NaviBubbleManager's constructor takes it as a parameter, and its singleton passes
 * null.
 */
package app.evdevik;

public final class NoOpToken {
}
