/*
 * Declares an empty final class with no members or behavior.
 */
package app.webplayer;

public final class UnusedTag {
}
